/*
 * Holds one negotiation outcome for a request and service type: the starting budget q0 and, when a
 * combination is found, the chosen Qt and Rt, the admissible provider contracts Xts and the chosen
 * Xt. The field constructor computes these at once through build, which loads the saved "plus" and
 * "moins" budget sets, runs decompose with q0 on each entry, pairs every Qt with every Rt, filters
 * the provider's predefined contracts with checkSlos, and keeps the combination whose composed
 * quality cost is highest. toElement and save write the result as XML, and load and the Node
 * constructor read it back.
 */
package model;

import interfaces.SvcContract;
import interfaces.SvcContractImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class NegotiationResult
{
	private String clientUrl;
	private String provider;
	private String requestId;
	private String serviceType;

	private String hopto;
	private String hopfrom;

	/**
	 * q0 is the first argument of every decompose call in build and toString.
	 */
	private Contract q0;
	/**
	 * These stay null until build finds an admissible contract, and build then sets all four
	 * together each time a better combination turns up.
	 */
	private Contract qt=null;
	private Contract rt=null;
	private Contracts xts=null;
	private Contract xt=null;


	public NegotiationResult(String clientUrl,
			String requestId,
			String serviceType,
			String provider,
			String hopto,
			String hopfrom,
			Contract q0,
			String path,
			String current)
	{
		super();
		this.clientUrl=clientUrl;
		this.provider=provider;
		this.requestId=requestId;
		this.serviceType=serviceType;
		this.hopto=hopto;
		this.hopfrom=hopfrom;
		this.q0=q0;

		// The whole negotiation runs before the constructor returns, so the saved budget sets must
		// already exist; otherwise the result carries only q0 and the identifiers.
		build(current);
	}

	public NegotiationResult(Node node)
	{
		// Children are matched by local name, and unknown names are ignored; an element with no
		// child node is skipped, so its field stays null.
		for(int i=0;i<node.getChildNodes().getLength();i++)
		{
			Node elt=node.getChildNodes().item(i);
			if(elt.getLocalName()!=null && elt.getFirstChild()!=null)
			{
				if(elt.getLocalName().equals("clientUrl"))
				{
					clientUrl=elt.getFirstChild().getNodeValue();
				}
				else if(elt.getLocalName().equals("serviceType"))
				{
					serviceType=elt.getFirstChild().getNodeValue();
				}
				else if(elt.getLocalName().equals("requestId"))
				{
					requestId=elt.getFirstChild().getNodeValue();
				}
				else if(elt.getLocalName().equals("provider"))
				{
					provider=elt.getFirstChild().getNodeValue();
				}
				else if(elt.getLocalName().equals("hopto"))
				{
					hopto=elt.getFirstChild().getNodeValue();
				}
				else if(elt.getLocalName().equals("hopfrom"))
				{
					hopfrom=elt.getFirstChild().getNodeValue();
				}
				else if(elt.getLocalName().equals("Q0"))
				{
					// The contract is expected as the first child of its wrapper element, which is
					// the layout toElement produces.
					q0=new Contract(elt.getFirstChild());
				}
				else if(elt.getLocalName().equals("Qt"))
				{
					qt=new Contract(elt.getFirstChild());
				}
				else if(elt.getLocalName().equals("Rt"))
				{
					rt=new Contract(elt.getFirstChild());
				}
				else if(elt.getLocalName().equals("Xts"))
				{
					// Xts wraps a Contracts element, whose QoSEntry children become the contracts.
					xts=new Contracts(elt.getFirstChild());
				}
				else if(elt.getLocalName().equals("Xt"))
				{
					xt=new Contract(elt.getFirstChild());
				}
			}
		}
	}

	public String toString()
	{
		String s="";
		if(qt!=null)
		{
			s=s+"BEST Qt: \t "+qt+" COST: "+qt.getQualityCost()+"\r\n";
		}
		if(rt!=null)
		{
			s=s+"BEST Rt: \t "+rt+" COST: "+rt.getQualityCost()+"\r\n";
		}
		if(qt!=null && rt!=null)
		{
			// This is the same budget that build passed to getAdmissibleCs for the winning pair:
			// q0 decomposed against Qt composed with Rt.
			Contract qosBudget=decompose(q0,compose(qt,rt));
			s=s+"NEW  q :  \t"+qosBudget+" COST: "+qosBudget.getQualityCost()+"\r\n";
			s=s+"Xts : ADMISSIBLE CONTRACTS :\r\n"+xts+"\r\n";
			s=s+"BEST Xt :"+xt;
		}
		return s;
	}

	public Element toElement()
	{
		try
		{
			Document dummy=XMLUtils.newDocument();
			Element element=dummy.createElement("NegotiationResult");

			Element cuElt=dummy.createElement("clientUrl");
			// A null field leaves the element with no text child, which the Node constructor then
			// skips on reading.
			cuElt.setTextContent(clientUrl);
			element.appendChild(cuElt);

			Element stElt=dummy.createElement("serviceType");
			stElt.setTextContent(serviceType);
			element.appendChild(stElt);

			Element riElt=dummy.createElement("requestId");
			riElt.setTextContent(requestId);
			element.appendChild(riElt);

			Element pElt=dummy.createElement("provider");
			pElt.setTextContent(provider);
			element.appendChild(pElt);

			Element hfElt=dummy.createElement("hopfrom");
			hfElt.setTextContent(hopfrom);
			element.appendChild(hfElt);

			Element htElt=dummy.createElement("hopto");
			htElt.setTextContent(hopto);
			element.appendChild(htElt);

			Element q0Elt=dummy.createElement("Q0");
			// q0 is always written, so toElement needs it to be non-null.
			Element copy=(Element)dummy.importNode(q0.toElement(),true);
			q0Elt.appendChild(copy);
			element.appendChild(q0Elt);

			// qt, rt, xts and xt are written only when set: build leaves them unset when no
			// combination is found, and the node constructor leaves them null again.
			if (qt != null) {
				Element qtElt=dummy.createElement("Qt");
				copy=(Element)dummy.importNode(qt.toElement(),true);
				qtElt.appendChild(copy);
				element.appendChild(qtElt);
			}

			if (rt != null) {
				Element rtElt=dummy.createElement("Rt");
				copy=(Element)dummy.importNode(rt.toElement(),true);
				rtElt.appendChild(copy);
				element.appendChild(rtElt);
			}

			if (xts != null) {
				Element xtsElt=dummy.createElement("Xts");
				copy=(Element)dummy.importNode(xts.toElement(),true);
				xtsElt.appendChild(copy);
				element.appendChild(xtsElt);
			}

			if (xt != null) {
				Element xtElt=dummy.createElement("Xt");
				copy=(Element)dummy.importNode(xt.toElement(),true);
				xtElt.appendChild(copy);
				element.appendChild(xtElt);
			}

			return element;
		}
		catch (DOMException e1)
		{
			e1.printStackTrace();
		}
		catch (ParserConfigurationException e1)
		{
			e1.printStackTrace();
		}

		return null;
	}

	public void save(String path)
	{
		try
		{
			Document dummy=XMLUtils.newDocument();
			Element copy=(Element)dummy.importNode(toElement(),true);
			// saveDocument prepends the SvcPath base path and appends ".xml", so the file ends up
			// at the base path + path + "NegotiationResult" + serviceType + requestId + ".xml".
			Functions.saveDocument(path+"NegotiationResult"+serviceType+requestId,copy);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static NegotiationResult load(String path)
	{
		// Unlike save, this opens the path exactly as given, with no base path or extension added;
		// a missing or unparsable file yields null.
		File f=new File(path);
		NegotiationResult nr=null;
		if(f.exists())
		{
			try
			{
				InputSource source=new InputSource(new FileInputStream(f));
				Document dummy=XMLUtils.newDocument(source);
				Node data=dummy.getFirstChild();
				nr=new NegotiationResult(data);
			}
			catch (SAXException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (ParserConfigurationException e)
			{
				e.printStackTrace();
			}
		}

		return nr;

	}

	/**
	 * Pick the best Qt, Rt and Xt combination from the saved budget sets and the predefined contracts.
	 */
	private void build(String current)
	{
		// Both sets come from files named QosbudgetSet + serviceType + requestId + "plus" or
		// "moins"; if either one is missing, the negotiation ends with Qt, Rt, Xts and Xt still
		// null.
		Contracts qInSet=Contracts.loadContracts(requestId+"plus",serviceType);
		Contracts rInSet=Contracts.loadContracts(requestId+"moins",serviceType);

		// No saved budget set: nothing to negotiate.
		if(qInSet==null || rInSet==null)
			return;

		Contracts qts=new Contracts();
		Contracts rts=new Contracts();
		int size=qInSet.size();

		for(int i=0;i<size;i++)
		{
			// Each Qt candidate is decompose(q0, entry), kept in entry order; the Rt candidates
			// below are built the same way.
			qts.addContract(decompose(q0,qInSet.get(i)));
		}
		size=rInSet.size();
		for(int i=0;i<size;i++)
		{
			rts.addContract(decompose(q0,rInSet.get(i)));
		}


		if(qts==null || rts==null)
			return;
		else
		{
			// The predefined contracts for this hop pair, request and service type are fetched
			// once and reused for every pair.
			SvcContract svcContract =new SvcContractImpl(hopto,hopfrom, requestId,serviceType);

			Contracts pCs=svcContract.getContracts();
			size=qts.size();
			int size2=rts.size();
			Contract bestQ=null;

			for(int i=0;i<size;i++)
			{
				for(int j=0;j<size2;j++)
				{
					Contract temp=decompose(q0,compose(qts.get(i),rts.get(j)));
					Contracts xtstemp=getAdmissibleCs(temp,pCs);
					if(xtstemp.size()>0)
					{
						for(int k=0;k<xtstemp.size();k++)
						{
							Contract xttemp=compose(compose(qts.get(i),rts.get(j)),xtstemp.get(k));

							// The test is strictly greater-than, so ties go to the first
							// combination reached in i, then j, then k order. Example: candidate
							// costs 5, 7, 7 keep the first 7.
							if(bestQ==null || xttemp.getQualityCost()>bestQ.getQualityCost())
							{
								bestQ=xttemp;
								xt=xtstemp.get(k);
								qt=qts.get(i);
								rt=rts.get(j);
								// xts keeps the whole admissible list of the winning pair, not
								// only the chosen contract.
								xts=xtstemp;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Decompose the consumer budget from the contract given by the provider.
	 * @return new Contract
	 */
	private Contract decompose(Contract qosBudget,Contract c)
	{
		Contract result =new Contract("","",0.0F);

		List qosBudgetSlos=qosBudget.getSlos();
		List contractSlos=c.getSlos();

		int size=qosBudgetSlos.size();
		int size2=contractSlos.size();

		// Only Slos whose names appear in both contracts survive, each as the contract's Slo sub
		// the budget's Slo, in the budget's order. Example: budget Slos A, B with contract Slos B,
		// C give a result holding only B.
		for(int i=0;i<size;i++)
		{
			Slo qosBudgetSlo=(Slo)qosBudgetSlos.get(i);

			for(int j=0;j<size2;j++)
			{
				Slo contractSlo=(Slo)contractSlos.get(j);

				if(qosBudgetSlo.getName().equals(contractSlo.getName()))
				{
					result.addSlo(contractSlo.sub(qosBudgetSlo));
				}
			}
		}
		// The costs are summed here, just as in compose.
		result.setCost(qosBudget.getCost()+c.getCost());
		return result;
	}

	/**
	 * Compose the consumer budget with the contract given by the provider.
	 * @return new Contract
	 */
	private Contract compose(Contract qosBudget,Contract c)
	{

		Contract newQosBudget =new Contract("","",0.0F);

		List qosBudgetSlos=qosBudget.getSlos();
		List contractSlos=c.getSlos();

		int size=qosBudgetSlos.size();
		int size2=contractSlos.size();

		for(int i=0;i<size;i++)
		{
			Slo qosBudgetSlo=(Slo)qosBudgetSlos.get(i);

			for(int j=0;j<size2;j++)
			{
				Slo contractSlo=(Slo)contractSlos.get(j);

				if(qosBudgetSlo.getName().equals(contractSlo.getName()))
				{
					// The pairing by name is the same as in decompose but uses add; unmatched Slos
					// are dropped.
					newQosBudget.addSlo(contractSlo.add(qosBudgetSlo));
				}
			}
		}
		newQosBudget.setCost(qosBudget.getCost()+c.getCost());

		return newQosBudget;
	}


	/**
	 * Find admissible contract for the lower tier from a list of predefined contracts for a requested service.
	 * @return a list of admissible contracts.
	 */
	private Contracts getAdmissibleCs(Contract qosBudget, Contracts predefinedContracts)
	{
		// Matching predefined contracts keep their original order; an empty result means no
		// contract fits this budget.
		Contracts admissibleContracts=new Contracts();

		int size= predefinedContracts.size();
		for(int i=0;i<size;i++)
		{
			if(checkSlos(predefinedContracts.get(i),qosBudget))
			{
				admissibleContracts.addContract(predefinedContracts.get(i));
			}
		}

		return admissibleContracts;
	}

	/**
	 * Check if the contract c satisfies each and every SLO in qosBudget.
	 */
	private boolean checkSlos(Contract c,Contract qosBudget)
	{
		int satisfieddv=0;

		List qosBudgetSlos=qosBudget.getSlos();
		List cSlos=c.getSlos();

		int size=qosBudgetSlos.size();
		int size2=cSlos.size();

		for(int i=0;i<size;i++)
		{
			Slo toBeSatisfied=(Slo)qosBudgetSlos.get(i);
			for(int j=0;j<size2;j++)
			{
				Slo slo=(Slo)cSlos.get(j);
				if(toBeSatisfied.getName().equals(slo.getName()) && slo.satisfies(toBeSatisfied))
				{
					satisfieddv++;
				}
			}
		}
		// The contract passes when the count of name-matched, satisfying Slos equals the number of
		// budget Slos. A budget with no Slos gives 0 == 0, so every contract passes.
		if(satisfieddv==size)
			return true;
		else
			return false;
	}

	public Contracts getXts()
	{
		return xts;
	}

	public Contract getXt()
	{
		return xt;
	}


	public void setXt(Contract xt)
	{
		this.xt = xt;
	}


	public String getClientUrl()
	{
		return clientUrl;
	}

	public String getHopfrom() {
		return hopfrom;
	}

	public String getHopto() {
		return hopto;
	}

	public Contract getQ0() {
		return q0;
	}

	public Contract getQt() {
		return qt;
	}

	public String getRequestId() {
		return requestId;
	}

	public Contract getRt() {
		return rt;
	}

	public String getServiceType() {
		return serviceType;
	}

	public String getProvider() {
		return provider;
	}
}
