package interfaces;

import java.util.List;

public interface SvcNext {
	/**
	 *	<p>
	 * 	Methode which gives the next hop in case of cascaded messages.
	 *	Call when only one next hop is expected.
	 *	</p>
	 *	@param fileName XML file which permit to know the next hop.
	 *	@param hopTo Target node
	 *	@return Name of the next hop
	 */
	public String getNextHop(String fileName, String hopTo);

	/**
	 * Returns all gateways towards hopTo, for callers that must skip some.
	 */
	public List getNextHops(String fileName, String hopTo);
}
