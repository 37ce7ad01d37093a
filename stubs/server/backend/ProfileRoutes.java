/*
 * 后台服务的替身（只供测试和运行使用）：别人的个人主页要的接口。
 * 关注与取消关注（followings 表）、拉黑与取消拉黑（blackers 表）、用户的标签（usertags）、帖子、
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
		s.on("POST", "/v1/users/me/followings/{id}", c -> relate(c, "followings", "followid", "不能关注自己"));
		s.on("DELETE", "/v1/users/me/followings/{id}", c -> unrelate(c, "followings", "followid"));
		s.on("POST", "/v1/users/me/blackers/{id}", c -> relate(c, "blackers", "blackerid", "不能拉黑自己"));
		s.on("DELETE", "/v1/users/me/blackers/{id}", c -> unrelate(c, "blackers", "blackerid"));
		s.on("GET", "/v1/users/{id}/tags", ProfileRoutes::tags);
		s.on("GET", "/v1/users/{id}/posts", ProfileRoutes::posts);
		s.on("GET", "/v2/users/{id}/images", ProfileRoutes::images);
		s.on("GET", "/v2/users/{id}/places", ProfileRoutes::places);
		s.on("GET", "/v1/beacons/uuids", ProfileRoutes::beaconUuids);
	}

	/** 路径里的 {id}："me" 是当前用户，否则按 id 找；找不到 404 */
	static JsonObject userOf(Call c) {
		if ("me".equals(c.var("id"))) {
			return c.needUser();
		}
		return c.pathRow("users", "用户不存在");
	}

	/** 我和 {id} 之间的一行（followings 或 blackers），key 为对方那一列 */
	static JsonObject relationRow(Store store, String table, String key, long me, long other) {
		return store.first(table, o -> Store.lng(o, "userid") == me && Store.lng(o, key) == other);
	}

	/** 0 无关系，1 我关注他，2 他关注我，3 互相关注 */
	static int relation(Store store, long me, long other) {
		return (relationRow(store, "followings", "followid", me, other) != null ? 1 : 0)
				+ (relationRow(store, "followings", "followid", other, me) != null ? 2 : 0);
	}

	/** POST users/me/followings/{id} 或 blackers/{id}：关注或拉黑，201（已有时照样 201）；对自己时 400 */
	static void relate(Call c, String table, String key, String selfMessage) {
		long me = Store.lng(c.needUser(), "id");
		long other = Store.lng(userOf(c), "id");
		if (other == me) {
			throw c.fail(400, selfMessage);
		}
		if (relationRow(c.server.store, table, key, me, other) == null) {
			JsonObject row = new JsonObject();
			row.addProperty("userid", me);
			row.addProperty(key, other);
			row.addProperty("createtime", Store.now());
			c.server.store.insert(table, row);
		}
		c.empty(201);
	}

	/** DELETE users/me/followings/{id} 或 blackers/{id}：取消关注或取消拉黑，204 */
	static void unrelate(Call c, String table, String key) {
		long me = Store.lng(c.needUser(), "id");
		long other = Store.lng(userOf(c), "id");
		c.server.store.removeIf(table, o -> Store.lng(o, "userid") == me && Store.lng(o, key) == other);
		c.empty(204);
	}

	/** GET users/{id}/tags：[{"id","name"}]，没有时 204 */
	static void tags(Call c) {
		long id = Store.lng(userOf(c), "id");
		JsonArray array = new JsonArray();
		for (JsonObject t : c.server.store.filter("usertags", o -> Store.lng(o, "userid") == id)) {
			array.add(PublishRoutes.tagJson(t));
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

	/** 相册里的一张照片 {id, url, createtime, scenename} */
	static JsonObject photoJson(JsonObject p) {
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(Store.lng(p, "id")));
		o.addProperty("url", Store.str(p, "url"));
		o.addProperty("createtime", Store.str(p, "createtime"));
		o.addProperty("scenename", Store.str(p, "scenename"));
		return o;
	}

	/** GET v2/users/{id}/images：[{"scenename","images":[PHOTO]}]，按地点分组，新的在前；没有照片时 204 */
	static void images(Call c) {
		long id = Store.lng(userOf(c), "id");
		List<JsonObject> photos = c.server.store.filter("photos", o -> Store.lng(o, "userid") == id);
		PostRoutes.newestFirst(photos);
		Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
		for (JsonObject p : photos) {
			String scene = Store.str(p, "scenename");
			if (!groups.containsKey(scene)) {
				groups.put(scene, new JsonArray());
			}
			groups.get(scene).add(photoJson(p));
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
