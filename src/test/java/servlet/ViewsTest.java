/*
 * Checks the HTML of the NegotiationsView and NegotiationView servlets against the results that
 * two launched negotiations leave in the domains.
 */
package servlet;

import static negotiation.Domains.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class ViewsTest {

	/**
	 * Runs once for the class, so both tests read the same two negotiations, with request 2 asking
	 * for Availability 0.97.
	 */
	@BeforeClass
	public static void negotiate() throws Exception {
		reset();
		launch("1", "100", "0.7");
		launch("2", "100", "0.97");
	}

	@Test
	public void negotiationsViewListsEachNegotiationHeld() throws Exception {
		// Whitespace between tags is removed so the expected markup can be matched as one string.
		String page = get(url(2) + "/servlet/NegotiationsView").replaceAll(">\\s+<", "><");
		for (String request : new String[] { "1", "2" }) {
			String provider = results(2).get(request).getProvider();
			// Each row shows the request id, the service type and a link to the provider's own
			// list, followed by View and Renegotiate forms.
			assertTrue(page.contains("<td class=\"nicetablerow\">" + request + "</td><td class=\"nicetablerow\">video</td>"
					+ "<td class=\"nicetablerow\"><a href=\"" + provider + "/servlet/NegotiationsView \">"));
			assertTrue(page.contains("<input type=\"hidden\" name=\"requestId\" value=\"" + request + "\" /><input type=\"submit\" value=\"View\" />"));
			assertTrue(page.contains("<input type=\"hidden\" name=\"requestId\" value=\"" + request
					+ "\" /><input type=\"hidden\" name=\"serviceType\" value=\"video\"><input type=\"submit\" value=\"Renegotiate\" />"));
		}
		// The requesting domain, Domaine1, is linked as well.
		assertTrue(page.contains(">" + url(1) + "</a>"));
		// Domaine5 ends the chain and shows / in a cell.
		assertTrue(get(url(5) + "/servlet/NegotiationsView").contains("<td class=\"nicetablerow\">/</td>"));
	}

	@Test
	public void negotiationViewShowsTheSelectedContractAndItsBudgets() throws Exception {
		String page = post(url(3) + "/servlet/NegotiationView", "requestId", "1").replaceAll(">\\s+<", "><");
		assertTrue(page.contains("<h2>Selected contract</h2><center>" + results(3).get("1").getXt().toHtml2()));
		assertTrue(page.contains("<h2>Contracts and budgets</h2>"));
		assertTrue(page.contains("Delay 95<br>"));
		assertTrue(page.contains("<form action=\"" + url(4) + "/servlet/NegotiationsView\""));
		// A GET without a request id and a post with the unknown id 9 both show No contract.
		assertTrue(get(url(3) + "/servlet/NegotiationView").contains("<h2>No contract</h2>"));
		assertTrue(post(url(3) + "/servlet/NegotiationView", "requestId", "9").contains("<h2>No contract</h2>"));
	}
}
