/*
 * Part of the stand-in for the carrier's servers: the members' state, kept in memory. The accounts start from the
 * catalogue's acct lines (registration adds more); each keeps its password, coins and what it did (orders,
 * collections, friends, score history, sign-in day, contact backup). Beside them: the tokens of logged-in sessions,
 * the verify codes issued per phone and purpose, the SMS outbox (the last code or password "sent" to each phone),
 * the comments per resource and the recommendations per receiving phone. reset() starts it all afresh.
 */
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

final class Users {

	/** One account: its catalogue fields (password, coins, awards, type, packages, packagesName, freeFlowUsedAmount, got100M) and what it did. */
	static final class Acct {
		final Map<String, String> info;
		final List<String> orders = new ArrayList<>();
		/** collectionId -> resource id */
		final Map<String, String> collections = new LinkedHashMap<>();
		/** friend id -> {mobile, createTime} */
		final Map<String, String[]> friends = new LinkedHashMap<>();
		/** {timestamp, source, score}, oldest first */
		final List<String[]> scores = new ArrayList<>();
		/** contact backup: page -> the uploaded vcard text */
		final Map<Integer, String> vcards = new TreeMap<>();
		String signIn = "";
		/** "code|userId" of the last login by SMS code: the app keeps it as the password of its next auto-login. */
		String codeKey;

		Acct(Map<String, String> info) {
			this.info = new HashMap<>(info);
		}

		String phone() {
			return info.get("phone");
		}

		int n(String key) {
			return Integer.parseInt(info.getOrDefault(key, "0"));
		}

		void add(String key, int d) {
			info.put(key, String.valueOf(n(key) + d));
		}

		/** The collectionId of this resource in the account's collections; null when not collected. */
		String collectionOf(String resId) {
			for (Map.Entry<String, String> c : collections.entrySet()) {
				if (c.getValue().equals(resId)) {
					return c.getKey();
				}
			}
			return null;
		}

		/** The score text: the coins, or "coins,awards" for a 3G account. */
		String score() {
			return "3G".equals(info.get("type")) ? n("coins") + "," + n("awards") : String.valueOf(n("coins"));
		}

		void history(String source, int score) {
			scores.add(new String[] { LocalDateTime.now().withNano(0).toString().replace('T', ' '), source, String.valueOf(score) });
		}
	}

	static final Map<String, Acct> accounts = new LinkedHashMap<>();
	static final Map<String, String> tokens = new HashMap<>();
	static final Map<String, String> codes = new HashMap<>();
	static final Map<String, String> outbox = new HashMap<>();
	/** resource id -> {id, content, resId, userId, score, userName}, newest first */
	static final Map<String, List<String[]>> comments = new HashMap<>();
	/** receiving phone -> recommendId -> resource id */
	static final Map<String, Map<String, String>> recommends = new HashMap<>();
	/** addEvent and addFeedback calls, as text */
	static final List<String> records = new ArrayList<>();
	/** the last id given to a collection, friend, comment or recommendation */
	static int seq;

	private Users() {
	}

	static void reset(Catalogue cat) {
		for (Map<?, ?> m : new Map<?, ?>[] { accounts, tokens, codes, outbox, comments, recommends }) {
			m.clear();
		}
		records.clear();
		for (Map<String, String> a : cat.all("acct")) {
			accounts.put(a.get("phone"), new Acct(a));
		}
	}

	/** An operation of a logged-in member: a, the account of the request's token. */
	interface Member {
		void answer(Req q, Xml r, Acct a) throws Exception;
	}

	/** Registers a member's operation; with an unknown token (parameter "token") it answers fail, "请先登录". */
	static void member(String service, String operation, Member op) {
		member(service, operation, "token", op);
	}

	static void member(String service, String operation, String tokenParam, Member op) {
		CarrierServer.op(service, operation, (q, r) -> {
			Acct a = of(q.s(tokenParam));
			if (a == null) {
				r.fail("请先登录");
			} else {
				op.answer(q, r, a);
			}
		});
	}

	/** The account of a token; null when the token is unknown. */
	static Acct of(String token) {
		return accounts.get(tokens.get(token));
	}

	/** A new session token of the account. */
	static String login(Acct a) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, a.phone());
		return token;
	}

	static String today() {
		return LocalDate.now().toString();
	}

	/** "Sends" a random 6-digit number to the phone (the outbox keeps the last one) and returns it. */
	static String sms(String phone) {
		String n = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
		outbox.put(phone, n);
		return n;
	}

	/** True when the code is the one issued to this phone for this purpose; it is then used up. */
	static boolean use(String phone, String type, String code) {
		return code != null && codes.remove(phone + "/" + type, code);
	}
}
