// Stand-in for the app-list server the home links and the exit list post to: answers a POST on
// any path with the catalogue stubs/apps.json as {"data":[...]} and serves the icons in
// stubs/icons/ under /icons/. Listens on 127.0.0.1:80; stubs/hosts points the app's hosts here.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AppListServer {

	private static HttpServer server;

	/** Starts the server unless it is already running. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		final File dir = stubsDir();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				// The posted form (packagename=...) is read, but every caller gets the same
				// catalogue: the app leaves its own package out itself.
				exchange.getRequestBody().readAllBytes();
				if (path.startsWith("/icons/")) {
					File icon = new File(new File(dir, "icons"), new File(path).getName());
					if (icon.isFile()) {
						send(exchange, 200, "image/png", Files.readAllBytes(icon.toPath()));
					} else {
						send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
					}
				} else if ("POST".equals(exchange.getRequestMethod())) {
					String apps = new String(Files.readAllBytes(new File(dir, "apps.json").toPath()), StandardCharsets.UTF_8);
					send(exchange, 200, "application/json", ("{\"data\":" + apps.trim() + "}").getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 405, "text/plain", "POST only".getBytes(StandardCharsets.US_ASCII));
				}
			}
		});
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	// The stubs folder: the one holding the hosts file when jdk.net.hosts.file is set, else
	// stubs/ under the working directory.
	private static File stubsDir() {
		String hosts = System.getProperty("jdk.net.hosts.file");
		if (hosts != null) {
			return new File(hosts).getAbsoluteFile().getParentFile();
		}
		return new File(System.getProperty("user.dir"), "stubs");
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
