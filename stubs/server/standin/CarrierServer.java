/*
 * Stand-in for the carrier's servers.
 *
 * The app's SOAP clients (woplayer/services/client) post to http://<host>/WWJServiceCXF/<Service> (the calls that
 * carry a password to https://, answered the same on port 443 with AccelServer's key), and its image
 * loaders and web views fetch plain http URLs. stubs/hosts maps every host the code names to 127.0.0.1, where this
 * one small server (JDK's com.sun.net.httpserver) answers them all:
 *  - POST /WWJServiceCXF/<Service>: routed by the path's last segment and the local name of the SOAP Body's first
 *    element (the operation). Parameters are read by local name (Req). The reply is a SOAP 1.1 envelope holding
 *    <ns2:<op>Response><return>fields</return></ns2:<op>Response>, HTTP 200 with a Content-Length; a null field is
 *    left out, never sent empty or nil (Xml). An unknown service or operation gets a soap:Fault with HTTP 500, and
 *    so does a call that carries a password (a parameter named *password) over plain HTTP.
 *  - GET/HEAD of other paths: a small generated PNG for image paths, a made-up APK (64 KB) for *.apk paths, else a
 *    short HTML page; always with a Content-Length, and a "Range: bytes=from-[to]" request gets that part with 206
 *    and Content-Range (the app's multi-thread downloader needs both).
 * Every reply is computed from the request and the state kept in memory, which starts from the catalogue
 * (stubs/server/catalogue.txt; its first lines give the format): the catalogue's entries and counts, and the members'
 * state (Users: accounts, session tokens, verify codes, orders, collections, comments, friends, recommendations,
 * coins and their history, contact backups).
 *
 * For tests (the device's side cannot see the SMS the carrier sends):
 *  - CarrierServer.verifyCode(phone): the last verify code, or made-up password, "sent by SMS" to that phone
 *    (createVerifyCode of either service, register without a password, findPassword); null when none.
 *  - CarrierServer.reset(): the state afresh from the catalogue (accounts as written there, no sessions, codes,
 *    orders, comments...), for tests that rely on it.
 *  - CarrierServer.fail(service): that service answers faults until the next reset, as a server that is down.
 *  - CarrierServer.records(): what the app reported (events, feedback), one a line.
 *  Paths under /nolength/ are sent chunked, with no Content-Length.
 *
 * Adding an operation: in the class of its service (SysConfigService, ResourceService, ...; a new service gets a
 * new small class whose register() is called from start()), add
 *     op("ResourceService", "queryResourceRandomly", (q, r) -> { ... r.add("status", "ok"); });
 * where q reads the parameters (q.s("token"), q.i("page", 1), q.obj("comment"), q.all("contacts")) and r is the
 * <return> element (r.add(name, value), r.child(name) for a nested or repeated element). An operation of a
 * logged-in member is added with Users.member(service, operation, (q, r, a) -> ...), a = the token's account; it
 * answers status fail, "请先登录", by itself when the token is unknown.
 *
 * Start: CarrierServer.start() once per JVM (later calls do nothing, from any Robolectric sandbox: the first registers
 * the MBean standin:type=CarrierServer, through which verifyCode and reset reach the running server's state), on
 * 127.0.0.1:80 and :443 (the address -Daccel.server gives) with daemon threads.
 * For trials -Dstandin.port and -Dstandin.tlsport override the ports and -Dstandin.catalogue the data file.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.management.JMException;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class CarrierServer {

	/** One operation: reads the request q and writes the fields of the reply's return element into r. */
	public interface Op {
		void answer(Req q, Xml r) throws Exception;
	}

	static final String NS = "http://impl.services.woplayer.weltemex.com/";
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final Map<String, Op> OPS = new HashMap<>();
	/** Services that answer a fault until the next reset. */
	static final Set<String> DOWN = new HashSet<>();
	static final String CONTROL = "standin:type=CarrierServer";
	static Catalogue cat;

	private CarrierServer() {
	}

	/** Registers an operation of a service. */
	static void op(String service, String operation, Op op) {
		OPS.put(service + "." + operation, op);
	}

	/** The running server's controls, reached through the JVM's MBean server. */
	public interface ControlMBean {
		String verifyCode(String phone);

		void reset();

		void fail(String service);

		String records();
	}

	/** Starts the server once per JVM: Robolectric loads this class anew in each sandbox, and only the first starts it. */
	public static void start() {
		MBeanServer jmx = ManagementFactory.getPlatformMBeanServer();
		synchronized (jmx) {
			try {
				if (jmx.isRegistered(new ObjectName(CONTROL))) {
					return;
				}
				load();
				SysConfigService.register();
				ResourceService.register();
				ActivityService.register();
				ColumnService.register();
				UserOperationService.register();
				AccountService.register();
				MemberService.register();
				MessageService.register();
				McloudService.register();
				AccelServer.start();
				HttpServer s = HttpServer.create(new InetSocketAddress(System.getProperty("accel.server", "127.0.0.1"), Integer.getInteger("standin.port", 80)), 0);
				HttpsServer tls = HttpsServer.create(new InetSocketAddress(System.getProperty("accel.server", "127.0.0.1"), Integer.getInteger("standin.tlsport", 443)), 0);
				tls.setHttpsConfigurator(new HttpsConfigurator(AccelServer.tls()));
				for (HttpServer each : Arrays.asList(s, tls)) {
					each.createContext("/", CarrierServer::handle);
					each.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread t = new Thread(r, "standin-http");
						t.setDaemon(true);
						return t;
					}));
				}
				// The servers' dispatcher threads take the daemon flag of the thread that starts them.
				Thread starter = new Thread(() -> {
					s.start();
					tls.start();
				}, "standin-start");
				starter.setDaemon(true);
				starter.start();
				starter.join();
				jmx.registerMBean(new StandardMBean(new ControlMBean() {
					public String verifyCode(String phone) {
						synchronized (OPS) {
							return Users.outbox.get(phone);
						}
					}

					public void reset() {
						load();
					}

					public void fail(String service) {
						synchronized (OPS) {
							DOWN.add(service);
						}
					}

					public String records() {
						synchronized (OPS) {
							return String.join("\n", Users.records);
						}
					}
				}, ControlMBean.class), new ObjectName(CONTROL));
			} catch (Exception e) {
				throw new IllegalStateException("the stand-in server did not start", e);
			}
		}
	}

	/** Starts the state afresh from the catalogue (the running server's, from any sandbox). */
	public static void reset() {
		control("reset");
	}

	/** Until the next reset, every operation of this service answers a fault (HTTP 500), as a server that is down. */
	public static void fail(String service) {
		control("fail", service);
	}

	/** What the app reported (StatisticsService.addEvent, FeedbackService.addFeedback), one a line. */
	public static String records() {
		return (String) control("records");
	}

	/** The last verify code (or made-up password) sent by SMS to this phone; null when none. */
	public static String verifyCode(String phone) {
		return (String) control("verifyCode", phone);
	}

	private static Object control(String operation, String... args) {
		start();
		String[] types = new String[args.length];
		Arrays.fill(types, String.class.getName());
		try {
			return ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName(CONTROL), operation, args, types);
		} catch (JMException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void load() {
		synchronized (OPS) {
			try {
				cat = Catalogue.load(new File(System.getProperty("standin.catalogue", "stubs/server/catalogue.txt")));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			Users.reset(cat);
			DOWN.clear();
		}
	}

	/** Writes totalPage, totalRecord, currPage and pageSize of one page (pages count from 1) and returns its items. */
	static <T> List<T> page(Xml r, List<T> all, int page, int size) {
		page = Math.max(page, 1);
		size = size < 1 ? 10 : size;
		r.add("totalPage", Math.max(1, (all.size() + size - 1) / size)).add("totalRecord", all.size())
				.add("currPage", page).add("pageSize", size);
		int from = Math.min(all.size(), (page - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			if ("POST".equals(x.getRequestMethod())) {
				soap(x, path.substring(path.lastIndexOf('/') + 1));
			} else {
				get(x, path);
			}
		} catch (Exception e) {
			fault(x, "soap:Server", String.valueOf(e));
		} finally {
			x.close();
		}
	}

	private static void soap(HttpExchange x, String service) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element body = Req.child(f.newDocumentBuilder().parse(x.getRequestBody()).getDocumentElement(), "Body");
		Element call = body == null ? null : Req.first(body);
		String op = call == null ? "" : call.getLocalName();
		Op h = OPS.get(service + "." + op);
		if (h == null || DOWN.contains(service)) {
			fault(x, "soap:Client", "Unknown operation " + service + "." + op);
			return;
		}
		for (Node n = call.getFirstChild(); n != null && !(x instanceof HttpsExchange); n = n.getNextSibling()) {
			if (n.getLocalName() != null && n.getLocalName().toLowerCase().endsWith("password")) {
				fault(x, "soap:Client", "A password is taken over HTTPS only");
				return;
			}
		}
		Xml ret = new Xml("return");
		synchronized (OPS) {
			h.answer(new Req(call), ret);
		}
		String xml = "<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><ns2:" + op + "Response xmlns:ns2=\"" + NS
				+ "\">" + ret + "</ns2:" + op + "Response></soap:Body></soap:Envelope>";
		send(x, 200, "text/xml;charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static void fault(HttpExchange x, String code, String text) throws IOException {
		Xml f = new Xml("soap:Fault").add("faultcode", code).add("faultstring", text);
		String xml = "<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + f + "</soap:Body></soap:Envelope>";
		send(x, 500, "text/xml;charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** Image paths get a solid square whose colour follows the path; other paths a short page (with the entry's text when a catalogue entry has this URL). */
	private static void get(HttpExchange x, String path) throws IOException {
		String p = path.toLowerCase();
		if (p.startsWith("/img/") || p.matches(".*\\.(png|jpe?g|gif|bmp|webp)$")) {
			BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
			for (int i = 0; i < 96 * 96; i++) {
				img.setRGB(i % 96, i / 96, rgb);
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			send(x, 200, "image/png", png.toByteArray());
			return;
		}
		if (p.endsWith(".apk")) {
			byte[] apk = new byte[64 * 1024];
			new Random(path.hashCode()).nextBytes(apk);
			send(x, 200, "application/vnd.android.package-archive", apk);
			return;
		}
		Map<String, String> e = cat.byUrl(path);
		String title = e == null ? path : e.get("name");
		String html = "<html><head><meta charset=\"utf-8\"><title>" + Xml.esc(title) + "</title></head><body><h3>"
				+ Xml.esc(title) + "</h3><p>" + Xml.esc(e == null || e.get("content") == null ? "" : e.get("content"))
				+ "</p><p><a href=\"http://17186.cn/cpop/index.html\">进入</a></p></body></html>";
		send(x, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange x, int code, String type, byte[] data) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		// The server closes a connection whose request said "Connection: close" (the SOAP clients' do) without saying
		// so; told, the JDK's client does not keep it for a next request, which would find it closed.
		if ("close".equalsIgnoreCase(x.getRequestHeaders().getFirst("Connection"))) {
			x.getResponseHeaders().set("Connection", "close");
		}
		String range = x.getRequestHeaders().getFirst("Range");
		if (code == 200 && range != null && range.matches("bytes=\\d+-\\d*")) {
			String[] ends = range.substring(6).split("-", -1);
			int from = Integer.parseInt(ends[0]), to = ends[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(ends[1]), data.length - 1);
			x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			data = Arrays.copyOfRange(data, from, to + 1);
			code = 206;
		}
		boolean head = "HEAD".equals(x.getRequestMethod());
		// paths under /nolength/ are sent chunked, with no Content-Length
		x.sendResponseHeaders(code, head ? -1 : x.getRequestURI().getPath().contains("/nolength/") ? 0 : data.length);
		if (!head) {
			OutputStream out = x.getResponseBody();
			out.write(data);
			out.close();
		}
	}
}
