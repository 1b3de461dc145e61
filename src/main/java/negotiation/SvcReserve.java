package negotiation;

import interfaces.SvcPath;
import interfaces.SvcPathImpl;

import java.io.FileInputStream;
import java.util.List;

import javax.xml.rpc.ServiceException;

import model.Contract;
import model.ContractQosbudgetSet;
import model.Slo;

import org.apache.axis.encoding.XMLType;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SvcReserve {

	ContractQosbudgetSet cqSet;
	
	/**
	 * @param from
	 *            the domain whose stored contract_qosbudget set is used
	 * @param qosbudgetfinal
	 *            the final qosbudget to reserve
	 */
	public void reserve(String from, String requestId, String serviceType, Element qosbudgetfinal) {
		
		Contract inQoSBudget = new Contract(qosbudgetfinal);

		this.loadContractQosBudgetSet(from, requestId , serviceType);

		if (cqSet != null) {
			Contract selectContract = this.getContractFor(inQoSBudget);

			// make a call => reserve
			if (selectContract != null) {
				Contract outQoSBudget = this.computeFormerContractRequest(inQoSBudget,selectContract);

				// retrieve SP of previous domain and launch next step
				String prevSp = cqSet.getSp();

				org.apache.axis.client.Service service = new org.apache.axis.client.Service();

				try {
					org.apache.axis.client.Call call = null;

					call = (org.apache.axis.client.Call) service.createCall();

					call.setTargetEndpointAddress(prevSp
							+ "/services/SvcReserve");
					call.setOperationName("reserve"); // name

					call.addParameter("current",
							XMLType.XSD_STRING,
							javax.xml.rpc.ParameterMode.IN);
					call.addParameter("requestId",
							XMLType.XSD_STRING,
							javax.xml.rpc.ParameterMode.IN);
					call.addParameter("serviceType",
							XMLType.XSD_STRING,
							javax.xml.rpc.ParameterMode.IN);
					call.addParameter("qosbudgetfinal", org.apache.axis.encoding.XMLType.XSD_ANY,
							javax.xml.rpc.ParameterMode.IN);

					Element qbElt = outQoSBudget.toElement();

					call.invoke(new Object[] { prevSp, requestId,
							serviceType, qbElt });

				} catch (java.rmi.RemoteException e) {
					e.printStackTrace();
				} catch (ServiceException e) {
					e.printStackTrace();
				}
			}

		}

	}
	
	
	/**
	 * Rebuilds the former qosbudget: the SLOs of c plus the matching SLOs of
	 * qosBudget, with the cost of c subtracted
	 */
	private Contract computeFormerContractRequest(Contract qosBudget, Contract c) {

		Contract newQosBudget = new Contract("", "", 0);

		List qosBudgetSlos = qosBudget.getSlos();
		List contractSlos = c.getSlos();

		int qosBudgetSlosSize = qosBudgetSlos.size();
		int contractSlosSize = contractSlos.size();

		for (int i = 0; i < qosBudgetSlosSize; i++) {
			Slo qosBudgetSlo = (Slo) qosBudgetSlos.get(i);
			for (int j = 0; j < contractSlosSize; j++) {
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
	 * Returns the contract whose recorded qosbudget has the same cost (up to rounding) and
	 * equivalent SLOs as qosBudget, or null if none
	 */
	private Contract getContractFor( Contract qosBudget) {
		
		int size = cqSet.size();
		for(int i = 0; i < size; i++)
			// costs are rebuilt by float additions and subtractions along the chain, so they match
			// up to rounding
			if (Math.abs(cqSet.get(i).getQosbudget().getCost() - qosBudget.getCost()) < 0.001f)
				if (cqSet.get(i).getQosbudget().sloEquivalentTo(qosBudget))
					return cqSet.get(i).getContract();
		return null;
	}
	
	
	/**
	 * Loads the contract_qosbudget set of the request from this domain's
	 * doc/ folder, if the file exists
	 */
	private void loadContractQosBudgetSet(String currentsp,String requestId,
			String serviceType) {

		SvcPath svcPath = new SvcPathImpl();
		String pathFile = svcPath.getPath();

		pathFile += "ContractQosbudgetSet";
		String prefix = pathFile;
		pathFile += serviceType + requestId + ".xml";

		java.io.File f = new java.io.File(pathFile);
		if (f.exists()) {
			try {
				if (!isInFolderOf(prefix, f)) {
					return;
				}
				// Load a file into a Dom object
				InputSource source = new InputSource(new FileInputStream(f));
				Document dummy = org.apache.axis.utils.XMLUtils.newDocument(source);
				Node data = dummy.getFirstChild();

				cqSet = new ContractQosbudgetSet(data);
			} catch (SAXException se) {
				se.printStackTrace();
			} catch (java.io.IOException ie) {
				ie.printStackTrace();
			} catch (javax.xml.parsers.ParserConfigurationException pce) {
				pce.printStackTrace();
			}

		}
	}

	private static boolean isInFolderOf(String prefix, java.io.File f)
			throws java.io.IOException {
		java.io.File folder = new java.io.File(prefix).getCanonicalFile()
				.getParentFile();
		String base = folder == null ? "" : folder.getPath();
		if (!base.endsWith(java.io.File.separator)) {
			base += java.io.File.separator;
		}
		return f.getCanonicalPath().startsWith(base);
	}
}
