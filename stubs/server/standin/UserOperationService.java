/*
 * Part of the stand-in for the carrier's servers: UserOperationService (orders with an "order" verify code, the
 * mutex check, recommendations to a friend's number, daily sign-in, coins and their history, redeeming, the access
 * key, the share text, the 100M flag and the redeem ticker). Every operation with a token answers fail
 * ("请先登录") when the token is unknown; createVerifyCode's account argument is the token.
 */
package standin;

import static standin.CarrierServer.cat;
import static standin.CarrierServer.op;
import static standin.Users.member;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

final class UserOperationService {

	private UserOperationService() {
	}

	static void register() {
		// msg: the ticker items, comma-separated.
		op("UserOperationService", "queryRedeemRecord", (q, r) -> r.ok(String.join(",", cat.tickers)));
		member("UserOperationService", "createVerifyCode", "account", (q, r, a) -> {
			Users.codes.put(a.phone() + "/" + q.s("type"), Users.sms(a.phone()));
			r.ok("验证码已发送");
		});
		member("UserOperationService", "createOrder", (q, r, a) -> {
			Map<String, String> m = cat.resource(q.s("resourceId"));
			if (m == null || a.orders.contains(m.get("id"))) {
				r.fail(m == null ? "该业务不存在" : "您已订购该业务");
			} else if (!Users.use(a.phone(), "order", q.s("verifyCode"))) {
				r.fail("验证码错误");
			} else {
				a.orders.add(m.get("id"));
				count(m, "orderCount", 1);
				r.ok("订购成功");
			}
		});
		member("UserOperationService", "cancelOrder", (q, r, a) -> {
			if (a.orders.remove(q.s("resourceId"))) {
				count(cat.resource(q.s("resourceId")), "orderCount", -1);
				r.ok("退订成功");
			} else {
				r.fail("您未订购该业务");
			}
		});
		member("UserOperationService", "queryOrderedResources", (q, r, a) -> ResourceService.list(r,
				a.orders.stream().map(cat::resource).collect(Collectors.toList()), q.i("page", 1), q.i("size", 10)));
		// msg "0|text" (the app asks whether to go on) when another resource of the same column is ordered; else none.
		member("UserOperationService", "queryUserMutexInfo", (q, r, a) -> {
			Map<String, String> m = cat.resource(q.s("resourceId"));
			String other = null;
			for (String id : a.orders) {
				if (m != null && !id.equals(m.get("id")) && cat.resource(id).get("col").equals(m.get("col"))) {
					other = cat.resource(id).get("name");
				}
			}
			r.ok(other == null ? null : "0|您已订购同类业务“" + other + "”，确定还要订购吗？");
		});
		// Recommendations are kept per receiving number; the receiver lists and deletes them.
		member("UserOperationService", "recommendResources", (q, r, a) -> {
			if (cat.resource(q.s("resourcesId")) == null) {
				r.fail("该资源不存在");
			} else {
				Users.recommends.computeIfAbsent(q.s("friend"), k -> new LinkedHashMap<>()).put(String.valueOf(++Users.seq), q.s("resourcesId"));
				r.ok("推荐成功");
			}
		});
		member("UserOperationService", "queryUserRecommendPageList", (q, r, a) -> ResourceService.list(r,
				ResourceService.tagged(Users.recommends.getOrDefault(a.phone(), new HashMap<>()), "recommendId"), q.i("page", 1), q.i("pagesize", 10)));
		member("UserOperationService", "deleteRecommend", (q, r, a) -> {
			if (Users.recommends.getOrDefault(a.phone(), new HashMap<>()).remove(q.s("recommendId")) != null) {
				r.ok("删除成功");
			} else {
				r.fail("该推荐不存在");
			}
		});
		member("UserOperationService", "doUserSignIn", (q, r, a) -> {
			int coins = Integer.parseInt(cat.settings.get("signInCoins"));
			if (Users.today().equals(a.signIn)) {
				r.fail("今天已经签到过了");
			} else {
				a.signIn = Users.today();
				a.add("coins", coins);
				a.history("每日签到", coins);
				r.ok("签到成功，获得" + coins + "魔法币");
			}
		});
		member("UserOperationService", "queryUserScoreCount", (q, r, a) -> r.ok(a.score()));
		// Newest first.
		member("UserOperationService", "queryUserScoreInfoPageList", (q, r, a) -> {
			List<String[]> all = new ArrayList<>(a.scores);
			Collections.reverse(all);
			for (String[] s : CarrierServer.page(r, all, q.i("page", 1), q.i("pagesize", 10))) {
				r.child("scoreInfo").add("timestamp", s[0]).add("source", s[1]).add("score", s[2]);
			}
			r.ok(null);
		});
		// An item of the column "change": its charge is paid in coins, or in sign-in traffic (awards) for a 3G
		// account's item of a category other than "1"; its commentCount is the number left. Each redeem joins the ticker.
		member("UserOperationService", "doRedeem", (q, r, a) -> {
			Map<String, String> m = cat.resource(q.s("objId"));
			if (m == null || !m.get("col").equals("change") || Long.parseLong(m.get("commentCount")) < 1) {
				r.fail("该商品已兑换完");
				return;
			}
			String purse = "3G".equals(a.info.get("type")) && !"1".equals(m.get("category")) ? "awards" : "coins";
			int cost = Integer.parseInt(m.get("charge"));
			if (a.n(purse) < cost) {
				r.fail("coins".equals(purse) ? "您的魔法币不足" : "您的签到流量不足");
			} else {
				a.add(purse, -cost);
				count(m, "commentCount", -1);
				a.history("兑换" + m.get("name"), -cost);
				cat.tickers.add(0, a.phone().substring(0, 3) + "****" + a.phone().substring(7) + " 兑换了 " + m.get("name"));
				r.ok("兑换成功");
			}
		});
		// msg: the clientparams the app appends to its web links, derived from the token.
		member("UserOperationService", "getAccessKey", (q, r, a) ->
				r.ok(UUID.nameUUIDFromBytes(q.s("token").getBytes(StandardCharsets.UTF_8)).toString().replace("-", "")));
		// The text is the catalogue setting of that key.
		op("UserOperationService", "getMessageContentByKey", (q, r) -> {
			String text = cat.settings.get(String.valueOf(q.s("key")));
			if (text == null) {
				r.fail("没有该内容");
			} else {
				r.ok(text);
			}
		});
		member("UserOperationService", "queryUserIfGet100M", (q, r, a) -> {
			if ("yes".equals(a.info.get("got100M"))) {
				r.ok("已领取100M流量");
			} else {
				r.fail("尚未领取100M流量");
			}
		});
	}

	/** Adds d to a count of a catalogue resource. */
	static void count(Map<String, String> m, String name, int d) {
		m.put(name, String.valueOf(Long.parseLong(m.get(name)) + d));
	}
}
