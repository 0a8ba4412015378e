/*
 * Part of the stand-in for the carrier's servers: MessageService (the catalogue's push messages whose id is above
 * the caller's lastSync, as repeated megs elements; the app asks without a token), StatisticsService.addEvent and
 * FeedbackService.addFeedback (both recorded in Users.records, token or not).
 */
package standin;

import static standin.CarrierServer.cat;
import static standin.CarrierServer.op;

import java.util.Arrays;
import java.util.Map;

final class MessageService {

	private MessageService() {
	}

	static void register() {
		op("MessageService", "syncMessage", (q, r) -> {
			long last = q.l("lastSync", 0);
			for (Map<String, String> m : cat.all("msg")) {
				if (Long.parseLong(m.get("id")) > last) {
					Catalogue.write(r.child("megs"), m, Arrays.asList("senderId", "receiverId", "payload", "createTime", "id", "type", "channel", "status"));
				}
			}
			r.ok(null);
		});
		op("StatisticsService", "addEvent", (q, r) -> {
			Users.records.add("event " + q.s("eventType") + " " + q.s("packageId") + " " + q.s("packageName") + " by "
					+ Users.tokens.get(q.s("token")));
			r.ok(null);
		});
		op("FeedbackService", "addFeedback", (q, r) -> {
			Req f = q.obj("paramFeedback", "feedback");
			StringBuilder b = new StringBuilder("feedback " + (f == null ? null : f.s("appversion") + " " + f.s("desc")));
			for (Req kv : f == null ? Arrays.<Req>asList() : f.all("extraInfo", "keyValuePair")) {
				b.append(' ').append(kv.s("key")).append('=').append(kv.s("value"));
			}
			Users.records.add(b.toString());
			r.ok(null);
		});
	}
}
