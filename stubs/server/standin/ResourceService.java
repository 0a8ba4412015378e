/*
 * Part of the stand-in for the carrier's servers: ResourceService (the catalogue's resources by column, search,
 * random picks, one resource's detail with whether the token's account collected and ordered it, and the account's
 * collections). The detail is open to guests: without a known token nothing is collected or ordered.
 */
package standin;

import static standin.CarrierServer.cat;
import static standin.CarrierServer.op;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ResourceService {

	private ResourceService() {
	}

	static void register() {
		op("ResourceService", "queryResourcesPageListByColumnId", (q, r) -> {
			// type "change" comes with an empty columnId: the exchange items sit in the column named "change".
			String col = q.s("columnId") == null || q.s("columnId").isEmpty() ? q.s("type") : q.s("columnId");
			list(r, sorted(cat.in(col), q.s("sortType")), q.i("page", 1), q.i("pageSize", 10));
		});
		op("ResourceService", "queryResourceByColumnIdAndSortType", (q, r) ->
				list(r, sorted(cat.in(q.s("columnId")), "hot"), q.i("page", 1), q.i("pageSize", 10)));
		op("ResourceService", "searchResourcesPageListByKey", (q, r) -> {
			String key = q.s("keyword") == null ? "" : q.s("keyword").trim().toLowerCase();
			List<Map<String, String>> hits = new ArrayList<>();
			for (Map<String, String> m : cat.in(q.s("id"))) {
				if (m.get("name") != null && m.get("name").toLowerCase().contains(key)) {
					hits.add(m);
				}
			}
			list(r, hits, q.i("page", 1), q.i("pageSize", 10));
		});
		op("ResourceService", "queryResourceRandomly", (q, r) -> {
			List<Map<String, String>> all = new ArrayList<>(cat.resources);
			Collections.shuffle(all);
			list(r, all.subList(0, Math.min(3, all.size())), 1, 3);
		});
		op("ResourceService", "queryResourceById", (q, r) -> {
			Map<String, String> m = cat.resource(q.s("resourceId"));
			if (m == null) {
				r.fail("该资源不存在");
				return;
			}
			Users.Acct a = Users.of(q.s("token"));
			Map<String, String> res = new HashMap<>(m);
			res.put("collectionId", a == null ? null : a.collectionOf(m.get("id")));
			Catalogue.write(r.child("resource"), res, Catalogue.R);
			String charge = m.get("charge");
			r.add("isInCollection", res.get("collectionId") == null ? 0 : 1).add("isOrdered", a != null && a.orders.contains(m.get("id")) ? 1 : 0)
					.add("ifCanPlay", charge == null || charge.equals("0") || charge.equals("免费"));
			int n = 0;
			for (Map<String, String> o : cat.in(m.get("col"))) {
				if (o != m && n++ < 6) {
					Catalogue.write(r.child("relatedProducts"), o, Catalogue.R);
				}
			}
			r.ok(null);
		});
		Users.member("ResourceService", "queryCollectedResource", (q, r, a) ->
				list(r, tagged(a.collections, "collectionId"), q.i("page", 1), q.i("pagesize", 10)));
	}

	/** Copies of the catalogue resources named by the map's values, each with the field set to its key (collectionId, recommendId). */
	static List<Map<String, String>> tagged(Map<String, String> byKey, String field) {
		List<Map<String, String>> out = new ArrayList<>();
		byKey.forEach((k, id) -> {
			Map<String, String> m = new HashMap<>(cat.resource(id));
			m.put(field, k);
			out.add(m);
		});
		return out;
	}

	/** sortType: null, "" or "all" keeps the catalogue order, "hot" orders by orderCount (most first), anything else ("3G") keeps the items of that category. */
	static List<Map<String, String>> sorted(List<Map<String, String>> items, String sortType) {
		List<Map<String, String>> out = new ArrayList<>(items);
		if ("hot".equals(sortType)) {
			out.sort((a, b) -> Long.compare(Long.parseLong(b.get("orderCount")), Long.parseLong(a.get("orderCount"))));
		} else if (sortType != null && !sortType.isEmpty() && !sortType.equals("all")) {
			out.removeIf(m -> !sortType.equals(m.get("category")));
		}
		return out;
	}

	/** A resource list reply (RL): the page's counts, its resources, status ok. */
	static void list(Xml r, List<Map<String, String>> items, int page, int size) {
		for (Map<String, String> m : CarrierServer.page(r, items, page, size)) {
			Catalogue.write(r.child("resources"), m, Catalogue.R);
		}
		r.ok(null);
	}
}
