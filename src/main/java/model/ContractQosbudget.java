/*
 * Pairs a contract with a second Contract that serves as its QoS budget, and reads or writes the
 * pair as a contractbudget XML element holding two QoSEntry children, contract first.
 */
package model;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ContractQosbudget {

	private Contract contract;
	private Contract qosbudget;
	
	public ContractQosbudget(Contract c, Contract qosbudget) {
		this.contract = c;
		this.qosbudget = qosbudget;
	}
	
	/**
	 * The first QoSEntry child with content becomes the contract and each later one replaces the
	 * budget, so with three entries the third is kept as the budget. Fields stay null if fewer
	 * entries are present.
	 */
	public ContractQosbudget(Node node) {
		Node elt;
		
		for (int i = 0; i < node.getChildNodes().getLength(); i++) {
			elt = node.getChildNodes().item(i);	
			if (elt.getLocalName() != null && elt.getFirstChild() != null) {
				if (elt.getLocalName().equals("QoSEntry")) {
					if (contract == null)
						contract = new Contract(elt);
					else 
						qosbudget = new Contract(elt);
				}
			}
		}
	}

	/**
	 * @return Returns the contract.
	 */
	public Contract getContract() {
		return contract;
	}
	/**
	 * @param contract The contract to set.
	 */
	public void setContract(Contract contract) {
		this.contract = contract;
	}
	/**
	 * @return Returns the qosbudget.
	 */
	public Contract getQosbudget() {
		return qosbudget;
	}
	/**
	 * @param qosbudget The qosbudget to set.
	 */
	public void setQosbudget(Contract qosbudget) {
		this.qosbudget = qosbudget;
	}
	
	/**
	 * Writes the contract before the budget, the order the Node constructor relies on to tell them
	 * apart; each child comes from its own document and is imported first.
	 */
	public Element toElement() {
		try {
			Document dummy = XMLUtils.newDocument();
			Element element = dummy.createElement("contractbudget");		
		
			Element copy = (Element) dummy.importNode(contract.toElement(), true);
			element.appendChild(copy);
			copy = (Element) dummy.importNode(qosbudget.toElement(), true);
			element.appendChild(copy);
						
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
	
	public String toString() {
		String s = "======================= Contract/Qos budget ===================\r\n";
		s += "Contract : " + contract + "\r\n";
		s += "Budget : " + qosbudget + "\r\n";
		s += "=============================================================\r\n"; 
		
		return s;
	}
	
}
