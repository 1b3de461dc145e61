/*
 * Models a contract as an id, a name, a cost and a list of Slo objects, and converts it between a
 * DOM QoSEntry element, a '#'-delimited string and HTML text. The Node constructor and toElement
 * use the same tag names, and the string constructor reads id, name and cost in the layout
 * formatString writes. The score methods combine each Slo's mean, parsed from text, with its
 * weight, using a complement for SLOs whose mode is Multiplicative.
 */
package model;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 *	A class of contracts
 *
 */
public class Contract {
	
	/**
	 * Both value-taking constructors replace an empty id or name with a single space; the setters
	 * store values as given.
	 */
	private String id = " ";
	private String name = " ";
	/**
	 * Left null by the Node constructor when the node has no Descriptors child.
	 */
	private List slos;
	private float cost = 0;
	
	public Contract (String id, String name, float cost) {
		this.id = id;
		if (id.equals("")) this.id = " ";
		this.name = name;
		if (name.equals("")) this.name = " ";
		this.slos = new ArrayList();
		this.cost = cost;
	}
	
	/**
	 * Reads only direct children that have a local name and a first child, so text nodes and empty
	 * elements are skipped and a later duplicate tag overwrites an earlier one. An empty Cost
	 * gives 0; a non-numeric one throws NumberFormatException.
	 */
	public Contract(Node contract) {
		Node elt, dvelt;
		
		for (int i = 0; i < contract.getChildNodes().getLength(); i++) {
			elt = contract.getChildNodes().item(i);	
			if (elt.getLocalName() != null && elt.getFirstChild() != null) {
				if (elt.getLocalName().equals("Id")) {
					id = elt.getFirstChild().getNodeValue();
					if (id.equals("")) id = " ";
				} else if (elt.getLocalName().equals("QoSLevelName")) {
					name = elt.getFirstChild().getNodeValue();
					if (name.equals("")) name = " ";
				} else if (elt.getLocalName().equals("Cost")) {
					if (elt.getFirstChild().getNodeValue().equals(""))
						cost = 0;
					else
						cost = Float.parseFloat(elt.getFirstChild().getNodeValue());
				}
				else if (elt.getLocalName().equals("Descriptors")) {
					slos = new ArrayList();
					for (int j = 0; j < elt.getChildNodes().getLength();j++) {
						dvelt = elt.getChildNodes().item(j);
						if (dvelt.getLocalName() != null && dvelt.getLocalName().equals("Descriptor")) {
							slos.add(new Slo(dvelt));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Skips the leading tag and takes id, name and cost as the next '#'-separated tokens, e.g.
	 * CONTRACT#c1#gold#2.5#... gives c1, gold and 2.5; StringTokenizer merges adjacent delimiters,
	 * so an empty field shifts the later ones.
	 */
	public Contract(String s) {
		StringTokenizer st = new StringTokenizer(s);
		st.nextToken("#");
		id = st.nextToken("#");
		name = st.nextToken("#");
		cost = Float.parseFloat(st.nextToken("#"));
		
		slos = new ArrayList();
		
		StringBuffer temp = new StringBuffer(s);
		int index = 0;
		// SLOs are cut from the end backwards and put back in front, so "...SLOa SLOb" yields
		// [a, b]; an "SLO" inside the id or name is also cut off as an SLO.
		while ((index = temp.lastIndexOf("SLO")) != -1) {
			slos.add(0, new Slo(temp.substring(index, temp.length())));
			temp = new StringBuffer(temp.substring(0, index));
		}
	}
	
	/**
	 * Writes CONTRACT#id#name#cost# followed by each SLO's own format with no separator, e.g.
	 * CONTRACT#c1#gold#2.5# for a contract without SLOs.
	 */
	public String formatString() {
		String s = "CONTRACT#" + id + "#" + name + "#" + cost + "#";
		int size = slos.size();
		for (int i=0;i<size;i++) {
			s += ((Slo) slos.get(i)).formatString();
		}
		return s;
	}
	
	/**
	 * Returns the live list, so changes made by the caller alter this contract.
	 */
	public List getSlos() {
		return slos;
	}
	/**
	 * @param decisionVariables The decisionVariables to set.
	 */
	public void setSlos(List decisionVariables) {
		this.slos = decisionVariables;
	}
	public void addSlo(Slo dv) {
		this.slos.add(dv);
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String toString() {
		String s = " contract("+id+","+name+","+cost+", slos[";
		for (int i=0;i<slos.size();i++)
			s += slos.get(i).toString() + " ";
		s += "] )";
				
		return s;
	}
	
	public String toHtml() {
		String s = name + " cost=" + cost + "<br>";
		for (int i=0;i<slos.size();i++)
			s += ((Slo) slos.get(i)).toHtml() + "<br>";
		
		return s;
	}
	
	public String toHtml2() {
		String s = "<table class=\"nicetable\">";
		s += "<tr><td class=\"nicetablerow\">Name</td>" + "<td class=\"nicetablerow\">" + name + "</td></tr>";
		s += "<tr><td class=\"nicetablerow\">Cost</td>" + "<td class=\"nicetablerow\">" + cost + "</td></tr>";
		for (int i=0;i<slos.size();i++)
			s += "<tr><td class=\"nicetablerow\">" + ((Slo) slos.get(i)).getName() + "</td>" + 
				"<td class=\"nicetablerow\">" + ((Slo) slos.get(i)).getMean() + "</td></tr>";
		
		return s;
	}
	
	/**
	 * Indicate if this contract is sloequivalent to c
	 * 
	 * @param c
	 * @return true if the contract has the same slo as c ; otherwise false
	 */
	public boolean sloEquivalentTo(Contract c) {
		// The check is one-way: every SLO here needs an equal one in c, but c may hold more, e.g.
		// [a, b] against [b, a, d] is true and [a, x] against [a] is false; an empty list here
		// always gives true.
		int size1 = this.slos.size();
		int size2 = c.slos.size();
		boolean equiv = false;
		for (int i=0;i<size1;i++, equiv=false) {
			for (int j=0;j<size2;j++) {
				if (((Slo) slos.get(i)).equals(c.slos.get(j)))
					equiv = true;
			}
			if (!equiv)
				return false;
		}
		
		return true;
	}
	
	public boolean equals(Object arg0) {		
		// Equality depends on the id alone, so contracts differing only in name, cost or SLOs
		// compare equal.
		return id.equals(((Contract) arg0).id);
	}
	
	/**
	 * Builds the element in a fresh document with children in the order Id, QoSLevelName,
	 * Descriptors, Cost; callers must import it into their own document before appending it.
	 * Returns null if building fails.
	 */
	public Element toElement() {
		try {
			Document dummy = XMLUtils.newDocument();
			Element element = dummy.createElement("QoSEntry");			
		
			// Id
			Element idElt = dummy.createElement("Id");
			idElt.setTextContent(id+"");
			element.appendChild(idElt);
			
			// Name
			Element nameElt = dummy.createElement("QoSLevelName");
			Text nameValue = dummy.createTextNode(name+"");
			nameElt.appendChild(nameValue);
			element.appendChild(nameElt);
			
			// SLOs
			Element dvElt = dummy.createElement("Descriptors");
			int size= slos.size();
			for (int i=0;i<size;i++) {
				Element copy = (Element) dummy.importNode(((Slo) slos.get(i)).toElement(), true);
				dvElt.appendChild(copy);
			}
			element.appendChild(dvElt);
			
			// Cost
			Element costElt = dummy.createElement("Cost");
			Text costValue = dummy.createTextNode(cost+"");
			costElt.appendChild(costValue);
			element.appendChild(costElt);
			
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
	
	/**
	 * @return Returns the cost.
	 */
	public float getCost() {
		return cost;
	}
	/**
	 * @param cost The cost to set.
	 */
	public void setCost(float cost) {
		this.cost = cost;
	}
	
	
	
	/**
	 * @return 0 if cost==0, otherwise the sum over all SLOs of (mean/cost)*w,
	 * using the complement (1-mean/cost) for SLOs with mode Multiplicative.
	 */
	public double getQualityCost() {
		// For example, cost 2 and one SLO of mean 0.5 and weight 1 gives 0.25, or 0.75 if that SLO
		// is Multiplicative.
		if (cost != 0) {
			double result = 0;
			int size = slos.size();
			for (int i=0;i<size;i++) {
				if (!((Slo) slos.get(i)).getMode().equals("Multiplicative")) {
					result += ((Double.parseDouble(((Slo) slos.get(i)).getMean())) / cost) * ((Slo) slos.get(i)).getW();
				}
				else {
					result += (1-((Double.parseDouble(((Slo) slos.get(i)).getMean())) / cost)) * ((Slo) slos.get(i)).getW();
				}
			}
			
			return result;
		}
		else
			return 0;
	}
	
	/**
	 * Performance quality Q(c) = sum over all SLOs of mean*w, using the complement
	 * (1-mean) for SLOs with mode Multiplicative.
	 * 
	 * @return 0 if Q(c)==0, otherwise cost(c)/Q(c)
	 */
	public double getCostQuality() {
		// For example, cost 10 with one SLO of mean 0.9 and weight 1 and one Multiplicative SLO of
		// mean 0.1 and weight 1 gives Q = 0.9 + 0.9 = 1.8 and a result of about 5.56.
		double result=0;
		int size = slos.size();
		
		for (int i=0;i<size;i++) {
			if (!((Slo) slos.get(i)).getMode().equals("Multiplicative")) {
				result += (Double.parseDouble(((Slo) slos.get(i)).getMean())) * ((Slo) slos.get(i)).getW();
			}
			else {
				result += (1-(Double.parseDouble(((Slo) slos.get(i)).getMean()))) * ((Slo) slos.get(i)).getW();
			}
		}

		if (result != 0) {
			return cost/result;
		}
		else
			return 0;
	}
	
	/**
	 * @return the weighted sum of the SLO means
	 */
	public double getLocalCost() {
		// Unlike the two scores above, the mode is ignored here, so a Multiplicative SLO also
		// counts as mean times weight.
		double result = 0;
		int size = slos.size();
		
		for (int i=0;i<size;i++) {
			result += (Double.parseDouble(((Slo) slos.get(i)).getMean())) * ((Slo) slos.get(i)).getW();
		}
		
		return result;
	}
}
