/*
 * Stand-in for the game accelerator's servers, which the acceleration SDK (src/main/java/com/huawei) talks to.
 *
 * The SDK takes the server address from the app (AccelerationSDK.init); -Daccel.server=127.0.0.1 points it here.
 * All on 127.0.0.1, with daemon threads:
 *  - UDP 10090 (accelerate) and 10091 (acquisition): every datagram goes back to its sender as it came. The
 *    accelerator's probes (32 bytes: int id, long send time, zeros) count a reply only if it repeats their first 12
 *    bytes; the speed test's pings take any reply.
 *  - UDP 10092 (heartbeat): "HEARTBEAT <session> <msisdn> <package>" is answered "ALIVE" when the login below issued
 *    that session, else "UNKNOWN SESSION".
 *  - TCP 10090 and 10091: connections are accepted and read to their end (the speed test's connect-and-write probe).
 *  - HTTPS 8443 (dqm-server.example, mapped here by stubs/hosts), POST /DIGIT_QUALITY_MANAGEMENT/api/auth/login with
 *    the form username=admin&password=<PASSWORD> (the SDK's login): a new session, sent as the one header
 *    "Set-Cookie: JSESSIONID=<id>; Path=/" and kept in memory; other credentials get 401, other methods 405.
 *    The key is stubs/server/dqm-server.p12 (password "standin"; -Dstandin.keystore moves it), a self-signed
 *    certificate for dqm-server.example and for the carrier's hosts that CarrierServer answers over HTTPS; the
 *    tests' JVM trusts it with -Djavax.net.ssl.trustStore=<that file> -Djavax.net.ssl.trustStorePassword=standin.
 *
 * Start: AccelServer.start() once per JVM (later calls do nothing).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AccelServer {

	static final int ACCELERATE = 10090;
	static final int ACQUISITION = 10091;
	static final int HEARTBEAT = 10092;
	static final int LOGIN = 8443;
	static final String LOGIN_PATH = "/DIGIT_QUALITY_MANAGEMENT/api/auth/login";
	static final String USERNAME = "admin";
	static final String PASSWORD = "<PASSWORD>";
	/** The sessions the login issued, as the client keeps them: "JSESSIONID=<id>". */
	static final Set<String> SESSIONS = ConcurrentHashMap.newKeySet();
	private static boolean started;

	private AccelServer() {
	}

	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			InetAddress local = InetAddress.getByName(System.getProperty("accel.server", "127.0.0.1"));
			udp(new DatagramSocket(ACCELERATE, local), false);
			udp(new DatagramSocket(ACQUISITION, local), false);
			udp(new DatagramSocket(HEARTBEAT, local), true);
			tcp(new ServerSocket(ACCELERATE, 50, local));
			tcp(new ServerSocket(ACQUISITION, 50, local));
			login(local);
			started = true;
		} catch (Exception e) {
			throw new IllegalStateException("the accelerator stand-in did not start", e);
		}
	}

	private static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	private static void udp(DatagramSocket socket, boolean heartbeat) {
		daemon("standin-udp-" + socket.getLocalPort(), () -> {
			byte[] buf = new byte[2048];
			while (true) {
				try {
					DatagramPacket in = new DatagramPacket(buf, buf.length);
					socket.receive(in);
					byte[] out = heartbeat ? heartbeat(new String(buf, 0, in.getLength(), StandardCharsets.UTF_8))
							: Arrays.copyOf(buf, in.getLength());
					socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
				} catch (IOException e) {
					// one bad datagram does not end the port
				}
			}
		});
	}

	static byte[] heartbeat(String text) {
		String[] parts = text.split(" ");
		boolean known = parts.length > 1 && "HEARTBEAT".equals(parts[0]) && SESSIONS.contains(parts[1]);
		return (known ? "ALIVE" : "UNKNOWN SESSION").getBytes(StandardCharsets.UTF_8);
	}

	private static void tcp(ServerSocket server) {
		daemon("standin-tcp-" + server.getLocalPort(), () -> {
			while (true) {
				try (Socket s = server.accept()) {
					s.setSoTimeout(2000);
					InputStream in = s.getInputStream();
					while (in.read() != -1) {
						// read the probe's payload to its end
					}
				} catch (IOException e) {
					// the next connection is served all the same
				}
			}
		});
	}

	private static void login(InetAddress local) throws Exception {
		HttpsServer s = HttpsServer.create(new InetSocketAddress(local, LOGIN), 0);
		s.setHttpsConfigurator(new HttpsConfigurator(tls()));
		s.createContext(LOGIN_PATH, AccelServer::handleLogin);
		// The server's dispatcher thread takes the daemon flag of the thread that starts it.
		Thread starter = new Thread(s::start, "standin-https-start");
		starter.setDaemon(true);
		starter.start();
		starter.join();
	}

	/** The stand-ins' TLS context: the key and certificate in stubs/server/dqm-server.p12. */
	static SSLContext tls() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		char[] pass = "standin".toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "stubs/server/dqm-server.p12"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		return ssl;
	}

	private static void handleLogin(HttpExchange x) throws IOException {
		try {
			if (!"POST".equals(x.getRequestMethod())) {
				x.sendResponseHeaders(405, -1);
				return;
			}
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			if (!USERNAME.equals(form.get("username")) || !PASSWORD.equals(form.get("password"))) {
				x.sendResponseHeaders(401, -1);
				return;
			}
			String session = "JSESSIONID=" + UUID.randomUUID().toString().replace("-", "").toUpperCase();
			SESSIONS.add(session);
			byte[] body = "{\"result\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().add("Set-Cookie", session + "; Path=/");
			x.getResponseHeaders().add("Content-Type", "application/json");
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
		} finally {
			x.close();
		}
	}
}
