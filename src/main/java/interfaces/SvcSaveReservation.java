/*
 * Declares a hook recording the contract agreed for a reservation of a flow.
 */
package interfaces;

import model.Contract;

public interface SvcSaveReservation {

	public void reservation(String flowId, String reservationId, String serviceType, String nextProvider, String ingres, Contract agreed);
}
