/*
 * Stand-in for the carrier's servers.
 *
 * The app's SOAP clients (woplayer/services/client) post to http://<host>/WWJServiceCXF/<Service>, and its image
 * loaders and web views fetch plain http URLs. stubs/hosts maps every host the code names to 127.0.0.1, where this
 * one small server (JDK's com.sun.net.httpserver) answers them all:
 *  - POST /WWJServiceCXF/<Service>: routed by the path's last segment and the local name of the SOAP Body's first
 *    element (the operation). Parameters are read by local name (Req). The reply is a SOAP 1.1 envelope holding
 *    <ns2:<op>Response><return>fields</return></ns2:<op>Response>, HTTP 200 with a Content-Length; a null field is
 *    left out, never sent empty or nil (Xml). An unknown service or operation gets a soap:Fault with HTTP 500.
 *  - GET/HEAD of other paths: a small generated PNG for image paths, else a short HTML page.
 * Every reply is computed from the request and the state kept in memory, which starts from the catalogue
 * (stubs/server/catalogue.txt; its first lines give the format).
 *
 * Adding an operation: in the class of its service (SysConfigService, ResourceService, ...; a new service gets a
 * new small class whose register() is called from start()), add
 *     op("ResourceService", "queryCollectedResource", (q, r) -> { ... r.add("status", "ok"); });
 * where q reads the parameters (q.s("token"), q.i("page", 1), q.obj("comment"), q.all("contacts")) and r is the
 * <return> element (r.add(name, value), r.child(name) for a nested or repeated element).
 *
 * Start: CarrierServer.start() once per JVM (later calls do nothing), on 127.0.0.1:80 with daemon threads.
 * For trials -Dstandin.port overrides the port and -Dstandin.catalogue the data file.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public final class CarrierServer {

	/** One operation: reads the request q and writes the fields of the reply's return element into r. */
	public interface Op {
		void answer(Req q, Xml r) throws Exception;
	}

	static final String NS = "http://impl.services.woplayer.weltemex.com/";
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	static final Map<String, Op> OPS = new HashMap<>();
	static Catalogue cat;
	private static HttpServer server;

	private CarrierServer() {
	}

	/** Registers an operation of a service. */
	static void op(String service, String operation, Op op) {
		OPS.put(service + "." + operation, op);
	}

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			cat = Catalogue.load(new File(System.getProperty("standin.catalogue", "stubs/server/catalogue.txt")));
			SysConfigService.register();
			ResourceService.register();
			ActivityService.register();
			ColumnService.register();
			UserOperationService.register();
			AccelServer.start();
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.port", 80)), 0);
			s.createContext("/", CarrierServer::handle);
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "standin-http");
				t.setDaemon(true);
				return t;
			}));
			// The server's dispatcher thread takes the daemon flag of the thread that starts it.
			Thread starter = new Thread(s::start, "standin-start");
			starter.setDaemon(true);
			starter.start();
			starter.join();
			server = s;
		} catch (Exception e) {
			throw new IllegalStateException("the stand-in server did not start", e);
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
		if (h == null) {
			fault(x, "soap:Client", "Unknown operation " + service + "." + op);
			return;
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
		Map<String, String> e = cat.byUrl(path);
		String title = e == null ? path : e.get("name");
		String html = "<html><head><meta charset=\"utf-8\"><title>" + Xml.esc(title) + "</title></head><body><h3>"
				+ Xml.esc(title) + "</h3><p>" + Xml.esc(e == null || e.get("content") == null ? "" : e.get("content"))
				+ "</p><p><a href=\"http://17186.cn/cpop/index.html\">进入</a></p></body></html>";
		send(x, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange x, int code, String type, byte[] data) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(x.getRequestMethod());
		x.sendResponseHeaders(code, head ? -1 : data.length);
		if (!head) {
			OutputStream out = x.getResponseBody();
			out.write(data);
			out.close();
		}
	}
}
