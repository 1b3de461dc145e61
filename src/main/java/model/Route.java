/*
 * Holds one destination-to-gateway pair and converts it to and from a DOM element. Parsing reads
 * the child elements named destination and gateway. toElement writes them back under a route
 * element in a fresh document, so callers must import the result before attaching it elsewhere.
 */
package model;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class Route 
{
	private String destination;
	private String gateway;
	
	/**
	 * Reads only element children that have a first child. A missing or empty element leaves its
	 * field null, and a repeated one keeps the last value.
	 */
	public Route(Node data)
	{        
        for(int i =0;i<data.getChildNodes().getLength();i++)
        {
            Node elt=data.getChildNodes().item(i);
            if(elt.getLocalName()!=null && elt.getFirstChild()!=null)
            {
            	if(elt.getLocalName().equals("destination"))
            		destination=elt.getFirstChild().getNodeValue();
            	else if(elt.getLocalName().equals("gateway"))
            		gateway=elt.getFirstChild().getNodeValue();
            }
        }
	}
	
	public Route(String destination, String gateway) 
	{
		this.destination = destination;
		this.gateway = gateway;
	}

	public String getDestination() 
	{
		return destination;
	}

	public String getGateway() 
	{
		return gateway;
	}

	public Element toElement()
	{
		try 
        {
           Document dummy = XMLUtils.newDocument();
           Element element = dummy.createElement("route");
           
           Element tstElt=dummy.createElement("gateway");
           // String.valueOf turns a null gateway into the text "null", so a route built with nulls
           // reads back with that string.
           tstElt.setTextContent(String.valueOf(gateway));
           element.appendChild(tstElt);
           
           tstElt=dummy.createElement("destination");
           Text trValue=dummy.createTextNode(String.valueOf(destination));
           tstElt.appendChild(trValue);
           element.appendChild(tstElt);           
           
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
	
	 public boolean equals(Object obj)
		{    	
	    	Route r=(Route) obj;
	    	if(this.destination.equals(r.destination) && this.gateway.equals(r.gateway))
	    		return true;
	    	else
	    		return false;
	    }

}
