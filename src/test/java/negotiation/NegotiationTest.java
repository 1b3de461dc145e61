/*
 * Runs whole negotiations across the five domains through the Domains helpers and checks the
 * results, routes and files each domain keeps. The chain runs from Domaine1 to Domaine5, and from
 * Domaine2 it goes on through Domaine3 or straight to Domaine4. Tests edit doc files before
 * launching to force skipped hops, equal budgets, rounded costs and failed calls, then check
 * reserve, cancel, clean and renegotiation.
 */
package negotiation;

import static negotiation.Domains.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import model.ContractQosbudgetSet;
import model.Contracts;
import model.NegotiationResult;

import org.junit.Before;
import org.junit.Test;

public class NegotiationTest {

	/**
	 * Each test starts from fresh copies of the doc folders and an empty request log.
	 */
	@Before
	public void fresh() throws Exception {
		reset();
	}

	@Test
	public void launchSelectsAContractOnEveryProviderOfTheChain() throws Exception {
		assertTrue(launch("1", "100", "0.7").contains("is running"));
		for (int n = 2; n <= 5; n++) {
			NegotiationResult nr = results(n).get("1");
			assertNotNull("Domaine" + n, nr.getXt());
			// Each provider is the next domain, and Domaine5, the destination, names itself.
			assertEquals(url(Math.min(n + 1, 5)), nr.getProvider());
		}
		// A plain GET of the launch servlet is expected not to report a running negotiation.
		assertFalse(get(url(1) + "/servlet/NegotiationLaunch").contains("running"));
	}

	@Test
	public void aNextHopThatCannotMeetTheRequestIsSkippedForTheOtherRoute() throws Exception {
		// Availability 0.97 is expected to be beyond Domaine3, so Domaine2 records that hop in
		// routesvideo2.xml and turns to Domaine4. Domaine3 keeps budget files for 2plus but no
		// result.
		launch("2", "100", "0.97");
		assertTrue(read(new java.io.File(doc(2), "routesvideo2.xml")).contains(url(3)));
		assertNull(results(3).get("2"));
		assertTrue(files(3, "2plus").size() > 0);
		assertEquals(url(4), results(2).get("2").getProvider());
		assertNotNull(results(4).get("2").getXt());
		assertNotNull(results(5).get("2").getXt());
	}

	@Test
	public void aNextHopThatCannotBeReachedIsSkippedForTheOtherRoute() throws Exception {
		File routes = new File(doc(2), "routes.xml");
		// A new first route to Domaine5 goes through Domaine9, where nothing is deployed, so that
		// first hop cannot connect.
		write(routes, read(routes).replace("<routes>", "<routes><route><destination>" + url(5)
				+ "</destination><gateway>" + url(9) + "</gateway></route>"));
		launch("6", "100", "0.7");
		assertTrue(read(new File(doc(2), "routesvideo6.xml")).contains(url(9)));
		assertEquals(url(3), results(2).get("6").getProvider());
		assertNotNull(results(5).get("6").getXt());
	}

	/** Of two contracts that leave the same budget, only the cheaper one's budget is sent on. */
	@Test
	public void aBudgetCostlierThanAnEqualOneIsNotSentOn() throws Exception {
		File contracts = new File(doc(2), "contracts.xml");
		String text = read(contracts);
		// Takes the first QoSEntry, where 11 is the length of </QoSEntry>. The copies with ids 4
		// and 5 at costs 2 and 3 share its SLOs and so leave the same budget.
		String gold = text.substring(text.indexOf("<QoSEntry>"), text.indexOf("</QoSEntry>") + 11);
		write(contracts, text.replace(gold, gold + gold.replace("<Id>1", "<Id>4").replace("<Cost>4", "<Cost>2")
				+ gold.replace("<Id>1", "<Id>5").replace("<Cost>4", "<Cost>3")));
		launch("7", "100", "0.97");
		String sentToDomaine3 = read(new File(doc(3), "QosbudgetSetvideo7plus.xml"));
		// split with limit -1 keeps trailing empty parts, so the part count less one is the number
		// of times cost 2.0 appears.
		assertEquals(2, sentToDomaine3.split("<Cost>2.0</Cost>", -1).length - 1);
		assertFalse(sentToDomaine3.contains("<Cost>3.0</Cost>"));
	}

