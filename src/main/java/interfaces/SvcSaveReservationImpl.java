/*
 * Implements the reservation hook with an empty body, so calling it records nothing.
 */
package interfaces;

import model.Contract;

public class SvcSaveReservationImpl implements SvcSaveReservation {

	public void reservation(String flowId, String reservationId, String serviceType, String nextProvider, String ingres, Contract agreed) {
	}
}
