/*
 * Builds offline negotiation results for the provider folders SP2 to SP5 and prints each one. The
 * constructor calls testNegResultUn once per folder with request id "1". That method puts a Delay
 * SLO and an Availability SLO into a Contract named q0, then passes it with the path and provider
 * number to NegotiationResultOffline.
 */
package test;

import model.Contract;
import model.Slo;

@SuppressWarnings("unused")
public class Test2 {

	public Test2() {
		// All four runs share one try block, so an exception in any run skips the runs after it
		// and prints only its stack trace.
		try {
			String path="C:/JAVA/SWAN PROTO/SP2/axml/";
			NegotiationResultOffline nr2=this.testNegResultUn(path, "2", "1");
			System.out.println("*************************** 2 **********************");
			System.out.println(nr2);
			path="C:/JAVA/SWAN PROTO/SP3/axml/";
			NegotiationResultOffline nr3=this.testNegResultUn(path, "3", "1");
			System.out.println("*************************** 3 **********************");
			System.out.println(nr3);
			path="C:/JAVA/SWAN PROTO/SP4/axml/";
			NegotiationResultOffline nr4=this.testNegResultUn(path, "4", "1");
			System.out.println("*************************** 4 **********************");
			System.out.println(nr4);
			path="C:/JAVA/SWAN PROTO/SP5/axml/";
			NegotiationResultOffline nr5=this.testNegResultUn(path, "5", "1");
			System.out.println("*************************** 5 **********************");
			System.out.println(nr5);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void main(String[] args) {
		new Test2();
	}
	@SuppressWarnings("unused")
	private NegotiationResultOffline testNegResultUn(String path, String sp,String req) {
		Contract q0 = new Contract("0", "q0", 0f);
		q0.addSlo(new Slo("Delay", "Additive", "23", "", "", 2));
		q0.addSlo(new Slo("Availability", "Multiplicative", "0.80", "", "", 1));
		
		// The endpoint URL and the service type "video" are fixed here; only the path, provider
		// number and request id change between calls.
		NegotiationResultOffline nr = new NegotiationResultOffline("http://localhost:8080/SP3",req,"video",q0,path,sp);
		
		return nr	;
	}
	/**
	 * Builds the same kind of request as testNegResultUn, but with Delay "17" and Availability
	 * "0.90", a different last argument on each Slo, and the SP2 endpoint.
	 */
	private NegotiationResultOffline testNegResultSix(String path, String sp,String req) {
		Contract q0 = new Contract("0", "q0", 0f);
		q0.addSlo(new Slo("Delay", "Additive", "17", "", "", 1));
		q0.addSlo(new Slo("Availability", "Multiplicative", "0.90", "", "", 2));
		
		NegotiationResultOffline nr = new NegotiationResultOffline("http://localhost:8080/SP2",req,"video",q0,path,sp);
		
		return nr	;
	}
}
