/*
 * Lists every negotiation recorded on this provider as an HTML table. doGet reads the localpath
 * and url init parameters, gathers all NegotiationResult entries from the result files in
 * localpath through getNegotiations, and prints one row per entry. Each row links to the client's
 * list and, unless it is this provider, the provider's list. Each row also carries two POST forms:
 * View sends requestId to this provider's NegotiationView, and Renegotiate sends requestId and
 * serviceType to its Renegotiation servlet.
 */
package servlet;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import model.NegotiationResult;
import model.NegotiationResults;

public class NegotiationsView extends HttpServlet {
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		response.setContentType("text/html"); 
		PrintWriter out = response.getWriter();

		// localpath names the directory scanned for result files, and url is this provider's base
		// address, used in links and in the provider comparison below.
		String path = getInitParameter("localpath");		
		String current = getInitParameter("url");		
		
		String title = "Contractualizations occuring on " + current;
		out.println("<head>\n" +
				      "	<title>" + title + "</title>\n"+
				      "	<link rel=\"stylesheet\" type=\"text/css\" href=\"../jsp/css/style.css\"/>"+
				      "</head>\n"+
				      "<body>\n"+
				      "	<h1 align=center>" + title + "</h1>\n");
		
		out.println("<h2>Negotiations</h2>");
		out.println("<center><table class=\"nicetable\">");
		out.println("	<tr><th class=\"nicetableheader\">Client Url</th>");
		out.println("	<th class=\"nicetableheader\">Request Id</th>");
		out.println("	<th class=\"nicetableheader\">Service Type</th>");
		out.println("	<th class=\"nicetableheader\">Provider</th>");
		out.println("	<th class=\"nicetableheader\">Detail</th>");
		out.println("	<th class=\"nicetableheader\">Renegotiate</th></tr>");
		
		// An empty list, e.g. when the directory does not exist, gives a table with only its
		// header row.
		List negotiations = getNegotiations(path);
		int size = negotiations.size();
		for (int i=0; i<size; i++)
		{
			NegotiationResult nr = (NegotiationResult)negotiations.get(i);
			out.println("		<tr>");
			// The client's own NegotiationsView is linked, so the user can walk back along the
			// chain of providers.
			out.println("			<td class=\"nicetablerow\"><a href=\"" + nr.getClientUrl() + "/servlet/NegotiationsView \">" +
					nr.getClientUrl() + "</a></td>");
			out.println("			<td class=\"nicetablerow\">" + nr.getRequestId() + "</td>");
			out.println("			<td class=\"nicetablerow\">" + nr.getServiceType() + "</td>");
			// The provider is linked only when it differs from this provider's url; when they are
			// equal a slash is shown, so a row never links back to this same page.
			if (!nr.getProvider().equals(current))
				out.println("			<td class=\"nicetablerow\"><a href=\"" + nr.getProvider() + "/servlet/NegotiationsView \">" +
					nr.getProvider() + "</a></td>");
			else
				out.println("			<td class=\"nicetablerow\">/</td>");
			out.println("			<td class=\"nicetablerow\">");
			// The form posts, which NegotiationView accepts through its doPost.
			out.print("<form action=\"" + current + "/servlet/NegotiationView\" method=\"post\">");
			out.print("<input type=\"hidden\" name=\"requestId\" value=\"" + nr.getRequestId() + "\" />");
			out.print("<input type=\"submit\" value=\"View\" />");
			out.print("</form>");			
			out.println("</td>");
			out.println("			<td class=\"nicetablerow\">");						
			out.print("<form action=\"" + current + "/servlet/Renegotiation\" method=\"post\">");
			// The two hidden fields are the only ones Renegotiation's doPost reads from the
			// request, and it launches nothing unless both are non-empty.
			out.print("<input type=\"hidden\" name=\"requestId\" value=\"" + nr.getRequestId() + "\" />");
			out.print("<input type=\"hidden\" name=\"serviceType\" value=\"" + nr.getServiceType() + "\">");
			out.print("<input type=\"submit\" value=\"Renegotiate\" />");
			out.print("</form>");
			out.println("</td>");			
			out.println("		</tr>");
		}
			
		out.println("</table></center>");		
		out.println("</body></html>");
	}
	
	/**
	 * Renvoie une liste des negotiations en scannant les fichiers xml du provider.
	 */
	private List getNegotiations(String path)
	{
		List result = new ArrayList();
		
		File f = new File(path);
		// Only files whose names contain NegotiationResults are loaded, and the entries of all of
		// them are concatenated in listFiles order.
		if ((f.exists())&&(f.isDirectory()))
		{
			File[] files = f.listFiles();
			int size = files.length;
			for (int i=0; i<size; i++)
			{
				if (files[i].getName().indexOf("NegotiationResults")!=-1)
				{
					result.addAll(NegotiationResults.load(files[i].getPath()).getList());
				}
			}
			return result;
		}
		else
		{
			return result; //Retourne une liste vide si le repertoire n'existe pas
		}
	}
}
