/*
 * Computes a negotiation result offline and stores it in fields. The constructor that takes q0
 * loads two QoS-budget sets and turns each entry into its SLO-wise difference from q0. It then
 * searches every pair of those entries against the predefined contracts and keeps the admissible
 * contract with the highest quality cost. The winning Qt, Rt, Xts and Xt feed toString, toElement
 * and save. The Node constructor and load restore the same fields from the tags that toElement
 * writes.
 */
package test;

import interfaces.SvcContractImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import model.Contract;
import model.Contracts;
import model.Functions;
import model.Slo;

import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import tools.Functions_Old;

/**
 * this is a test class used to build and analyze a negotiation result
 */
public class NegotiationResultOffline {

	private String clientUrl;
	private String requestId;
	private String serviceType;
	/**
	 * qt, rt, xt and xts stay null until build finds an admissible contract or the Node
	 * constructor reads their tags, so every reader tests them for null.
	 */
	private Contract q0,
					 qt=null,
					 rt=null,
					 xt=null;
	private Contracts xts=null;



	/**
	 * Pairs SLOs by name and adds right.sub(left) for each match, so a name found on only one side
	 * is dropped and a repeated name yields one SLO per pairing. Costs are added, not subtracted:
	 * costs 2 and 5 give 7.
	 */
	private Contract decompose(Contract left, Contract right){
		Contract result = new Contract("","",0);
		List<Slo> Q = left.getSlos(),X =right.getSlos();
		int sizeQ = Q.size(), sizeX = X.size();
		for(int i =0; i<sizeQ;i++)
			for(int k=0; k<sizeX;k++)
				if (Q.get(i).getName().equals(X.get(k).getName()))
					result.addSlo(X.get(k).sub(Q.get(i)));
		result.setCost(left.getCost()+right.getCost());
		return result;
	}

	/**
	 * Same name pairing as decompose but adds right.add(left); the cost is again the sum of both
	 * costs.
	 */
	private Contract compose(Contract left, Contract right){
		Contract newQosBudget = new Contract("","",0);
		List<Slo> Q = left.getSlos(),X =right.getSlos();
		int sizeQ = Q.size(), sizeX = X.size();
		for(int i =0; i<sizeQ;i++)
			for(int k=0; k<sizeX;k++)
				if (Q.get(i).getName().equals(X.get(k).getName()))
					newQosBudget.addSlo(X.get(k).add(Q.get(i)));

		newQosBudget.setCost(left.getCost()+right.getCost());
		return 	newQosBudget;
	}

	private Contracts getAdmissibleCs(Contract qosBudget, Contracts predefinedContracts) {
		Contracts admissibleContracts = new Contracts();
		int size = predefinedContracts.size();
		for(int i=0;i<size ;i++)
			if(checkSlos(predefinedContracts.get(i),qosBudget))
				admissibleContracts.addContract(predefinedContracts.get(i));
		return admissibleContracts;
	}

	/**
	 * Counts the same-named pairs in which c's SLO satisfies the budget's SLO, and accepts c when
	 * the count equals the number of budget SLOs. An empty budget is met by any contract because 0
	 * equals 0.
	 */
	private boolean checkSlos(Contract c, Contract qosBudget) {
		int satisfieddv = 0;
		List<Slo> qosBudgetSlos = qosBudget.getSlos(), cSlos =c.getSlos();
		int size = qosBudgetSlos.size(), size2 = cSlos.size();
		for(int i=0;i<size;i++){
			Slo toBeSatisfied = qosBudgetSlos.get(i);
			for(int j=0; j<size2;j++){
				Slo slo = cSlos.get(j);
				if (toBeSatisfied.getName().equals(slo.getName()))
					if(slo.satisfies(toBeSatisfied))
						satisfieddv++;
			}
		}
		if(satisfieddv==size)
			return true;
		else
			return false;
	}



