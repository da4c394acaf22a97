package host;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the analytics server behind https://analytics.example/ubl/log, which can't be had
 * here: it takes the posted JSON over TLS on 127.0.0.1 and keeps each body. The library's URL
 * stays; the JDK's https.proxyHost and https.proxyPort lead to a tunnel to this server, whose
 * certificate keytool makes for analytics.example and the phone trusts.
 */
public class AnalyticsServer {

	/** The bodies posted to /ubl/log, in the order they came. */
	public final List<String> bodies = new CopyOnWriteArrayList<String>();

	/** Set by a test to hold back each answer, once its body is kept, until the latch opens. */
	public volatile CountDownLatch hold = new CountDownLatch(0);

	private final HttpsServer server;
	private final ServerSocket proxy;

	public AnalyticsServer() throws Exception {
		SSLContext tls = tls();
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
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

		proxy = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				Socket phone;
				try {
					phone = proxy.accept();
				} catch (IOException e) {
					return;
				}
				daemon(() -> tunnel(phone));
			}
		});
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
	}

	/** A key and certificate for analytics.example, which the phone also trusts. */
	private static SSLContext tls() throws Exception {
		char[] password = "analytics".toCharArray();
		File file = File.createTempFile("analytics", ".p12");
		file.delete();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
				"-genkeypair", "-keyalg", "EC", "-dname", "CN=analytics.example", "-ext",
				"SAN=dns:analytics.example", "-keystore", file.getPath(), "-storepass",
				"analytics").inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			keys.load(in, password);
		} finally {
			file.delete();
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(
				KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(
				TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		return tls;
	}

	/** Answers the phone's CONNECT, then carries the bytes both ways to the server. */
	private void tunnel(Socket phone) {
		try (Socket to = new Socket(server.getAddress().getAddress(),
				server.getAddress().getPort()); phone) {
			InputStream in = phone.getInputStream();
			// the request ends with an empty line
			for (int last = 0; last != 0x0d0a0d0a;) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				last = last << 8 | b;
			}
			phone.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
					.getBytes(StandardCharsets.US_ASCII));
			Thread up = daemon(() -> {
				try {
					in.transferTo(to.getOutputStream());
					to.shutdownOutput();
				} catch (IOException e) {
					// the phone hung up
				}
			});
			to.getInputStream().transferTo(phone.getOutputStream());
			up.join();
		} catch (IOException | InterruptedException e) {
			// either side hung up
		}
	}

	private static Thread daemon(Runnable run) {
		Thread thread = new Thread(run);
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	/**
	 * Stops the server and its tunnel; the proxy settings stay, so uploads then fail as with the
	 * server down.
	 */
	public void stop() throws IOException {
		server.stop(0);
		proxy.close();
	}
}
