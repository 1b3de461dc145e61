package negotiation;

import static negotiation.Domains.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import model.ContractQosbudgetSet;
import model.NegotiationResult;

import org.junit.Before;
import org.junit.Test;

public class NegotiationTest {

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
			assertEquals(url(Math.min(n + 1, 5)), nr.getProvider());
		}
	}

	@Test
	public void aNextHopThatCannotMeetTheRequestIsSkippedForTheOtherRoute() throws Exception {
		launch("2", "100", "0.97");
		assertTrue(read(new java.io.File(doc(2), "routesvideo2.xml")).contains(url(3)));
		assertNull(results(3).get("2"));
		assertTrue(files(3, "2plus").size() > 0);
		assertEquals(url(4), results(2).get("2").getProvider());
		assertNotNull(results(4).get("2").getXt());
		assertNotNull(results(5).get("2").getXt());
	}

	@Test
	public void reserveWalksBackAlongTheChain() throws Exception {
		launch("3", "100", "0.7");
		ContractQosbudgetSet plus = ContractQosbudgetSet.loadContractQosBudgetSet(doc(5) + "/", "3plus", "video");
		REQUESTS.clear();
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
		assertNull(call(4, "SvcCancelSelection", "cancel", "requestId", "40", "serviceType", "video"));
		assertEquals(before, Arrays.asList(doc(4).list()));

		assertEquals(selected, call(4, "SvcCancelSelection", "cancel", "requestId", "4", "serviceType", "video"));
		for (int n = 4; n <= 5; n++) {
			assertNull(results(n).get("4"));
			assertEquals(0, files(n, "4").size());
		}
		assertNotNull(results(3).get("4"));
	}

	@Test
	public void renegotiationCancelsTheOldRouteAndTakesTheOther() throws Exception {
		launch("5", "100", "0.7");
		assertEquals(url(3), results(2).get("5").getProvider());
		post(url(2) + "/servlet/Renegotiation", "requestId", "5", "serviceType", "video");
		assertNull(results(3).get("5"));
		assertEquals(0, files(3, "5").size());
		assertEquals(url(4), results(2).get("5").getProvider());
		assertEquals(url(5), results(4).get("5").getProvider());

		REQUESTS.clear();
		assertFalse(post(url(2) + "/servlet/Renegotiation", "requestId", "", "serviceType", "video").contains("running"));
		post(url(2) + "/servlet/Renegotiation", "requestId", "5", "serviceType", "");
		assertFalse(REQUESTS.contains("/Domaine2/services/SvcRenegotiate"));
	}
}
