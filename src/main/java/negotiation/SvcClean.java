/*
 * Walks a set of QoS budgets backward along the negotiation chain, turning each budget that left
 * this node into the budget that arrived here. clean loads the contract/budget pairs saved under
 * requestId + "plus" and matches each incoming budget to its pair through getContractFor. It
 * undoes that contract with computeFormerContractRequest, saves the rebuilt set under the same key
 * and passes it to the previous provider's clean. The node whose domain equals to stops the walk
 * and returns the budgets it received, formatted. cqSet is set by clean and read by
 * getContractFor, so the lookup only works after clean has loaded it.
 */
package negotiation;

import interfaces.SvcLocal;
import interfaces.SvcLocalImpl;

import java.rmi.RemoteException;
import java.util.List;

import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import model.Contract;
import model.ContractQosbudgetSet;
import model.Contracts;
import model.Slo;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;
import org.w3c.dom.Element;

public class SvcClean {

	private ContractQosbudgetSet cqSet;

	public String clean(String to, String requestId, String serviceType, Element qosbudgets) {

		Contracts outQoSBudgets = new Contracts(qosbudgets);

		String result = outQoSBudgets.formatString();

		SvcLocal svcLocal = new SvcLocalImpl();

		String current = svcLocal.getMyDomainName();

		if (!current.equals(to)) {

			Contracts inQoSBudgets = new Contracts();

			// SvcNegotiate builds the set saved under this key from its from argument; getSp()
			// below names the hop to call next.
			cqSet = ContractQosbudgetSet.loadContractQosBudgetSet(requestId + "plus", serviceType);

			Contract qIn;
			Contract c;

			int size = outQoSBudgets.size();

			for (int i = 0; i < size; i++) {

				c = getContractFor(outQoSBudgets.get(i));
				// A budget with no stored pair was not produced here and is not walked back.
				if (c == null)
					continue;
				qIn = computeFormerContractRequest(outQoSBudgets.get(i), c);

				if (!inQoSBudgets.contains(qIn)) {
					inQoSBudgets.addContract(qIn);
				}
			}

			Contracts.saveQosbudgetSet(inQoSBudgets, requestId + "plus", serviceType, current);

			String prevSp = cqSet.getSp();

			Service service = new Service();

			try {

				Call call = (Call) service.createCall();
				call.setTargetEndpointAddress(prevSp + "/services/SvcClean");
				call.setOperationName("clean");

				call.addParameter("to", XMLType.XSD_STRING, ParameterMode.IN);
				call.addParameter("requestId", XMLType.XSD_STRING, ParameterMode.IN);
				call.addParameter("serviceType", XMLType.XSD_STRING, ParameterMode.IN);
				call.addParameter("qosbudgets", XMLType.XSD_ANY, ParameterMode.IN);

				Element qbElt = inQoSBudgets.toElement();

				// The previous provider's reply replaces the locally formatted result; a failing
				// call gives null instead.
				result = (String) call.invoke(new Object[] { to, requestId, serviceType, qbElt });

			} catch (RemoteException e) {
				e.printStackTrace();
				result = null;
			} catch (ServiceException e) {
				e.printStackTrace();
				result = null;
			}

		}

		return result;
	}

	/**
	 * Inverts SvcNegotiate's computeNewContractRequest: each budget SLO is added to the contract
	 * SLO of the same name, and the contract cost is taken off. For example, a budget of cost 15
	 * through a contract of cost 5 gives back 10. Budget SLOs with no same-named contract SLO are
	 * dropped.
	 */
	private Contract computeFormerContractRequest(Contract qosBudget, Contract c) {

		Contract newQosBudget = new Contract("", "", 0);

		List qosBudgetSlos = qosBudget.getSlos();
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
					newQosBudget.addSlo(contractSlo.add(qosBudgetSlo));
				}
			}
		}

		newQosBudget.setCost(qosBudget.getCost() - c.getCost());

		return newQosBudget;
	}

	/**
	 * Returns the contract of the first pair whose budget cost is within 0.001 and whose SLOs are
	 * equivalent, for example 15.0004 against 15.0. Returns null when no pair matches.
	 */
	private Contract getContractFor(Contract qosBudget) {

		int size = cqSet.size();

		for (int i = 0; i < size; i++) {

			// Costs are rebuilt by float additions and subtractions along the chain, so they match up
			// to rounding.
			if (Math.abs(cqSet.get(i).getQosbudget().getCost() - qosBudget.getCost()) < 0.001f){
				if (cqSet.get(i).getQosbudget().sloEquivalentTo(qosBudget)) {

					return cqSet.get(i).getContract();

				}
			}
		}

		return null;

	}

}