	/** With costs that float sums round, the budgets are still matched back to their contracts. */
	@Test
	public void reserveWalksBackAlongTheChain() throws Exception {
		for (int n = 2; n <= 5; n++) {
			File contracts = new File(doc(n), "contracts.xml");
			// Costs of 0.1, 0.2 and 0.3 have no exact float form, so their sums round.
			write(contracts, read(contracts).replace("<Cost>4<", "<Cost>0.1<").replace("<Cost>2<", "<Cost>0.2<").replace("<Cost>1<", "<Cost>0.3<"));
		}
		launch("3", "100", "0.7");
		for (int n = 2; n <= 5; n++)
			assertNotNull("Domaine" + n, results(n).get("3").getXt());
		ContractQosbudgetSet plus = ContractQosbudgetSet.loadContractQosBudgetSet(doc(5) + "/", "3plus", "video");
		// The log is cleared so that only the requests the reserve call causes are checked.
		REQUESTS.clear();
		// Reserve starts at Domaine5 with the budget of its first 3plus entry and is expected to
		// reach every domain back to Domaine2.
		call(5, "SvcReserve", "reserve", "from", url(5), "requestId", "3plus", "serviceType", "video",
				"qosbudgetfinal", plus.get(0).getQosbudget().toElement());
		for (int n = 2; n <= 5; n++)
			assertTrue("Domaine" + n, REQUESTS.contains("/Domaine" + n + "/services/SvcReserve"));
	}

	@Test
	public void cancelRemovesTheSelectionDownTheChain() throws Exception {
		launch("4", "100", "0.7");
		String selected = results(5).get("4").getXt().formatString();
		List<String> before = Arrays.asList(doc(4).list());
		// An unknown request id returns null and leaves Domaine4's doc folder as it was.
		assertNull(call(4, "SvcCancelSelection", "cancel", "requestId", "40", "serviceType", "video"));
		assertEquals(before, Arrays.asList(doc(4).list()));

		// Cancelling at Domaine4 returns Domaine5's selected contract in text form and clears
		// Domaine4 and Domaine5, while Domaine3 keeps its result.
		assertEquals(selected, call(4, "SvcCancelSelection", "cancel", "requestId", "4", "serviceType", "video"));
		for (int n = 4; n <= 5; n++) {
			assertNull(results(n).get("4"));
			assertEquals(0, files(n, "4").size());
		}
		assertNotNull(results(3).get("4"));
	}

	@Test
	public void aCallThatCannotReachTheNextDomainFails() throws Exception {
		launch("8", "100", "0.7");
		File results = new File(doc(4), "NegotiationResults.xml");
		// Pointing Domaine4's provider at Domaine9 makes the onward cancel fail. The call returns
		// null, and neither Domaine3 nor Domaine4 loses its result.
		write(results, read(results).replace("<provider>" + url(5), "<provider>" + url(9)));
		assertNull(call(3, "SvcCancelSelection", "cancel", "requestId", "8", "serviceType", "video"));
		assertNotNull(results(3).get("8"));
		assertNotNull(results(4).get("8"));

		File plus = new File(doc(3), "ContractQosbudgetSetvideo8plus.xml");
		// In the same way, the Domaine2 URL in Domaine3's 8plus set is pointed at Domaine9, and
		// clean is expected to return null.
		write(plus, read(plus).replace(url(2), url(9)));
		assertNull(call(3, "SvcClean", "clean", "to", url(1), "requestId", "8", "serviceType", "video",
				"qosbudgets", new Contracts().toElement()));
	}

	@Test
	public void renegotiationCancelsTheOldRouteAndTakesTheOther() throws Exception {
		launch("5", "100", "0.7");
		assertEquals(url(3), results(2).get("5").getProvider());
		// Renegotiation at Domaine2 drops the route through Domaine3, along with its result and
		// files, and goes straight to Domaine4.
		assertTrue(post(url(2) + "/servlet/Renegotiation", "requestId", "5", "serviceType", "video").contains("running"));
		assertFalse(get(url(2) + "/servlet/Renegotiation").contains("running"));
		assertNull(results(3).get("5"));
		assertEquals(0, files(3, "5").size());
		assertEquals(url(4), results(2).get("5").getProvider());
		assertEquals(url(5), results(4).get("5").getProvider());

		REQUESTS.clear();
		// An empty request id starts nothing, and an empty service type does not reach
		// SvcRenegotiate.
		assertFalse(post(url(2) + "/servlet/Renegotiation", "requestId", "", "serviceType", "video").contains("running"));
		post(url(2) + "/servlet/Renegotiation", "requestId", "5", "serviceType", "");
		assertFalse(REQUESTS.contains("/Domaine2/services/SvcRenegotiate"));
	}
}
