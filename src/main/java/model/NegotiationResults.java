/*
 * Keeps a list of negotiation results and moves it to and from one XML file whose root element
 * holds one NegotiationResult element per entry. save always writes under the fixed name
 * "NegotiationResults" beneath the SvcPath base path, while load opens whatever path it is given
 * and returns an empty list, not null, when the file is missing or cannot be parsed.
 */
package model;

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
 * List of NegotiationResult. 
 */
public class NegotiationResults
{
	private List list;
	
	public NegotiationResults()
	{
		list=new ArrayList();
	}
	
	public NegotiationResults(Node data)
	{
		list=new ArrayList();
		for(int i=0;i<data.getChildNodes().getLength();i++)
		{
			Node elt=data.getChildNodes().item(i);
			// Only child elements named NegotiationResult are read; text and other nodes between
			// them are skipped.
			if(elt.getLocalName()!= null && elt.getLocalName().equals("NegotiationResult"))
			{
				list.add(new NegotiationResult(elt));
			}
		}
	}
	
	public int size()
	{
		return list.size();
	}
	
	public NegotiationResult get(int index)
	{
		return (NegotiationResult)list.get(index);
	}
	
	public NegotiationResult get(String requestId)
	{
		int size=list.size();
		for(int i=0;i<size;i++)
		{
			// This is a linear search that returns the first entry whose request id matches, or
			// null when none does.
			if(get(i).getRequestId().equals(requestId))
				return get(i);
		}
		return null;
	}
	
	public void add(NegotiationResult nr)
	{
		list.add(nr);
	}
	
	public void remove(NegotiationResult nr)
	{
		// List.remove drops only the first entry equal to nr and leaves any others.
		list.remove(nr);
	}
	
	public Element toElement()
	{
		try 
		{
			Document dummy=XMLUtils.newDocument();
			Element element=dummy.createElement("NegotiationResults");
			
			int size = list.size();
			for(int i = 0 ; i< size; i++)
			{
				Element copy=(Element)dummy.importNode(get(i).toElement(),true);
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
	
	public String toString()
	{
		String s = "";
		for(int i = 0; i< list.size();i++)
			s = s + "\t" + list.get(i).toString() + "\r\n";
		return s;
	}
	
	public void save()
	{
		try
		{
			Document dummy=XMLUtils.newDocument();
			Element copy=(Element)dummy.importNode(toElement(),true);
			Functions.saveDocument("NegotiationResults",copy); 
		}
		catch (Exception e) {
		e.printStackTrace();
		}
	}
	
	public static NegotiationResults load(String path)
	{
		File f=new File(path);
		// Starting from an empty list means a missing or unreadable file still returns a usable
		// object.
		NegotiationResults nrs=new NegotiationResults();
		if(f.exists())
		{
			try 
			{
				InputSource source=new InputSource(new FileInputStream(f));
				Document dummy=XMLUtils.newDocument(source);
				Node data=dummy.getFirstChild();
				
				nrs=new NegotiationResults(data);
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		} 
		
		return nrs;
	}

	public List getList() {
		return list;
	}
}
