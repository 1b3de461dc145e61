/*
 * Shows the details of one negotiation stored on this provider, chosen by the requestId parameter.
 * doGet reads the localpath and url init parameters, finds the matching NegotiationResult among
 * the result files in localpath through setNegotiations, and prints its selected contract. It then
 * loads the contract and budget pairs saved under the request id with the suffix plus and prints,
 * for each pair, a budget rebuilt by computeFormerContractRequest, the contract and the stored
 * budget. doPost delegates to doGet so that the POST form on the list page works.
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

import model.Contract;
import model.ContractQosbudgetSet;
import model.NegotiationResult;
import model.NegotiationResults;
import model.Slo;

public class NegotiationView extends HttpServlet {
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{		
		response.setContentType("text/html"); 
		PrintWriter out = response.getWriter();

		// localpath is the directory holding the result files, and url is this provider's base
		// address used in the links.
		String path = getInitParameter("localpath");
		String current = getInitParameter("url");		
		String title = "Negotiation result on " + current;
		out.println("<head>\n" +
				      "	<title>" + title + "</title>\n"+
				      "	<link rel=\"stylesheet\" type=\"text/css\" href=\"../jsp/css/style.css\"/>"+
				      "</head>\n"+
				      "<body>\n"+
				      "	<h1 align=center>" + title + "</h1>\n");
		
		// A missing or unknown requestId yields null, which selects the No contract heading.
		NegotiationResult nr = setNegotiations(path, request.getParameter("requestId"));
		
		if (nr!=null) {
			out.println("<h2>Selected contract</h2>");
			out.println("<center>" + nr.getXt().toHtml2() + "</center>");
			
			out.println("<br>");
			// Pairs are stored under the request id followed by plus; a null set counts as zero
			// rows, so the table still renders with only its header.
			ContractQosbudgetSet cqSet = ContractQosbudgetSet.loadContractQosBudgetSet(path, nr.getRequestId() + "plus", nr.getServiceType());
			int size = cqSet == null ? 0 : cqSet.size();
			
			out.println("<h2>Contracts and budgets</h2>");
			out.println("<center><table class=\"nicetable\">");
			out.println("	<tr><th class=\"nicetableheader\">QoS budget In</th>");
			out.println("	<th class=\"nicetableheader\">Contract</th>");
			out.println("	<th class=\"nicetableheader\">QoS budget Out</th></tr>");
			
			for (int i=0; i<size; i++)
				{
					out.println("		<tr>");
					// The first column is not stored; it is recomputed from the pair's budget and
					// contract on every view.
					out.println("			<td class=\"nicetablerow\">" + computeFormerContractRequest(cqSet.get(i).getQosbudget(), cqSet.get(i).getContract()).toHtml() + "</td>");
					out.println("			<td class=\"nicetablerow\">" + cqSet.get(i).getContract().toHtml() + "</td>");
					out.println("			<td class=\"nicetablerow\">" + cqSet.get(i).getQosbudget().toHtml() + "</td>");
					out.println("		</tr>");
				}
			out.println("</table></center>");
		}
		else 
			out.println("<h2>No contract</h2>");
		
		// see negotiation results on the next provider
		if (nr!=null) {
			out.println("<br><br> See negotiation results on the next Service Provider :");			
			// The provider recorded in the result gives the next page in the chain, its own
			// NegotiationsView list.
			out.println("<form action=\"" + nr.getProvider() + "/servlet/NegotiationsView\" method=\"get\">");
			out.println("<input type=\"submit\" value=\"" + nr.getProvider() + "\">");
			out.println("<form>");
		}
		
		// see all negotiation result from here
		out.println("<a href=\"" + current + "/servlet/NegotiationsView \">" +
				"All negotiations</a></td>");
		
		out.println("</body></html>");
	}
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		// The View button on the list page submits by POST, so this is the path normally taken.
		doGet(request, response);
	}
	
	/**
	 * Matches SLOs by name across the budget and the contract; each match adds
	 * contractSlo.computeInitialSlo(budgetSlo), budget SLOs with no same-named contract SLO are
	 * left out, and a name repeated in the contract adds one SLO per repeat.
	 */
	private Contract computeFormerContractRequest(Contract qosBudget, Contract c)
	{
		Contract newQosBudget = new Contract("","",0);
		
		// slos1
		List qosBudgetSlos = qosBudget.getSlos();
		//slos2
		List contractSlos = c.getSlos();
		
		// pour chaque slos1
		int size=qosBudgetSlos.size();
		int size2=contractSlos.size();
		for (int i=0; i<size; i++)
		{
			Slo qosBudgetSlo = (Slo)qosBudgetSlos.get(i);
			for (int j=0; j<size2; j++)
			{
				Slo contractSlo = (Slo)contractSlos.get(j);
				if (qosBudgetSlo.getName().equals(contractSlo.getName()))
					newQosBudget.addSlo(contractSlo.computeInitialSlo(qosBudgetSlo));
			}
		}
		
		// Cost is budget cost minus contract cost, e.g. 10 and 4 give 6; a negative result is kept
		// as is.
		newQosBudget.setCost(qosBudget.getCost()-c.getCost());
		
		return newQosBudget;
	}

	/**
	 * Charge les negotiations en scannant les fichiers xml du provider
	 * et rend celle qui a l'id de la requete.
	 */
	private NegotiationResult setNegotiations(String path, String requestId)
	{
		List result = new ArrayList();
		NegotiationResult nr = null;
		
		File f = new File(path);
		// Every file whose name contains NegotiationResults is loaded and its entries merged; a
		// missing path or a plain file leaves the list empty.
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
		}

		// parcours la liste et ne selectionne que l'element qui a le meme id que la requete
		int size = result.size();
		// The loop does not stop at the first hit: when several entries share the id, the last one
		// in listing order wins, and listFiles gives no fixed order.
		for (int i=0; i<size; i++)
		{
			if (((NegotiationResult)result.get(i)).getRequestId().equals(requestId))
				nr = (NegotiationResult)result.get(i);
		}
		return nr;
	}
}
