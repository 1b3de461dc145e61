/*
 * Starts a negotiation from a submitted HTML form and renders the outcome page. doPost reads the
 * gateway, endpoints, hops, request id, service type and up to four SLO slots, packs the SLOs into
 * one contract inside a Contracts set, and calls the remote SOAP operation through
 * launchNegotiation. It stores the outcome as request attribute negotiationOk (1 or 0) and then
 * calls doGet. doGet uses that attribute to choose between a running message with a link to the
 * gateway's negotiation list, a failure message, or a page with only its title when the attribute
 * is absent.
 */
package servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import model.Contract;
import model.Contracts;
import model.Slo;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

/**
 * Cette servlet lance une negotiation.
 * Elle lit le formulaire saisi par l'utilisateur.
 * Puis, appelle le service d'un webService pour
 * demarrer une negotiation.
 */
public class NegotiationLaunch extends HttpServlet {

	/**
	 * Serves both a direct GET and the call forwarded from doPost; the negotiationOk attribute is
	 * what tells the two apart.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{		
		response.setContentType("text/html"); 
		PrintWriter out = response.getWriter();

		String title = "Negotiation launching";
		out.println("<head>\n" +
				      "	<title>" + title + "</title>\n"+
				      "	<link rel=\"stylesheet\" type=\"text/css\" href=\"css/style.css\"/>"+
				      "</head>\n"+
				      "<body>\n"+
				      "	<h1 align=center>" + title + "</h1>\n");
		
		// affiche que la negotiation est lancee si doPost l'a acceptee (negotiationOk=1)
		Object negotiationOk = request.getAttribute("negotiationOk"); // absent=> pas encore appele  0=> echec  1=> accepte
		String gateway = request.getParameter("gateway");
		// doPost stores the attribute as an autoboxed Integer, so equals with Integer 1 matches
		// it; on a plain GET the attribute is null, both branches are skipped and only the title
		// and closing tags are written.
		if (Integer.valueOf(1).equals(negotiationOk))
		{
			// From and to are echoed from the same request that doPost read, escaped because they
			// come straight from the form.
			out.println("Negotiation from " + escapeHtml(request.getParameter("from")) + " to " + escapeHtml(request.getParameter("to")) + " is running ...");
			out.println("<br><br> See negotiation results on the next Service Provider :");
			// The button submits to the gateway's NegotiationsView servlet, so the user lands on
			// the list of negotiations held there.
			out.println("<form action=\"" + escapeHtml(gateway) + "/servlet/NegotiationsView\" method=\"get\">");
			out.println("<input type=\"submit\" value=\"" + escapeHtml(gateway) + "\">");
			out.println("<form>");
		}
		else if (negotiationOk!=null)
			out.println("Negotiation from " + escapeHtml(request.getParameter("from")) + " to " + escapeHtml(request.getParameter("to")) + " could not be launched.");
		out.println("</body></html>");
		
	}
	/**
	 * Fields missing from the form arrive as null and are passed unchanged to the remote call.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		String gateway = request.getParameter("gateway");
		String to = request.getParameter("to");
		String from = request.getParameter("from");
		String hopto = request.getParameter("hopto");
		String hopfrom = request.getParameter("hopfrom");
		String requestId = request.getParameter("requestId");
		String serviceType = request.getParameter("serviceType");
		
		// Up to four SLO slots are read; a slot yields null unless its name, mean and weight
		// fields are all present.
		Slo slo1 = getSlo(request, 1);
		Slo slo2 = getSlo(request, 2);
		Slo slo3 = getSlo(request, 3);
		Slo slo4 = getSlo(request, 4);
		Contracts qosBudgets = new Contracts();
		// Every filled slot goes into this single contract, which becomes the only entry of
		// qosBudgets.
		Contract qosBudget = new Contract("","",0);
		
		if (slo1!=null) {qosBudget.addSlo(slo1);}
		if (slo2!=null) {qosBudget.addSlo(slo2);}
		if (slo3!=null) {qosBudget.addSlo(slo3);}
		if (slo4!=null) {qosBudget.addSlo(slo4);}

		// Only when at least one SLO was read is the negotiation launched and the page written;
		// with zero SLOs the method returns without writing to the response.
		if (qosBudget.getSlos().size() > 0) {
			qosBudgets.addContract(qosBudget);
			
			// lancement de la negotiation, puis setup de la page de retour
			request.setAttribute("negotiationOk", launchNegotiation(gateway, to, from, hopto, hopfrom, requestId, serviceType, qosBudgets) ? 1 : 0);
			// doGet then renders from the negotiationOk attribute just set on this same request.
			doGet(request, response);
		}
	}

	/**
	 * Appelle la methode 'negotiate' du webService 'SvcNegotiate' situee sur le gateway courant.
	 * Rend false si l'appel echoue.
	 */
	private boolean launchNegotiation(String gateway, String to, String from, String hopto, String hopfrom, String requestId, String serviceType, Contracts qosbudgets)
	{
		// Builds a dynamic Axis call whose nine declared parameters must line up, in order, with
		// the array passed to invoke.
		Service service = new Service();
		try {
			Call call = (Call)service.createCall();
			// The endpoint is the gateway value with /services/SvcNegotiate appended, so the
			// gateway must be given without a trailing path.
			call.setTargetEndpointAddress ( gateway + "/services/SvcNegotiate" );
			call.setOperationName ( "negotiate" );
			call.addParameter("to", org.apache.axis.encoding.XMLType.XSD_STRING,ParameterMode.IN);
			call.addParameter("from", org.apache.axis.encoding.XMLType.XSD_STRING,ParameterMode.IN);
			call.addParameter("hopto", org.apache.axis.encoding.XMLType.XSD_STRING,ParameterMode.IN);
			call.addParameter("hopfrom", org.apache.axis.encoding.XMLType.XSD_STRING,ParameterMode.IN);
			call.addParameter("requestId", org.apache.axis.encoding.XMLType.XSD_STRING,ParameterMode.IN);
			call.addParameter("serviceType", org.apache.axis.encoding.XMLType.XSD_STRING,ParameterMode.IN);
			call.addParameter("qosbudgets",org.apache.axis.encoding.XMLType.XSD_ANY,ParameterMode.IN);
			// initSp and initQosBudget receive the from value and a second toElement() of the same
			// budgets, as placed at the end of the invoke array.
			call.addParameter("initSp",org.apache.axis.encoding.XMLType.XSD_ANY,ParameterMode.IN);
			call.addParameter("initQosBudget",org.apache.axis.encoding.XMLType.XSD_ANY,ParameterMode.IN);

			// The return value of invoke is not used: true means only that no RemoteException or
			// ServiceException was raised, and other runtime exceptions are not caught here.
			call.invoke ( new Object[] {to, from, hopto, hopfrom, requestId, serviceType, qosbudgets.toElement(), from, qosbudgets.toElement()});
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		} catch (ServiceException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * construit un SLO en lisant la requete
	 */
	private Slo getSlo(HttpServletRequest request, int nb)
	{
		Slo slo=null;
		
		// Parameter names are built from the slot number, e.g. nb=2 reads slo2Name, slo2Mean,
		// slo2Min, slo2Max and slo2Weight.
		String sloName = request.getParameter("slo" + nb + "Name");
		if (sloName!=null) {
			// The mode comes from Slo's own lookup by name, not from a form field.
			String sloMode = Slo.getSloMode(sloName);
			String sloMean = request.getParameter("slo" + nb + "Mean");
			String sloMin = request.getParameter("slo" + nb + "Min");
			String sloMax = request.getParameter("slo" + nb + "Max");
			String weightText = request.getParameter("slo" + nb + "Weight");
			
			// Min and max may be null and are passed through as is; a non-numeric weight makes
			// parseInt throw NumberFormatException out of doPost.
			if ((sloMean!=null)&&(weightText!=null)) {
				int weight = Integer.parseInt(weightText); 
				slo = new Slo(sloName, sloMode, sloMean, sloMax, sloMin, weight);
			}
		}
		
		return slo;
	}

	// echappe les caracteres speciaux HTML d'une valeur saisie par l'utilisateur
	private static String escapeHtml(String text)
	{
		// A null value prints as the text null; the ampersand is replaced first so the entities
		// added by later replacements are not escaped twice.
		if (text==null) return "null";
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
	
}
