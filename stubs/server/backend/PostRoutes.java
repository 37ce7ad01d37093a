/*
 * 后台服务的替身（只供测试和运行使用）：帖子接口（多个页面共用）。
 * 帖子一条一行存在 posts 表（type "1" 普通帖子，"2" 专题；parentid 为所属专题），
 * 点赞存在 likes 表 {postid, userid}，评论存在 comments 表 {postid, userid, content, replycommentid, createtime}。
 * 附近的帖子、专题下的帖子、点赞与取消、评论、发帖。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class PostRoutes {

	static void register(BackendServer s) {
		s.on("GET", "/v1/posts", PostRoutes::nearby);
		s.on("POST", "/v1/posts", PostRoutes::create);
		s.on("GET", "/v1/subjects/{id}/posts", PostRoutes::subjectPosts);
		s.on("POST", "/v1/posts/{id}/like", PostRoutes::like);
		s.on("DELETE", "/v1/posts/{id}/like", PostRoutes::unlike);
		s.on("POST", "/v1/posts/{id}/comments", PostRoutes::comment);
	}

	/** 新的在前（按 createtime，同一时间按 id） */
	static void newestFirst(List<JsonObject> rows) {
		rows.sort((a, b) -> {
			int t = Store.str(b, "createtime").compareTo(Store.str(a, "createtime"));
			return t != 0 ? t : Long.compare(Store.lng(b, "id"), Store.lng(a, "id"));
		});
	}

	static List<JsonObject> commentsOf(Store store, long postId) {
		List<JsonObject> list = store.filter("comments", o -> Store.lng(o, "postid") == postId);
		list.sort((a, b) -> Long.compare(Store.lng(a, "id"), Store.lng(b, "id")));
		return list;
	}

	static boolean liked(Store store, long postId, JsonObject viewer) {
		if (viewer == null) {
			return false;
		}
		long me = Store.lng(viewer, "id");
		return store.first("likes", o -> Store.lng(o, "postid") == postId && Store.lng(o, "userid") == me) != null;
	}

	/** 用户的 id、昵称、头像；没有这个用户时为 null */
	static JsonObject shortUser(Store store, long id) {
		JsonObject u = store.find("users", id);
		if (u == null) {
			return null;
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(id));
		o.addProperty("nickname", Store.str(u, "nickname"));
		o.addProperty("headimg", Store.str(u, "headimg"));
		return o;
	}

	/** 一条评论：{id, content, createtime, user, replyUser?} */
	public static JsonObject commentJson(Store store, JsonObject c) {
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(Store.lng(c, "id")));
		o.addProperty("content", Store.str(c, "content"));
		o.addProperty("createtime", Store.str(c, "createtime"));
		JsonObject user = shortUser(store, Store.lng(c, "userid"));
		if (user != null) {
			o.add("user", user);
		}
		JsonObject replied = store.find("comments", Store.lng(c, "replycommentid"));
		if (replied != null) {
			JsonObject replyUser = shortUser(store, Store.lng(replied, "userid"));
			if (replyUser != null) {
				o.add("replyUser", replyUser);
			}
		}
		return o;
	}

	/** 帖子本身（CONTRACT 的 POSTITEM 里的 post） */
	public static JsonObject postJson(Store store, JsonObject p) {
		long id = Store.lng(p, "id");
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(id));
		String content = Store.str(p, "content");
		o.addProperty("title", Store.has(p, "title") ? Store.str(p, "title")
				: content.substring(0, Math.min(10, content.length())));
		o.addProperty("content", content);
		o.addProperty("type", Store.has(p, "type") ? Store.str(p, "type") : "1");
		o.addProperty("commentnum", String.valueOf(commentsOf(store, id).size()));
		o.addProperty("likenum", String.valueOf(store.filter("likes", l -> Store.lng(l, "postid") == id).size()));
		o.addProperty("accessnum", String.valueOf(Math.max(0, Store.lng(p, "accessnum"))));
		o.addProperty("createtime", Store.str(p, "createtime"));
		JsonObject scene = store.find("scenes", Store.lng(p, "sceneid"));
		o.addProperty("location", Store.has(p, "location") ? Store.str(p, "location")
				: scene == null ? "" : Store.str(scene, "name"));
		JsonArray images = new JsonArray();
		if (p.has("images") && p.get("images").isJsonArray()) {
			for (JsonElement e : p.getAsJsonArray("images")) {
				JsonObject image = new JsonObject();
				image.addProperty("image", e.isJsonObject() ? Store.str(e.getAsJsonObject(), "image") : e.getAsString());
				images.add(image);
			}
		}
		String first = images.size() > 0 ? Store.str(images.get(0).getAsJsonObject(), "image") : "";
		o.addProperty("maxpic", Store.has(p, "maxpic") ? Store.str(p, "maxpic") : first);
		o.addProperty("minpic", Store.has(p, "minpic") ? Store.str(p, "minpic") : first);
		o.add("images", images);
		o.addProperty("sceneid", Store.has(p, "sceneid") ? String.valueOf(Store.lng(p, "sceneid")) : "");
		o.addProperty("latitude", Store.has(p, "latitude") ? p.get("latitude").getAsDouble() : 0);
		o.addProperty("longitude", Store.has(p, "longitude") ? p.get("longitude").getAsDouble() : 0);
		if (scene != null) {
			o.add("scene", SceneRoutes.sceneJson(store, scene, Double.NaN, Double.NaN));
		}
		JsonArray tags = new JsonArray();
		if (p.has("tags") && p.get("tags").isJsonArray()) {
			for (JsonElement e : p.getAsJsonArray("tags")) {
				JsonObject tag = e.isJsonObject() ? e.getAsJsonObject() : store.find("tags", e.getAsLong());
				if (tag != null) {
					tags.add(PublishRoutes.tagJson(tag));
				}
			}
		}
		if (tags.size() > 0) {
			o.add("tags", tags);
			o.add("tag", tags.get(0));
		}
		JsonObject author = store.find("users", Store.lng(p, "userid"));
		if (author != null) {
			o.add("user", AccountRoutes.userJson(store, author, false));
		}
		JsonObject channel = store.find("channels", Store.lng(p, "channelid"));
		if (channel != null) {
			JsonObject ch = new JsonObject();
			ch.addProperty("id", String.valueOf(Store.lng(channel, "id")));
			ch.addProperty("name", Store.str(channel, "name"));
			ch.addProperty("logo", Store.str(channel, "logo"));
			o.add("channel", ch);
		}
		return o;
	}

	/** 帖子列表里的一项（POSTITEM）：帖子、看的人是否点过赞、前三条评论 */
	public static JsonObject postItem(Store store, JsonObject p, JsonObject viewer) {
		long id = Store.lng(p, "id");
		List<JsonObject> comments = commentsOf(store, id);
		JsonObject o = new JsonObject();
		o.addProperty("hasmore", comments.size() > 3 ? 1 : 0);
		o.addProperty("islike", liked(store, id, viewer) ? 1 : 0);
		long me = viewer == null ? -1 : Store.lng(viewer, "id");
		o.addProperty("iscollection", PostDetailRoutes.collected(store, id, me) != null ? 1 : 0);
		JsonArray first = new JsonArray();
		for (int i = 0; i < comments.size() && i < 3; i++) {
			first.add(commentJson(store, comments.get(i)));
		}
		o.add("comments", first);
		o.add("post", postJson(store, p));
		return o;
	}

	static void pageOfItems(Call c, List<JsonObject> posts) {
		JsonObject viewer = c.user();
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject p : posts) {
			items.add(postItem(c.server.store, p, viewer));
		}
		c.page(items);
	}

	/** GET posts?page&page.size&longitude&latitude[&tagid]：postRange 米内的帖子和专题（不含跟帖），新的在前 */
	static void nearby(Call c) {
		double lat = c.qDouble("latitude");
		double lon = c.qDouble("longitude");
		if (!SceneRoutes.validPosition(lat, lon)) {
			throw c.fail(400, "经纬度不正确");
		}
		Store store = c.server.store;
		long range = store.setting("postRange", 3000);
		String tagId = c.q("tagid", "");
		List<JsonObject> posts = store.filter("posts", p -> !Store.has(p, "parentid")
				&& BackendServer.distanceOf(p, lat, lon) <= range
				&& (tagId.isEmpty() || hasTag(p, tagId)));
		newestFirst(posts);
		pageOfItems(c, posts);
	}

	static boolean hasTag(JsonObject p, String tagId) {
		if (!p.has("tags") || !p.get("tags").isJsonArray()) {
			return false;
		}
		for (JsonElement e : p.getAsJsonArray("tags")) {
			String id = e.isJsonObject() ? Store.str(e.getAsJsonObject(), "id") : e.getAsString();
			if (tagId.equals(id)) {
				return true;
			}
		}
		return false;
	}

	static JsonObject subjectOf(Call c) {
		JsonObject p = c.server.store.find("posts", c.varLong("id"));
		if (p == null || !"2".equals(Store.str(p, "type"))) {
			throw c.fail(404, "专题不存在");
		}
		return p;
	}

	/** GET subjects/{id}/posts?page：专题下的跟帖，新的在前；每读一次第一页访问数加一 */
	static void subjectPosts(Call c) {
		JsonObject subject = subjectOf(c);
		long id = Store.lng(subject, "id");
		if (c.qInt("page", 1) == 1) {
			subject.addProperty("accessnum", Math.max(0, Store.lng(subject, "accessnum")) + 1);
		}
		List<JsonObject> posts = c.server.store.filter("posts", p -> Store.lng(p, "parentid") == id);
		newestFirst(posts);
		pageOfItems(c, posts);
	}

	static JsonObject postOf(Call c) {
		return c.pathRow("posts", "帖子不存在");
	}

	/** POST posts/{id}/like：201；已经赞过时 409 */
	static void like(Call c) {
		JsonObject me = c.needUser();
		long id = Store.lng(postOf(c), "id");
		if (liked(c.server.store, id, me)) {
			throw c.fail(409, "已经赞过了");
		}
		JsonObject row = new JsonObject();
		row.addProperty("postid", id);
		row.addProperty("userid", Store.lng(me, "id"));
		row.addProperty("createtime", Store.now());
		c.server.store.insert("likes", row);
		PostDetailRoutes.likeMade(c.server.store, row);
		c.empty(201);
	}

	/** DELETE posts/{id}/like：204；没有赞过时 404 */
	static void unlike(Call c) {
		JsonObject me = c.needUser();
		long id = Store.lng(postOf(c), "id");
		long userId = Store.lng(me, "id");
		if (c.server.store.removeIf("likes", o -> Store.lng(o, "postid") == id && Store.lng(o, "userid") == userId) == 0) {
			throw c.fail(404, "还没有赞过");
		}
		PostDetailRoutes.likeWithdrawn(c.server.store, id, userId);
		c.empty(204);
	}

	/** POST posts/{id}/comments {content, replycommentid}：201 与这条评论；内容为空时 400 */
	static void comment(Call c) {
		JsonObject me = c.needUser();
		long id = Store.lng(postOf(c), "id");
		JsonObject body = c.jsonBody();
		String content = Store.str(body, "content").trim();
		if (content.isEmpty()) {
			throw c.fail(400, "评论内容不能为空");
		}
		JsonObject row = new JsonObject();
		row.addProperty("postid", id);
		row.addProperty("userid", Store.lng(me, "id"));
		row.addProperty("content", content);
		String reply = Store.str(body, "replycommentid");
		if (!reply.isEmpty() && c.server.store.find("comments", Store.lng(body, "replycommentid")) != null) {
			row.addProperty("replycommentid", Long.parseLong(reply));
		}
		row.addProperty("createtime", Store.now());
		c.server.store.insert("comments", row);
		PostDetailRoutes.commentMade(c.server.store, row);
		c.json(201, commentJson(c.server.store, row));
	}

	/**
	 * POST posts（CONTRACT 的 POST body）：存为当前用户的帖子，位置取 appStatus 的经纬度，
	 * 所在场景取那里最近的场景；201 与这条帖子。没有内容也没有图片时 400。
	 */
	static void create(Call c) {
		JsonObject me = c.needUser();
		Store store = c.server.store;
		JsonObject body = c.jsonBody();
		JsonArray images = new JsonArray();
		if (body.has("images") && body.get("images").isJsonArray()) {
			for (JsonElement e : body.getAsJsonArray("images")) {
				images.add(Store.str(e.getAsJsonObject(), "image"));
			}
		}
		String content = Store.str(body, "content");
		if (content.trim().isEmpty() && images.size() == 0) {
			throw c.fail(400, "内容不能为空");
		}
		JsonObject row = new JsonObject();
		row.addProperty("userid", Store.lng(me, "id"));
		row.addProperty("type", "1");
		row.addProperty("title", Store.str(body, "title"));
		row.addProperty("content", content);
		row.add("images", images);
		row.addProperty("location", Store.str(body, "location"));
		JsonArray tags = new JsonArray();
		if (body.has("tags") && body.get("tags").isJsonArray()) {
			for (JsonElement e : body.getAsJsonArray("tags")) {
				tags.add(PublishRoutes.tagId(store, e.getAsJsonObject()));
			}
		}
		row.add("tags", tags);
		JsonObject status = body.has("appStatus") && body.get("appStatus").isJsonObject()
				? body.getAsJsonObject("appStatus") : new JsonObject();
		try {
			double lat = Double.parseDouble(Store.str(status, "latitude"));
			double lon = Double.parseDouble(Store.str(status, "longitude"));
			row.addProperty("latitude", lat);
			row.addProperty("longitude", lon);
			JsonObject scene = SceneRoutes.currentScene(store, lat, lon);
			if (scene != null) {
				row.addProperty("sceneid", Store.lng(scene, "id"));
			}
		} catch (NumberFormatException ignored) {
			// 没有位置的帖子不出现在附近的列表里
		}
		for (String key : new String[] { "channelid", "parentid" }) {
			if (!Store.str(body, key).isEmpty() && !"0".equals(Store.str(body, key))) {
				row.addProperty(key, Store.lng(body, key));
			}
		}
		row.addProperty("createtime", Store.now());
		store.insert("posts", row);
		c.json(201, postJson(store, row));
	}
}
