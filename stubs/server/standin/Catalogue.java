/*
 * Part of the stand-in for the carrier's servers: the catalogue (settings, columns, resources, activities, ticker
 * items, accounts, companies and their contacts, push messages), read from the plain data file whose first lines give
 * the format, and kept in memory.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalogue {

	static final String BASE = "http://api.service.example";
	/** Resource fields in the order they are sent (the shape ResourceServiceClient reads, and recommendId for UserOperationServicesClient). */
	static final List<String> R = Arrays.asList("name", "id", "recommendId", "type", "content", "provider", "logo", "url",
			"subTitle", "charge", "rating", "urls", "updateTime", "author", "category", "words", "viewCount", "status",
			"size", "duration", "publishDate", "startTime", "endTime", "collectionId", "commentCount", "orderCount",
			"collectCount", "columnId");

	final Map<String, String> settings = new HashMap<>();
	final List<Map<String, String>> columns = new ArrayList<>();
	final List<Map<String, String>> resources = new ArrayList<>();
	final List<Map<String, String>> activities = new ArrayList<>();
	final List<String> tickers = new ArrayList<>();
	/** The acct, company, contact and msg lines, by kind. */
	final Map<String, List<Map<String, String>>> entries = new HashMap<>();

	static Catalogue load(File file) throws IOException {
		Catalogue c = new Catalogue();
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] kind = line.split("\\s+", 2);
			String rest = kind.length > 1 ? kind[1] : "";
			if (kind[0].equals("ticker")) {
				c.tickers.add(rest);
				continue;
			}
			Map<String, String> m = new LinkedHashMap<>();
			for (String field : rest.split(";")) {
				int eq = field.indexOf('=');
				if (eq > 0) {
					String v = field.substring(eq + 1).trim();
					m.put(field.substring(0, eq).trim(), v.startsWith("/") ? BASE + v.replace(",/", "," + BASE + "/") : v);
				}
			}
			if (kind[0].equals("set")) {
				c.settings.putAll(m);
			} else if (kind[0].equals("col")) {
				c.columns.add(m);
			} else if (kind[0].equals("res")) {
				m.putIfAbsent("logo", BASE + "/img/res" + m.get("id") + ".png");
				m.putIfAbsent("url", BASE + "/res/" + m.get("id") + ".html");
				for (String n : new String[] { "commentCount", "orderCount", "collectCount" }) {
					m.putIfAbsent(n, "0");
				}
				c.resources.add(m);
			} else if (kind[0].equals("act")) {
				m.put("startTime", day(m.remove("start")));
				m.put("endTime", day(m.remove("end")));
				m.putIfAbsent("logo", BASE + "/img/act" + m.get("id") + ".png");
				m.putIfAbsent("url", BASE + "/act/" + m.get("id") + ".html");
				c.activities.add(m);
			} else if (kind[0].matches("acct|company|contact|msg")) {
				c.all(kind[0]).add(m);
			} else {
				throw new IOException("catalogue: unknown line " + line);
			}
		}
		for (Map<String, String> r : c.resources) {
			Map<String, String> col = c.column(r.get("col"));
			r.putIfAbsent("columnId", col == null ? "0" : col.get("id"));
		}
		return c;
	}

	/** yyyy-MM-dd as written, or +N/-N days from today. */
	private static String day(String v) {
		return v.startsWith("+") || v.startsWith("-") ? LocalDate.now().plusDays(Integer.parseInt(v.replace("+", ""))).toString() : v;
	}

	/** The entries of a kind (acct, company, contact, msg), in catalogue order. */
	List<Map<String, String>> all(String kind) {
		return entries.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	/** The column with this key or number; null when there is none. */
	Map<String, String> column(String keyOrId) {
		for (Map<String, String> c : columns) {
			if (c.get("key").equals(keyOrId) || c.get("id").equals(keyOrId)) {
				return c;
			}
		}
		return null;
	}

	/** The sub-columns of a column, in catalogue order. */
	List<Map<String, String>> subColumns(String key) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> c : columns) {
			if (key.equals(c.get("parent"))) {
				out.add(c);
			}
		}
		return out;
	}

	/** The resources of a column (by key or number) and of its sub-columns, in catalogue order. */
	List<Map<String, String>> in(String keyOrId) {
		Map<String, String> col = column(keyOrId);
		List<Map<String, String>> out = new ArrayList<>();
		if (col != null) {
			for (Map<String, String> r : resources) {
				if (r.get("col").equals(col.get("key"))) {
					out.add(r);
				}
			}
			for (Map<String, String> sub : subColumns(col.get("key"))) {
				out.addAll(in(sub.get("key")));
			}
		}
		return out;
	}

	/** The resource with this id; null when there is none. */
	Map<String, String> resource(String id) {
		for (Map<String, String> r : resources) {
			if (r.get("id").equals(id)) {
				return r;
			}
		}
		return null;
	}

	/** The resource or activity whose url has this path; null when none. */
	Map<String, String> byUrl(String path) {
		List<Map<String, String>> all = new ArrayList<>(resources);
		all.addAll(activities);
		for (Map<String, String> m : all) {
			if ((BASE + path).equals(m.get("url"))) {
				return m;
			}
		}
		return null;
	}

	/** Writes the fields of an entry that are in the list, in the list's order; urls as repeated elements. */
	static void write(Xml x, Map<String, String> m, List<String> fields) {
		for (String f : fields) {
			if (f.equals("urls") && m.get(f) != null) {
				for (String u : m.get(f).split(",")) {
					x.add(f, u.trim());
				}
			} else {
				x.add(f, m.get(f));
			}
		}
	}
}
