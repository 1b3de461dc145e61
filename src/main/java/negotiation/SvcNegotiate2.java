package negotiation;

import interfaces.SvcContract;
import interfaces.SvcContractImpl;
import interfaces.SvcLocal;
import interfaces.SvcLocalImpl;
import interfaces.SvcPath;
import interfaces.SvcPathImpl;

import java.io.FileInputStream;
import java.rmi.RemoteException;
import java.util.List;

import javax.xml.rpc.ServiceException;

import model.Contract;
import model.ContractQosbudget;
import model.ContractQosbudgetSet;
import model.Contracts;
import model.Routes;
import model.Slo;

import org.apache.axis.encoding.XMLType;
import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SvcNegotiate2 {

	private Contracts inQoSBudgets;

	private Contracts outQoSBudgets;

	private ContractQosbudgetSet cqSetPlus;

	private ContractQosbudgetSet contractQosbudgetSet;

	public String negotiate2(String to, String from, String hopto,
			String hopfrom, String requestId, String serviceType,
			Element qosbudgets, Element initQosBudget, String endSp) {

		// returned variables
		String result = null;

		// retrieve the current domain name
		SvcLocal svcLocal = new SvcLocalImpl();
		String current = svcLocal.getMyDomainName();

		if (!current.equals(to)) { // CASE 1: current domain is not the
									// destination

			// load contract_qosbudgetset_plus <requestId, serviceType>
			this.loadContractQosBudgetSet(from, requestId + "plus",
					serviceType);

			inQoSBudgets = new Contracts(qosbudgets);
			outQoSBudgets = new Contracts();

			// moins signifie que l'on stocke pour un SP en amont
			// store inQoSBudgets into file
			Contracts.saveQosbudgetSet(inQoSBudgets,
					requestId + "moins", serviceType, current);

			// create a new and empty composite contract_qosbudget set
			// having as source the requesting domain
			contractQosbudgetSet = new ContractQosbudgetSet(from);

			Contracts admissibleContractTemp = null;

			// récupère les routes à ignorer
			Routes toIgnore  = Routes.loadRoutesToIgnore( requestId, serviceType);
			
			// récupère la liste des contrats, à jour par rapport au routeToIgnore
			// (ie en filtrant)
			SvcContract svcContract = new SvcContractImpl(hopto, hopfrom,
					requestId, serviceType, toIgnore.getGateways()); 
			Contracts predefinedContracts = svcContract.getContracts();

			int size = inQoSBudgets.size();
			for (int i = 0; i < size; i++) {
				// apply algorithm to select admissible contract ti
				Contract contractRequest = inQoSBudgets.get(i);
				admissibleContractTemp = this.getAdmissibleCs(contractRequest,
						predefinedContracts);

				// compute new Ci
				this.buildOutputData(admissibleContractTemp, inQoSBudgets.get(i));

			}

			// stores updated composite contract_qosbudget set in file
			ContractQosbudgetSet.saveContractQosbudgetSet(contractQosbudgetSet,
					requestId + "moins", serviceType, current);

			// origin of the request, loaded from contract_qosbudgetset_plus
			String prevSp = cqSetPlus.getSp();

			result = this.outQoSBudgets.formatString();

			org.apache.axis.client.Service service = new org.apache.axis.client.Service();

			try {
				org.apache.axis.client.Call call = null;

				call = (org.apache.axis.client.Call) service.createCall();

				call.setTargetEndpointAddress(prevSp
						+ "/services/SvcNegotiate2");
				call.setOperationName("negotiate2"); // name of service

				call.addParameter("to", org.apache.axis.encoding.XMLType.XSD_STRING,
						javax.xml.rpc.ParameterMode.IN);
				call.addParameter("from",
						XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
				call.addParameter("hopto",
						XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
				call.addParameter("hopfrom",
						XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
				call.addParameter("requestId",
						XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
				call.addParameter("serviceType",
						XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
				call.addParameter("qosbudgets", org.apache.axis.encoding.XMLType.XSD_ANY,
						javax.xml.rpc.ParameterMode.IN);
				call.addParameter("initQosBudget",
						org.apache.axis.encoding.XMLType.XSD_ANY,
						javax.xml.rpc.ParameterMode.IN);
				call.addParameter("endSp",
						XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);

				Element qbElt = outQoSBudgets.toElement();

				result = (String) call.invoke(new Object[] {
						to,
						current,
						hopto, svcContract.getNextHopFrom(), requestId,
						serviceType, qbElt, initQosBudget, 
						endSp
						});

			} catch (java.rmi.RemoteException e) {
				e.printStackTrace();
				result = null;
			} catch (ServiceException e) {
				e.printStackTrace();
				result = null;
			}

			return result;

		} else {// // CASE 2: current domain is the same as ending domain

			// build outputData.out as outQoSBudgets with input parameter
			// inputData.(qosbudget||contract) of current SP
			outQoSBudgets = new Contracts(qosbudgets);

			// calling clean2 for the contract set

			org.apache.axis.client.Service service = new org.apache.axis.client.Service();

			try {
				org.apache.axis.client.Call call = null;

				call = (org.apache.axis.client.Call) service.createCall();
								
				call.setTargetEndpointAddress(from + "/services/SvcClean2");
				call.setOperationName("clean2"); // name of service

		        call.addParameter("to",
		                org.apache.axis.encoding.XMLType.XSD_STRING,
		                javax.xml.rpc.ParameterMode.IN);
		        call.addParameter("hopto",
		                org.apache.axis.encoding.XMLType.XSD_STRING,
		                javax.xml.rpc.ParameterMode.IN);
		        call.addParameter("hopfrom",
		                org.apache.axis.encoding.XMLType.XSD_STRING,
		                javax.xml.rpc.ParameterMode.IN);
		        call.addParameter("requestId",
		                org.apache.axis.encoding.XMLType.XSD_STRING,
		                javax.xml.rpc.ParameterMode.IN);
		        call.addParameter("serviceType",
		                org.apache.axis.encoding.XMLType.XSD_STRING,
		                javax.xml.rpc.ParameterMode.IN);
		        call.addParameter("qosbudgets",
		        org.apache.axis.encoding.XMLType.XSD_ANY,
		                javax.xml.rpc.ParameterMode.IN);
		        call.addParameter("initQosBudget",
		                org.apache.axis.encoding.XMLType.XSD_ANY,
		                javax.xml.rpc.ParameterMode.IN);

		       
				Element qElt = outQoSBudgets.toElement();
				
				 result = (String) call.invoke(new java.lang.Object[] {
						    endSp, hopto, hopfrom, requestId, serviceType, qElt,
						          initQosBudget});
			     
			} catch (RemoteException e) {
				 System.out.println("*** CURRENT =" + current);
				e.printStackTrace();
			} catch (ServiceException e) {
				 System.out.println("*** CURRENT ="  + current);

				e.printStackTrace();
			}

		}
		
		
		return result;
	}

	private Contracts getAdmissibleCs(Contract cr, Contracts predefinedContracts) {
		Contracts admissibleContracts = new Contracts();

		int size = predefinedContracts.size();
		
		for (int i = 0; i < size; i++)
			if (this.checkSlos(predefinedContracts.get(i), cr))
				admissibleContracts.addContract(predefinedContracts.get(i));
		
		return admissibleContracts;

	}

	/**
	 * outQoSBudgets keeps track of the available contract for a given qosbudget
	 * 
	 * This function checks for any given Ci whether it is in outQoSBudgets set,
	 * and substitues it by the smaller (cost)
	 * 
	 * @param contracts
	 *            of current domain for the client domain
	 * @param formerQosbudget
	 *            the qos budget requested at i-th
	 */
	private void buildOutputData(Contracts contracts, Contract formerQosbudget) {

		int size = contracts.size();
		
		for (int i = 0; i < size; i++) {
			Contracts listTilde = new Contracts();
			boolean add = false;
			Contract c = contracts.get(i);

			Contract newQosBudget = this
					.computeNewContractRequest(formerQosbudget, c);

			if (outQoSBudgets.contains(newQosBudget)) {
				listTilde.addContracts(this.outQoSBudgets
						.getFromSlo(newQosBudget.getSlos()));

				int listTildeSize = listTilde.size();
				for (int j = 0; j < listTildeSize; j++) {
					Contract qTilde = listTilde.get(j);

					if (newQosBudget.getCost() < qTilde.getCost()) {
						// modifies key and value of the pair recorded for
						// qTilde depending on Ci
						ContractQosbudget cq = null;
						if ((cq = contractQosbudgetSet
								.getFromQosBudget(qTilde)) != null) {
							cq.setQosbudget(newQosBudget);
							cq.setContract(c);
						}

						// deletes previous T_i(q_i)
						outQoSBudgets.removeContract(qTilde);

						// adds new qosbudget if replacing
						add = true;

					}
				}
				if (add) {
					outQoSBudgets.addContract(newQosBudget);

				}
			} else {// records the qosbudget, contract pair into buffer
				outQoSBudgets.addContract(newQosBudget);
				contractQosbudgetSet.addContractQosbudget(new ContractQosbudget(
						c, newQosBudget));
			}
		}
	}

	/**
	 * Builds the qosbudget remaining after contract c: the SLOs of c minus the
	 * matching SLOs of formerQosBudget, with both costs summed
	 */
	private Contract computeNewContractRequest(Contract formerQosBudget,
			Contract c) {

		Contract newQosBudget = new Contract("", "", 0);

		List qosBudgetSlos = formerQosBudget.getSlos();
		List contractSlos = c.getSlos();

		int qosBudgetSlosSize = qosBudgetSlos.size();
		int contractSlosSize = contractSlos.size();

		for (int i = 0; i < qosBudgetSlosSize; i++) {
			Slo qosBudgetSlo = (Slo) qosBudgetSlos.get(i);
			for (int j = 0; j < contractSlosSize; j++) {
				Slo contractSlo = (Slo) contractSlos.get(j);
				if (qosBudgetSlo.getName().equals(contractSlo.getName())) {
					newQosBudget.addSlo(contractSlo.sub(qosBudgetSlo));
				}
			}
		}

		newQosBudget.setCost(formerQosBudget.getCost() + c.getCost());

		return newQosBudget;

	}

	/**
	 * 
	 * Check whether contract satisfied slos of qosBudget
	 */
	private boolean checkSlos(Contract c, Contract qosBudget) {

		int satisfieddv = 0;

		List qosBudgetSlos = qosBudget.getSlos();
		List cSlos = c.getSlos();

		int qosBudgetSlosSize = qosBudgetSlos.size();
		int cSlosSize = cSlos.size();

		for (int i = 0; i < qosBudgetSlosSize; i++) {
			Slo toBeSatisfied = (Slo) qosBudgetSlos.get(i);
			for (int j = 0; j < cSlosSize; j++) {
				Slo slo = (Slo) cSlos.get(j);
				if (toBeSatisfied.getName().equals(slo.getName())
						&& slo.satisfies(toBeSatisfied)) {
					satisfieddv++;
				}
			}
		}

		if (satisfieddv == qosBudgetSlosSize) {
			return true;
		} else {
			return false;
		}
	}

	private void loadContractQosBudgetSet(String currentsp, String requestId,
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
				Document dummy = XMLUtils.newDocument(source);
				Node data = dummy.getFirstChild();

				cqSetPlus = new ContractQosbudgetSet(data);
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
