package host;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the analytics server behind http://analytics.example/ubl/log, which can't be had
 * here: it takes the posted JSON on 127.0.0.1 and keeps each body. The library's URL stays; the
 * JDK's http.proxyHost and http.proxyPort point it at this server.
 */
public class AnalyticsServer {

	/** The bodies posted to /ubl/log, in the order they came. */
	public final List<String> bodies = new CopyOnWriteArrayList<String>();

	/** Set by a test to hold back each answer, once its body is kept, until the latch opens. */
	public volatile CountDownLatch hold = new CountDownLatch(0);

	private final HttpServer server;

	public AnalyticsServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ubl/log", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				in.transferTo(body);
			}
			bodies.add(body.toString(StandardCharsets.UTF_8));
			try {
				hold.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	/**
	 * Stops the server; the proxy settings stay, so uploads then fail as with the server down.
	 */
	public void stop() {
		server.stop(0);
	}
}
