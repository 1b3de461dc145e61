/*
 * Prunes stored QoS budget sets across the provider folders SP1 to SP5. The first pass walks from
 * SP5 down to SP1 for request "1plus", and the second walks from SP1 up to SP5 for "1moins". At
 * each step keepGoodQosBudget reads that provider's QosbudgetSet and ContractQosbudgetSet XML
 * files. It keeps the budgets that getContractFor matches to an entry of the contract set, then
 * rewrites the QosbudgetSet file with only those. Every file sits in the provider's
 * axml/repository/documents folder and is named from the document kind, the service type and the
 * request id.
 */
package test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;

import model.Contract;
import model.ContractQosbudgetSet;
import model.Contracts;

import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@SuppressWarnings("unused")
public class TestSym {

	public TestSym() {
		this.testSymUn();
		System.out.println("FIN");
	}
	public static void main(String[] args) {
		new TestSym();
	}
	private void testSymUn() {
		 // These two values build the file names, for example "QosbudgetSet" + "video" + "1plus" +
		 // ".xml" gives QosbudgetSetvideo1plus.xml.
		 String requestId="1plus";
		 String serviceType="video";
		//SP5
		 Contracts qSet5=this.loadQosBudgetSet("C:/JAVA/SWAN PROTO/SP5/axml/", requestId, serviceType);
		 Contracts qSet4=this.keepGoodQosBudget(qSet5,4, requestId,serviceType);
		 Contracts qSet3=this.keepGoodQosBudget(qSet4,3, requestId,serviceType);
		 Contracts qSet2=this.keepGoodQosBudget(qSet3,2, requestId,serviceType);
		 Contracts qSet1=this.keepGoodQosBudget(qSet2,1, requestId,serviceType);
		 // The second pass reuses the same variables and reverses the direction, so SP1 is the
		 // unfiltered start and SP5 is filtered last.
		 requestId="1moins";
		 qSet1=this.loadQosBudgetSet("C:/JAVA/SWAN PROTO/SP1/axml/", requestId, serviceType);
		 qSet2=this.keepGoodQosBudget(qSet1,2, requestId,serviceType);
		 qSet3=this.keepGoodQosBudget(qSet2,3, requestId,serviceType);
		 qSet4=this.keepGoodQosBudget(qSet3,4, requestId,serviceType);
		 qSet5=this.keepGoodQosBudget(qSet4,5, requestId,serviceType);
	}
	/**
	 * Returns the budgets of provider sp that have a matching contract, after saving them. If
	 * either file is missing or fails to parse, the loaded set is copied into the result without
	 * any save.
	 */
	private Contracts keepGoodQosBudget(Contracts qosBudgetNext, int sp,String requestId,String serviceType) {
		
		Contracts qSet=this.loadQosBudgetSet("C:/JAVA/SWAN PROTO/SP"+sp+"/axml/", requestId, serviceType);
		ContractQosbudgetSet cqSet=this.loadContractQosBudgetSet(sp, requestId, serviceType);
		Contracts qSetNew=new Contracts();
		if (qSet!=null&&cqSet!=null) {
			Contract selectContract;
			int size=qSet.size();
			for (int i=0;i<size;i++) {
				// Only whether a match exists matters here; the returned contract itself is
				// discarded and the budget is kept.
				selectContract=this.getContractFor(qSet.get(i), cqSet);
				if (selectContract!=null) {
					qSetNew.addContract(qSet.get(i));
				}
			}
			// The file is overwritten even when no budget matched, and then it holds an empty set.
			this.saveQosbudgetSet(qSetNew, sp, requestId, serviceType);
		}
		else {
			qSetNew.addContracts(qSet);
		}
		return qSetNew;
	}
	/**
	 * Scans the contract set in order and returns the contract of the first entry whose budget has
	 * the same cost, compared with ==, and equivalent SLOs. It returns null when cqSet is null or
	 * no entry matches.
	 */
	private Contract getContractFor(Contract qosBudget,ContractQosbudgetSet cqSet) {
		Contract c=null;
		if (cqSet!=null) {
			int size=cqSet.size();
			for (int i =0;i<size;i++) {
				// The cost is checked first, so sloEquivalentTo runs only for entries whose cost
				// is equal.
				if (cqSet.get(i).getQosbudget().getCost()==qosBudget.getCost()) {
					if (cqSet.get(i).getQosbudget().sloEquivalentTo(qosBudget)) {
						c=cqSet.get(i).getContract();
						break;
					}
				}	
			}	
		}
		return c;
	}
	private void saveQosbudgetSet(Contracts qosBudgets,int sp,String requestId,String serviceType) {
		try {
			Document dummy = XMLUtils.newDocument();
			// The wrapper element takes the same name as the file stem, and its first child is the
			// Contracts element, which is the layout loadQosBudgetSet expects.
			Element element =dummy.createElement("QosbudgetSet"+serviceType+requestId);
			// The Contracts element belongs to another DOM document, so it has to be imported,
			// with all its descendants, before it can be appended here.
			Element copy = (Element)dummy.importNode(qosBudgets.toElement(), true);
			element.appendChild(copy);
			this.saveDocument("QosbudgetSet"+serviceType+requestId, sp, element);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns null when the file does not exist or cannot be parsed; the errors are only printed.
	 */
	private Contracts loadQosBudgetSet(String path, String requestId,String serviceType) {
		String pathFile=path+"repository/documents/"+"QosbudgetSet"+serviceType+requestId+".xml";
		File f=new File(pathFile);
		Contracts qSet=null;
		if (f.exists()) {
			try {
				InputSource source=new InputSource(new FileInputStream(f));
				Document dummy = XMLUtils.newDocument(source);
				Node data=dummy.getFirstChild();
				// The root is the wrapper written by saveQosbudgetSet, so the Contracts data is
				// its first child.
				qSet=new Contracts(data.getFirstChild());
			}
			catch (SAXException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}
		return qSet;
	}
	/**
	 * Works like loadQosBudgetSet, but builds the folder from the provider number and passes the
	 * root element itself to ContractQosbudgetSet.
	 */
	private ContractQosbudgetSet loadContractQosBudgetSet(int sp, String requestId,String serviceType) {
		ContractQosbudgetSet cqSet=null;
		String pathFile="C:/JAVA/SWAN PROTO/SP"+sp+"/axml/"+"repository/documents/"+"ContractQosbudgetSet"+serviceType+requestId+".xml";
		File f=new File(pathFile);
		if (f.exists()) {
			try {
				InputSource source=new InputSource(new FileInputStream(f));
				Document dummy = XMLUtils.newDocument(source);
				Node data=dummy.getFirstChild();
				cqSet=new ContractQosbudgetSet(data);
			}
			catch (SAXException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
		}
		return cqSet;
	}
	/**
	 * Writes content as documentName.xml into provider sp's documents folder, replacing any
	 * existing file. The element is first converted to a string and parsed into a new Document so
	 * it can be written as a whole document.
	 */
	private void saveDocument(String documentName,int sp, Element content) {
		String fileName=documentName+".xml";
		FileOutputStream file=null;
		String pathFile="C:/JAVA/SWAN PROTO/SP"+sp+"/axml/"+"repository/documents/"+fileName;
		try {
			file = new FileOutputStream(pathFile);
			StringReader r=new StringReader(XMLUtils.ElementToString(content));
			Document xmlDoc = XMLUtils.newDocument(new InputSource(r));
			XMLUtils.DocumentToStream(xmlDoc, file);
			file.close();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		catch (SAXException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
}
