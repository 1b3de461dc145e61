/*
 * Runs the forward pass of a QoS budget negotiation, one node per call, until the node whose
 * domain equals to. At each node other than the sender, every incoming budget is matched against
 * the node's predefined contracts. Each admissible contract yields an outgoing budget with the
 * contract's SLOs applied and its cost added, and cheaper budgets displace dearer ones with the
 * same SLOs. The pairs and incoming budgets are saved under requestId + "plus" for SvcClean to
 * walk back. The outgoing budgets go to the next hop's negotiate, and when that hop fails its
 * route is recorded to be ignored and the whole step is retried.
 */
package negotiation;

import interfaces.SvcContract;
import interfaces.SvcContractImpl;
import interfaces.SvcLocal;
import interfaces.SvcLocalImpl;

import java.rmi.RemoteException;
import java.util.List;

import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import model.Contract;
import model.ContractQosbudget;
import model.ContractQosbudgetSet;
import model.Contracts;
import model.Route;
import model.Routes;
import model.Slo;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;
import org.w3c.dom.Element;

public class SvcNegotiate {

	/**
	 * Per-call state shared by negotiate and buildOutputData. negotiate reassigns all three
	 * fields, so after a recursive retry they hold the retry's state.
	 */
	private Contracts inQoSBudgets;
	private Contracts outQoSBudgets;
	private ContractQosbudgetSet contractQosbudgetSet;

