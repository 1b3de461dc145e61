package interfaces;

import java.io.File;

import org.apache.axis.MessageContext;
import org.apache.axis.server.AxisServer;

/**
 * Makes a folder the "home.dir" of the current Axis message context, as AxisServlet does for
 * the web application that handles a call, so SvcPath finds its doc/ folder.
 */
public class Home extends AxisServer {

	/** Returns the doc/ folder below home. */
	public static File at(File home) {
		MessageContext context = new MessageContext(null);
		context.setProperty("home.dir", home.getPath() + "/");
		setCurrentMessageContext(context);
		File doc = new File(home, "doc");
		doc.mkdirs();
		return doc;
	}
}
