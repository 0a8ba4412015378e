/*
 * Part of the stand-in for the carrier's servers: CollectionService (the account's collections; the resource's
 * collectCount follows), CommentService (comments per resource, newest first; commentCount follows) and FriendService
 * (the account's friends, newest first). Operations with a token answer fail ("请先登录") when it is unknown.
 */
package standin;

import static standin.CarrierServer.cat;
import static standin.CarrierServer.op;
import static standin.Users.member;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class MemberService {

	private MemberService() {
	}

	static void register() {
		member("CollectionService", "addCollection", (q, r, a) -> {
			Map<String, String> m = cat.resource(q.s("objId"));
			if (m == null || a.collectionOf(m.get("id")) != null) {
				r.fail(m == null ? "该资源不存在" : "您已收藏过了");
			} else {
				a.collections.put(String.valueOf(++Users.seq), m.get("id"));
				UserOperationService.count(m, "collectCount", 1);
				r.ok("收藏成功");
			}
		});
		member("CollectionService", "removeCollection", (q, r, a) -> {
			String id = a.collections.remove(q.s("collectionId"));
			if (id == null) {
				r.fail("该收藏不存在");
			} else {
				UserOperationService.count(cat.resource(id), "collectCount", -1);
				r.ok("已取消收藏");
			}
		});
		op("CommentService", "queryCommentPageList", (q, r) -> {
			List<String[]> all = Users.comments.getOrDefault(q.s("resId"), new ArrayList<>());
			for (String[] c : CarrierServer.page(r, all, q.i("page", 1), q.i("pageSize", 10))) {
				r.child("comments").add("id", c[0]).add("content", c[1]).add("resId", c[2]).add("userId", c[3]).add("score", c[4])
						.add("userName", c[5]);
			}
			r.ok(null);
		});
		// The writer's name is the account's masked number.
		member("CommentService", "addComment", (q, r, a) -> {
			Req c = q.obj("comment");
			String text = c == null ? null : c.s("content"), resId = c == null ? null : c.s("resId"), p = a.phone();
			if (text == null || text.trim().isEmpty() || resId == null) {
				r.fail("评论内容不能为空");
				return;
			}
			Users.comments.computeIfAbsent(resId, k -> new ArrayList<>()).add(0, new String[] { String.valueOf(++Users.seq), text, resId, p,
					c.s("score"), p.substring(0, 3) + "****" + p.substring(7) });
			if (cat.resource(resId) != null) {
				UserOperationService.count(cat.resource(resId), "commentCount", 1);
			}
			r.ok("评论成功");
		});
		member("FriendService", "queryFriendPageList", (q, r, a) -> {
			List<Map.Entry<String, String[]>> friends = new ArrayList<>(a.friends.entrySet());
			Collections.reverse(friends); // the newest first
			for (Map.Entry<String, String[]> f : CarrierServer.page(r, friends, q.i("page", 1), q.i("size", 10))) {
				r.child("friends").add("id", f.getKey()).add("userId", a.phone()).add("mobile", f.getValue()[0]).add("createTime", f.getValue()[1]);
			}
			r.ok(null);
		});
		member("FriendService", "addFriend", (q, r, a) -> {
			String mobile = String.valueOf(q.s("mobile"));
			boolean known = a.friends.values().stream().anyMatch(f -> f[0].equals(mobile));
			if (known || !mobile.matches("1\\d{10}")) {
				r.fail(known ? "该好友已存在" : "号码格式不正确");
			} else {
				a.friends.put(String.valueOf(++Users.seq), new String[] { mobile, Users.today() });
				r.ok("添加好友成功");
			}
		});
		member("FriendService", "removeFriend", (q, r, a) -> {
			if (a.friends.remove(q.s("friendId")) != null) {
				r.ok("删除好友成功");
			} else {
				r.fail("该好友不存在");
			}
		});
	}
}