	/**
	 * q0, requestId and serviceType must already be set, which the first constructor does before
	 * it calls build. Both sets come from the same path, with "plus" or "moins" appended to the
	 * request id.
	 */
	private void build(String path,String current){
		/* loading sets Qs and Rs */
		Contracts qInSet = Functions_Old.loadQosBudgetSet(path, requestId+"plus", serviceType),
			   rInSet = Functions_Old.loadQosBudgetSet(path, requestId+"moins" , serviceType),
			   qts = new Contracts(),
			   rts= new Contracts();
					/* computing set Qts */
		int size = qInSet.size();
					// Each candidate is decompose(q0, x); with q0 cost 0 and x cost 5 it costs 5.
					for(int i=0; i<size; i++)
						qts.addContract(decompose(q0, qInSet.get(i)));
					/* computing set Rts */
					size = rInSet.size();
					for(int i=0; i<size; i++)
						rts.addContract(decompose(q0, rInSet.get(i)));
					if((qts!=null)&&(rts!=null)){
						// path is joined to "/doc/contracts.xml", so it is given without a
						// trailing separator.
						Contracts pCs = new Contracts(SvcContractImpl.getPredefinedContracts( path+"/doc/contracts.xml"));
						/* computing Xts*/
						size = qts.size();
						int size2 =  rts.size();
						Contract bestQ = null;
						for(int i=0; i<size;i++)
							for(int j = 0; j<size2; j++){
								// temp is (Qt + Rt) - q0, the budget a predefined contract must
								// meet to be admissible for this pair; it holds only SLO names
								// present in q0.
								Contract temp = decompose(q0,compose(qts.get(i), rts.get(j)));
								Contracts xtstemp = getAdmissibleCs(temp, pCs);
								if(xtstemp.size()>0) // admissible contracts set not empty
									for(int k = 0; k<xtstemp.size();k++) { // keeping the combination with the highest quality cost
										// The candidate's score is Qt + Rt + Xt composed SLO-wise.
										// Only a strictly higher quality cost replaces the best,
										// so on a tie the earliest i, j, k wins.
										Contract xttemp = compose(compose(qts.get(i),rts.get(j)),xtstemp.get(k));
										if(bestQ==null || (xttemp.getQualityCost()>bestQ.getQualityCost())) {
											 // All four fields change together, so they describe
											 // one winning combination; if no pair has an
											 // admissible contract, they keep their null.
											 bestQ = xttemp;
											 xt= xtstemp.get(k);
											 qt=qts.get(i);
											 rt=rts.get(j);
											 xts=xtstemp;
										}
									}
				}
			}
		}


	public NegotiationResultOffline(String clientUrl, String requestId, String serviceType, Contract q0,String path,String current){
		this.clientUrl=clientUrl;
		this.requestId=requestId;
		this.serviceType=serviceType;
		this.q0=q0;
		build(path,current);
	}


	/**
	 * Each child is matched by local name, and a child with no local name or no first child is
	 * skipped. The three strings take the first child's node value, and contracts are built from
	 * the first child. build is not run, so bestQ-style scoring is not repeated.
	 */
	public NegotiationResultOffline(Node node) {
		for(int i= 0; i< node.getChildNodes().getLength();i++) {
			Node elt = node.getChildNodes().item(i);
			if((elt.getLocalName() != null) && (elt.getFirstChild() != null))  {
		        if (elt.getLocalName().equals("clientUrl"))
		        	clientUrl=elt.getFirstChild().getNodeValue();
		        else if (elt.getLocalName().equals("serviceType"))
		        	serviceType=elt.getFirstChild().getNodeValue();
		        else if (elt.getLocalName().equals("requestId"))
		        	requestId=elt.getFirstChild().getNodeValue();
		        else if (elt.getLocalName().equals("Q0"))
		        	q0= new Contract(elt.getFirstChild());
		        else if (elt.getLocalName().equals("Qt"))
		        	qt= new Contract(elt.getFirstChild());
		        else if (elt.getLocalName().equals("Rt"))
		        	rt= new Contract(elt.getFirstChild());
		        else if (elt.getLocalName().equals("Xts"))
		        	xts= new Contracts(elt.getFirstChild());
		        else if (elt.getLocalName().equals("Xt"))
		        	xt= new Contract(elt.getFirstChild());

			}
		}
	}

