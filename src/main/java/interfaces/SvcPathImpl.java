package interfaces;

import org.apache.axis.MessageContext;

public class SvcPathImpl implements SvcPath {

	public SvcPathImpl() {}

	/**
	 *	Returns the "doc/" directory below the "home.dir" property of the current message context.
	 */
	public String getPath(){
		String path;

		path = (String) MessageContext.getCurrentContext().getProperty("home.dir");
		// Callers append file names directly; an unset home.dir yields "nulldoc/".
		path = path + "doc/";
		return path;
	}
}
