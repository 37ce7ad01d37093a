/*
 * 后台服务的替身（只供测试和运行使用）：场景接口。
 * 按距离找最近的场景、附近场景列表、可注册的学校、按关键字找场景；
 * 场景里的人、场景的整合信息（index）、场景的专题与频道，以及每天的签到。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class SceneRoutes {

	static void register(BackendServer s) {
		s.on("GET", "/v1/scenes", SceneRoutes::current);
		s.on("GET", "/v2/scenes", SceneRoutes::nearbyList);
		s.on("GET", "/v2/scenes/isregisteable", SceneRoutes::isRegisterable);
		s.on("GET", "/v2/scenes/register", SceneRoutes::registerable);
		s.on("GET", "/v1/scenes/register", SceneRoutes::registerable);
		s.on("GET", "/v1/scenes/keywords", SceneRoutes::keywords);
		s.on("GET", "/v1/scenes/{id}/users", SceneRoutes::users);
		s.on("GET", "/v1/scenes/{id}/index", c -> c.json(200, sceneJson(c.server.store, sceneOf(c), Double.NaN, Double.NaN)));
		s.on("GET", "/v1/scenes/{id}/subjects", SceneRoutes::subjects);
		s.on("GET", "/v1/scenes/{id}/channels", SceneRoutes::channels);
		s.on("POST", "/v1/sign", SceneRoutes::sign);
	}

	/** 场景的全部字段，加上在场人数与帖子数；给了坐标时加上到那里的距离（米） */
	public static JsonObject sceneJson(Store store, JsonObject scene, double lat, double lon) {
		JsonObject o = scene.deepCopy();
		long id = Store.lng(scene, "id");
		o.addProperty("usernum", usersAt(store, scene).size());
		o.addProperty("postnum", store.filter("posts", p -> Store.lng(p, "sceneid") == id).size());
		if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
			o.addProperty("distance", Math.round(BackendServer.distanceOf(scene, lat, lon)));
		}
		return o;
	}

	/** 在场的用户：最后报告的位置所在的场景就是这个场景 */
	public static List<JsonObject> usersAt(Store store, JsonObject scene) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject u : store.table("users")) {
			if (Store.has(u, "latitude") && Store.has(u, "longitude")) {
				JsonObject at = currentScene(store, u.get("latitude").getAsDouble(), u.get("longitude").getAsDouble());
				if (at == scene) {
					list.add(u);
				}
			}
		}
		return list;
	}

	static boolean validPosition(double lat, double lon) {
		return !Double.isNaN(lat) && !Double.isNaN(lon) && Math.abs(lat) <= 90 && Math.abs(lon) <= 180;
	}

	/** range 米之内、满足条件的场景，由近到远 */
	public static List<JsonObject> near(Store store, double lat, double lon, double range,
			java.util.function.Predicate<JsonObject> test) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject scene : store.table("scenes")) {
			if (test.test(scene) && BackendServer.distanceOf(scene, lat, lon) <= range) {
				list.add(scene);
			}
		}
		list.sort(Comparator.comparingDouble(o -> BackendServer.distanceOf(o, lat, lon)));
		return list;
	}

	/** 当前所在的场景：sceneRange 米内最近的一个；没有时应答 null */
	public static JsonObject currentScene(Store store, double lat, double lon) {
		if (!validPosition(lat, lon)) {
			return null;
		}
		List<JsonObject> list = near(store, lat, lon, store.setting("sceneRange", 3000), o -> true);
		return list.isEmpty() ? null : list.get(0);
	}

	/** GET scenes?longitude&latitude */
	static void current(Call c) {
		double lat = c.qDouble("latitude");
		double lon = c.qDouble("longitude");
		JsonObject scene = currentScene(c.server.store, lat, lon);
		if (scene == null) {
			// 调用方把应答文字 "null" 当作"不在任何场景"
			c.bytes(200, "application/json;charset=UTF-8", "null".getBytes());
			return;
		}
		c.json(200, sceneJson(c.server.store, scene, lat, lon));
	}

	static void sendList(Call c, List<JsonObject> scenes, double lat, double lon) {
		if (scenes.isEmpty()) {
			c.empty(204);
			return;
		}
		JsonArray array = new JsonArray();
		for (JsonObject scene : scenes) {
			array.add(sceneJson(c.server.store, scene, lat, lon));
		}
		c.json(200, array);
	}

	/** GET v2/scenes?longitude&latitude：listRange 米内的场景，由近到远 */
	static void nearbyList(Call c) {
		double lat = c.qDouble("latitude");
		double lon = c.qDouble("longitude");
		if (!validPosition(lat, lon)) {
			throw c.fail(400, "经纬度不正确");
		}
		Store store = c.server.store;
		sendList(c, near(store, lat, lon, store.setting("listRange", 10000), o -> true), lat, lon);
	}

	static List<JsonObject> registerableNear(Store store, double lat, double lon) {
		return near(store, lat, lon, store.setting("registerRange", 10000),
				o -> "1".equals(Store.str(o, "registerable")));
	}

	/** GET v2/scenes/isregisteable：附近有开放注册的学校时 result 为 "1" */
	static void isRegisterable(Call c) {
		double lat = c.qDouble("latitude");
		double lon = c.qDouble("longitude");
		boolean ok = validPosition(lat, lon) && !registerableNear(c.server.store, lat, lon).isEmpty();
		JsonObject reply = new JsonObject();
		reply.addProperty("result", ok ? "1" : "0");
		reply.addProperty("des", ok ? "可以注册" : "您附近没有开放注册的学校");
		c.json(200, reply);
	}

	/** GET v2/scenes/register：附近开放注册的学校，由近到远；坐标不对时 404 */
	static void registerable(Call c) {
		double lat = c.qDouble("latitude");
		double lon = c.qDouble("longitude");
		if (!validPosition(lat, lon)) {
			throw c.fail(404, "没有位置");
		}
		sendList(c, registerableNear(c.server.store, lat, lon), lat, lon);
	}

	/** GET scenes/keywords?keywords&type：名称含关键字的场景，type 为 0 时不分类型 */
	static void keywords(Call c) {
		String keyword = c.q("keywords", "").trim();
		String type = c.q("type", "0");
		if (keyword.isEmpty()) {
			throw c.fail(400, "请输入关键字");
		}
		List<JsonObject> list = c.server.store.filter("scenes", o -> Store.str(o, "name").contains(keyword)
				&& ("0".equals(type) || type.equals(Store.str(o, "type"))));
		sendList(c, list, Double.NaN, Double.NaN);
	}

	static JsonObject sceneOf(Call c) {
		return c.pathRow("scenes", "场景不存在");
	}

	/** GET scenes/{id}/users?page：现在在这个场景的用户（分页，没有人时 204） */
	static void users(Call c) {
		Store store = c.server.store;
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject u : usersAt(store, sceneOf(c))) {
			list.add(AccountRoutes.userJson(store, u, false));
		}
		c.page(list);
	}

	/** GET scenes/{id}/subjects?page：场景的专题（type 为 "2" 的帖子），新的在前；每项 {post} */
	static void subjects(Call c) {
		Store store = c.server.store;
		long id = Store.lng(sceneOf(c), "id");
		List<JsonObject> posts = store.filter("posts",
				p -> "2".equals(Store.str(p, "type")) && Store.lng(p, "sceneid") == id);
		PostRoutes.newestFirst(posts);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject p : posts) {
			JsonObject item = new JsonObject();
			item.add("post", PostRoutes.postJson(store, p));
			items.add(item);
		}
		c.page(items);
	}

	/** 频道（CONTRACT 的 CHANNEL）：isopen 为 "1" 时 type 1 公开，否则 2 私密 */
	public static JsonObject channelJson(Store store, JsonObject ch) {
		long id = Store.lng(ch, "id");
		List<JsonObject> posts = store.filter("posts", p -> Store.lng(p, "channelid") == id);
		PostRoutes.newestFirst(posts);
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(id));
		o.addProperty("number", Store.str(ch, "number"));
		o.addProperty("name", Store.str(ch, "name"));
		o.addProperty("content", Store.str(ch, "content"));
		o.addProperty("logo", Store.str(ch, "logo"));
		o.addProperty("type", "1".equals(Store.str(ch, "isopen")) ? 1 : 2);
		o.addProperty("postnum", String.valueOf(posts.size()));
		o.addProperty("lastactivetime", posts.isEmpty() ? Store.str(ch, "createtime") : Store.str(posts.get(0), "createtime"));
		JsonObject founder = PostRoutes.shortUser(store, Store.lng(ch, "founderid"));
		if (founder != null) {
			o.add("user", founder);
		}
		return o;
	}

	/** GET scenes/{id}/channels?page：场景的频道，最近有人发帖的在前；isjoined 看当前用户是否已加入 */
	static void channels(Call c) {
		Store store = c.server.store;
		long id = Store.lng(sceneOf(c), "id");
		long me = c.userId();
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject ch : store.filter("channels", o -> Store.lng(o, "sceneid") == id)) {
			JsonObject item = new JsonObject();
			item.addProperty("isjoined", ChannelRoutes.joinState(store, Store.lng(ch, "id"), me) == 1 ? 1 : 0);
			item.add("channel", channelJson(store, ch));
			items.add(item);
		}
		items.sort((a, b) -> Store.str(b.getAsJsonObject("channel"), "lastactivetime")
				.compareTo(Store.str(a.getAsJsonObject("channel"), "lastactivetime")));
		c.page(items);
	}

	/**
	 * POST sign：每天第一次签到加 signCredits 积分，记一条积分记录（credits 表），
	 * 应答 {"credit":{"credits","describe","totalcredits"}}；当天已签过时 204。
	 */
	static void sign(Call c) {
		JsonObject me = c.needUser();
		Store store = c.server.store;
		long userId = Store.lng(me, "id");
		String today = Store.now().substring(0, 10);
		if (store.first("credits", o -> Store.lng(o, "userid") == userId && "sign".equals(Store.str(o, "kind"))
				&& Store.str(o, "createtime").startsWith(today)) != null) {
			c.empty(204);
			return;
		}
		long credits = store.setting("signCredits", 5);
		long total = Math.max(0, Store.lng(me, "credits")) + credits;
		me.addProperty("credits", total);
		JsonObject row = new JsonObject();
		row.addProperty("userid", userId);
		row.addProperty("kind", "sign");
		row.addProperty("credits", credits);
		row.addProperty("describe", "每日签到");
		row.addProperty("createtime", Store.now());
		store.insert("credits", row);
		JsonObject credit = new JsonObject();
		credit.addProperty("credits", String.valueOf(credits));
		credit.addProperty("describe", "每日签到");
		credit.addProperty("totalcredits", String.valueOf(total));
		JsonObject reply = new JsonObject();
		reply.add("credit", credit);
		c.json(200, reply);
	}
}
