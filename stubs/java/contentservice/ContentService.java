package contentservice;

import com.solvidor.mobile.utility.XMLList;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Stand-in for the app's content web service, which can't be had here. It serves the XML feeds
 * of a data folder by the "view" parameter: "appdataupdates" gives each feed's version (a checksum
 * of its file), "NAMElist" gives NAME.xml, and "sharestory" adds the story to stories.txt. The app
 * reaches it through the http.proxyHost and http.proxyPort settings, with its URLs unchanged.
 *
 * Start: ContentService PORT DATA_FOLDER
 */
public class ContentService implements HttpHandler {

	private final File dataDir;

	ContentService(File dataDir) {
		this.dataDir = dataDir;
	}

	public static HttpServer start(int port, File dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new ContentService(dataDir));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Content service on 127.0.0.1:" + server.getAddress().getPort() + ", serving " + args[1]);
	}

	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String view = String.valueOf(query.get("view"));
		String body = null;
		if (view.equals("appdataupdates")) {
			StringBuilder item = new StringBuilder();
			for (String name : XMLList.xmlList) {
				item.append("<").append(name).append(">").append(version(name)).append("</").append(name).append(">");
			}
			body = "<root><items><item>" + item + "</item></items></root>";
		} else if (view.equals("sharestory")) {
			String story = "name: " + query.get("name") + "\nemail: " + query.get("email") + "\nphone: "
					+ query.get("phone") + "\ntitle: " + query.get("title") + "\nstory: " + query.get("story") + "\n\n";
			synchronized (this) {
				OutputStream out = new FileOutputStream(new File(dataDir, "stories.txt"), true);
				out.write(story.getBytes(StandardCharsets.UTF_8));
				out.close();
			}
			body = "<root><items><item><status>received</status></item></items></root>";
		} else if (view.endsWith("list")) {
			File feed = new File(dataDir, view.substring(0, view.length() - 4) + ".xml");
			if (feed.isFile()) {
				body = new String(Files.readAllBytes(feed.toPath()), StandardCharsets.UTF_8);
			}
		}
		byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/**
	 * A checksum of the feed's file, so that a changed feed gets a new version; "" when it is missing.
	 */
	private String version(String name) throws IOException {
		File feed = new File(dataDir, name + ".xml");
		if (!feed.isFile()) {
			return "";
		}
		CRC32 crc = new CRC32();
		crc.update(Files.readAllBytes(feed.toPath()));
		return Long.toHexString(crc.getValue());
	}
}
