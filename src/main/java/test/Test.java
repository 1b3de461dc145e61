/*
 * Runs the offline negotiation for four domain directories with the same q0 and request "1",
 * printing each result's toString.
 */
package test;

import model.Contract;
import model.Slo;

public class Test {


	/**
	 * One try block wraps all four runs, so an exception stops the remaining ones.
	 */
	public Test(){
		try {
			String path = "C:/JAVA/SWAN PROTO/Domaine2";
			// The second argument reaches the constructor as current, and the third becomes the
			// request id.
			NegotiationResultOffline nr2 = testNegResultUn(path,"2","1");
			System.out.println("*************************** 2 **********************");
			System.out.println(nr2);
			path = "C:/JAVA/SWAN PROTO/Domaine3";
			NegotiationResultOffline nr3 = testNegResultUn(path,"3","1");
			System.out.println("*************************** 3 **********************");
			System.out.println(nr3);
			path = "C:/JAVA/SWAN PROTO/Domaine4";
			NegotiationResultOffline nr4 = testNegResultUn(path,"4","1");
			System.out.println("*************************** 4 **********************");
			System.out.println(nr4);
			path = "C:/JAVA/SWAN PROTO/Domaine5";
			NegotiationResultOffline nr5 = testNegResultUn(path,"5","1");
			System.out.println("*************************** 5 **********************");
			System.out.println(nr5);

		}catch(Exception e){e.printStackTrace();}
	}



	public static void main(String[] args) {
		new Test();
	}

	/**
	 * q0 has cost 0 with an additive Delay of 23 and a multiplicative Availability of 0.80, so
	 * every derived budget holds at most these two names.
	 */
	private NegotiationResultOffline testNegResultUn(String path,String sp,String req){
		Contract q0 = new Contract("0" ,"q0",0);
		q0.addSlo(new Slo("Delay","Additive","23","","",2));
		q0.addSlo(new Slo("Availability","Multiplicative","0.80","","",1));
		NegotiationResultOffline nr = new NegotiationResultOffline("http://localhost:8080/Domaine3",req,"video", q0, path,sp);
		return nr;
	}

	/**
	 * Same setup, with a Delay of 17 and an Availability of 0.90.
	 */
	private NegotiationResultOffline testNegResultSix(String path,String sp,String req){
		Contract q0 = new Contract("0" ,"q0",0);
		q0.addSlo(new Slo("Delay","Additive","17","","",1));
		q0.addSlo(new Slo("Availability","Multiplicative","0.90","","",2));
		NegotiationResultOffline nr = new NegotiationResultOffline("http://localhost:8080/Domaine2",req,"video", q0, path,sp);
		return nr;
	}
}
