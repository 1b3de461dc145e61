/*
 * Runs the offline command-line tools test.Test, Test2 and TestSym as separate processes in a
 * temporary folder and checks what they print or leave behind. Their input is laid out under
 * C:/JAVA/SWAN PROTO/ inside that folder, in DomaineN/doc, SPN/axml/doc and the SPN/axml
 * repository.
 */
package test;

import static negotiation.Domains.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import model.Contract;
import model.ContractQosbudget;
import model.ContractQosbudgetSet;
import model.Contracts;
import model.Slo;

import org.apache.axis.utils.XMLUtils;
import org.junit.Test;
import org.w3c.dom.Element;

public class OfflineTest {

	/** Test and Test2 analyse request 1 with q0 Delay 23, Availability 0.80: negotiate it, then copy its files. */
	@Test
	public void offlineAnalysisPrintsTheBestCombinationOfEachDomain() throws Exception {
		reset();
		launch("1", "23", "0.80");
		File dir = Files.createTempDirectory("offline").toFile();
		// Each domain's doc files are copied into both the DomaineN layout and the SPN/axml
		// layout.
		for (int n = 2; n <= 5; n++)
			for (String folder : new String[] { "Domaine" + n, "SP" + n + "/axml" })
				for (File f : doc(n).listFiles())
					write(new File(dir, "C:/JAVA/SWAN PROTO/" + folder + "/doc/" + f.getName()), read(f));
		for (Class<?> tool : new Class<?>[] { test.Test.class, Test2.class }) {
			String out = run(dir, tool);
			assertFalse(out, out.contains("Exception"));
			for (int n = 2; n <= 5; n++) {
				// The text after each domain's banner, n between runs of asterisks, must hold BEST
				// Qt, BEST Rt and BEST Xt in that order.
				String part = out.split("\\*+ " + n + " \\*+")[1];
				assertTrue(out, part.matches("(?s)\\s*BEST Qt:.*BEST Rt:.*BEST Xt :.*"));
			}
		}
	}

	@Test
	public void testSymKeepsTheBudgetsPairedWithAContract() throws Exception {
		File dir = Files.createTempDirectory("sym").toFile();
		// The cost-2 budget is paired with contract 1 in the set, and the cost-3 budget with no
		// contract.
		Contract paired = budget(2), unpaired = budget(3);
		Contracts budgets = new Contracts();
		budgets.addContract(paired);
		budgets.addContract(unpaired);
		ContractQosbudgetSet cqSet = new ContractQosbudgetSet("sp");
		cqSet.addContractQosbudget(new ContractQosbudget(new Contract("1", "Gold", 1), paired));
		for (int sp = 1; sp <= 5; sp++)
			for (String id : new String[] { "1plus", "1moins" }) {
				save(dir, sp, "QosbudgetSetvideo" + id, budgets.toElement());
				save(dir, sp, "ContractQosbudgetSetvideo" + id, cqSet.toElement());
			}
		// TestSym is expected to print FIN when it is done.
		assertTrue(run(dir, TestSym.class).contains("FIN"));
		for (int sp = 1; sp <= 5; sp++)
			for (String id : new String[] { "1plus", "1moins" }) {
				String set = read(file(dir, sp, "QosbudgetSetvideo" + id));
				// Only SP5's 1plus set and SP1's 1moins set are expected to keep the unpaired
				// cost-3 budget, and every set keeps the paired one.
				boolean start = sp == 5 && id.equals("1plus") || sp == 1 && id.equals("1moins");
				assertEquals(sp + id, start, set.contains("<Cost>3.0</Cost>"));
				assertTrue(set.contains("<Cost>2.0</Cost>"));
			}
	}

	private static Contract budget(float cost) {
		Contract budget = new Contract("", "", cost);
		budget.addSlo(new Slo("Delay", "Additive", "50", "", "", 1));
		return budget;
	}

	private static File file(File dir, int sp, String name) {
		return new File(dir, "C:/JAVA/SWAN PROTO/SP" + sp + "/axml/repository/documents/" + name + ".xml");
	}

	/** The AXML repository's layout: the set inside a root named after the file. */
	private static void save(File dir, int sp, String name, Element set) throws Exception {
		write(file(dir, sp, name), "<" + name + ">" + XMLUtils.ElementToString(set) + "</" + name + ">");
	}
}
