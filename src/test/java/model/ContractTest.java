/*
 * Checks the contract model: text and XML round trips of a contract, its quality and cost
 * measures, lookups in a contract list by SLO, the matching of budgets to contracts in a budget
 * set, and the choice of one contract per negotiation by Decision. contract builds the one-Delay
 * contracts the tests share, and readBack reparses an element from its text form.
 */
package model;

import static model.SloTest.slo;
import static org.junit.Assert.*;

import java.io.StringReader;

import org.apache.axis.utils.XMLUtils;
import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class ContractTest {

	/**
	 * The name is empty, and the Delay SLO gets its mode and weight 1 from SloTest.slo.
	 */
	static Contract contract(String id, float cost, String delay) {
		Contract c = new Contract(id, "", cost);
		c.addSlo(slo("Delay", delay));
		return c;
	}

	/** An element as it is read back from a saved file or a SOAP message. */
	static Element readBack(Element element) throws Exception {
		// Going through a string makes the constructor read a freshly parsed element instead of
		// the object that toElement built.
		return XMLUtils.newDocument(new InputSource(new StringReader(XMLUtils.ElementToString(element)))).getDocumentElement();
	}

	@Test
	public void textAndXmlFormsReadBack() throws Exception {
		Contract c = new Contract("7", "Gold", 2.5f);
		c.addSlo(slo("Delay", "20"));
		c.addSlo(slo("Availability", "0.9"));
		// Each SLO is written as name, mode, mean, min, max and weight, and the empty min and max
		// appear as single spaces between # signs.
		assertEquals("CONTRACT#7#Gold#2.5#SLO#Delay#Additive#20# # #1#SLO#Availability#Multiplicative#0.9# # #1#", c.formatString());

		Contract text = new Contract(c.formatString());
		assertEquals("Gold", text.getName());
		assertEquals(2.5f, text.getCost(), 0);
		assertEquals(c.formatString(), text.formatString());

		assertEquals(c.formatString(), new Contract(readBack(c.toElement())).formatString());
		// An empty id and name are written as single spaces and must come through a second parse
		// unchanged.
		assertEquals("CONTRACT# # #0.0#", new Contract(new Contract("", "", 0).formatString()).formatString());
	}

	@Test
	public void qualityAndCostMeasures() {
		Contract c = new Contract("1", "", 2);
		c.addSlo(slo("Delay", "4"));
		c.addSlo(new Slo("Availability", "Multiplicative", "0.5", "", "", 2));
		// With cost 2, Delay 4 at weight 1 and Availability 0.5 at weight 2, the expected quality
		// cost is 2 plus 0.75 times 2, which is 3.5.
		assertEquals(4 / 2.0 + (1 - 0.5 / 2) * 2, c.getQualityCost(), 1e-9);
		// Expected 2 / (4 + 1) = 0.4.
		assertEquals(2 / (4 + (1 - 0.5) * 2), c.getCostQuality(), 1e-9);
		// Expected 4 + 0.5 times 2 = 5, with the cost of 2 playing no part.
		assertEquals(4 + 0.5 * 2, c.getLocalCost(), 1e-9);
		c.setCost(0);
		// A zero cost is expected to give a quality cost of 0.
		assertEquals(0, c.getQualityCost(), 0);
	}

	@Test
	public void contractsLookUpBySloEquivalence() {
		Contracts budgets = new Contracts();
		budgets.addContract(contract("a", 1, "50"));
		budgets.addContract(contract("b", 2, "80"));
		// Contract a's Delay 50 is within 60, while neither 50 nor 80 is within 40.
		assertTrue(budgets.contains(contract("", 0, "60")));
		assertFalse(budgets.contains(contract("", 0, "40")));
		// Only a is within Delay 60, because b's 80 is not.
		Contracts found = budgets.getFromSlo(contract("", 0, "60").getSlos());
		assertEquals(1, found.size());
		assertEquals("a", found.get(0).getId());
		// Neither budget's Delay is within 1, yet b with a different cost is expected to be found,
		// so this match does not rest on the SLO check.
		assertTrue(budgets.usualContains(contract("b", 9, "1")));
		// Both 50 and 80 are within Delay 90, yet only a, the first, is expected to be removed.
		budgets.removeContract(contract("", 0, "90"));
		assertEquals(1, budgets.size());
		assertEquals("b", budgets.get(0).getId());
		assertEquals(1, new Contracts(budgets.formatString()).size());
	}

	@Test
	public void budgetSetMatchesCostsToThreeDecimalsAndReadsBack() throws Exception {
		ContractQosbudgetSet set = new ContractQosbudgetSet("http://localhost:8080/Domaine2");
		set.addContractQosbudget(new ContractQosbudget(contract("1", 4, "5"), contract("", 1.2341f, "95")));
		set.addContractQosbudget(new ContractQosbudget(contract("2", 2, "10"), contract("", 1.2346f, "90")));
		// Rounded to three decimals, 1.2344 and 1.2341 both give 1.234 while 1.2346 gives 1.235,
		// so only contract 1 is expected.
		ContractQosbudgetSet equal = set.findEquivBudgetFromCost(1.2344f);
		assertEquals(1, equal.size());
		assertEquals("1", equal.get(0).getContract().getId());
		// The budget with Delay 90 is within 92 and the one with 95 is not, so the pair holding
		// contract 2 is expected.
		assertEquals("2", set.getFromQosBudget(contract("", 0, "92")).getContract().getId());

		// The set element is placed inside a root named after a saved file, which is the layout
		// the constructor reads here.
		Element root = XMLUtils.newDocument().createElement("ContractQosbudgetSetvideo1plus");
		root.appendChild(root.getOwnerDocument().importNode(set.toElement(), true));
		ContractQosbudgetSet back = new ContractQosbudgetSet(readBack(root));
		assertEquals("http://localhost:8080/Domaine2", back.getSp());
		assertEquals(2, back.size());
		assertEquals(set.get(1).getContract().formatString(), back.get(1).getContract().formatString());
		assertEquals(set.get(1).getQosbudget().formatString(), back.get(1).getQosbudget().formatString());
	}

	@Test
	public void decisionGivesEachNegotiationADifferentContractAtTheLeastCost() {
		Contracts mine = new Contracts(), other = new Contracts();
		mine.addContract(contract("A", 4, "5"));
		mine.addContract(contract("B", 1, "5"));
		other.addContract(contract("B", 1, "5"));
		other.addContract(contract("C", 2, "5"));
		Decision decision = new Decision(mine);
		decision.addList(other);
		// Each negotiation needs a different contract, so B cannot be used twice. That leaves A+B
		// at cost 5, A+C at 6 and B+C at 3, and B then C is expected.
		Contracts best = decision.selectOptimalVector();
		assertEquals("B", best.get(0).getId());
		assertEquals("C", best.get(1).getId());

		Decision none = new Decision(other);
		none.addList(NegotiationResultTest.list(contract("B", 1, "5")));
		none.addList(NegotiationResultTest.list(contract("C", 1, "5")));
		// The first list offers only B and C, and the second and third need B and C themselves, so
		// no three different contracts exist and null is expected.
		assertNull(none.selectOptimalVector());
	}
}
