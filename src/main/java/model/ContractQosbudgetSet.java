/*
 * Holds an ordered list of ContractQosbudget pairs with an sp label, filters them by budget SLOs
 * or budget cost, and stores them per service type and request id. saveContractQosbudgetSet wraps
 * toElement's contractbudgets element in an element named after the file. The loaders parse such a
 * file and pass its root to the Node constructor, which finds the contractbudgets child inside it.
 */
package model;

import interfaces.SvcPath;
import interfaces.SvcPathImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ContractQosbudgetSet {
	private List list;
	private String sp;
	
	public ContractQosbudgetSet(String sp) {
		list = new ArrayList();
		this.sp = sp;
	}
	
	/**
	 * Expects a wrapper node: only children named contractbudgets are read, each contractbudget
	 * inside becomes a pair and an sp child sets the label; with several contractbudgets children
	 * all pairs are kept and the last sp wins.
	 */
	public ContractQosbudgetSet(Node node) {
		Node elt, subElt;
		list = new ArrayList();
		
		for (int i = 0; i < node.getChildNodes().getLength(); i++) {
			elt = node.getChildNodes().item(i);	
			if (elt.getLocalName() != null && elt.getLocalName().equals("contractbudgets")) {
				
				for (int j = 0; j < elt.getChildNodes().getLength(); j++) {
					subElt = elt.getChildNodes().item(j);
					if (subElt.getLocalName() != null) {
						if (subElt.getLocalName().equals("contractbudget")) {
							list.add(new ContractQosbudget(subElt));
						}
						else if (subElt.getLocalName().equals("sp")) {
							sp = subElt.getTextContent();
						}
					}
				}
			}
		}
	}

	/**
	 * @return Returns the list.
	 */
	public List getList() {
		return list;
	}
	/**
	 * @param list The list to set.
	 */
	public void setList(List list) {
		this.list = list;
	}
	
	public void addContractQosbudget(ContractQosbudget cq) {
		this.list.add(cq);
	}
	
	public int size() {
		return this.list.size();
	}
	
	public ContractQosbudget get(int i) {
		return (ContractQosbudget) this.list.get(i);
	}
	
	/**
	 * Returns the first pair whose stored budget is SLO-equivalent to the argument, meaning each
	 * of that budget's SLOs equals one of the argument's; returns null if none match.
	 */
	public ContractQosbudget getFromQosBudget(Contract qosbudget) {
		int size = list.size();
		
		for (int i=0;i<size;i++) {
			if (this.get(i).getQosbudget().sloEquivalentTo(qosbudget)) {
				return this.get(i);
			}
		}
		
		return null;
	}
	
	/**
	 * Get a subset of this set for which qosbudget has the same cost that the given cost.
	 * But the contract can have different costs.
	 */
	public ContractQosbudgetSet findEquivBudgetFromCost(float cost) {
		// The subset keeps this set's sp and shares the same pair objects rather than copies.
		int size = list.size();
		ContractQosbudgetSet result = new ContractQosbudgetSet(this.sp);
		
		for (int i=0;i<size;i++) {
			if (equalCost(get(i).getQosbudget().getCost(), cost))
				result.addContractQosbudget(this.get(i));
		}
		
		return result;
	}
	
	/**
	 * Rounds each cost to three decimals by scaling by 1000, adding 0.5 and truncating to int
	 * before comparing, e.g. 1.2344 becomes 1.234 while 1.2346 becomes 1.235, so those two differ.
	 */
	private boolean equalCost(float c1, float c2) {
		// determination of the 3 first digit after the decimal point
		c1 *= 1000;
		c1 = (int)(c1+0.5);
		c1 /= 1000;
		
		c2 *= 1000;
		c2 = (int)(c2+0.5);
		c2 /= 1000;
		
		if (c1 == c2)
			return true;
		return false;
	}
	
	public String toString() {
		String s = "======================= Set ===================\r\n";
		s += "SP : " + this.sp + "\r\n";
		int size = list.size();
		for (int i=0;i<size;i++) {
			s += this.get(i);
		}
		s += "=============================================================\r\n"; 
		
		return s;
	}
	
	/**
	 * Writes the sp element first, then one contractbudget per pair, each imported from its own
	 * document.
	 */
	public Element toElement() {
		try {
			Document dummy = XMLUtils.newDocument();
			Element element = dummy.createElement("contractbudgets");
			
			Element provElt = dummy.createElement("sp");
			provElt.setTextContent(sp);
			element.appendChild(provElt);
			
			int size = list.size();
			for (int i=0;i<size;i++) {
				Element copy = (Element) dummy.importNode(this.get(i).toElement(), true);
				element.appendChild(copy);
			}
			
			return element;
		}
		catch (DOMException e1) {
			e1.printStackTrace();
		}
		catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}
		return null;
	}
	
	public String getSp() {
		return sp;
	}
	
	public void setSp(String sp) {
		this.sp = sp;
	}
	
	/**
	 * Builds the file name from the configured directory, serviceType and requestId, e.g. voice
	 * and 42 give ContractQosbudgetSetvoice42.xml. Returns null when either part contains a path
	 * separator or NUL, when the file is missing, or when parsing fails.
	 */
	public static ContractQosbudgetSet loadContractQosBudgetSet(String requestId, String serviceType) {
		SvcPath svcPath = new SvcPathImpl();
		String pathFile = svcPath.getPath()+ "ContractQosbudgetSet" + serviceType + requestId + ".xml";
		
		File f = new File(pathFile);
		if (isFileNamePart(serviceType) && isFileNamePart(requestId) && f.exists()) {
			try {
				InputSource source = new InputSource(new FileInputStream(f));
				Document dummy = XMLUtils.newDocument(source);
				Node data = dummy.getFirstChild();
				
				ContractQosbudgetSet cqSet = new ContractQosbudgetSet(data);
				
				return cqSet;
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
		
		return null;
	}
	
	/**
	 * Same as the overload above but with a directory given by the caller, which is concatenated
	 * directly and so must end with a separator.
	 */
	public static ContractQosbudgetSet loadContractQosBudgetSet(String path, String requestId, String serviceType) {
		String pathFile = path+ "ContractQosbudgetSet" + serviceType + requestId + ".xml";
		
		File f = new File(pathFile);
		if (isFileNamePart(serviceType) && isFileNamePart(requestId) && f.exists()) {
			try {
				InputSource source = new InputSource(new FileInputStream(f));
				Document dummy = XMLUtils.newDocument(source);
				Node data = dummy.getFirstChild();
				
				ContractQosbudgetSet cqSet = new ContractQosbudgetSet(data);
				
				return cqSet;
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
		
		return null;
	}
	
	/**
	 * Accepts null, which string concatenation then writes as "null" in the file name; otherwise
	 * rejects '/', '\', the platform separator and NUL, so each part stays within a single file
	 * name.
	 */
	private static boolean isFileNamePart(String s) {
		return s == null || (s.indexOf('/') < 0 && s.indexOf('\\') < 0
				&& s.indexOf(File.separatorChar) < 0 && s.indexOf('\0') < 0);
	}
	
	/**
	 * Any failure, including an invalid XML element name built from serviceType or requestId, is
	 * caught and printed, so callers get no sign that saving failed.
	 */
	public static void saveContractQosbudgetSet(ContractQosbudgetSet cqSet, String requestId, String serviceType, String current) {
		try {
			Document dummy = XMLUtils.newDocument();			
			Element element = dummy.createElement("ContractQosbudgetSet" + serviceType + requestId);
			
			Element copy = (Element) dummy.importNode(cqSet.toElement(), true);
			element.appendChild(copy);
			
			Functions.saveDocument("ContractQosbudgetSet" + serviceType + requestId, element);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
