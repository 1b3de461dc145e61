/*
 * Checks how a contract picks its next hop from a routes.xml written into a temporary home folder.
 * The routes list D3 before D4 for destination D5, so the first gateway not in the contract's
 * ignore list is expected, and null once both are ignored.
 */
package interfaces;

import static java.util.Arrays.asList;
import static negotiation.Domains.write;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import model.Route;
import model.Routes;

import org.junit.Test;

public class NextHopTest {

	@Test
	public void nextHopSkipsTheRoutesToIgnore() throws Exception {
		File doc = Home.at(Files.createTempDirectory("home").toFile());
		write(new File(doc, "routes.xml"), "<routes><route><destination>D9</destination><gateway>D6</gateway></route>"
				+ "<route><destination>D5</destination><gateway>D3</gateway></route>"
				+ "<route><destination>D5</destination><gateway>D4</gateway></route></routes>");
		write(new File(doc, "contracts.xml"), "<ServiceContracts/>");
		assertEquals("D3", new SvcContractImpl("D5", "D1", "1", "video", Collections.emptyList()).getNextHop());
		assertEquals("D3", new SvcContractImpl("D5", "D1", "1", "video").getNextHop());
		// SvcNextImpl takes the routes file path directly and is expected to return an empty
		// string, not null, for D7, which has no route.
		assertEquals("", new SvcNextImpl().getNextHop(doc + "/routes.xml", "D7"));

		Routes toIgnore = new Routes();
		toIgnore.add(new Route("D5", "D3"));
		Routes.saveRoutesToIgnore(toIgnore, "1", "video");
		// The ignore list is saved under request 1 and video and then loaded back, so the contract
		// gets the gateways as they were stored.
		SvcContract skipping = new SvcContractImpl("D5", "D1", "1", "video", Routes.loadRoutesToIgnore("1", "video").getGateways());
		assertEquals("D4", skipping.getNextHop());
		assertNull(new SvcContractImpl("D5", "D1", "1", "video", asList("D3", "D4")).getNextHop());
	}
}
