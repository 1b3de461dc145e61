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

/**
 * List of contracts.
 */
public class Contracts
{
	private List listOfContract;
	
	public Contracts()
	{
		listOfContract=new ArrayList();
	}
	
	public Contracts(Node tdatas)
	{
		listOfContract=new ArrayList();
		for(int i=0;i<tdatas.getChildNodes().getLength();i++)
		{
			Node elt=tdatas.getChildNodes().item(i);
			// Only QoSEntry children become contracts; text nodes have no local name and are
			// skipped.
			if(elt.getLocalName()!= null && elt.getLocalName().equals("QoSEntry"))
			{
				listOfContract.add( new Contract(elt));
			}
		}

	}
		
	/**
	 * Parse String to Contracts
	 */
	public Contracts(String s)
	{
		StringBuffer temp = new StringBuffer(s);
		int index=0;
		listOfContract=new ArrayList();
		// Works backwards: each pass takes the text from the last "CONTRACT" to the end as one
		// contract, then cuts it off. The list therefore comes out in reverse order of the string.
		// Text before the first marker is dropped, and a string without the marker gives an empty
		// list.
		while((index=temp.lastIndexOf("CONTRACT"))!=-1)
		{
			listOfContract.add(new Contract(temp.substring(index,temp.length())));
			temp= new StringBuffer(temp.substring(0,index));			
		}		
	}
	
	/**
	 * "LIST#" followed by the formatted contracts.
	 */
	public String formatString()
	{
		// An empty list formats as just "LIST#".
		String s = "LIST#";
		
		int size = listOfContract.size();
		
		for (int i = 0 ; i < size ; i++)
		{
			s = s + ((Contract)listOfContract.get(i)).formatString();
		}
		return s;
	}
	
	/**
	 * Return the inner List.
	 */
	public List getListOfContract()
	{
		// The live list is returned, so changes to it change this object.
		return listOfContract;
	}
	
	public void setListOfContracts(List list)
	{
		listOfContract=list;
	}
	
	public void addContract(Contract t)
	{
		listOfContract.add(t);
	}

	public void addContracts(Contracts td)
	{
		listOfContract.addAll(td.listOfContract);
	}

	public void addContracts(List td)
	{
		listOfContract.addAll(td);
	}
	
	public int size()
	{
		return listOfContract.size();
	}
	
	public Contract get(int i)
	{
		return (Contract)listOfContract.get(i);
	}
	
	/**
	 * Remove the first contract that is Slo-equivalent to c.
	 */
	public void removeContract(Contract c)
	{
		// The size is read only once. This holds because the loop returns right after removing, so
		// only the first equivalent contract is removed.
		int size = listOfContract.size();
		for(int i =0; i<size;i++)
			if(this.get(i).sloEquivalentTo(c))
			{
				listOfContract.remove(i);
				return;
			}
	}
	
	/**
	 * Return true if the contracts list contain the Contract c. 
	 * Test using Contract.sloEquivalentTo
	 */
	public boolean contains(Contract c)
	{
		int size = listOfContract.size();
		for(int i =0; i<size;i++)
			if(this.get(i).sloEquivalentTo(c))
			{
				return true;
			}
		return false;
	}
	
	/**
	 * Return true if the contracts list contain the Contract c. 
	 * Test using List.contains.
	 */
	public boolean usualContains(Contract c)
	{
		// Goes through List.contains, so Contract.equals decides, unlike contains, which compares
		// with sloEquivalentTo.
		return listOfContract.contains(c);
	}
	
	/**
	 * Return the contracts whose list of Slo equals the given one.
	 */
	public Contracts getFromSlo(List slos)
	{
		int size = listOfContract.size();
		Contracts temp = new Contracts();
		for(int i = 0; i< size;i++)
		{
			// List.equals needs the same Slos in the same order. Matching contracts are shared
			// with this list, not copied.
			if(this.get(i).getSlos().equals(slos))
			{
				temp.addContract(this.get(i));
			}
		}
		
		return temp;
		
	}
	
	public double getSumCost()
	{
		int size = listOfContract.size();
		double sum = 0;
		for (int i  = 0; i < size; i ++)
		{
			
			sum += this.get(i).getCost();
		}
		return sum;
	}
	
	public String toString()
	{
		String s = "";
		for(int i = 0; i< listOfContract.size();i++)
			s = s + "\t" + listOfContract.get(i).toString() + "\r\n";
		return s;
	}
	
	public Element toElement()
	{
		try 
		{
			Document dummy=XMLUtils.newDocument();
			Element element=dummy.createElement("ServiceContracts");
			
			int size = listOfContract.size();
			for(int i = 0 ; i< size; i++)
			{
				// importNode copies each contract element into this document, so it can be
				// appended whatever document Contract.toElement built it in.
				Element copy=(Element)dummy.importNode(((Contract)listOfContract.get(i)).toElement(),true);
				element.appendChild(copy);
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
	 * Save the QoS budget set under "QosbudgetSet" + serviceType + requestId.
	 */
	public static void saveQosbudgetSet(Contracts qosBudgets,String requestId,String serviceType,String current)
	{
		try
		{
			Document dummy=XMLUtils.newDocument();
			Element copy=(Element)dummy.importNode(qosBudgets.toElement(),true);
			Functions.saveDocument("QosbudgetSet"+serviceType+requestId,copy); 
		}
		catch (Exception e) {
		e.printStackTrace();
		}
	}
	
	/**
	 * Load the saved QoS budget set for the given request and service type.
	 * @return the loaded contracts, or null if the file is missing or unreadable.
	 */
	public static Contracts loadContracts(String requestId,String serviceType)
	{
		
		SvcPath s= new SvcPathImpl();
		// Must match the name saveQosbudgetSet writes, with serviceType before requestId and
		// ".xml" added by Functions.saveDocument.
		String pathFile= s.getPath()+"QosbudgetSet"+serviceType+requestId+".xml";
		File f=new File(pathFile);
		if(f.exists())
		{
			try 
			{
				InputSource source=new InputSource(new FileInputStream(f));
				Document dummy=XMLUtils.newDocument(source);
				
				Node data=dummy.getFirstChild();
				Contracts contracts = new Contracts(data);
				
				return contracts;
			} catch (SAXException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				return null;
			}
		}
		else
			return null;

	}


	
	/**
	 * Load the root element of the saved QoS budget set for the given request and service type.
	 * @return the root element, or null if the file is missing or unreadable.
	 */
	public static Element loadContractsElement(String requestId,String serviceType)
	{
		
		SvcPath s= new SvcPathImpl();
		String pathFile= s.getPath()+"QosbudgetSet"+serviceType+requestId+".xml";
		File f=new File(pathFile);
		if(f.exists())
		{
			try 
			{
				InputSource source=new InputSource(new FileInputStream(f));
				Document dummy=XMLUtils.newDocument(source);
				
				// The cast assumes the document's first child is the root element.
				Element data=(Element)dummy.getFirstChild();
				
				return data;
			} catch (SAXException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				return null;
			}
		}
		else
			return null;

	}
	
	
}
