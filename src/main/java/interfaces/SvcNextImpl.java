/*
 * Looks up the gateway or gateways towards a target in a routes XML file by parsing it and
 * wrapping its root element in Routes. Both methods reopen and reparse the file on every call, so
 * each result reflects the file as it is at that moment.
 */
package interfaces;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import model.Routes;

import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SvcNextImpl implements SvcNext {
	public SvcNextImpl() {}

	public String getNextHop(String fileName, String hopTo) {
		// Starts empty, so a missing file or a parse failure yields an empty string rather than
		// null.
		String nextSp = "";

		File f = new File(fileName);
		if (f.exists()) {
			try {
				InputSource source = new InputSource(new FileInputStream(f));
				Document dummy = XMLUtils.newDocument(source);
				Node data = dummy.getFirstChild();

				Routes routes = new Routes(data);
				nextSp = routes.getGateway(hopTo);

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

		return nextSp;
	}

	public List getNextHops(String fileName, String hopTo) {
		// Unlike getNextHop, a missing file or a parse failure leaves this null, which callers
		// must check before iterating.
		List nextSp = null;

		File f = new File(fileName);
		if (f.exists()) {
			try {
				InputSource source = new InputSource(new FileInputStream(f));
				Document dummy = XMLUtils.newDocument(source);
				Node data = dummy.getFirstChild();

				Routes routes = new Routes(data);
				nextSp = routes.getGateways(hopTo);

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

		return nextSp;
	}
}
