/*
 * Resolves, at construction, the next routing hop towards a target and loads the predefined
 * contracts, both from XML files under the directory SvcPathImpl gives. Routes are read through
 * SvcNextImpl, and the root element of contracts.xml is handed to Contracts. The getters only
 * return what a constructor stored, so every lookup happens once, when the object is built.
 */
package interfaces;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import model.Contracts;

import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SvcContractImpl implements SvcContract {

	private Contracts contracts;

	private String nextHop;

	private String nextHopfrom;

    private String nextHopDomainName;

	/**
	 * Uses the single-route lookup, so nextHop becomes whatever getNextHop returns, which is an
	 * empty string when routes.xml is absent or cannot be parsed.
	 */
	public SvcContractImpl(String hopto, String hopfrom, String requestId,
			String serviceType) {

		SvcNext svcNext = new SvcNextImpl();
		SvcPath svcPath = new SvcPathImpl();
		//*** Next hop ******************************************************************

		nextHop = svcNext.getNextHop(svcPath.getPath() + "routes.xml", hopto);
        nextHopDomainName = nextHop;
		//*** Contract ******************************************************************

		// loaded contracts
		contracts = new Contracts(
				getPredefinedContracts(svcPath.getPath() + "contracts.xml"));

	}

	/**
	 * Picks the first route gateway towards hopto that is not in hopToIgnore.
	 */
	public SvcContractImpl(String hopto, String hopfrom, String requestId,
			String serviceType, List hopToIgnore) {
		SvcNext svcNext = new SvcNextImpl();
		SvcPath svcPath = new SvcPathImpl();
		nextHopfrom = hopfrom;

		// loaded contracts
		contracts = new Contracts(
				getPredefinedContracts(svcPath.getPath() + "contracts.xml"));

		// Without an ignore list the single-route lookup is used; otherwise the first gateway not
		// in the list is chosen, e.g. gateways [A, B, C] with A ignored gives B. If every gateway
		// is ignored or none is found, nextHop stays null rather than empty.
		if (hopToIgnore == null || hopToIgnore.size() <= 0) {
			nextHop = svcNext.getNextHop(svcPath.getPath() + "routes.xml",
					hopto);
		}
		else {
			List hops = svcNext.getNextHops(svcPath.getPath() + "routes.xml",
					hopto);
			int size = hops == null ? 0 : hops.size();
			boolean stop = false;
			for (int i = 0; i < size && !stop; i++) {
				if (!hopToIgnore.contains(hops.get(i))) {
					nextHop = (String) hops.get(i);
					stop = true;
				}
			}
		}
        nextHopDomainName = nextHop;
	}

	/**
	 * Returns the root element of the XML file at path, or null when the file is missing or fails
	 * to parse.
	 */
	public static Node getPredefinedContracts(String path) {
		// loaded contracts

		Node predefinedContracts = null;

		File f = new File(path);
		if (f.exists()) {
			try {
				InputSource source = new InputSource(new FileInputStream(f));
				Document dummy = XMLUtils.newDocument(source);
				predefinedContracts = dummy.getFirstChild();
			}
			catch (SAXException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}

		return predefinedContracts;
	}

	public Contracts getContracts() {
		return contracts;
	}

	public String getNextHop() {
		return nextHop;
	}

	public String getNextHopFrom() {
		return nextHopfrom;
	}

	public String getNextHopDomainName() {
		return nextHopDomainName;
	}
}
