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

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;

/**
 * Cette servlet lance une renegociation.
 * Appelle le service d'un webService pour
 * demarrer une renegociation.
 */
public class Renegotiation extends HttpServlet {

	public void doGet(HttpServletRequest request, HttpServletResponse response) 
										throws ServletException, IOException 
	{		
		response.setContentType("text/html"); 
		PrintWriter out = response.getWriter();

		String title = "Renegotiation";
		out.println("<head>\n" +
				      "	<title>" + title + "</title>\n"+
				      "	<link rel=\"stylesheet\" type=\"text/css\" href=\"css/style.css\"/>"+
				      "</head>\n"+
				      "<body>\n"+
				      "	<h1 align=center>" + title + "</h1>\n");
		
		// affiche que la renegotiation est lancee si doPost l'a acceptee (negotiationOk=1)
		Object negotiationOk = request.getAttribute("negotiationOk"); // absent=> pas encore appele  0=> echec  1=> accepte
		String gateway = getInitParameter("url");
		if (Integer.valueOf(1).equals(negotiationOk))
		{
			out.println("Renegotiation from " + escapeHtml(request.getParameter("from")) + " to " + escapeHtml(request.getParameter("to")) + " is running ...");
			out.println("<br><br> See negotiation results on the next Service Provider :");
			out.println("<form action=\"" + gateway + "/servlet/NegotiationsView\" method=\"get\">");
			out.println("<input type=\"submit\" value=\"" + gateway + "\">");
			out.println("<form>");
		}
		else if (negotiationOk!=null)
			out.println("Renegotiation of request " + escapeHtml(request.getParameter("requestId")) + " could not be launched.");
		out.println("</body></html>");
		
	}
	public void doPost(HttpServletRequest request, HttpServletResponse response) 
										throws ServletException, IOException 
	{
		String gateway = getInitParameter("url");
		String requestId = request.getParameter("requestId");
		String serviceType = request.getParameter("serviceType");
				
		if ((requestId==null)||(requestId.equals("")) ||
				(serviceType == null)||(serviceType.equals("")))
		{}
		else
		{	
			// lancement de la renegotiation, puis setup de la page de retour
			request.setAttribute("negotiationOk", launchRenegotiation(gateway, requestId, serviceType) ? 1 : 0);
			doGet(request, response);
		}
	}

	/**
	 * Appelle la methode 'renegotiate' du webService 'SvcRenegotiate' situee sur le gateway courant.
	 * Rend false si l'appel echoue.
	 */
	private boolean launchRenegotiation(String gateway, String requestId, String serviceType)
	{
		Service service = new Service();
		try {
			Call call = (Call)service.createCall();
			call.setTargetEndpointAddress ( gateway + "/services/SvcRenegotiate" );
			call.setOperationName ( "renegotiate" );
			call.addParameter("requestId", org.apache.axis.encoding.XMLType.XSD_STRING,ParameterMode.IN);
			call.addParameter("serviceType", org.apache.axis.encoding.XMLType.XSD_STRING,ParameterMode.IN);

			call.invoke ( new Object[] {requestId, serviceType});
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		} catch (ServiceException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	// echappe les caracteres speciaux HTML d'une valeur saisie par l'utilisateur
	private static String escapeHtml(String text)
	{
		if (text==null) return "null";
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
}
