/*
 * Part of the stand-in for the carrier's servers: ActivityService (the catalogue's activities of a column, current
 * or past by their dates against today).
 */
package standin;

import static standin.CarrierServer.cat;
import static standin.CarrierServer.op;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class ActivityService {

	private ActivityService() {
	}

	static void register() {
		// type "2": the column's activities not yet over; "3": those whose end date has passed (catalogue order).
		op("ActivityService", "queryActivityPageList", (q, r) -> {
			String today = LocalDate.now().toString();
			boolean past = "3".equals(q.s("type"));
			List<Map<String, String>> hits = new ArrayList<>();
			for (Map<String, String> a : cat.activities) {
				if (a.get("col").equals(q.s("columnId")) && (a.get("endTime").compareTo(today) < 0) == past) {
					hits.add(a);
				}
			}
			for (Map<String, String> a : CarrierServer.page(r, hits, q.i("page", 1), q.i("pageSize", 10))) {
				Xml x = r.child("activities");
				Catalogue.write(x, a, Arrays.asList("name", "id", "content", "startTime", "endTime"));
				x.add("status", past ? "已结束" : a.get("startTime").compareTo(today) > 0 ? "未开始" : "进行中");
				x.add("logo", a.get("logo")).add("url", a.get("url"));
			}
			r.ok(null);
		});
	}
}
