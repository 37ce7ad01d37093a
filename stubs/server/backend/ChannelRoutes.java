/*
 * 后台服务的替身（只供测试和运行使用）：频道接口。
 * channels 表存频道（isopen "1" 公开，"0" 私密；founderid 创建人），
 * channelusers 表存成员与申请 {channelid, userid, state: "1" 成员 / "2" 已申请, content}，
 * channelblackers 表存频道黑名单 {channelid, userid}，
 * channelnotices 表存频道通知 {userid 收件人, channelid, memberid, type 1..8, title, content, isprocessed, isread}；
 * 频道里的帖子就是 posts 表里带 channelid 的帖子。
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChannelRoutes {

	/** 通知类型的标题：1 申请加入，2 同意，3 拒绝，4 退出，5 移出，6 拉黑，7 取消拉黑，8 加入 */
	static final String[] TITLES = { "", "入频道申请", "申请通过", "申请未通过", "成员退出", "移出频道", "频道拉黑",
			"取消拉黑", "新成员加入" };

	static void register(BackendServer s) {
		s.on("POST", "/v1/channels", ChannelRoutes::create);
		s.on("GET", "/v1/channels/{id}", ChannelRoutes::detail);
		s.on("PUT", "/v1/channels/{id}", ChannelRoutes::update);
		s.on("GET", "/v1/channels/{id}/posts", ChannelRoutes::posts);
		s.on("GET", "/v1/channels/{id}/users", ChannelRoutes::members);
		s.on("POST", "/v1/channels/{id}/users", ChannelRoutes::join);
		s.on("DELETE", "/v1/channels/{id}/users", ChannelRoutes::quit);
		s.on("POST", "/v1/channels/{id}/users/{uid}/blackers", c -> black(c, true));
		s.on("DELETE", "/v1/channels/{id}/users/{uid}/blackers", c -> black(c, false));
		s.on("POST", "/v1/channels/{id}/users/{uid}/join", c -> decide(c, true));
		s.on("POST", "/v1/channels/{id}/users/{uid}/refuse", c -> decide(c, false));
		s.on("GET", "/v1/users/{id}/channels", ChannelRoutes::userChannels);
		s.on("GET", "/v1/users/{id}/channels/posts", ChannelRoutes::userChannelPosts);
		s.on("GET", "/v1/users/me/channelnotices", ChannelRoutes::notices);
		s.on("PUT", "/v1/users/me/channelnotices/read", ChannelRoutes::readNotices);
	}

	// ---------------- 公用 ----------------

	static JsonObject channelOf(Call c) {
		return c.pathRow("channels", "频道不存在");
	}

	static boolean isOpen(JsonObject ch) {
		return "1".equals(Store.str(ch, "isopen"));
	}

	static boolean isFounder(JsonObject ch, long userId) {
		return Store.lng(ch, "founderid") == userId;
	}

	/** 用户在频道里的那一行（成员或申请），没有时为 null */
	static JsonObject membership(Store store, long channelId, long userId) {
		return store.first("channelusers", m -> Store.lng(m, "channelid") == channelId && Store.lng(m, "userid") == userId);
	}

	/** 0 未加入，1 已加入，2 已申请 */
	public static int joinState(Store store, long channelId, long userId) {
		JsonObject m = membership(store, channelId, userId);
		return m == null ? 0 : "1".equals(Store.str(m, "state")) ? 1 : 2;
	}

	static boolean blacked(Store store, long channelId, long userId) {
		return store.first("channelblackers", b -> Store.lng(b, "channelid") == channelId && Store.lng(b, "userid") == userId) != null;
	}

	static List<JsonObject> membersOf(Store store, long channelId) {
		return store.filter("channelusers", m -> Store.lng(m, "channelid") == channelId && "1".equals(Store.str(m, "state")));
	}

	/** CONTRACT 的 CHANNEL，加上成员数与创建时间 */
	static JsonObject channelJson(Store store, JsonObject ch) {
		JsonObject o = SceneRoutes.channelJson(store, ch);
		o.addProperty("usernum", String.valueOf(membersOf(store, Store.lng(ch, "id")).size()));
		o.addProperty("createtime", Store.str(ch, "createtime"));
		return o;
	}

	static void notice(Store store, long to, JsonObject ch, long memberId, int type, String content) {
		JsonObject row = new JsonObject();
		row.addProperty("userid", to);
		row.addProperty("channelid", Store.lng(ch, "id"));
		row.addProperty("memberid", memberId);
		row.addProperty("type", type);
		row.addProperty("title", TITLES[type]);
		row.addProperty("content", content);
		row.addProperty("isprocessed", 0);
		row.addProperty("isread", "0");
		row.addProperty("createtime", Store.now());
		store.insert("channelnotices", row);
	}

	static void needFounder(Call c, JsonObject ch, JsonObject me) {
		if (!isFounder(ch, Store.lng(me, "id"))) {
			throw c.fail(403, "你不是频道创建者");
		}
	}

	// ---------------- 频道 ----------------

	/** POST channels {name, content, logo, sceneid, longitude, latitude, type 1|2}：认证用户才能建；201 与频道 */
	static void create(Call c) {
		JsonObject me = c.needUser();
		Store store = c.server.store;
		if (!"1".equals(Store.str(me, "isauth"))) {
			throw c.fail(403, "认证用户才可以创建频道");
		}
		JsonObject body = c.jsonBody();
		String name = Store.str(body, "name").trim();
		String type = Store.str(body, "type");
		if (name.isEmpty() || Store.str(body, "content").trim().isEmpty() || Store.str(body, "logo").isEmpty()
				|| !("1".equals(type) || "2".equals(type))) {
			throw c.fail(400, "频道信息不完整");
		}
		JsonObject row = new JsonObject();
		row.addProperty("name", name);
		row.addProperty("content", Store.str(body, "content").trim());
		row.addProperty("logo", Store.str(body, "logo"));
		row.addProperty("sceneid", Store.lng(body, "sceneid"));
		row.addProperty("founderid", Store.lng(me, "id"));
		row.addProperty("isopen", "1".equals(type) ? "1" : "0");
		row.addProperty("createtime", Store.now());
		store.insert("channels", row);
		row.addProperty("number", String.valueOf(100000 + Store.lng(row, "id")));
		JsonObject founder = new JsonObject();
		founder.addProperty("channelid", Store.lng(row, "id"));
		founder.addProperty("userid", Store.lng(me, "id"));
		founder.addProperty("state", "1");
		store.insert("channelusers", founder);
		c.json(201, channelJson(store, row));
	}

	/** GET channels/{id}：{isjoined, isblack, channel}，两个标记按当前用户算 */
	static void detail(Call c) {
		Store store = c.server.store;
		JsonObject ch = channelOf(c);
		long me = c.userId();
		long id = Store.lng(ch, "id");
		JsonObject o = new JsonObject();
		o.addProperty("isjoined", joinState(store, id, me));
		o.addProperty("isblack", blacked(store, id, me) ? 1 : 0);
		o.add("channel", channelJson(store, ch));
		c.json(200, o);
	}

	/** PUT channels/{id} {content}：只有创建人能改；204 */
	static void update(Call c) {
		JsonObject me = c.needUser();
		JsonObject ch = channelOf(c);
		needFounder(c, ch, me);
		JsonObject body = c.jsonBody();
		for (String key : new String[] { "name", "content", "logo" }) {
			if (Store.has(body, key)) {
				ch.addProperty(key, Store.str(body, key));
			}
		}
		c.empty(204);
	}

	/** GET channels/{id}/posts?page：频道里的帖子，新的在前；私密频道只给成员看 */
	static void posts(Call c) {
		Store store = c.server.store;
		JsonObject ch = channelOf(c);
		long id = Store.lng(ch, "id");
		if (!isOpen(ch) && joinState(store, id, c.userId()) != 1) {
			throw c.fail(403, "私密频道，加入后才能看");
		}
		List<JsonObject> posts = store.filter("posts", p -> Store.lng(p, "channelid") == id);
		PostRoutes.newestFirst(posts);
		PostRoutes.pageOfItems(c, posts);
	}

	// ---------------- 成员 ----------------

	/** GET channels/{id}/users?page：成员，创建人（level 1）在前；status 2 为被拉黑 */
	static void members(Call c) {
		Store store = c.server.store;
		JsonObject ch = channelOf(c);
		long id = Store.lng(ch, "id");
		List<JsonObject> rows = membersOf(store, id);
		rows.sort((a, b) -> {
			int f = Boolean.compare(isFounder(ch, Store.lng(b, "userid")), isFounder(ch, Store.lng(a, "userid")));
			return f != 0 ? f : Long.compare(Store.lng(a, "id"), Store.lng(b, "id"));
		});
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject m : rows) {
			long userId = Store.lng(m, "userid");
			JsonObject u = store.find("users", userId);
			if (u == null) {
				continue;
			}
			JsonObject item = new JsonObject();
			item.addProperty("userid", String.valueOf(userId));
			item.addProperty("status", blacked(store, id, userId) ? 2 : 1);
			item.addProperty("level", isFounder(ch, userId) ? 1 : 2);
			item.add("user", AccountRoutes.userJson(store, u, false));
			items.add(item);
		}
		c.page(items);
	}

	/** POST channels/{id}/users {content?}：公开频道直接加入，私密频道记下申请并通知创建人；201 */
	static void join(Call c) {
		JsonObject me = c.needUser();
		Store store = c.server.store;
		JsonObject ch = channelOf(c);
		long id = Store.lng(ch, "id");
		long userId = Store.lng(me, "id");
		int state = joinState(store, id, userId);
		if (state == 1) {
			throw c.fail(409, "已经加入了");
		}
		if (state == 2) {
			throw c.fail(409, "已经申请过了");
		}
		String content = Store.str(c.jsonBody(), "content");
		JsonObject row = new JsonObject();
		row.addProperty("channelid", id);
		row.addProperty("userid", userId);
		row.addProperty("state", isOpen(ch) ? "1" : "2");
		row.addProperty("content", content);
		store.insert("channelusers", row);
		notice(store, Store.lng(ch, "founderid"), ch, userId, isOpen(ch) ? 8 : 1, content);
		c.empty(201);
	}

	/** DELETE channels/{id}/users：退出频道（创建人不能退出）；204 */
	static void quit(Call c) {
		JsonObject me = c.needUser();
		Store store = c.server.store;
		JsonObject ch = channelOf(c);
		long id = Store.lng(ch, "id");
		long userId = Store.lng(me, "id");
		if (isFounder(ch, userId)) {
			throw c.fail(403, "创建人不能退出频道");
		}
		if (store.removeIf("channelusers", m -> Store.lng(m, "channelid") == id && Store.lng(m, "userid") == userId) == 0) {
			throw c.fail(404, "不是频道成员");
		}
		notice(store, Store.lng(ch, "founderid"), ch, userId, 4, "");
		c.empty(204);
	}

	/** POST/DELETE channels/{id}/users/{uid}/blackers：创建人拉黑或取消拉黑一个成员；201 / 204 */
	static void black(Call c, boolean on) {
		JsonObject me = c.needUser();
		Store store = c.server.store;
		JsonObject ch = channelOf(c);
		needFounder(c, ch, me);
		long id = Store.lng(ch, "id");
		long userId = c.varLong("uid");
		if (joinState(store, id, userId) != 1 || isFounder(ch, userId)) {
			throw c.fail(404, "不是频道成员");
		}
		boolean was = blacked(store, id, userId);
		if (on && !was) {
			JsonObject row = new JsonObject();
			row.addProperty("channelid", id);
			row.addProperty("userid", userId);
			store.insert("channelblackers", row);
			notice(store, userId, ch, Store.lng(me, "id"), 6, "");
		} else if (!on && was) {
			store.removeIf("channelblackers", b -> Store.lng(b, "channelid") == id && Store.lng(b, "userid") == userId);
			notice(store, userId, ch, Store.lng(me, "id"), 7, "");
		}
		c.empty(on ? 201 : 204);
	}

	/** POST channels/{id}/users/{uid}/join 或 /refuse：创建人同意或拒绝一个申请，通知申请人；204 */
	static void decide(Call c, boolean accept) {
		JsonObject me = c.needUser();
		Store store = c.server.store;
		JsonObject ch = channelOf(c);
		needFounder(c, ch, me);
		long id = Store.lng(ch, "id");
		long userId = c.varLong("uid");
		JsonObject m = membership(store, id, userId);
		if (m == null || !"2".equals(Store.str(m, "state"))) {
			throw c.fail(404, "没有这个申请");
		}
		if (accept) {
			m.addProperty("state", "1");
		} else {
			store.removeIf("channelusers", o -> o == m);
		}
		for (JsonObject n : store.filter("channelnotices", n -> Store.lng(n, "channelid") == id
				&& Store.lng(n, "memberid") == userId && Store.lng(n, "type") == 1 && Store.lng(n, "isprocessed") == 0)) {
			n.addProperty("isprocessed", accept ? 1 : 2);
		}
		notice(store, userId, ch, Store.lng(me, "id"), accept ? 2 : 3, "");
		c.empty(204);
	}

	// ---------------- 用户的频道 ----------------

	/** GET users/{id}/channels?page：用户建的和加入的频道，最近活跃的在前；isjoined 按当前用户算 */
	static void userChannels(Call c) {
		Store store = c.server.store;
		long userId = c.varLong("id");
		long me = c.userId();
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject ch : store.table("channels")) {
			long id = Store.lng(ch, "id");
			if (joinState(store, id, userId) == 1 || isFounder(ch, userId)) {
				JsonObject item = new JsonObject();
				item.addProperty("isjoined", joinState(store, id, me));
				item.add("channel", channelJson(store, ch));
				items.add(item);
			}
		}
		items.sort((a, b) -> Store.str(b.getAsJsonObject("channel"), "lastactivetime")
				.compareTo(Store.str(a.getAsJsonObject("channel"), "lastactivetime")));
		c.page(items);
	}

	/** GET users/{id}/channels/posts?page：用户所在各频道里的帖子，新的在前 */
	static void userChannelPosts(Call c) {
		Store store = c.server.store;
		long userId = c.varLong("id");
		Set<Long> channels = new HashSet<Long>();
		for (JsonObject m : store.filter("channelusers", m -> Store.lng(m, "userid") == userId && "1".equals(Store.str(m, "state")))) {
			channels.add(Store.lng(m, "channelid"));
		}
		List<JsonObject> posts = store.filter("posts", p -> channels.contains(Store.lng(p, "channelid")));
		PostRoutes.newestFirst(posts);
		PostRoutes.pageOfItems(c, posts);
	}

	// ---------------- 通知 ----------------

	/** GET users/me/channelnotices?page：发给我的频道通知，新的在前 */
	static void notices(Call c) {
		JsonObject me = c.needUser();
		Store store = c.server.store;
		long userId = Store.lng(me, "id");
		List<JsonObject> rows = store.filter("channelnotices", n -> Store.lng(n, "userid") == userId);
		rows.sort((a, b) -> Long.compare(Store.lng(b, "id"), Store.lng(a, "id")));
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject n : rows) {
			JsonObject ch = store.find("channels", Store.lng(n, "channelid"));
			JsonObject member = store.find("users", Store.lng(n, "memberid"));
			if (ch == null) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", String.valueOf(Store.lng(n, "id")));
			o.addProperty("channelid", String.valueOf(Store.lng(n, "channelid")));
			o.addProperty("memberid", String.valueOf(Store.lng(n, "memberid")));
			o.addProperty("title", Store.str(n, "title"));
			o.addProperty("content", Store.str(n, "content"));
			o.addProperty("createtime", Store.str(n, "createtime"));
			o.addProperty("type", Store.lng(n, "type"));
			o.addProperty("isprocessed", Store.lng(n, "isprocessed"));
			o.add("channel", channelJson(store, ch));
			if (member != null) {
				o.add("member", AccountRoutes.userJson(store, member, false));
			}
			items.add(o);
		}
		c.page(items);
	}

	/** PUT users/me/channelnotices/read：我的频道通知全部标为已读；204 */
	static void readNotices(Call c) {
		JsonObject me = c.needUser();
		long userId = Store.lng(me, "id");
		for (JsonObject n : c.server.store.filter("channelnotices", n -> Store.lng(n, "userid") == userId)) {
			n.addProperty("isread", "1");
		}
		c.empty(204);
	}
}
