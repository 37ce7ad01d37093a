/*
 * 后台服务的替身（只供测试和运行使用）：帖子详情与互动。
 * 帖子详情、评论列表、收藏帖子与取消收藏、标签下的帖子、场景的话题、举报、赞和评论通知、系统通知、删相册里的照片。
 * 帖子、评论、赞的表与发帖、点赞、评论的接口在 PostRoutes；这里另有收藏 collections {userid, type 1, postid}、
 * 举报 reports、赞和评论通知 postnotices、系统通知 notices。评论或赞别人的帖子会给帖子作者一条通知
 * （PostRoutes 记下赞和评论时调用 commentMade、likeMade、likeWithdrawn）。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostDetailRoutes {

	/** 通知类型：1 评论了你的帖子，2 赞了你的帖子，3 回复了你的评论 */
	static final String COMMENT = "1", LIKE = "2", REPLY = "3";

	static void register(BackendServer s) {
		s.on("GET", "/v1/posts/{id}", PostDetailRoutes::detail);
		s.on("GET", "/v1/posts/{id}/comments", PostDetailRoutes::comments);
		s.on("POST", "/v1/posts/{id}/collections", PostDetailRoutes::collect);
		s.on("DELETE", "/v1/users/me/collections/{id}", PostDetailRoutes::uncollect);
		s.on("GET", "/v1/tags/{id}/posts", PostDetailRoutes::tagPosts);
		s.on("GET", "/v3/tags", PostDetailRoutes::sceneTopics);
		s.on("POST", "/v1/report", PostDetailRoutes::report);
		s.on("GET", "/v1/users/me/postnotices", PostDetailRoutes::postNotices);
		s.on("PUT", "/v1/users/me/postnotices/read", c -> markRead(c, "postnotices"));
		s.on("GET", "/v1/users/me/notices", PostDetailRoutes::notices);
		s.on("PUT", "/v1/users/me/notices/read", c -> markRead(c, "notices"));
		s.on("DELETE", "/v1/users/me/images/{id}", PostDetailRoutes::deletePhoto);
	}

	/** 一条评论，加上详情页读的 userid 与 replycommentid（顶层评论为 ""） */
	static JsonObject commentJson(Store store, JsonObject c) {
		JsonObject o = PostRoutes.commentJson(store, c);
		o.addProperty("userid", String.valueOf(Store.lng(c, "userid")));
		o.addProperty("replycommentid", Store.has(c, "replycommentid") ? String.valueOf(Store.lng(c, "replycommentid")) : "");
		return o;
	}

	static JsonObject collected(Store store, long postId, long userId) {
		return store.first("collections", x -> Store.lng(x, "userid") == userId && Store.lng(x, "postid") == postId);
	}

	// ---------------- 帖子详情、评论 ----------------

	/** GET posts/{id} */
	static void detail(Call c) {
		c.json(200, PostRoutes.postItem(c.server.store, PostRoutes.postOf(c), c.user()));
	}

	/** GET posts/{id}/comments?page：新的在前 */
	static void comments(Call c) {
		Store store = c.server.store;
		List<JsonObject> out = new ArrayList<JsonObject>();
		List<JsonObject> list = PostRoutes.commentsOf(store, Store.lng(PostRoutes.postOf(c), "id"));
		Collections.reverse(list);
		for (JsonObject x : list) {
			out.add(commentJson(store, x));
		}
		c.page(out);
	}

	// ---------------- 赞和评论的通知（PostRoutes 记下赞和评论时调用） ----------------

	/** 一条评论：帖子作者收到“评论”，被回复的人（不是帖子作者时）收到“回复” */
	public static void commentMade(Store store, JsonObject comment) {
		JsonObject p = store.find("posts", Store.lng(comment, "postid"));
		if (p == null) {
			return;
		}
		long author = Store.lng(p, "userid");
		notify(store, author, comment, COMMENT);
		JsonObject replied = store.find("comments", Store.lng(comment, "replycommentid"));
		if (replied != null && Store.lng(replied, "userid") != author) {
			notify(store, Store.lng(replied, "userid"), comment, REPLY);
		}
	}

	/** 一个赞：帖子作者收到“赞” */
	public static void likeMade(Store store, JsonObject like) {
		JsonObject p = store.find("posts", Store.lng(like, "postid"));
		if (p != null) {
			notify(store, Store.lng(p, "userid"), like, LIKE);
		}
	}

	/** 取消赞：那条赞的通知一并撤回 */
	public static void likeWithdrawn(Store store, long postId, long userId) {
		store.removeIf("postnotices", n -> LIKE.equals(Store.str(n, "type")) && Store.lng(n, "postid") == postId
				&& Store.lng(n, "fromid") == userId);
	}

	/** 给 userId 一条通知，来自 row（赞或评论）的作者；自己对自己的不算 */
	static void notify(Store store, long userId, JsonObject row, String type) {
		long from = Store.lng(row, "userid");
		if (userId < 0 || userId == from) {
			return;
		}
		JsonObject n = new JsonObject();
		n.addProperty("userid", userId);
		n.addProperty("fromid", from);
		n.addProperty("postid", Store.lng(row, "postid"));
		if (!LIKE.equals(type)) {
			n.addProperty("commentid", Store.lng(row, "id"));
		}
		n.addProperty("type", type);
		n.addProperty("isread", "0");
		n.addProperty("createtime", Store.now());
		store.insert("postnotices", n);
	}

	// ---------------- 收藏 ----------------

	/** POST posts/{id}/collections：201；已经收藏 409 */
	static void collect(Call c) {
		Store store = c.server.store;
		JsonObject me = c.needUser();
		long id = Store.lng(PostRoutes.postOf(c), "id");
		if (collected(store, id, Store.lng(me, "id")) != null) {
			throw c.fail(409, "已经收藏");
		}
		JsonObject row = new JsonObject();
		row.addProperty("userid", Store.lng(me, "id"));
		row.addProperty("type", 1);
		row.addProperty("postid", id);
		row.addProperty("createtime", Store.now());
		store.insert("collections", row);
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(Store.lng(row, "id")));
		c.json(201, o);
	}

	/**
	 * DELETE users/me/collections/{id}：id 是收藏的东西的 id（收藏行里的 postid、storeid 或 goodsid），
	 * 去掉我收藏的这个 id 的记录，204；没有 404
	 */
	static void uncollect(Call c) {
		long me = Store.lng(c.needUser(), "id");
		long id = c.varLong("id");
		int n = c.server.store.removeIf("collections", x -> Store.lng(x, "userid") == me
				&& (Store.lng(x, "postid") == id || Store.lng(x, "storeid") == id || Store.lng(x, "goodsid") == id));
		if (n == 0) {
			throw c.fail(404, "没有收藏");
		}
		c.empty(204);
	}

	// ---------------- 标签下的帖子、场景的话题 ----------------

	/** GET tags/{id}/posts?page：带这个标签的帖子，新的在前 */
	static void tagPosts(Call c) {
		Store store = c.server.store;
		String tagId = c.var("id");
		if (store.find("tags", c.varLong("id")) == null) {
			throw c.fail(404, "标签不存在");
		}
		List<JsonObject> posts = store.filter("posts", p -> PostRoutes.hasTag(p, tagId));
		PostRoutes.newestFirst(posts);
		PostRoutes.pageOfItems(c, posts);
	}

	/** GET v3/tags?sceneid：场景里帖子用到的标签和帖子数，多的在前；不给场景时算全部帖子 */
	static void sceneTopics(Call c) {
		Store store = c.server.store;
		String sceneId = c.q("sceneid", "");
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (JsonObject p : store.table("posts")) {
			if (sceneId.isEmpty() || sceneId.equals(String.valueOf(Store.lng(p, "sceneid")))) {
				for (JsonElement t : Store.has(p, "tags") ? p.getAsJsonArray("tags") : new JsonArray()) {
					String id = t.isJsonObject() ? Store.str(t.getAsJsonObject(), "id") : t.getAsString();
					counts.put(id, counts.containsKey(id) ? counts.get(id) + 1 : 1);
				}
			}
		}
		List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(counts.entrySet());
		entries.sort((a, b) -> b.getValue() - a.getValue());
		JsonArray array = new JsonArray();
		for (Map.Entry<String, Integer> e : entries) {
			JsonObject row = store.first("tags", x -> String.valueOf(Store.lng(x, "id")).equals(e.getKey()));
			if (row == null) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.add("tag", PublishRoutes.tagJson(row));
			o.addProperty("num", e.getValue());
			o.addProperty("type", Store.has(row, "type") ? Store.lng(row, "type") : 2);
			array.add(o);
		}
		if (array.size() == 0) {
			c.empty(204);
			return;
		}
		c.json(200, array);
	}

	// ---------------- 举报 ----------------

	/** POST report {channelid | reportedid, postid, commentid; type 1..6; content}：201 */
	static void report(Call c) {
		Store store = c.server.store;
		JsonObject me = c.needUser();
		JsonObject body = c.jsonBody();
		long type = Store.lng(body, "type");
		if (type < 1 || type > 6) {
			throw c.fail(400, "请选择举报类型");
		}
		String[][] targets = { { "channelid", "channels" }, { "reportedid", "users" }, { "postid", "posts" },
				{ "commentid", "comments" } };
		boolean any = false;
		for (String[] t : targets) {
			if (Store.has(body, t[0])) {
				if (store.find(t[1], Store.lng(body, t[0])) == null) {
					throw c.fail(404, "举报的对象不存在");
				}
				any = true;
			}
		}
		if (!any) {
			throw c.fail(400, "没有举报的对象");
		}
		JsonObject row = body.deepCopy();
		row.addProperty("userid", Store.lng(me, "id"));
		row.addProperty("createtime", Store.now());
		store.insert("reports", row);
		c.empty(201);
	}

	// ---------------- 通知 ----------------

	/**
	 * GET users/me/postnotices?page：我收到的赞和评论，新的在前。帖子已删除时 post 为 null；
	 * commentList 是我对这条评论的回复（旧的在前）
	 */
	static void postNotices(Call c) {
		Store store = c.server.store;
		long me = Store.lng(c.needUser(), "id");
		List<JsonObject> list = store.filter("postnotices", n -> Store.lng(n, "userid") == me);
		PostRoutes.newestFirst(list);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject n : list) {
			JsonObject o = new JsonObject();
			o.addProperty("id", String.valueOf(Store.lng(n, "id")));
			o.addProperty("type", Store.str(n, "type"));
			o.addProperty("isread", Store.str(n, "isread"));
			o.addProperty("createtime", Store.str(n, "createtime"));
			long commentId = Store.lng(n, "commentid");
			o.addProperty("commentid", commentId < 0 ? "" : String.valueOf(commentId));
			o.addProperty("postid", String.valueOf(Store.lng(n, "postid")));
			o.add("reply_user", PostRoutes.shortUser(store, Store.lng(n, "fromid")));
			JsonObject comment = store.find("comments", commentId);
			if (comment != null) {
				o.add("comment", commentJson(store, comment));
			}
			List<JsonObject> mine = store.filter("comments", x -> commentId >= 0
					&& Store.lng(x, "replycommentid") == commentId && Store.lng(x, "userid") == me);
			mine.sort(Comparator.comparingLong(x -> Store.lng(x, "id")));
			JsonArray replies = new JsonArray();
			for (JsonObject x : mine) {
				replies.add(commentJson(store, x));
			}
			o.add("commentList", replies);
			JsonObject p = store.find("posts", Store.lng(n, "postid"));
			o.add("post", p == null ? JsonNull.INSTANCE : PostRoutes.postJson(store, p));
			out.add(o);
		}
		ExploreRoutes.pageOf(c, out);
	}

	/** GET users/me/notices?page：我的系统通知，新的在前 */
	static void notices(Call c) {
		Store store = c.server.store;
		long me = Store.lng(c.needUser(), "id");
		List<JsonObject> list = store.filter("notices", n -> Store.lng(n, "userid") == me);
		PostRoutes.newestFirst(list);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject n : list) {
			JsonObject o = new JsonObject();
			o.addProperty("id", String.valueOf(Store.lng(n, "id")));
			o.addProperty("title", Store.str(n, "title"));
			o.addProperty("content", Store.str(n, "content"));
			o.addProperty("isread", Store.str(n, "isread"));
			o.addProperty("createtime", Store.str(n, "createtime"));
			out.add(o);
		}
		ExploreRoutes.pageOf(c, out);
	}

	/** DELETE users/me/images/{id}：删掉我相册里的一张照片（photos 表），204；不是我的或没有 404 */
	static void deletePhoto(Call c) {
		long me = Store.lng(c.needUser(), "id");
		long id = c.varLong("id");
		if (c.server.store.removeIf("photos", x -> Store.lng(x, "id") == id && Store.lng(x, "userid") == me) == 0) {
			throw c.fail(404, "照片不存在");
		}
		c.empty(204);
	}

	/** PUT users/me/{postnotices|notices}/read：我的都标为已读，204 */
	static void markRead(Call c, String table) {
		long me = Store.lng(c.needUser(), "id");
		for (JsonObject n : c.server.store.filter(table, x -> Store.lng(x, "userid") == me)) {
			n.addProperty("isread", "1");
		}
		c.empty(204);
	}
}
