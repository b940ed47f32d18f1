package net.evrorio.android.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad server, which is not rebuilt here: a small HTTP server on this machine
 * that serves the files of a folder (ad videos, APKs), answers the SDK's reports, and prints each
 * request that it gets.
 *
 * Run it alone: java stubs/net/evrorio/android/stubs/AdServer.java FOLDER [PORT]
 */
public class AdServer implements HttpHandler {
	private final File root;
	private final HttpServer server;
	private final List<String> requests = new CopyOnWriteArrayList<String>();

	/**
	 * Serves the folder on the port, 0 for any free one.
	 */
	public AdServer(File root, int port) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** host and port, as the SDK's server host setting takes them */
	public String getHost() {
		return "localhost:" + server.getAddress().getPort();
	}

	public String url(String path) {
		return "http://" + getHost() + "/" + path;
	}

	/** each request's path and query, in the order they came */
	public List<String> requests() {
		return requests;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		int status;
		File file = new File(root, path);
		if (path.equals("/report")) {
			status = 200;
			body = "ok".getBytes("UTF-8");
		} else if (!path.contains("..") && file.isFile()) {
			status = 200;
			body = Files.readAllBytes(file.toPath());
		} else {
			status = 404;
			body = new byte[0];
		}
		String request = exchange.getRequestURI().toString();
		requests.add(request);
		System.out.println("AdServer: " + exchange.getRequestMethod() + " " + request + " -> " + status);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		AdServer server = new AdServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("AdServer: serving " + args[0] + " at http://" + server.getHost() + "/");
	}
}
