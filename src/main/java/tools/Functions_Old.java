/*
 * Static helpers that save and reload model objects as XML files named by a prefix, a service type
 * and a request id, plus a contract-difference calculation and a next-hop lookup. Three of the
 * four loaders build a file name, check with staysInFolder that its canonical path stays inside
 * the expected folder, parse it with Axis XMLUtils and pass the document's first child to a model
 * constructor. The save methods import the model's element into a fresh DOM document and hand it
 * to the two-argument saveDocument, which writes below the axml.home property. Checked failures
 * are printed, and the caller gets null, an empty Routes or no file instead of an exception.
 */
package tools;

import fr.inria.gemo.axml.util.AXMLUtils;

import interfaces.SvcNext;
import interfaces.SvcNextImpl;
import interfaces.SvcPath;
import interfaces.SvcPathImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import model.Contract;
import model.ContractQosbudgetSet;
import model.Contracts;
import model.Routes;
import model.Slo;

import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * All members are static and keep no state; locations come from a path argument, SvcPathImpl or
 * axml.home, so where a save writes and where a loader reads are decided separately.
 */
public class Functions_Old {

  /**
   * For serviceType "A" and requestId "7" this reads path + "/doc/ContractQosbudgetSetA7.xml". It
   * returns null when the file is absent, resolves outside doc/, or fails to parse.
   */
  public static ContractQosbudgetSet loadContractQosBudgetSet(String path,
          String requestId, String serviceType) {
    String pathFile = path + "/doc/ContractQosbudgetSet" + serviceType +
                      requestId + ".xml";
    File f = new File(pathFile);
    ContractQosbudgetSet cqSet = null;
    if (f.exists()) {
      try {
        // The check compares canonical paths, so an id containing ".." that climbs out of doc/
        // gives null rather than a read.
        if (!staysInFolder(path + "/doc/", f)) {
          return cqSet;
        }
        org.xml.sax.InputSource source = new org.xml.sax.InputSource(new FileInputStream(f));
        org.w3c.dom.Document dummy = XMLUtils.newDocument(source);
        // In files written by saveContractQosbudgetSet, the first child is the wrapper element
        // named after the service type and request id.
        org.w3c.dom.Node data = dummy.getFirstChild();
        cqSet = new ContractQosbudgetSet(data);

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
   * For every pair of SLOs with equal names, adds contractSlo.add(qosBudgetSlo), following
   * qosBudget's SLO order. A name present in only one contract is dropped, and a name repeated in
   * c yields one entry per match. The cost is qosBudget's minus c's, for example 100 - 30 = 70.
   */
  public static Contract computeFormerContractRequest(Contract qosBudget,
          Contract c) {
    Contract newQosBudget = new Contract("", "", 0);
    List qosBudgetSlos = qosBudget.getSlos();
    List contractSlos = c.getSlos();
    int size = qosBudgetSlos.size();
    int size2 = contractSlos.size();
    for (int i = 0; i < size; i++) {
      Slo qosBudgetSlo = (Slo) qosBudgetSlos.get(i);
      for (int j = 0; j < size2; j++) {
        Slo contractSlo = (Slo) contractSlos.get(j);
        if (qosBudgetSlo.getName().equals(contractSlo.getName())) {
          newQosBudget.addSlo(contractSlo.add(qosBudgetSlo));
        }
      }
    }
    newQosBudget.setCost(qosBudget.getCost() - c.getCost());
    return newQosBudget;
  }

  /**
   * Same lookup for path + "/doc/QosbudgetSet" + serviceType + requestId + ".xml", returning null
   * on absence, escape from doc/ or a parse failure.
   */
  public static Contracts loadQosBudgetSet(String path, String requestId,
                                           String serviceType) {
    String pathFile = path + "/doc/QosbudgetSet" + serviceType + requestId +
                      ".xml";
    File f = new File(pathFile);
    Contracts qSet = null;
    if (f.exists()) {
      try {
        if (!staysInFolder(path + "/doc/", f)) {
          return qSet;
        }
        org.xml.sax.InputSource source = new org.xml.sax.InputSource(new FileInputStream(f));
        org.w3c.dom.Document dummy = XMLUtils.newDocument(source);
        org.w3c.dom.Node data = dummy.getFirstChild();
        qSet = new Contracts(data);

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

  //loads predefined contracts
  public static Contracts loadPredefinedContracts(String path, int sp) {

    // path is joined to contracts.xml with no separator, so it must end in one; a missing or
    // unparsable file leaves null.
    Contracts predefinedContracts = null;

    String pathFile = path + "contracts.xml";
    File f = new File(pathFile);
    if (f.exists()) {
      try {
        org.xml.sax.InputSource source = new org.xml.sax.InputSource(new FileInputStream(f));
        org.w3c.dom.Document dummy = XMLUtils.newDocument(source);
        org.w3c.dom.Node data = dummy.getFirstChild();
        predefinedContracts = new Contracts(data);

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
    return predefinedContracts;
  }

  /**
   * The routes element is saved as the root itself, with no wrapper, under routes + serviceType +
   * requestId.
   */
  public static void saveRoutesToIgnore(Routes routes, String requestId,
                                        String serviceType) {
    try {
      org.w3c.dom.Document dummy = XMLUtils.newDocument();
      Element copy = (Element) dummy.importNode(routes.toElement(), true);
      saveDocument("routes" + serviceType + requestId, copy);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static Routes loadRoutesToIgnore(String requestId, String serviceType) {

    SvcPath svcPath = new SvcPathImpl();
    File f = new File(svcPath.getPath() + "routes" + serviceType + requestId +
                      ".xml");

    // Starting from an empty Routes means callers get an empty set, not null, when the file is
    // absent, outside the SvcPathImpl folder or unreadable.
    Routes routes = new Routes();
    if (f.exists()) {
      try {
        if (!staysInFolder(svcPath.getPath(), f)) {
          return routes;
        }
        org.xml.sax.InputSource source = new org.xml.sax.InputSource(new FileInputStream(f));
        org.w3c.dom.Document dummy = XMLUtils.newDocument(source);
        org.w3c.dom.Node data = dummy.getFirstChild();
        routes = new Routes(data);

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
    return routes;
  }

  //saves documents

  /**
   * Save a document in a specific location
   */
  public static void saveDocument(String path, String documentName,
                                  Element content) {

    // No separator is added between path and the file name, so path must end in one.
    String fileName = documentName + ".xml";
    FileOutputStream file = null;
    try {
      file = new FileOutputStream(path + fileName);
      // Serialising the element and reparsing it yields a standalone Document that
      // DocumentToStream can write, whichever document content belongs to.
      StringReader r = new StringReader(XMLUtils.ElementToString(content));
      org.w3c.dom.Document xmlDoc = XMLUtils.newDocument(new
              org.xml.sax.InputSource(r));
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

  public static void saveDocument(String documentName, Element content) {
    String fileName = documentName + ".xml";
    FileOutputStream file = null;
    // axml.home comes from the peer bound to the Axis message context of the call being handled.
    String pathFile = AXMLUtils.GetPeer(org.apache.axis.MessageContext.
                                        getCurrentContext()).getProperty(
            "axml.home");
    String folder = pathFile + "repository/documents/";
    pathFile = folder + fileName;
    try {
      // A name that resolves outside repository/documents/ writes nothing and prints nothing.
      if (!staysInFolder(folder, new File(pathFile))) {
        return;
      }
      file = new FileOutputStream(pathFile);
      StringReader r = new StringReader(XMLUtils.ElementToString(content));
      org.w3c.dom.Document xmlDoc = XMLUtils.newDocument(new
              org.xml.sax.InputSource(r));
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

  public static void saveContractQosbudgetSet(ContractQosbudgetSet cqSet,
          String requestId, String serviceType, String current) {
    try {
      org.w3c.dom.Document dummy = XMLUtils.newDocument();
      // The wrapper element and the saved file share the name ContractQosbudgetSet + serviceType +
      // requestId.
      Element element = dummy.createElement("ContractQosbudgetSet" +
                                            serviceType +
                                            requestId);
      Element copy = (Element) dummy.importNode(cqSet.toElement(),
              true);
      element.appendChild(copy);
      saveDocument("ContractQosbudgetSet" + serviceType + requestId, element);

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void saveQosbudgetSet(Contracts qosBudgets, String requestId,
                                      String serviceType, String current) {
    try {
      org.w3c.dom.Document dummy = XMLUtils.newDocument();
      Element element = dummy.createElement("QosbudgetSet" + serviceType +
                                            requestId);
      Element copy = (Element) dummy.importNode(qosBudgets.toElement(), true);
      element.appendChild(copy);
      saveDocument("QosbudgetSet" + serviceType + requestId, element);

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Appending x and taking the parent turns /srv/doc/ into /srv/doc/x and then /srv/doc; a prefix
   * without the trailing separator, /srv/doc, gives /srv/docx and so checks against /srv.
   */
  private static boolean staysInFolder(String folderPrefix, File file) throws
          IOException {
    File folder = new File(folderPrefix + "x").getAbsoluteFile().getParentFile();
    // With a separator appended, /srv/doc/ matches canonical paths only inside it:
    // /srv/doc/../etc/a.xml becomes /srv/etc/a.xml and fails, and /srv/docs/a.xml fails on the
    // separator.
    String base = folder.getCanonicalPath();
    if (!base.endsWith(File.separator)) {
      base += File.separator;
    }
    return file.getCanonicalPath().startsWith(base);
  }

//computes next hop of a request
  public static String getNextSp(String currentsp, String spt) {

    SvcNext svcNext = new SvcNextImpl();
    SvcPath svcPath = new SvcPathImpl();
    // The next hop is looked up by spt in routes.xml inside the SvcPathImpl folder.
    return svcNext.getNextHop(svcPath.getPath() + "routes.xml", spt);

  }

}
