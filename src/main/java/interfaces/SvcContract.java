/*
 * Exposes the contracts and next-hop routing results a contract service resolved.
 */
package interfaces;

import model.Contracts;

public interface SvcContract {

	public Contracts getContracts();
	
	public String getNextHop();
	
	public String getNextHopFrom();

    public String getNextHopDomainName();
}
