/*
 * Second backward pass of the negotiation, working like SvcClean but over the pairs saved under
 * requestId + "moins", with a contract selection at each node. clean2 rebuilds the budgets that
 * reached this node from those it sent on and saves them under the same key. It then asks
 * SvcSelectContract.select to choose a contract, giving it the recorded provider, hopto, hopfrom
 * and initQosBudget. If select refuses, the method returns null and no earlier node is called.
 * Otherwise the rebuilt set is returned at to, or passed to the previous provider's clean2
 * everywhere else.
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

public class SvcClean2 {

	private ContractQosbudgetSet cqSet;

	public String clean2(String to, String hopto, String hopfrom, String requestId, String serviceType,
			Element qosbudgets, Element initQosBudget) {

		String result = null;

		SvcLocal svcLocal = new SvcLocalImpl();

		String current = svcLocal.getMyDomainName();

		Contracts outQoSBudgets = new Contracts(qosbudgets);

		Contracts inQoSBudgets = new Contracts();

		// Unlike SvcClean, the pairs are loaded, rebuilt and saved at to as well, and
		// cqSet.getSp() reaches select at every node.
		cqSet = ContractQosbudgetSet.loadContractQosBudgetSet(requestId + "moins", serviceType);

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

		Contracts.saveQosbudgetSet(inQoSBudgets, requestId + "moins", serviceType, current);

		// A false answer skips the block below, so the caller receives null, the same value a
		// failed remote call produces.
		boolean select = SvcSelectContract.select(to, requestId, serviceType, cqSet.getSp(), hopto, hopfrom, initQosBudget);

		if (select) {
			
			// At "to" this formatted set is the answer. Elsewhere it is replaced by the previous
			// provider's reply, or by null if the call throws.
			result = inQoSBudgets.formatString();

			if (!current.equals(to)) {

				Service service = new Service();

				try {
					
					String prevSp = cqSet.getSp();

					Call call = (Call) service.createCall();
					call.setTargetEndpointAddress(prevSp + "/services/SvcClean2");
					call.setOperationName("clean2");

					call.addParameter("to", XMLType.XSD_STRING, ParameterMode.IN);
					call.addParameter("hopto", XMLType.XSD_STRING, ParameterMode.IN);
					call.addParameter("hopfrom", XMLType.XSD_STRING, ParameterMode.IN);
					call.addParameter("requestId", XMLType.XSD_STRING, ParameterMode.IN);
					call.addParameter("serviceType", XMLType.XSD_STRING, ParameterMode.IN);
					call.addParameter("qosbudgets", XMLType.XSD_ANY, ParameterMode.IN);
					call.addParameter("initQosBudget", XMLType.XSD_ANY, ParameterMode.IN);

					Element qbElt = inQoSBudgets.toElement();

					result = (String) call.invoke(new Object[] { to, hopto, hopfrom, requestId, serviceType, qbElt,
							initQosBudget });

				} catch (RemoteException e) {
					e.printStackTrace();
					result = null;
				} catch (ServiceException e) {
					e.printStackTrace();
					result = null;
				}

			}

		}

		return result;
	}

	/**
	 * Undoes one contract step: same-named SLOs are combined with add, and cost is the budget cost
	 * minus the contract cost, for example 15 - 5 = 10. Budget SLOs without a matching contract
	 * SLO do not appear in the result.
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
	 * Returns the contract of the first stored pair whose budget is within 0.001 in cost and
	 * SLO-equivalent, so 15.0004 matches 15.0 but 15.002 does not. Returns null when no pair
	 * matches, and needs cqSet loaded by clean2 first.
	 */
	private Contract getContractFor(Contract qosBudget) {

		int size = cqSet.size();

		for (int i = 0; i < size; i++) {

			// Costs are rebuilt by float additions and subtractions along the chain, so they match up
			// to rounding.
			if (Math.abs(cqSet.get(i).getQosbudget().getCost() - qosBudget.getCost()) < 0.001f) {
				if (cqSet.get(i).getQosbudget().sloEquivalentTo(qosBudget)) {

					return cqSet.get(i).getContract();

				}
			}
		}

		return null;

	}

}
