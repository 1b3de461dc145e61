/*
 * Keeps an ordered list of routes and answers gateway lookups by destination. It also stores one
 * list per service type and request id as an XML file. The Node constructor and toElement mirror
 * each other, with each route element nested under a routes element, and loadRoutesToIgnore reads
 * a file of that shape back. The file name is routes plus service type plus request id. Both save
 * and load refuse a name that is not a single file-name component.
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

public class Routes  
{	
	private List routes;

	/**
	 * Only direct children named route become entries, in document order. Nodes without a local
	 * name, such as text between elements, are skipped.
	 */
	public Routes (Node data)
	{
		routes=new ArrayList();
		for(int i =0;i<data.getChildNodes().getLength();i++)
        {
            Node elt=data.getChildNodes().item(i);
            if(elt.getLocalName()!=null && elt.getLocalName().equals("route"))
            {
            	Route route=new Route(elt);
            	routes.add(route);
            }
        }
	}

	public Routes() 
	{
		routes=new ArrayList();
	}	
	
	public void add(Route r)
	{
		this.routes.add(r);
	}
	
	private Route get(int index)
	{
		return (Route)this.routes.get(index);
	}
	
	/**
	 * Returns the gateway of the first route whose destination matches, or an empty string when
	 * none does. Later routes with the same destination are ignored.
	 */
	public String getGateway(String destination)
	{
		int size=this.routes.size();
		for(int i=0;i<size;i++)
			if(get(i).getDestination().equals(destination))
				return get(i).getGateway();
		return "";
	}
	
	public List getGateways()
	{
		List temp=new ArrayList();
		int size=this.routes.size();
		for(int i=0;i<size;i++)
			temp.add(get(i).getGateway());
		return temp;
	}
	
	public List getGateways(String destination)
	{
		List temp=new ArrayList();
		int size=this.routes.size();
		for(int i=0;i<size;i++)
			if(get(i).getDestination().equals(destination))
				temp.add(get(i).getGateway());
		return temp;				
	}
	
	public Element toElement()
	{
		try 
        {
           Document dummy = XMLUtils.newDocument();
           Element element = dummy.createElement("routes");
                        
           int size =this.routes.size();
           for(int i = 0; i < size; i++) 
           {
        	   // Each route builds its element in a document of its own, so it is imported into
        	   // this one before appending. Appending a node owned by another document raises a
        	   // DOMException.
        	   Element copy = (Element) dummy.importNode(this.get(i).toElement(), true);
        	   element.appendChild(copy);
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
	
	public static void saveRoutesToIgnore(Routes routes,
			String requestId,
			String serviceType)
	{
		try
		{
			Document dummy = XMLUtils.newDocument();
			Element copy = (Element) dummy.importNode(routes.toElement(), true);
			String fileName=new StringBuffer("routes")
				.append(serviceType).append(requestId).toString();
			if(!isPlainFileName(fileName))
				throw new IllegalArgumentException("Invalid service type or request id");
			// The name check runs after concatenation, so a separator in either argument aborts
			// the save. That exception, like any other here, is only printed, and the caller gets
			// no signal.
			Functions.saveDocument(fileName, copy);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}			
	}

	public static Routes loadRoutesToIgnore(String requestId, String serviceType)
	{
		SvcPath svcPath=new SvcPathImpl();
		String fileName="routes"+serviceType+requestId+".xml";
		File f=new File(svcPath.getPath() + fileName);
		Routes routes=new Routes();
		if(isPlainFileName(fileName) && f.exists())
		{
			InputSource parserInput;
			try 
			{
				// The document's first child is taken as the routes element. The field is replaced
				// only after parsing succeeds, so a missing, misnamed or unreadable file yields an
				// empty list.
				parserInput = new InputSource(new FileInputStream(f));
				Document dummy = XMLUtils.newDocument(parserInput); 
				Node data=dummy.getFirstChild();
				routes=new Routes(data);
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
		return routes;
	}

	private static boolean isPlainFileName(String name)
	{
		return name.equals(new File(name).getName());
	}
}