	/**
	 * The NEW q line recomputes (qt + rt) - q0 the way build does, so q0 must be set whenever qt
	 * and rt both are.
	 */
	public String toString(){
		String s = "";
		if(qt!=null)
			s+="BEST Qt: \t "+qt+" COST: "+qt.getQualityCost()+"\r\n";
		if(rt!=null)
			s+="BEST Rt: \t "+rt+" COST: "+rt.getQualityCost()+"\r\n";
		if(qt!=null&&rt!=null){
			Contract qosBudget = decompose(q0,compose(qt,rt));
			s+="NEW  q :  \t"+qosBudget+" COST: "+qosBudget.getQualityCost()+"\r\n";
			s+="Xts : ADMISSIBLE CONTRACTS :\r\n"+xts+"\r\n";
			s+="BEST Xt :"+xt+"\r\n";
		}
    	return s;
    }

	/**
	 * @return the NegotiationResult as a DOM Element
	 */
	public Element toElement(){

		// Requires q0 to be non-null; qt, rt, xts and xt are written only when set. Returns null on
		// DOM or parser configuration errors.
		try {
			// importNode deep-copies each nested element into this document, because DOM rejects
			// appending a node owned by a different document.
			Document dummy = XMLUtils.newDocument();
			Element element = dummy.createElement(  "NegotiationResult");

			Element cuElt  = dummy.createElement("clientUrl");
			 cuElt.setTextContent(clientUrl);
			element.appendChild(cuElt);

			Element stElt  = dummy.createElement("serviceType");
			stElt.setTextContent(serviceType);
			element.appendChild(stElt);

			Element riElt =	dummy.createElement("requestId");
			riElt.setTextContent(requestId);
			element.appendChild(riElt);

			Element q0Elt =	dummy.createElement("Q0");
			Element copy =(Element) dummy.importNode(q0.toElement(), true);
			q0Elt.appendChild(copy);
			element.appendChild(q0Elt);

			if (qt != null) {
				Element qtElt =	dummy.createElement("Qt");
				copy =(Element) dummy.importNode(qt.toElement(), true);
				qtElt.appendChild(copy);
				element.appendChild(qtElt);
			}

			if (rt != null) {
				Element rtElt =	dummy.createElement("Rt");
				copy =(Element) dummy.importNode(rt.toElement(), true);
				rtElt.appendChild(copy);
				element.appendChild(rtElt);
			}

			if (xts != null) {
				Element xtsElt =  dummy.createElement("Xts");
				copy =(Element) dummy.importNode(xts.toElement(), true);
				xtsElt.appendChild(copy);
				element.appendChild(xtsElt);
			}

			if (xt != null) {
				Element xtElt =  dummy.createElement(  "Xt");
				copy =(Element) dummy.importNode(xt.toElement(), true);
				xtElt.appendChild(copy);
				element.appendChild(xtElt);
			}

			return element;

		} catch (DOMException e1) {
			e1.printStackTrace();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * saves the result to file <b>NegotiationResult(serviceType)(requestId).xml</b> under the given path
	 **/
	public void save(String path){
		Document dummy;

		try {
			// The file name is path + "NegotiationResult" + serviceType + requestId with no
			// separators, so path must end with one. Any exception is printed and not rethrown.
			dummy = XMLUtils.newDocument();
			Element element =(Element) dummy.importNode(this.toElement(), true);
			Functions.saveDocument(path+"NegotiationResult"+serviceType+requestId , element);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	/**
	 * Returns null if the file is absent or parsing fails; otherwise the document's first child is
	 * passed to the Node constructor as the result element.
	 */
	public static NegotiationResultOffline load(String path) {
		File f = new File(path);
		NegotiationResultOffline nr = null;
		if (f.exists()){
			try {
				InputSource src = new InputSource(new FileInputStream(f));
				Document dummy = XMLUtils.newDocument(src);
				Node data =  dummy.getFirstChild();
				nr  = new NegotiationResultOffline(data);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}
		return nr;

	}

	public Contracts getXts() {
		return xts;
	}

	public Contract getXt() {
		return xt;
	}

	public void setXt(Contract xt) {
		this.xt = xt;
	}


}
