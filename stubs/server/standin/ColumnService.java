/*
 * Part of the stand-in for the carrier's servers: ColumnService (a column with its sub-columns and their resources).
 */
package standin;

import static standin.CarrierServer.cat;
import static standin.CarrierServer.op;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class ColumnService {

	/** The resource fields of the complex-column reply; its counts are read as int. */
	static final List<String> X = Arrays.asList("id", "type", "charge", "name", "columnId", "logo", "orderCount",
			"content", "commentCount", "collectCount", "url");

	private ColumnService() {
	}

	static void register() {
		// column{subColumns*{name, resources*}}: each sub-column's name comes before its resources; a column
		// without sub-columns is its own one sub-column. Columns named MMS/SMS send column{resources*}.
		op("ColumnService", "queryComplexColumnInfo", (q, r) -> {
			String id = q.s("columnId");
			Map<String, String> col = id == null ? null : cat.column(id);
			if (col == null) {
				r.fail("栏目不存在");
				return;
			}
			Xml c = r.child("column");
			if (id.contains("MMS") || id.contains("SMS")) {
				for (Map<String, String> m : cat.in(id)) {
					Catalogue.write(c.child("resources"), m, X);
				}
			} else {
				List<Map<String, String>> subs = cat.subColumns(col.get("key"));
				for (Map<String, String> sub : subs.isEmpty() ? Collections.singletonList(col) : subs) {
					Xml s = c.child("subColumns").add("name", sub.get("name")).add("id", sub.get("id"));
					for (Map<String, String> m : cat.in(sub.get("key"))) {
						Catalogue.write(s.child("resources"), m, X);
					}
				}
			}
			r.ok(null);
		});
	}
}
