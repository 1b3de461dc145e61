/*
 * Declares how to obtain the name of the local domain.
 */
package interfaces;

public interface SvcLocal {
	public String getMyDomainName();
}