	public String negotiate(String to, String from, String hopto, String hopfrom, String requestId, String serviceType,
			Element qosbudgets, String initSp, Element initQosBudget) {

		String result = null;

		inQoSBudgets = new Contracts(qosbudgets);
		outQoSBudgets = new Contracts();

		SvcLocal svcLocal = new SvcLocalImpl();

		String current = svcLocal.getMyDomainName();

		Routes toIgnore = Routes.loadRoutesToIgnore(requestId, serviceType);

		SvcContract svcContract = new SvcContractImpl(hopto, hopfrom, requestId, serviceType, toIgnore.getGateways());

		// When this node is the sender, no contracts are matched and outQoSBudgets stays empty, so
		// the forwarding branch below is skipped.
		if (!current.equals(from)) {

			contractQosbudgetSet = new ContractQosbudgetSet(from);

			Contracts admissibleContractTemp = null;

			Contracts predefinedContracts = svcContract.getContracts();

			Contract contractRequest;

			int size = inQoSBudgets.size();

			for (int i = 0; i < size; i++) {

				contractRequest = inQoSBudgets.get(i);

				admissibleContractTemp = getAdmissibleCs(contractRequest, predefinedContracts);

				buildOutputData(admissibleContractTemp, inQoSBudgets.get(i));

			}

			ContractQosbudgetSet.saveContractQosbudgetSet(contractQosbudgetSet, requestId + "plus", serviceType,
					current);

		}

		Contracts.saveQosbudgetSet(inQoSBudgets, requestId + "plus", serviceType, current);

		if (!current.equals(to) && outQoSBudgets != null && outQoSBudgets.size() > 0) {

			String nextSp = svcContract.getNextHop();

			if (nextSp != null) {

				Service service = new Service();

				try {

					Call call = (Call) service.createCall();
					call.setTargetEndpointAddress(nextSp + "/services/SvcNegotiate");
					call.setOperationName("negotiate");

					call.addParameter("to", XMLType.XSD_STRING, ParameterMode.IN);
					call.addParameter("from", XMLType.XSD_STRING, ParameterMode.IN);
					call.addParameter("hopto", XMLType.XSD_STRING, ParameterMode.IN);
					call.addParameter("hopfrom", XMLType.XSD_STRING, ParameterMode.IN);
					call.addParameter("requestId", XMLType.XSD_STRING, ParameterMode.IN);
					call.addParameter("serviceType", XMLType.XSD_STRING, ParameterMode.IN);
					call.addParameter("qosbudgets", XMLType.XSD_ANY, ParameterMode.IN);
					call.addParameter("initSp", XMLType.XSD_ANY, ParameterMode.IN);
					call.addParameter("initQosBudget", XMLType.XSD_ANY, ParameterMode.IN);

					Element qbElt = outQoSBudgets.toElement();

					// The next hop receives this node as from and the hopfrom chosen by
					// SvcContractImpl; to, hopto, initSp and initQosBudget pass through unchanged.
					result = (String) call.invoke(new Object[] { to, current, hopto, svcContract.getNextHopFrom(),
							requestId, serviceType, qbElt, initSp, initQosBudget });

				} catch (RemoteException e) {
					e.printStackTrace();
				} catch (ServiceException e) {
					e.printStackTrace();
				}

				if (result == null) {

					// next hop failed or could not be called: remember the route to skip and negotiate again
					toIgnore.add(new Route(to, svcContract.getNextHopDomainName()));

					Routes.saveRoutesToIgnore(toIgnore, requestId, serviceType);

					// The retry reloads the saved routes before building SvcContractImpl, so the
					// route added here is among those passed to it. The retry rebuilds all
					// outgoing budgets from the original qosbudgets and may recurse again.
					result = negotiate(to, from, hopto, hopfrom, requestId, serviceType, qosbudgets, initSp,
							initQosBudget);
				}
			}

			// The caller gets this node's formatted outgoing budgets, never the remote reply, or null
			// when no next hop met them. The reply is only checked for null.
			if (result != null)
				result = outQoSBudgets.formatString();

		} else if (current.equals(to)) {

			Service service2 = new Service();

			try {

				Call call = (Call) service2.createCall();
				// The end node first calls its own SvcClean with to set to initSp, so the budgets
				// it produced are walked back toward initSp.
				call.setTargetEndpointAddress(current + "/services/SvcClean");
				call.setOperationName("clean");

				call.addParameter("to", XMLType.XSD_STRING, ParameterMode.IN);
				call.addParameter("requestId", XMLType.XSD_STRING, ParameterMode.IN);
				call.addParameter("serviceType", XMLType.XSD_STRING, ParameterMode.IN);
				call.addParameter("qosbudgets", XMLType.XSD_ANY, ParameterMode.IN);

				result = (String) call.invoke(new Object[] { initSp, requestId, serviceType, outQoSBudgets.toElement() });

			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (ServiceException e) {
				e.printStackTrace();
			}

			Service service = new Service();

			try {

				Call call = (Call) service.createCall();
				call.setTargetEndpointAddress(current + "/services/SvcNegotiate2");
				call.setOperationName("negotiate2");

				call.addParameter("to", XMLType.XSD_STRING, ParameterMode.IN);
				call.addParameter("from", XMLType.XSD_STRING, ParameterMode.IN);
				call.addParameter("hopto", XMLType.XSD_STRING, ParameterMode.IN);
				call.addParameter("hopfrom", XMLType.XSD_STRING, ParameterMode.IN);
				call.addParameter("requestId", XMLType.XSD_STRING, ParameterMode.IN);
				call.addParameter("serviceType", XMLType.XSD_STRING, ParameterMode.IN);
				call.addParameter("qosbudgets", XMLType.XSD_ANY, ParameterMode.IN);
				call.addParameter("initQosBudget", XMLType.XSD_ANY, ParameterMode.IN);
				call.addParameter("endSp", XMLType.XSD_STRING, ParameterMode.IN);

				// Next, its own negotiate2 starts a second pass toward initSp, naming this node as
				// endSp and passing initQosBudget as both budget arguments. If this call succeeds,
				// its reply replaces the SvcClean reply.
				result = (String) call.invoke(new Object[] { initSp, current, hopto, hopfrom, requestId, serviceType,
						initQosBudget, initQosBudget, current });

			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (ServiceException e) {
				e.printStackTrace();
			}
		}

		return result;

	}

	/**
	 * Keeps, in their order, the predefined contracts that satisfy every SLO of the request.
	 */
	private Contracts getAdmissibleCs(Contract cr, Contracts predefinedContracts) {

		Contracts admissibleContracts = new Contracts();

		int size = predefinedContracts.size();

		for (int i = 0; i < size; i++) {

			if (checkSlos(predefinedContracts.get(i), cr)) {
				admissibleContracts.addContract(predefinedContracts.get(i));
			}

		}

		return admissibleContracts;

	}

	/**
	 * For each admissible contract, derives the outgoing budget and merges it into outQoSBudgets
	 * by cost. Each existing budget with the same SLOs that costs more is removed, and its stored
	 * pair is repointed in place to the new budget and contract, so a cost of 12 gives way to 9.
	 * If none costs more, the new budget is dropped. A budget not yet present is added together
	 * with a new pair.
	 */
	private void buildOutputData(Contracts contracts, Contract formerQosbudget) {

		Contract c;
		Contracts listTilde;
		Contract qTilde;
		Contract newQosBudget;
		ContractQosbudget cq;
		boolean add;

		int j;

		int size2;
		int size = contracts.size();

		for (int i = 0; i < size; i++) {

			c = contracts.get(i);
			newQosBudget = computeNewContractRequest(formerQosbudget, c);

			if (outQoSBudgets.contains(newQosBudget)) {

				listTilde = new Contracts();
				add = false;
				listTilde.addContracts(outQoSBudgets.getFromSlo(newQosBudget.getSlos()));
				size2 = listTilde.size();

				for (j = 0; j < size2; j++) {

					qTilde = listTilde.get(j);

					if (newQosBudget.getCost() < qTilde.getCost()) {

						if ((cq = contractQosbudgetSet.getFromQosBudget(qTilde)) != null) {
							cq.setQosbudget(newQosBudget);
							cq.setContract(c);
						}

						outQoSBudgets.removeContract(qTilde);

						add = true;

					}
				}

				if (add) {
					outQoSBudgets.addContract(newQosBudget);
				}

			} else {

				outQoSBudgets.addContract(newQosBudget);

				contractQosbudgetSet.addContractQosbudget(new ContractQosbudget(c, newQosBudget));

			}

		}
	}

	/**
	 * Subtracts each request SLO from the contract SLO of the same name and adds the costs, so a
	 * former cost of 10 plus a contract cost of 5 gives 15.
	 */
	private Contract computeNewContractRequest(Contract formerQosBudget, Contract c) {

		Contract newQosBudget = new Contract("", "", 0);

		List qosBudgetSlos = formerQosBudget.getSlos();
		List contractSlos = c.getSlos();

		Slo qosBudgetSlo;
		Slo contractSlo;

		int i, j;

		int size = qosBudgetSlos.size();
		int size2 = contractSlos.size();

		for (i = 0; i < size; i++) {

			qosBudgetSlo = (Slo) qosBudgetSlos.get(i);

			for (j = 0; j < size2; j++) {

				contractSlo = (Slo) contractSlos.get(j);

				if (qosBudgetSlo.getName().equals(contractSlo.getName())) {
					newQosBudget.addSlo(contractSlo.sub(qosBudgetSlo));
				}
			}
		}

		newQosBudget.setCost(formerQosBudget.getCost() + c.getCost());

		return newQosBudget;
	}

	/**
	 * Accepts only when the number of request SLOs met by a same-named contract SLO equals the
	 * number of request SLOs. For example, requesting delay and jitter with only delay met gives 1
	 * of 2, so false. A request with no SLOs accepts every contract.
	 */
	private boolean checkSlos(Contract c, Contract qosBudget) {

		int i, j;
		int satisfieddv = 0;

		Slo toBeSatisfied;
		Slo slo;

		List qosBudgetSlos = qosBudget.getSlos();
		List cSlos = c.getSlos();

		int size = qosBudgetSlos.size();
		int size2 = cSlos.size();

		for (i = 0; i < size; i++) {

			toBeSatisfied = (Slo) qosBudgetSlos.get(i);

			for (j = 0; j < size2; j++) {

				slo = (Slo) cSlos.get(j);

				if (toBeSatisfied.getName().equals(slo.getName())) {
					if (slo.satisfies(toBeSatisfied)) {
						satisfieddv++;
					}
				}

			}

		}

		if (satisfieddv == size) {
			return true;
		} else {
			return false;
		}
	}

}
