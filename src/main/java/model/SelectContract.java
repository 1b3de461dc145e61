/*
 * Records which contract and budget were selected for a request, together with the client,
 * provider, target, service type and request id, and persists that record as an XML file.
 * toElement and the Node constructor form a round trip: scalar fields become text children, and
 * each contract is wrapped in a Contract or Budget element. saveSelectContract builds a record and
 * writes it under the name selectedContract plus service type plus request id. The loadContract
 * overloads rebuild that name with .xml appended, check it, and pass it to the path-based overload
 * that parses the file.
 */
package model;

import interfaces.SvcPath;
import interfaces.SvcPathImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SelectContract 
{
	/**
	 * toElement omits the wrapper of a null contract or budget, while toString and toHtml expect
	 * both to be set.
	 */
	private Contract contract;
	private Contract budget;
	private String requestId;
	private String serviceType;
	private String clientUrl;
	private String nextHop;//provider
	private String target;
	
	public SelectContract(String clientUrl, Contract contract, 
			Contract budget,			
			String requestId,
			String serviceType,
			String nextHop,
			String target)
	{
		this.clientUrl=clientUrl;
		this.contract=contract;
		this.budget=budget;
		this.requestId=requestId;
		this.serviceType=serviceType;
		this.nextHop=nextHop;
		this.target=target;
	}
	
	/**
	 * Reads element children that have a first child; unknown names are ignored and fields without
	 * a matching element stay null. For Contract and Budget, the wrapper's first child goes to the
	 * Contract constructor, matching toElement, which nests one contract element in each wrapper.
	 */
	public SelectContract(Node node)
	{
		for(int i = 0; i < node.getChildNodes().getLength(); i++) 
	    {
	            Node elt = node.getChildNodes().item(i);
	            if (elt.getLocalName() != null && elt.getFirstChild() != null) 
	            {
	                if (elt.getLocalName().equals("serviceType")) 
	                {
	                	this.serviceType = elt.getFirstChild().getNodeValue();
	                } 
	                else if (elt.getLocalName().equals("requestId")) 
	                {
	                	this.requestId = elt.getFirstChild().getNodeValue();
	                } 
	                else if (elt.getLocalName().equals("Contract")) 
	                {
	                	this.contract = new Contract(elt.getFirstChild());
	                } 
	                else if (elt.getLocalName().equals("Budget")) 
	                {
	                	this.budget = new Contract(elt.getFirstChild());
	                } 
	                else if (elt.getLocalName().equals("nextHop")) 
	                {
	                	this.nextHop = elt.getFirstChild().getNodeValue();
	                }
	                else if (elt.getLocalName().equals("target")) 
	                {
	                	this.target = elt.getFirstChild().getNodeValue();
	                }	                
	                else if (elt.getLocalName().equals("clientUrl")) 
	                {
	                	this.clientUrl = elt.getFirstChild().getNodeValue();
	                }
	            }
	        }				
	}
	
	public Element toElement()
	{
		try 
        {
           // Builds in a fresh document, so the caller must import the returned element before
           // attaching it to another document.
           Document dummy = XMLUtils.newDocument();
           Element element = dummy.createElement("SelectContract");
           Element copy;
           
           Element tstElt=dummy.createElement("serviceType");
           // String.valueOf writes a null field as the text "null", which the Node constructor
           // reads back as that four-letter string rather than as null.
           tstElt.setTextContent(String.valueOf(serviceType));
           element.appendChild(tstElt);
           
           tstElt=dummy.createElement("requestId");
           tstElt.setTextContent(String.valueOf(requestId));
           element.appendChild(tstElt);
           
           tstElt=dummy.createElement("nextHop");
           tstElt.setTextContent(String.valueOf(nextHop));
           element.appendChild(tstElt);
           
           tstElt=dummy.createElement("target");
           tstElt.setTextContent(String.valueOf(target));
           element.appendChild(tstElt);
           
           tstElt=dummy.createElement("clientUrl");
           tstElt.setTextContent(String.valueOf(clientUrl));
           element.appendChild(tstElt);
           
           if(this.contract!=null)
           {	           	        
	           tstElt=dummy.createElement("Contract");
	           // The contract's element belongs to another document, so it is imported before
	           // being nested in the wrapper.
	           copy=(Element) dummy.importNode(this.contract.toElement(), true);        	   
	           tstElt.appendChild(copy);
	           element.appendChild(tstElt);
           }
           
           if(this.budget!=null)
           {	           	        
	           tstElt=dummy.createElement("Budget");
	           copy=(Element) dummy.importNode(this.budget.toElement(), true);        	   
	           tstElt.appendChild(copy);
	           element.appendChild(tstElt);
           }
           
           return element;
        } 
        catch (DOMException e) 
        {
            e.printStackTrace();
        } 
        catch (ParserConfigurationException e) 
        {
            e.printStackTrace();
        }
        return null;
	}
	
	/**
	 * Plain-text dump with CRLF line ends. The contract and budget lines also print each one's
	 * cost.
	 */
	public String toString()
	{
		String s="";
		s+="======================= SelectedContract ===================\r\n";
		s+="Service type : "+serviceType+"\r\n";
		s+="Request Id : "+requestId+"\r\n";
		s+="Client : "+clientUrl+"\r\n";
		s+="Provider : "+nextHop+"\r\n";
		s+="Target : "+target+"\r\n";
		s+="Contract : "+contract+" COST: "+contract.getCost()+"\r\n";
		s+="Budget : "+budget+" COST: "+budget.getCost()+"\r\n";
		s+="=============================================================\r\n";
		return s;
	}
	
	/**
	 * One table row per field, with the last two rows holding the contracts' own HTML forms.
	 */
	public String toHtml()
	{
		String s="<table class=\"nicetable\">";
		s+="<tr><td class=\"nicetablerow\">Service type</td><td class=\"nicetablerow\">"+serviceType+"</td></tr>";
		s+="<tr><td class=\"nicetablerow\">Request Id</td><td class=\"nicetablerow\">"+requestId+"</td></tr>";
		s+="<tr><td class=\"nicetablerow\">Client</td><td class=\"nicetablerow\">"+clientUrl+"</td></tr>";
		s+="<tr><td class=\"nicetablerow\">Provider</td><td class=\"nicetablerow\">"+nextHop+"</td></tr>";
		s+="<tr><td class=\"nicetablerow\">Target</td><td class=\"nicetablerow\">"+target+"</td></tr>";
		s+="<tr><td class=\"nicetablerow\">Contract</td><td class=\"nicetablerow\">"+contract.toHtml()+"</td></tr>";
		s+="<tr><td class=\"nicetablerow\">Budget</td><td class=\"nicetablerow\">"+budget.toHtml()+"</td></tr>";
		s+="</table>";
		return s;
	}
	
	public Contract getContract() 
	{
		return contract;
	}

	public void setContract(Contract contract) 
	{
		this.contract = contract;
	}

	public String getRequestId() 
	{
		return requestId;
	}

	public void setRequestId(String requestId) 
	{
		this.requestId = requestId;
	}

	public String getServiceType() 
	{
		return serviceType;
	}

	public void setServiceType(String serviceType) 
	{
		this.serviceType = serviceType;
	}

	public Contract getBudget() 
	{
		return budget;
	}

	public void setBudget(Contract budget) 
	{
		this.budget = budget;
	}

	public String getNextHop() 
	{
		return nextHop;
	}

	/**
	 * Parameters arrive in serviceType, requestId order but go to the constructor in its
	 * requestId, serviceType order. Any failure, including a rejected name, is printed and
	 * swallowed.
	 */
	public static void saveSelectContract(String clientUrl, 
			Contract contract, 
			Contract budget,
			String serviceType,
			String requestId,
			String nextHop,
			String target)
	{
		try
		{
			SelectContract sc=new SelectContract(clientUrl, contract, budget,requestId,
					serviceType, nextHop,target);
			String fileName=new StringBuffer("selectedContract")
				.append(serviceType).append(requestId).toString();
			if(!isPlainFileName(fileName))
				throw new IllegalArgumentException("Invalid service type or request id");
			Functions.saveDocument(fileName, sc.toElement());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}			
	}

	/**
	 * Joins the service path and file name by plain concatenation, so that path must already end
	 * with a separator. A name that is not a single file-name component gives null without
	 * touching the disk.
	 */
	public static SelectContract loadContract(String requestId, String serviceType)
	{
		 SvcPath svcPath=new SvcPathImpl();
		 String fileName="selectedContract"+serviceType+requestId+".xml";
		 if(!isPlainFileName(fileName))
			 return null;
		 String pathFile=svcPath.getPath() + fileName; 
		 return loadContract(pathFile);			
	}

	/**
	 * Same as the two-argument form but with the caller's directory prefix, again joined without
	 * adding a separator.
	 */
	public static SelectContract loadContract(String path, String requestId, String serviceType)
	{
		 String fileName="selectedContract"+serviceType+requestId+".xml";
		 if(!isPlainFileName(fileName))
			 return null;
		 String pathFile=path + fileName; 
		 return loadContract(pathFile);			
	}

	/**
	 * A name passes only when File reports it as its own last component. For example,
	 * selectedContractXa/b.xml has the last component b.xml, so a request id containing a slash
	 * fails.
	 */
	private static boolean isPlainFileName(String name)
	{
		return name.equals(new File(name).getName());
	}
	
	/**
	 * Returns null when the file is absent or cannot be read or parsed. The document's first child
	 * is taken as the SelectContract element.
	 */
	public static SelectContract loadContract(String path)
	{
		File f=new File(path);
		if(f.exists())
		{
			InputSource parserInput;
			try 
			{
				parserInput = new InputSource(new FileInputStream(f));
				Document dummy = XMLUtils.newDocument(parserInput); 
				Node data=dummy.getFirstChild();
				SelectContract sc=new SelectContract(data);
				return sc;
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
		return null;
	}

	public String getClientUrl() {
		return clientUrl;
	}

	public String getTarget() {
		return target;
	}
}
