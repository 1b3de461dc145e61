/*
 * Cancels the stored negotiation result for a request by walking the chain of providers recorded
 * in NegotiationResults.xml. A node whose domain differs from the record's hopto forwards cancel
 * to the record's provider. It deletes its own record and request files only after a non-null
 * reply, and returns that reply. The node whose domain equals hopto returns its formatted result
 * and deletes at once, so that answer travels back through every forwarding node. With no record
 * for requestId the method returns null and changes nothing.
 */
package negotiation;

import interfaces.SvcLocal;
import interfaces.SvcLocalImpl;
import interfaces.SvcPath;
import interfaces.SvcPathImpl;

import java.io.File;
import java.rmi.RemoteException;

import javax.xml.rpc.ParameterMode;
import javax.xml.rpc.ServiceException;

import model.NegotiationResult;
import model.NegotiationResults;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;

public class SvcCancelSelection {

	public String cancel(String requestId, String serviceType) {

		String result = null;

		SvcLocal svcLocal = new SvcLocalImpl();

		String current = svcLocal.getMyDomainName();

		SvcPath svcPath = new SvcPathImpl();

		NegotiationResults nrs = NegotiationResults.load(svcPath.getPath() + "NegotiationResults.xml");

		NegotiationResult nr = nrs.get(requestId);

		if (nr != null && !current.equals(nr.getHopto())) {

			String nextSp = nr.getProvider();
			result = nr.getXt().formatString();

			Service service = new Service();

			try {

				Call call = (Call) service.createCall();
				call.setTargetEndpointAddress(nextSp + "/services/SvcCancelSelection");
				call.setOperationName("cancel");

				call.addParameter("requestId", XMLType.XSD_STRING, ParameterMode.IN);
				call.addParameter("serviceType", XMLType.XSD_STRING, ParameterMode.IN);

				result = (String) call.invoke(new Object[] { requestId, serviceType });

				// The record and files are removed only after the next provider answers non-null.
				// If the call throws, result is null and nothing is removed.
				if (result != null) {

					nrs.remove(nr);

					nrs.save();

					clearDirectory(svcPath.getPath(), requestId);

				}

			} catch (RemoteException e) {
				e.printStackTrace();
				result = null;
			} catch (ServiceException e) {
				e.printStackTrace();
				result = null;
			}

		} else if (nr != null && current.equals(nr.getHopto())) {

			result = nr.getXt().formatString();

			nrs.remove(nr);

			nrs.save();

			clearDirectory(svcPath.getPath(), requestId);

		}

		return result;

	}

	/**
	 * Deletes every file directly in path whose name contains requestId anywhere, not only as a
	 * prefix. A path that is not a directory is left untouched.
	 */
	private void clearDirectory(String path, String requestId) {

		File f = new File(path);
		File[] list = null;

		if (f.isDirectory()) {

			list = f.listFiles();

			for (int i = 0; i < list.length; i++) {
				if (list[i].getName().indexOf(requestId) != -1)
					list[i].delete();
			}

		}
	}

}
