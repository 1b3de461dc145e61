/*
 * Writes a DOM element to an XML file named after the given document name under the base path that
 * SvcPathImpl reports. The element is turned into text and parsed back into a fresh Document
 * before it is streamed out, and any failure is printed and swallowed, so callers cannot tell
 * whether the file was written.
 */
package model;

import interfaces.SvcPath;
import interfaces.SvcPathImpl;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Functions
{
	/**
	 * Save a document to the location determined using a SvcPath object.
	 */
	public static void saveDocument(String documentName,Element content)
	{
		String fileName=documentName+".xml";
		FileOutputStream file=null;
		SvcPath s= new SvcPathImpl();
		// No separator is inserted, so the name is appended to the base path exactly as given.
		String pathFile= s.getPath()+fileName;
		
		try {
			file=new FileOutputStream(pathFile);
			StringReader r=new StringReader(XMLUtils.ElementToString(content));
			Document xmlDoc=XMLUtils.newDocument(new InputSource(r));
			XMLUtils.DocumentToStream(xmlDoc,file);
			file.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
