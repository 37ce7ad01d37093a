/*
 * 后台服务的替身（只供测试和运行使用）：别人的个人主页要的接口。
 * 关注与取消关注（followings 表）、拉黑与取消拉黑（blackers 表）、用户的标签（usertags）、帖子、频道、
 * 按地点分组的相册（photos）、常去的地点（visits），以及扫描信标时可用的 UUID（beacons）。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProfileRoutes {

	static void register(BackendServer s) {
		s.on("POST", "/v1/users/me/followings/{id}", ProfileRoutes::follow);
		s.on("DELETE", "/v1/users/me/followings/{id}", ProfileRoutes::unfollow);
		s.on("POST", "/v1/users/me/blackers/{id}", ProfileRoutes::black);
		s.on("DELETE", "/v1/users/me/blackers/{id}", ProfileRoutes::unblack);
		s.on("GET", "/v1/users/{id}/tags", ProfileRoutes::tags);
		s.on("GET", "/v1/users/{id}/posts", ProfileRoutes::posts);
		s.on("GET", "/v1/users/{id}/channels", ProfileRoutes::channels);
		s.on("GET", "/v2/users/{id}/images", ProfileRoutes::images);
		s.on("GET", "/v2/users/{id}/places", ProfileRoutes::places);
		s.on("GET", "/v1/beacons/uuids", ProfileRoutes::beaconUuids);
	}

	/** 路径里的 {id}："me" 是当前用户，否则按 id 找；找不到 404 */
	static JsonObject userOf(Call c) {
		if ("me".equals(c.var("id"))) {
			return c.needUser();
		}
		JsonObject u = c.server.store.find("users", c.varLong("id"));
		if (u == null) {
			throw c.fail(404, "用户不存在");
		}
		return u;
	}

	/** 我和 {id} 之间的一行（followings 或 blackers），key 为对方那一列 */
	static JsonObject relationRow(Store store, String table, String key, long me, long other) {
		return store.first(table, o -> Store.lng(o, "userid") == me && Store.lng(o, key) == other);
	}

	/** POST users/me/followings/{id}：关注，201；已关注时照样 201 */
	static void follow(Call c) {
		long me = Store.lng(c.needUser(), "id");
		long other = Store.lng(userOf(c), "id");
		if (other == me) {
			throw c.fail(400, "不能关注自己");
		}
		if (relationRow(c.server.store, "followings", "followid", me, other) == null) {
			JsonObject row = new JsonObject();
			row.addProperty("userid", me);
			row.addProperty("followid", other);
			row.addProperty("createtime", Store.now());
			c.server.store.insert("followings", row);
		}
		c.empty(201);
	}

	/** DELETE users/me/followings/{id}：取消关注，204 */
	static void unfollow(Call c) {
		long me = Store.lng(c.needUser(), "id");
		long other = Store.lng(userOf(c), "id");
		c.server.store.removeIf("followings", o -> Store.lng(o, "userid") == me && Store.lng(o, "followid") == other);
		c.empty(204);
	}

	/** POST users/me/blackers/{id}：拉黑，201 */
	static void black(Call c) {
		long me = Store.lng(c.needUser(), "id");
		long other = Store.lng(userOf(c), "id");
		if (other == me) {
			throw c.fail(400, "不能拉黑自己");
		}
		if (relationRow(c.server.store, "blackers", "blackerid", me, other) == null) {
			JsonObject row = new JsonObject();
			row.addProperty("userid", me);
			row.addProperty("blackerid", other);
			row.addProperty("createtime", Store.now());
			c.server.store.insert("blackers", row);
		}
		c.empty(201);
	}

	/** DELETE users/me/blackers/{id}：取消拉黑，204 */
	static void unblack(Call c) {
		long me = Store.lng(c.needUser(), "id");
		long other = Store.lng(userOf(c), "id");
		c.server.store.removeIf("blackers", o -> Store.lng(o, "userid") == me && Store.lng(o, "blackerid") == other);
		c.empty(204);
	}

	/** GET users/{id}/tags：[{"id","name"}]，没有时 204 */
	static void tags(Call c) {
		long id = Store.lng(userOf(c), "id");
		JsonArray array = new JsonArray();
		for (JsonObject t : c.server.store.filter("usertags", o -> Store.lng(o, "userid") == id)) {
			JsonObject o = new JsonObject();
			o.addProperty("id", String.valueOf(Store.lng(t, "id")));
			o.addProperty("name", Store.str(t, "name"));
			array.add(o);
		}
		if (array.size() == 0) {
			c.empty(204);
			return;
		}
		c.json(200, array);
	}

	/** GET users/{id}/posts?page：他发的帖子，新的在前（POSTITEM 的页） */
	static void posts(Call c) {
		long id = Store.lng(userOf(c), "id");
		List<JsonObject> posts = c.server.store.filter("posts", p -> Store.lng(p, "userid") == id);
		PostRoutes.newestFirst(posts);
		PostRoutes.pageOfItems(c, posts);
	}

	/** GET users/{id}/channels?page：他加入的频道（含他创建的）；isjoined 看当前用户是否已加入 */
	static void channels(Call c) {
		Store store = c.server.store;
		long id = Store.lng(userOf(c), "id");
		JsonObject viewer = c.user();
		long me = viewer == null ? -1 : Store.lng(viewer, "id");
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject ch : store.table("channels")) {
			long channelId = Store.lng(ch, "id");
			if (Store.lng(ch, "founderid") != id && member(store, channelId, id) == null) {
				continue;
			}
			JsonObject item = new JsonObject();
			item.addProperty("isjoined", member(store, channelId, me) != null ? 1 : 0);
			item.add("channel", SceneRoutes.channelJson(store, ch));
			items.add(item);
		}
		items.sort((a, b) -> Store.str(b.getAsJsonObject("channel"), "lastactivetime")
				.compareTo(Store.str(a.getAsJsonObject("channel"), "lastactivetime")));
		c.page(items);
	}

	static JsonObject member(Store store, long channelId, long userId) {
		return store.first("channelusers", m -> Store.lng(m, "channelid") == channelId
				&& Store.lng(m, "userid") == userId && "1".equals(Store.str(m, "state")));
	}

	/** GET v2/users/{id}/images：[{"scenename","images":[PHOTO]}]，按地点分组，新的在前；没有照片时 204 */
	static void images(Call c) {
		long id = Store.lng(userOf(c), "id");
		List<JsonObject> photos = c.server.store.filter("photos", o -> Store.lng(o, "userid") == id);
		photos.sort((a, b) -> {
			int t = Store.str(b, "createtime").compareTo(Store.str(a, "createtime"));
			return t != 0 ? t : Long.compare(Store.lng(b, "id"), Store.lng(a, "id"));
		});
		Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
		for (JsonObject p : photos) {
			String scene = Store.str(p, "scenename");
			if (!groups.containsKey(scene)) {
				groups.put(scene, new JsonArray());
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", String.valueOf(Store.lng(p, "id")));
			o.addProperty("url", Store.str(p, "url"));
			o.addProperty("createtime", Store.str(p, "createtime"));
			o.addProperty("scenename", scene);
			groups.get(scene).add(o);
		}
		if (groups.isEmpty()) {
			c.empty(204);
			return;
		}
		JsonArray array = new JsonArray();
		for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
			JsonObject group = new JsonObject();
			group.addProperty("scenename", e.getKey());
			group.add("images", e.getValue());
			array.add(group);
		}
		c.json(200, array);
	}

	/** GET v2/users/{id}/places：{"content":[{"arrivetimes","lasttime","mypostnum","scene"}]}，去得多的在前；没有时 204 */
	static void places(Call c) {
		Store store = c.server.store;
		long id = Store.lng(userOf(c), "id");
		JsonArray content = new JsonArray();
		for (JsonObject visit : AccountRoutes.visits(store, id)) {
			long sceneId = Store.lng(visit, "sceneid");
			JsonObject o = new JsonObject();
			o.addProperty("arrivetimes", Math.max(0, Store.lng(visit, "arrivetimes")));
			o.addProperty("lasttime", Store.str(visit, "lasttime"));
			o.addProperty("mypostnum", store.filter("posts",
					p -> Store.lng(p, "userid") == id && Store.lng(p, "sceneid") == sceneId).size());
			o.add("scene", SceneRoutes.sceneJson(store, store.find("scenes", sceneId), Double.NaN, Double.NaN));
			content.add(o);
		}
		if (content.size() == 0) {
			c.empty(204);
			return;
		}
		JsonObject reply = new JsonObject();
		reply.add("content", content);
		c.json(200, reply);
	}

	/** GET beacons/uuids?longitude&latitude：所在场景（sceneRange 米内最近的）里信标的 UUID，不重复 */
	static void beaconUuids(Call c) {
		Store store = c.server.store;
		JsonObject scene = SceneRoutes.currentScene(store, c.qDouble("latitude"), c.qDouble("longitude"));
		JsonArray array = new JsonArray();
		if (scene != null) {
			long sceneId = Store.lng(scene, "id");
			List<String> seen = new ArrayList<String>();
			for (JsonObject b : store.filter("beacons", o -> Store.lng(o, "sceneid") == sceneId)) {
				String uuid = Store.str(b, "uuid");
				if (!seen.contains(uuid)) {
					seen.add(uuid);
					array.add(uuid);
				}
			}
		}
		c.json(200, array);
	}
}
