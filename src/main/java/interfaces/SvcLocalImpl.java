/*
 * Reads the local domain name from name.xml in the configured directory, taking the text held
 * directly under the root element.
 */
package interfaces;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SvcLocalImpl implements SvcLocal {

	public SvcLocalImpl() {}

	public String getMyDomainName() {
		SvcPath svcPath = new SvcPathImpl();
		String name, fileStr = svcPath.getPath() + "name.xml";
		// Stays empty when the file is missing or cannot be parsed, so callers get an empty string
		// rather than null.
		name = "";
		File f = new File(fileStr);
		if (f.exists()) {
			try {
				InputSource source = new InputSource(new FileInputStream(f));
				Document dummy = XMLUtils.newDocument(source);
				Node data = dummy.getFirstChild();
				Name n = new Name(data);
				name = n.getValue();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}

		return name;
	}

	private class Name{
		private String value;

		/**
		 * Keeps the value of the root's first child node, e.g. dom1 for a root holding only the
		 * text dom1.
		 */
		public Name(Node data) {
			value = "";
			value = data.getFirstChild().getNodeValue();
		}

		private String getValue(){
			return value;
		}
	}
}
