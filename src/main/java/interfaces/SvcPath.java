/*
 * Supplies the base directory prefix that configuration file names are appended to.
 */
package interfaces;

public interface SvcPath {

	public String getPath();
}
