/*
 * Runs the maintenance tools CleanRepositories, CleanWorkDirectory, DeploySwanJar and
 * CopyOfDeploySwanJar as processes in a temporary folder. Afterwards it checks the files under
 * E:/JAVA/SWAN PROTO/ inside that folder.
 */
package tools;

import static negotiation.Domains.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class ToolsTest {

	/**
	 * Created anew before each test, so no tool sees another test's files.
	 */
	private File dir;

	@Before
	public void folder() throws Exception {
		dir = Files.createTempDirectory("tools").toFile();
	}

	@Test
	public void cleanRepositoriesDeletesTheRequestFilesOnly() throws Exception {
		// Already in sorted order, because the listing is sorted before it is compared.
		String[] kept = { "contracts.xml", "name.xml", "routes.xml" };
		// Domaine1 and Domaine9 both carry request files, and both are expected to be cleaned
		// while the three kept files stay.
		for (int n : new int[] { 1, 9 }) {
			for (String name : new String[] { "ContractQosbudgetSetvideo1plus.xml", "QosbudgetSetvideo1moins.xml",
					"selectedContractvideo1.xml", "routesvideo1.xml", "NegotiationResults.xml", kept[0], kept[1], kept[2] })
				write(new File(dir, "E:/JAVA/SWAN PROTO/Domaine" + n + "/doc/" + name), "<x/>");
		}
		run(dir, CleanRepositories.class);
		for (int n : new int[] { 1, 9 }) {
			String[] left = new File(dir, "E:/JAVA/SWAN PROTO/Domaine" + n + "/doc").list();
			Arrays.sort(left);
			assertArrayEquals(kept, left);
		}
	}

	@Test
	public void cleanWorkDirectoryRemovesEachWorkFolder() throws Exception {
		write(new File(dir, "E:/JAVA/SWAN PROTO/SP1/work/a/b.txt"), "b");
		write(new File(dir, "E:/JAVA/SWAN PROTO/SP8/work/c.txt"), "c");
		run(dir, CleanWorkDirectory.class);
		// Each work folder goes together with its contents, leaving SP1 and SP8 empty.
		assertArrayEquals(new String[0], new File(dir, "E:/JAVA/SWAN PROTO/SP1").list());
		assertArrayEquals(new String[0], new File(dir, "E:/JAVA/SWAN PROTO/SP8").list());
	}

	@Test
	public void deployToolsCopyTheFirstDomainsFilesOverTheOthers() throws Exception {
		check(DeploySwanJar.class, "Domaine", "", 9, "WEB-INF/lib/swanservices.jar", "WEB-INF/server-config.wsdd", "WEB-INF/lib/axis.jar");
		check(CopyOfDeploySwanJar.class, "SP", "/axml", 8, "WEB-INF/lib/swanservices.jar", "WEB-INF/server-config.wsdd",
				"WEB-INF/lib/axis.jar", "jsp/negotiation.html");
	}

	/**
	 * Domain 1 gets new text and every other domain up to last gets old text, and after the tool
	 * each of them must hold domain 1's text. Domaine folders run to 9 with no suffix, and SP
	 * folders run to 8 under /axml.
	 */
	private void check(Class<?> tool, String prefix, String suffix, int last, String... files) throws Exception {
		for (int n = 1; n <= last; n++)
			for (String f : files)
				write(new File(dir, "E:/JAVA/SWAN PROTO/" + prefix + n + suffix + "/" + f), n == 1 ? "new " + f : "old");
		run(dir, tool);
		for (int n = 2; n <= last; n++)
			for (String f : files)
				assertEquals("new " + f, read(new File(dir, "E:/JAVA/SWAN PROTO/" + prefix + n + suffix + "/" + f)));
	}
}
