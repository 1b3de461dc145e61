package negotiation;

import interfaces.SvcLocal;
import interfaces.SvcLocalImpl;
import interfaces.SvcPath;
import interfaces.SvcPathImpl;

import model.Contract;
import model.ContractQosbudgetSet;
import model.Contracts;
import model.Decision;
import model.NegotiationResult;
import model.NegotiationResults;

import org.w3c.dom.Element;

public class SvcSelectContract {
	
	public static boolean select(String to, String requestId,
			String serviceType, String provider, String hopto, String hopfrom,
			Element initialQoSBudget) {
		
		SvcLocal svcLocal = new SvcLocalImpl();
		String current = svcLocal.getMyDomainName();
		

		// load current file contract_qosbudget_plus
		// <requestId> and get composite contract_qosbudget <source>
		ContractQosbudgetSet cqSet = ContractQosbudgetSet.loadContractQosBudgetSet(
				requestId + "plus", serviceType);

		// load initial qosbudgets and select the first one
		if (cqSet != null) {
			Contracts q0s = new Contracts(initialQoSBudget);
			if ( q0s != null && q0s.size() > 0) {
				Contract q0 = q0s.get(0);

				SvcPath svcPath = new SvcPathImpl();

				// creates a new NegotiationResult and add to the local
				// NegotiationResults
				NegotiationResult nr = new NegotiationResult(cqSet.getSp(),
						requestId, serviceType, provider, hopto, hopfrom,q0,svcPath.getPath(),current);
				
				return optimize(svcPath.getPath(), nr);
			}

		}
		return false;
	}
	
	/**
	 * @return false if no optimal vector can be found
	 */
	private static boolean optimize(String path, NegotiationResult newNr) {

		NegotiationResults nrs = NegotiationResults.load(path
				+ "NegotiationResults.xml");

		Decision decision = new Decision(newNr.getXts());

		int size =  nrs.size();
		
		for (int i = 0; i < size; i++) 
			decision.addList(nrs.get(i).getXts());

		Contracts bests = decision.selectOptimalVector();

		if (bests != null && bests.size() > 0) {

			// initialises loop
			int j = 0;
			int bestsSize = bests.size();
			newNr.setXt(bests.get(j++));

			
			// sets sequentially according to nrs indexing
			int i = 0;
			while (i < size && j < bestsSize) {
				nrs.get(i).setXt(bests.get(j++));
				i++;
			}
			
			// adds newNr to nrs
			nrs.add(newNr);

			// save negs to the file
			nrs.save();

			return true;

		} else {
			newNr.setXt(null);
			return false;
		}
	}
}
