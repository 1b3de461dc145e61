/*
 * Checks that NegotiationResult picks Qt, Rt and Xt from the budget sets and the contracts.xml of
 * a temporary home. It also checks that a result saved under its service type and request id loads
 * back. contract gives each contract its id as its name, plus a Delay and an Availability SLO, and
 * list gathers contracts into a Contracts.
 */
package model;

import static model.SloTest.slo;
import static org.junit.Assert.*;

import interfaces.Home;

import java.io.File;
import java.nio.file.Files;

import org.apache.axis.utils.XMLUtils;
import org.junit.Test;

public class NegotiationResultTest {

	static Contract contract(String id, float cost, String delay, String availability) {
		Contract c = new Contract(id, id, cost);
		c.addSlo(slo("Delay", delay));
		c.addSlo(slo("Availability", availability));
		return c;
	}

	static Contracts list(Contract... contracts) {
		Contracts list = new Contracts();
		for (Contract c : contracts)
			list.addContract(c);
		return list;
	}

	/**
	 * Qt and Rt are what the upstream and downstream budgets leave of q0; Xt is the admissible
	 * contract of the remaining budget whose composition has the highest quality cost.
	 */
	@Test
	public void buildChoosesQtRtAndXtOfTheHighestQualityCost() throws Exception {
		File doc = Home.at(Files.createTempDirectory("home").toFile());
		negotiation.Domains.write(new File(doc, "contracts.xml"), XMLUtils.ElementToString(list(
				contract("A", 4, "40", "0.95"), contract("B", 8, "10", "0.99"), contract("C", 1, "60", "0.99")).toElement()));
		// The upstream budgets (1plus) are Delay 80 at cost 3 and Delay 95 at cost 1, and the
		// downstream one (1moins) is Delay 70 at cost 2.
		Contracts.saveQosbudgetSet(list(contract(" ", 3, "80", "0.9"), contract(" ", 1, "95", "0.9")), "1plus", "video", "");
		Contracts.saveQosbudgetSet(list(contract(" ", 2, "70", "0.9")), "1moins", "video", "");
		Contract q0 = contract(" ", 0, "100", "0.9");

		NegotiationResult nr = new NegotiationResult("client", "1", "video", "next", "end", "client", q0, doc + "/", "here");
		assertEquals("C", nr.getXt().getId());
		// All three contracts are admissible, and C is the one expected to be chosen.
		assertEquals(3, nr.getXts().size());
		// Qt is expected to come from the cost-1 budget, leaving Delay 100 minus 95 = 5, and Rt is
		// expected to be 100 minus 70 = 30.
		assertEquals(1, nr.getQt().getCost(), 0);
		assertEquals("5", ((Slo) nr.getQt().getSlos().get(0)).getMean());
		assertEquals("30", ((Slo) nr.getRt().getSlos().get(0)).getMean());

		// Request 2 has no saved budget sets, so no Xt is expected.
		assertNull(new NegotiationResult("client", "2", "video", "next", "end", "client", q0, doc + "/", "here").getXt());
	}

	/** A result is saved under the name load expects, also when build found no combination. */
	@Test
	public void saveWritesTheResultThatLoadReadsBack() throws Exception {
		File doc = Home.at(Files.createTempDirectory("home").toFile());
		Contracts.saveQosbudgetSet(list(contract(" ", 3, "80", "0.9")), "1plus", "video", "");
		Contracts.saveQosbudgetSet(list(contract(" ", 2, "70", "0.9")), "1moins", "video", "");
		negotiation.Domains.write(new File(doc, "contracts.xml"), XMLUtils.ElementToString(list(contract("A", 4, "10", "0.99")).toElement()));
		Contract q0 = contract(" ", 0, "100", "0.9");

		// With an empty doc path, the result is still expected in the home's doc folder as
		// NegotiationResultvideo1.xml, named by service type followed by request id.
		new NegotiationResult("client", "1", "video", "next", "end", "client", q0, "", "here").save("");
		assertEquals("A", NegotiationResult.load(doc + "/NegotiationResultvideo1.xml").getXt().getId());
		new NegotiationResult("client", "2", "video", "next", "end", "client", q0, "", "here").save("");
		// With no budget sets for request 2, the saved result keeps its request id but has no Qt.
		NegotiationResult empty = NegotiationResult.load(doc + "/NegotiationResultvideo2.xml");
		assertEquals("2", empty.getRequestId());
		assertNull(empty.getQt());
	}
}
