/*
 * Runs five copies of the project's web application in one embedded Tomcat on a free port and
 * gives tests helpers to drive them. These cover form posts, SOAP calls, page reads, a log of
 * request paths, and the results and files each domain keeps in its doc/ folder. reset must come
 * first, because it starts the server and sets root and base, which url and doc read. The class
 * also runs command-line tools as separate processes and offers file helpers used across the test
 * packages.
 */
package negotiation;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Stream;

import javax.servlet.ServletException;
import javax.xml.rpc.ParameterMode;

import model.NegotiationResults;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;
import org.apache.catalina.Context;
import org.apache.catalina.connector.Request;
import org.apache.catalina.connector.Response;
import org.apache.catalina.startup.Tomcat;
import org.apache.catalina.valves.ValveBase;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.w3c.dom.Element;

/**
 * The five domains of domains/ as web applications of one embedded Tomcat 9, joined by the
 * project's web.xml and server-config.wsdd, each on a fresh copy of its doc/ folder.
 */
public class Domains {

	/** The path of every request the domains received since the last reset. */
	public static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * A temporary folder holding the Tomcat base and each domain's web application, null until
	 * start runs.
	 */
	private static File root;
	private static String base;

	/** Starts the domains once, then gives each a fresh copy of its data. */
	public static synchronized void reset() throws Exception {
		if (root == null)
			start();
		for (int n = 1; n <= 5; n++) {
			delete(doc(n));
			doc(n).mkdirs();
			// The shipped doc files refer to the domains at port 8080, and each copy points them
			// at base instead.
			for (File f : new File("domains/Domaine" + n + "/doc").listFiles())
				write(new File(doc(n), f.getName()), read(f).replace("http://localhost:8080", base));
		}
		// Cleared so that each test records only the requests it causes.
		REQUESTS.clear();
	}

	private static void start() throws Exception {
		root = Files.createTempDirectory("domains").toFile();
		// Binding port 0 lets the system pick a free port, and the socket is closed again so
		// Tomcat can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			base = "http://localhost:" + socket.getLocalPort();
		}
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(new File(root, "tomcat").getPath());
		tomcat.setPort(Integer.parseInt(base.substring(base.lastIndexOf(':') + 1)));
		// getConnector creates the default HTTP connector on the port set above, and without it
		// Tomcat 9 opens no port.
		tomcat.getConnector();
		tomcat.setAddDefaultWebXmlToWebapp(false);
		// A valve on the host sees each request before the web applications do, records its path,
		// then passes it on.
		tomcat.getHost().getPipeline().addValve(new ValveBase() {
			public void invoke(Request request, Response response) throws IOException, ServletException {
				REQUESTS.add(request.getRequestURI());
				getNext().invoke(request, response);
			}
		});
		for (int n = 1; n <= 5; n++) {
			File app = new File(root, "Domaine" + n);
			Path webapp = Paths.get("src/main/webapp");
			try (Stream<Path> files = Files.walk(webapp)) {
				// Each domain gets its own copy of src/main/webapp so that its web.xml can be
				// filled in separately.
				for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator)
					write(new File(app, webapp.relativize(f).toString()), read(f.toFile()));
			}
			File webXml = new File(app, "WEB-INF/web.xml");
			// The @url@ and @localpath@ placeholders become the domain's own URL and its doc/
			// folder with a trailing slash.
			write(webXml, read(webXml).replace("@url@", url(n)).replace("@localpath@", doc(n).getPath() + "/"));
			Context context = tomcat.addWebapp("/Domaine" + n, app.getAbsolutePath());
			((StandardJarScanner) context.getJarScanner()).setScanClassPath(false);
		}
		tomcat.start();
	}

	public static String url(int n) {
		return base + "/Domaine" + n;
	}

	public static File doc(int n) {
		return new File(root, "Domaine" + n + "/doc");
	}

	public static NegotiationResults results(int n) {
		return NegotiationResults.load(doc(n) + "/NegotiationResults.xml");
	}

	/** The names of the files in domain n's doc/ folder that concern the request. */
	public static List<String> files(int n, String requestId) {
		List<String> names = new ArrayList<String>();
		for (String name : doc(n).list())
			if (name.contains("video" + requestId))
				names.add(name);
		return names;
	}

	/** Launches a negotiation from Domaine1 through Domaine2 to Domaine5, as the form does. */
	public static String launch(String requestId, String delay, String availability) throws IOException {
		// Domaine2 is the first gateway and Domaine5 the destination, and both SLOs have empty min
		// and max and weight 1.
		return post(url(1) + "/servlet/NegotiationLaunch", "gateway", url(2), "from", url(1), "hopfrom", url(1),
				"to", url(5), "hopto", url(5), "requestId", requestId, "serviceType", "video",
				"slo1Name", "Delay", "slo1Mean", delay, "slo1Min", "", "slo1Max", "", "slo1Weight", "1",
				"slo2Name", "Availability", "slo2Mean", availability, "slo2Min", "", "slo2Max", "", "slo2Weight", "1");
	}

	/** Posts a form (name, value, name, value...) and returns the page. */
	public static String post(String url, String... fields) throws IOException {
		StringBuilder body = new StringBuilder();
		// fields holds names at even positions and values at odd ones, and only the values are
		// URL-encoded. Each pair is prefixed with &, and the first & is cut off below, which also
		// leaves an empty body empty.
		for (int i = 0; i < fields.length; i += 2)
			body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(body.substring(Math.min(1, body.length())).getBytes(UTF_8));
		return read(connection.getInputStream());
	}

	public static String get(String url) throws IOException {
		return read(new URL(url).openStream());
	}

	/** Calls a service of domain n as the domains call each other (name, value, name, value...). */
	public static Object call(int n, String service, String operation, Object... parameters) throws Exception {
		Call call = (Call) new Service().createCall();
		call.setTargetEndpointAddress(url(n) + "/services/" + service);
		call.setOperationName(operation);
		// Names sit at even positions and values at odd ones. An Element value is declared
		// XSD_ANY, and any other value XSD_STRING.
		Object[] values = new Object[parameters.length / 2];
		for (int i = 0; i < values.length; i++) {
			values[i] = parameters[2 * i + 1];
			call.addParameter((String) parameters[2 * i],
					values[i] instanceof Element ? XMLType.XSD_ANY : XMLType.XSD_STRING, ParameterMode.IN);
		}
		return call.invoke(values);
	}

	/** Runs a command-line tool as a process from the folder dir and returns what it printed. */
	public static String run(File dir, Class<?> tool) throws Exception {
		// Under Surefire the test class path is in surefire.test.class.path, and otherwise the
		// JVM's own class path is used.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				tool.getName()).directory(dir).redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so a full pipe cannot stall the child
		// process.
		String out = read(process.getInputStream());
		process.waitFor();
		return out;
	}

	public static String read(InputStream in) {
		try (Scanner scanner = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes the whole stream one token, and an empty stream has none,
			// hence the empty string.
			return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		}
	}

	public static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), UTF_8);
	}

	public static void write(File f, String text) throws IOException {
		// Missing parent folders are created first, so callers may write to any new path.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(UTF_8));
	}

	public static void delete(File f) throws IOException {
		if (f.exists())
			try (Stream<Path> paths = Files.walk(f.toPath())) {
				// Reverse order puts children before their folder, so each folder is already empty
				// when its turn comes.
				paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
	}
}
