/*
 * Checks Slo arithmetic, comparisons and text form for each mode, where getSloMode makes Delay
 * Additive and Availability Multiplicative. slo builds an SLO whose mode comes from its name, with
 * empty min and max and weight 1.
 */
package model;

import static org.junit.Assert.*;

import org.junit.Test;

public class SloTest {

	static Slo slo(String name, String mean) {
		return new Slo(name, Slo.getSloMode(name), mean, "", "", 1);
	}

	@Test
	public void subAndAddUndoEachOtherPerMode() {
		// Taking Delay 30 from Delay 100 leaves 70 and keeps the weight 2 of the argument, and
		// adding 30 back gives 100.
		Slo rest = slo("Delay", "30").sub(new Slo("Delay", "Additive", "100", "", "", 2));
		assertEquals("70", rest.getMean());
		assertEquals(2, rest.getW());
		assertEquals("100", slo("Delay", "30").add(rest).getMean());
		// Multiplicative SLOs divide and multiply instead: 0.9 / 0.5 = 1.8, and 0.5 times 1.8 =
		// 0.9.
		assertEquals("1.8", slo("Availability", "0.5").sub(slo("Availability", "0.9")).getMean());
		assertEquals("0.9", slo("Availability", "0.5").add(slo("Availability", "1.8")).getMean());
		// Bandwidth is expected to yield an empty mean, and SLOs with different names no result at
		// all.
		assertEquals("", slo("Bandwidth", "5").sub(slo("Bandwidth", "9")).getMean());
		assertNull(slo("Delay", "30").sub(slo("Availability", "0.9")));
	}

	@Test
	public void satisfiesComparesEachModeItsOwnWay() {
		assertTrue(slo("Delay", "30").satisfies(slo("Delay", "30")));
		assertFalse(slo("Delay", "31").satisfies(slo("Delay", "30")));
		assertTrue(slo("Availability", "0.99").satisfies(slo("Availability", "0.9")));
		assertFalse(slo("Availability", "0.8").satisfies(slo("Availability", "0.9")));
		assertTrue(slo("Bandwidth", "10").satisfies(slo("Bandwidth", "5")));
		assertFalse(slo("Bandwidth", "5").satisfies(slo("Bandwidth", "10")));
		// Delay and Jitter are met by lower values and Availability and Bandwidth by higher ones,
		// while a Delay does not satisfy a Jitter.
		assertTrue(slo("Jitter", "5").satisfies(slo("Jitter", "10")));
		assertFalse(slo("Jitter", "10").satisfies(slo("Jitter", "5")));
		assertFalse(slo("Delay", "5").satisfies(slo("Jitter", "10")));
	}

	@Test
	public void budgetlyWorstAndEqualsPerMode() {
		assertTrue(slo("Delay", "20").isBudgetlyWorst(slo("Delay", "30")));
		assertFalse(slo("Delay", "30").isBudgetlyWorst(slo("Delay", "20")));
		assertTrue(slo("Availability", "0.9").isBudgetlyWorst(slo("Availability", "0.8")));
		assertFalse(slo("Availability", "0.8").isBudgetlyWorst(slo("Availability", "0.9")));
		assertTrue(slo("Bandwidth", "5").isBudgetlyWorst(slo("Bandwidth", "10")));
		// Unlike Delay, Jitter 10 counts as budgetly worst against 5, so the two kinds where lower
		// is better go opposite ways here.
		assertTrue(slo("Jitter", "10").isBudgetlyWorst(slo("Jitter", "5")));
		assertFalse(slo("Jitter", "5").isBudgetlyWorst(slo("Jitter", "10")));
		// equals follows the Delay order: 20 against 30 is expected true, and 30 against 20 false.
		assertTrue(slo("Delay", "20").equals(slo("Delay", "30")));
		assertFalse(slo("Delay", "30").equals(slo("Delay", "20")));
		// An SLO whose mode field reads Jitter is expected not to compare.
		assertFalse(slo("Delay", "20").isBudgetlyWorst(new Slo("Delay", "Jitter", "20", "", "", 1)));
	}

	@Test
	public void textFormReadsBack() {
		Slo slo = new Slo("Delay", "Additive", "20", "", "", 3);
		assertEquals("SLO#Delay#Additive#20# # #3#", slo.formatString());
		assertEquals(slo.formatString(), new Slo(slo.formatString()).formatString());
		assertEquals("Multiplicative", Slo.getSloMode("Availability"));
		assertEquals("Additive", Slo.getSloMode("Delay"));
	}
}
