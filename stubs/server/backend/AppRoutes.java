/*
 * 后台服务的替身（只供测试和运行使用）：应用级接口。
 * 功能区配置、客户端状态上报、安卓版本更新、所在场景的轮播图。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class AppRoutes {

	static void register(BackendServer s) {
		s.on("GET", "/v1/app/configure", AppRoutes::configure);
		s.on("POST", "/v1/app/status", AppRoutes::status);
		s.on("GET", "/v1/app/patch/android", AppRoutes::patch);
		s.on("GET", "/v1/banners", AppRoutes::banners);
	}

	/** GET app/configure?device&version：该设备的配置行 */
	static void configure(Call c) {
		String device = c.q("device", "");
		List<JsonObject> rows = c.server.store.filter("configures",
				o -> !Store.has(o, "device") || device.isEmpty() || device.equals(Store.str(o, "device")));
		if (rows.isEmpty()) {
			c.empty(204);
			return;
		}
		JsonArray array = new JsonArray();
		for (JsonObject o : rows) {
			array.add(o);
		}
		c.json(200, array);
	}

	/** POST app/status：记下位置与信标；带令牌时也记为该用户的位置，并记一次到访 */
	static void status(Call c) {
		JsonObject body = c.jsonBody();
		JsonObject row = new JsonObject();
		JsonObject user = c.user();
		if (user != null) {
			row.add("userid", user.get("id"));
			try {
				double lat = Double.parseDouble(Store.str(body, "latitude"));
				double lon = Double.parseDouble(Store.str(body, "longitude"));
				JsonObject before = Store.has(user, "latitude") ? SceneRoutes.currentScene(c.server.store,
						user.get("latitude").getAsDouble(), user.get("longitude").getAsDouble()) : null;
				user.addProperty("latitude", lat);
				user.addProperty("longitude", lon);
				visit(c.server.store, user, before, SceneRoutes.currentScene(c.server.store, lat, lon));
			} catch (NumberFormatException ignored) {
				// 没有位置时只记信标
			}
		}
		row.addProperty("latitude", Store.str(body, "latitude"));
		row.addProperty("longitude", Store.str(body, "longitude"));
		row.add("beacons", body.has("beacons") ? body.get("beacons") : new JsonArray());
		row.addProperty("time", Store.now());
		c.server.store.insert("statuses", row);
		c.empty(204);
	}

	/** 用户到了场景 now：第一次来或从别处来时到访次数加一，并记下时间 */
	static void visit(Store store, JsonObject user, JsonObject before, JsonObject now) {
		if (now == null) {
			return;
		}
		long userId = Store.lng(user, "id");
		long sceneId = Store.lng(now, "id");
		JsonObject v = store.first("visits", o -> Store.lng(o, "userid") == userId && Store.lng(o, "sceneid") == sceneId);
		if (v == null) {
			v = new JsonObject();
			v.addProperty("userid", userId);
			v.addProperty("sceneid", sceneId);
			v.addProperty("arrivetimes", 1);
			store.insert("visits", v);
		} else if (before != now) {
			v.addProperty("arrivetimes", Store.lng(v, "arrivetimes") + 1);
		}
		v.addProperty("lasttime", Store.now());
	}

	/** GET app/patch/android：版本号最大的安卓版本 */
	static void patch(Call c) {
		JsonObject newest = null;
		for (JsonObject o : c.server.store.table("patches")) {
			if (newest == null || compareVersion(Store.str(o, "version"), Store.str(newest, "version")) > 0) {
				newest = o;
			}
		}
		if (newest == null) {
			c.empty(204);
			return;
		}
		c.json(200, newest);
	}

	static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length ? Integer.parseInt(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	/** GET banners?longitude&latitude：所在场景的轮播图与不属于任何场景的轮播图，按 sort 排 */
	static void banners(Call c) {
		Store store = c.server.store;
		JsonObject scene = SceneRoutes.currentScene(store, c.qDouble("latitude"), c.qDouble("longitude"));
		long sceneId = scene == null ? -1 : Store.lng(scene, "id");
		List<JsonObject> rows = store.filter("banners",
				o -> !Store.has(o, "sceneid") || Store.lng(o, "sceneid") == sceneId);
		rows.sort((a, b) -> Long.compare(Store.lng(a, "sort"), Store.lng(b, "sort")));
		if (rows.isEmpty()) {
			c.empty(204);
			return;
		}
		JsonArray array = new JsonArray();
		for (JsonObject o : rows) {
			JsonObject b = o.deepCopy();
			// 调用方对每个键都用 getString，缺的键给空串
			for (String key : new String[] { "androidimage", "postid", "type", "url", "channelid" }) {
				if (!Store.has(b, key)) {
					b.addProperty(key, "");
				}
			}
			array.add((JsonElement) b);
		}
		c.json(200, array);
	}
}
