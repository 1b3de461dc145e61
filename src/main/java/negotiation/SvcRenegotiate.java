package negotiation;

import interfaces.SvcPath;
import interfaces.SvcPathImpl;

import javax.xml.rpc.ServiceException;

import model.Contracts;
import model.NegotiationResult;
import model.NegotiationResults;
import model.Route;
import model.Routes;

public class SvcRenegotiate {

	public String renegotiate(String requestId, String serviceType) {

		// returned variables
		String result = null;

		// find clientUrl, provider, hopto from current domain NegotiationResult
		// with requestId
		SvcPath svcPath = new SvcPathImpl();
		NegotiationResults nrs = NegotiationResults
				.load(svcPath.getPath() + "NegotiationResults.xml");
		NegotiationResult nr = nrs.get(requestId);


		String formerNextHop = nr.getProvider();

		// ajout de la route correspondante (hopto , provider) à la liste des
		// limitation de routes à emprunter
		// s'il ne s'agit pas de PN, auquel cas la route n'existe pas
		Routes toIgnore;

		toIgnore = Routes.loadRoutesToIgnore( requestId, serviceType);

		if (!formerNextHop.equals(nr.getHopto())) {
			toIgnore.add(new Route(nr.getHopto(), formerNextHop));
			Routes.saveRoutesToIgnore(toIgnore,requestId,serviceType);
		}

		// remove the current NegotiationResult from the local file
		nrs.remove(nr);
		nrs.save();

		org.apache.axis.client.Service service = new org.apache.axis.client.Service();

		try {
			org.apache.axis.client.Call call = null;

			call = (org.apache.axis.client.Call) service.createCall();

			call.setTargetEndpointAddress(formerNextHop
					+ "/services/SvcCancelSelection");
			call.setOperationName("cancel"); // name

			call.addParameter("requestId",
					org.apache.axis.encoding.XMLType.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);
			call.addParameter("serviceType",
					org.apache.axis.encoding.XMLType.XSD_STRING,
					javax.xml.rpc.ParameterMode.IN);

			result = (String) call.invoke(new java.lang.Object[] {
					requestId, serviceType });

		} catch (java.rmi.RemoteException e) {
			e.printStackTrace();
		} catch (ServiceException e) {
			e.printStackTrace();
		}

		// invoke negotiate and return
		SvcNegotiate svcNegotiate = new SvcNegotiate();

		result = svcNegotiate.negotiate(nr.getHopto(), nr.getClientUrl(),nr.getHopto(),
				nr.getClientUrl(), requestId, serviceType , Contracts
				.loadContractsElement(requestId+"plus", serviceType),
				nr.getClientUrl(), Contracts
				.loadContractsElement(requestId+"plus", serviceType));
		
		
		
		return result;
	}
}
