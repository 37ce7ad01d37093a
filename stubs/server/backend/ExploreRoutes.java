/*
 * 后台服务的替身（只供测试和运行使用）：发现页的接口。
 * 附近的人、附近的场景、附近的店铺与优惠券（都按距离由近到远）、场景的帖子、搜索用户和场景，
 * 店铺详情、商品、店铺的优惠券、店铺评论（storecomments 表），收藏店铺（collections 表 {userid, storeid}），
 * 优惠券详情与领取（couponclaims 表 {userid, couponid, used, createtime}）。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ExploreRoutes {

	static void register(BackendServer s) {
		s.on("GET", "/v1/users/me/nearby", ExploreRoutes::nearbyUsers);
		s.on("GET", "/v1/scenes/nearby", ExploreRoutes::nearbyScenes);
		s.on("GET", "/v1/scenes/{id}/posts", ExploreRoutes::scenePosts);
		s.on("GET", "/v1/usersandscenes", ExploreRoutes::searchUsersAndScenes);
		s.on("GET", "/v1/users", ExploreRoutes::searchUsers);
		s.on("GET", "/v1/stores/nearby", ExploreRoutes::nearbyStores);
		s.on("GET", "/v1/stores/{id}", ExploreRoutes::store);
		s.on("GET", "/v1/stores/{id}/goods", ExploreRoutes::goods);
		s.on("GET", "/v1/stores/{id}/coupons", ExploreRoutes::storeCoupons);
		s.on("GET", "/v1/stores/{id}/comments", ExploreRoutes::comments);
		s.on("POST", "/v1/stores/{id}/comments", ExploreRoutes::addComment);
		s.on("POST", "/v1/stores/{id}/collection", ExploreRoutes::collect);
		s.on("GET", "/v1/coupons/nearby", ExploreRoutes::nearbyCoupons);
		s.on("GET", "/v1/coupons/{id}", ExploreRoutes::coupon);
		s.on("POST", "/v1/coupons/{id}/receive", ExploreRoutes::receive);
	}

	/** 查询里的位置；没有或不对时 400 */
	static double[] position(Call c) {
		double lat = c.qDouble("latitude");
		double lon = c.qDouble("longitude");
		if (!SceneRoutes.validPosition(lat, lon)) {
			throw c.fail(400, "经纬度不正确");
		}
		return new double[] { lat, lon };
	}

	/** listRange 米内有坐标的行，由近到远 */
	static List<JsonObject> nearest(Store store, List<JsonObject> rows, double lat, double lon) {
		long range = store.setting("listRange", 10000);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : rows) {
			if (BackendServer.distanceOf(o, lat, lon) <= range) {
				list.add(o);
			}
		}
		list.sort(Comparator.comparingDouble(o -> BackendServer.distanceOf(o, lat, lon)));
		return list;
	}

	/** 分页应答；列表为空时也是 200 的空页（这些调用方读空页，不认 204） */
	static void pageOf(Call c, List<JsonObject> items) {
		c.json(200, c.pageJson(items));
	}

	// ---------------- 人与场景 ----------------

	/** GET users/me/nearby?page&longitude&latitude：附近有位置的用户（不含自己），由近到远 */
	static void nearbyUsers(Call c) {
		double[] at = position(c);
		Store store = c.server.store;
		long me = c.userId();
		List<JsonObject> users = nearest(store, store.filter("users", u -> Store.lng(u, "id") != me), at[0], at[1]);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject u : users) {
			long id = Store.lng(u, "id");
			JsonObject o = new JsonObject();
			o.addProperty("distance", String.valueOf(Math.round(BackendServer.distanceOf(u, at[0], at[1]))));
			String last = Store.str(u, "createtime");
			for (JsonObject st : store.filter("statuses", s -> Store.lng(s, "userid") == id)) {
				last = Store.str(st, "time");
			}
			o.addProperty("lasttime", last);
			o.addProperty("relation", String.valueOf(ProfileRoutes.relation(store, me, id)));
			o.add("user", AccountRoutes.userJson(store, u, false));
			JsonObject scene = SceneRoutes.currentScene(store, u.get("latitude").getAsDouble(), u.get("longitude").getAsDouble());
			if (scene != null) {
				o.add("scene", SceneRoutes.sceneJson(store, scene, Double.NaN, Double.NaN));
			}
			items.add(o);
		}
		pageOf(c, items);
	}

	/** 场景加上距离和最近几条帖子的图片（最多 4 张） */
	static JsonObject sceneWithImages(Store store, JsonObject scene, double lat, double lon) {
		JsonObject o = SceneRoutes.sceneJson(store, scene, lat, lon);
		o.addProperty("distance", String.valueOf(Math.round(BackendServer.distanceOf(scene, lat, lon))));
		long id = Store.lng(scene, "id");
		List<JsonObject> posts = store.filter("posts", p -> Store.lng(p, "sceneid") == id);
		posts.sort((a, b) -> Store.str(b, "createtime").compareTo(Store.str(a, "createtime")));
		JsonArray images = new JsonArray();
		for (JsonObject p : posts) {
			if (p.has("images") && p.get("images").isJsonArray()) {
				for (JsonElement e : p.getAsJsonArray("images")) {
					if (images.size() < 4) {
						images.add(e.isJsonObject() ? Store.str(e.getAsJsonObject(), "image") : e.getAsString());
					}
				}
			}
		}
		o.add("images", images);
		return o;
	}

	/** GET scenes/nearby?longitude&latitude&page：附近的场景，由近到远；附近没有时 204 */
	static void nearbyScenes(Call c) {
		double[] at = position(c);
		Store store = c.server.store;
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject scene : nearest(store, store.table("scenes"), at[0], at[1])) {
			items.add(sceneWithImages(store, scene, at[0], at[1]));
		}
		c.page(items);
	}

	/** GET scenes/{id}/posts?page：这个场景的帖子和专题（不含跟帖），新的在前；场景不存在时 404 */
	static void scenePosts(Call c) {
		long id = Store.lng(SceneRoutes.sceneOf(c), "id");
		List<JsonObject> posts = c.server.store.filter("posts", p -> Store.lng(p, "sceneid") == id && !Store.has(p, "parentid"));
		PostRoutes.newestFirst(posts);
		PostRoutes.pageOfItems(c, posts);
	}

	static List<JsonObject> usersNamed(Store store, String name, long me) {
		return store.filter("users", u -> Store.lng(u, "id") != me && Store.str(u, "nickname").contains(name));
	}

	/** GET usersandscenes?name&longitude&latitude：昵称含 name 的用户、名称含 name 的场景（有位置时由近到远）；没有的一类不出现 */
	static void searchUsersAndScenes(Call c) {
		String name = c.q("name", "").trim();
		if (name.isEmpty()) {
			throw c.fail(400, "请输入搜索内容");
		}
		Store store = c.server.store;
		double lat = c.qDouble("latitude");
		double lon = c.qDouble("longitude");
		JsonObject reply = new JsonObject();
		JsonArray users = new JsonArray();
		for (JsonObject u : usersNamed(store, name, c.userId())) {
			users.add(AccountRoutes.userJson(store, u, false));
		}
		if (users.size() > 0) {
			reply.add("users", users);
		}
		List<JsonObject> scenes = store.filter("scenes", o -> Store.str(o, "name").contains(name));
		boolean located = SceneRoutes.validPosition(lat, lon);
		if (located) {
			scenes.sort(Comparator.comparingDouble(o -> BackendServer.distanceOf(o, lat, lon)));
		}
		JsonArray found = new JsonArray();
		for (JsonObject scene : scenes) {
			found.add(located ? sceneWithImages(store, scene, lat, lon) : SceneRoutes.sceneJson(store, scene, lat, lon));
		}
		if (found.size() > 0) {
			reply.add("scenes", found);
		}
		c.json(200, reply);
	}

	/** GET users?name=：昵称含 name 的用户 */
	static void searchUsers(Call c) {
		String name = c.q("name", "").trim();
		if (name.isEmpty()) {
			throw c.fail(400, "请输入搜索内容");
		}
		JsonArray users = new JsonArray();
		for (JsonObject u : usersNamed(c.server.store, name, c.userId())) {
			users.add(AccountRoutes.userJson(c.server.store, u, false));
		}
		c.json(200, users);
	}

	// ---------------- 店铺 ----------------

	static JsonObject storeOf(Call c) {
		return c.pathRow("stores", "店铺不存在");
	}

	/** STORE：{id, name, logo, location, scene} */
	static JsonObject storeJson(Store store, JsonObject s) {
		JsonObject o = new JsonObject();
		o.add("id", s.get("id"));
		o.addProperty("name", Store.str(s, "name"));
		o.addProperty("logo", Store.str(s, "logo"));
		o.addProperty("location", Store.str(s, "address"));
		JsonObject scene = store.find("scenes", Store.lng(s, "sceneid"));
		if (scene != null) {
			o.add("scene", SceneRoutes.sceneJson(store, scene, Double.NaN, Double.NaN));
		}
		return o;
	}

	/** GET stores/nearby?page&longitude&latitude：附近的店铺，由近到远 */
	static void nearbyStores(Call c) {
		double[] at = position(c);
		Store store = c.server.store;
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject s : nearest(store, store.table("stores"), at[0], at[1])) {
			items.add(storeJson(store, s));
		}
		pageOf(c, items);
	}

	static List<JsonObject> commentsOf(Store store, long storeId) {
		List<JsonObject> list = store.filter("storecomments", o -> Store.lng(o, "storeid") == storeId);
		list.sort((a, b) -> Store.str(b, "createtime").compareTo(Store.str(a, "createtime")));
		return list;
	}

	/** 店铺评分：打过分的评论的平均分，保留一位小数；没有时为 0 */
	static String grade(Store store, long storeId) {
		double sum = 0;
		int n = 0;
		for (JsonObject o : commentsOf(store, storeId)) {
			if (Store.lng(o, "grade") > 0) {
				sum += Store.lng(o, "grade");
				n++;
			}
		}
		return n == 0 ? "0" : String.valueOf(Math.round(sum * 10 / n) / 10.0);
	}

	static JsonObject goodsJson(JsonObject g) {
		JsonObject o = new JsonObject();
		o.add("id", g.get("id"));
		o.addProperty("name", Store.str(g, "name"));
		o.addProperty("image", Store.str(g, "image"));
		o.addProperty("price1", Store.str(g, "oldprice"));
		o.addProperty("price2", Store.str(g, "price"));
		return o;
	}

	/** GET stores/{id}：店铺、前 4 件商品、商品数、优惠券数、我是否收藏了 */
	static void store(Call c) {
		JsonObject s = storeOf(c);
		Store store = c.server.store;
		long id = Store.lng(s, "id");
		long me = c.userId();
		JsonObject info = storeJson(store, s);
		info.addProperty("telephone", Store.str(s, "phone"));
		info.addProperty("campaign", Store.str(s, "campaign"));
		info.addProperty("campaigndetail", Store.str(s, "campaigndetail"));
		info.addProperty("grade", grade(store, id));
		List<JsonObject> goods = store.filter("goods", g -> Store.lng(g, "storeid") == id);
		JsonArray first = new JsonArray();
		for (int i = 0; i < goods.size() && i < 4; i++) {
			first.add(goodsJson(goods.get(i)));
		}
		JsonObject o = new JsonObject();
		o.add("store", info);
		o.add("goods", first);
		o.addProperty("goodsnum", String.valueOf(goods.size()));
		o.addProperty("couponnum", String.valueOf(store.filter("coupons", x -> Store.lng(x, "storeid") == id).size()));
		o.addProperty("iscollection", collectionOf(store, me, id) != null ? "1" : "0");
		c.json(200, o);
	}

	/** GET stores/{id}/goods?page：店铺的商品 */
	static void goods(Call c) {
		long id = Store.lng(storeOf(c), "id");
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject g : c.server.store.filter("goods", g -> Store.lng(g, "storeid") == id)) {
			items.add(goodsJson(g));
		}
		pageOf(c, items);
	}

	/** GET stores/{id}/coupons?page：店铺的优惠券，带副标题和店名 */
	static void storeCoupons(Call c) {
		JsonObject s = storeOf(c);
		long id = Store.lng(s, "id");
		long me = c.userId();
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject coupon : c.server.store.filter("coupons", x -> Store.lng(x, "storeid") == id)) {
			JsonObject o = couponJson(c.server.store, coupon, me, "receive");
			o.addProperty("subtitle", Store.str(coupon, "content"));
			JsonObject name = new JsonObject();
			name.addProperty("name", Store.str(s, "name"));
			o.add("store", name);
			items.add(o);
		}
		pageOf(c, items);
	}

	/** GET stores/{id}/comments?page：评论，新的在前，另带店铺评分 grade */
	static void comments(Call c) {
		Store store = c.server.store;
		long id = Store.lng(storeOf(c), "id");
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject o : commentsOf(store, id)) {
			JsonObject item = new JsonObject();
			item.add("id", o.get("id"));
			item.addProperty("content", Store.str(o, "content"));
			item.addProperty("grade", Store.lng(o, "grade") < 0 ? 0 : Store.lng(o, "grade"));
			item.addProperty("createtime", Store.str(o, "createtime"));
			item.add("user", PostRoutes.shortUser(store, Store.lng(o, "userid")));
			items.add(item);
		}
		JsonObject page = c.pageJson(items);
		page.addProperty("grade", grade(store, id));
		c.json(200, page);
	}

	/** POST stores/{id}/comments 体 {content, grade}：评论店铺 */
	static void addComment(Call c) {
		JsonObject u = c.needUser();
		long id = Store.lng(storeOf(c), "id");
		JsonObject body = c.jsonBody();
		String content = Store.str(body, "content").trim();
		if (content.isEmpty()) {
			throw c.fail(400, "评论内容不能为空");
		}
		JsonObject row = new JsonObject();
		row.addProperty("storeid", id);
		row.add("userid", u.get("id"));
		row.addProperty("content", content);
		row.addProperty("grade", Math.max(0, Store.lng(body, "grade")));
		row.addProperty("createtime", Store.now());
		c.server.store.insert("storecomments", row);
		c.empty(201);
	}

	static JsonObject collectionOf(Store store, long me, long storeId) {
		return store.first("collections", o -> Store.lng(o, "userid") == me && Store.lng(o, "storeid") == storeId);
	}

	/** POST stores/{id}/collection：收藏店铺（已收藏时不再重复） */
	static void collect(Call c) {
		JsonObject u = c.needUser();
		long id = Store.lng(storeOf(c), "id");
		long me = Store.lng(u, "id");
		if (collectionOf(c.server.store, me, id) == null) {
			JsonObject row = new JsonObject();
			row.addProperty("userid", me);
			row.addProperty("storeid", id);
			row.addProperty("type", 2);
			row.addProperty("createtime", Store.now());
			c.server.store.insert("collections", row);
		}
		c.empty(201);
	}

	// ---------------- 优惠券 ----------------

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static String day(JsonObject o, String key) {
		String s = Store.str(o, key);
		return s.length() > 10 ? s.substring(0, 10) : s;
	}

	static JsonObject claimOf(Store store, long me, long couponId) {
		return store.first("couponclaims", o -> Store.lng(o, "userid") == me && Store.lng(o, "couponid") == couponId);
	}

	/**
	 * 优惠券的状态。领取（receive）：1 可领取，2 已领取，3 已领完，4 已过期；
	 * 使用（use）：1 可使用，2 未开始，3 已过期，5 已使用；已使用（used）：5
	 */
	static String states(Store store, JsonObject coupon, long me, String mode) {
		long id = Store.lng(coupon, "id");
		JsonObject claim = claimOf(store, me, id);
		boolean expired = day(coupon, "endtime").compareTo(today()) < 0;
		if ("use".equals(mode) || "used".equals(mode)) {
			if ("used".equals(mode) || (claim != null && "1".equals(Store.str(claim, "used")))) {
				return "5";
			}
			if (expired) {
				return "3";
			}
			return day(coupon, "starttime").compareTo(today()) > 0 ? "2" : "1";
		}
		if (expired) {
			return "4";
		}
		if (claim != null) {
			return "2";
		}
		int claimed = store.filter("couponclaims", o -> Store.lng(o, "couponid") == id).size();
		return Store.has(coupon, "count") && claimed >= Store.lng(coupon, "count") ? "3" : "1";
	}

	/** COUPON：{id, title, content, logo, begintime, endtime, states} */
	static JsonObject couponJson(Store store, JsonObject coupon, long me, String mode) {
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(Store.lng(coupon, "id")));
		o.addProperty("title", Store.str(coupon, "title"));
		o.addProperty("content", Store.str(coupon, "content"));
		o.addProperty("logo", Store.str(coupon, "image"));
		o.addProperty("begintime", Store.str(coupon, "starttime"));
		o.addProperty("endtime", Store.str(coupon, "endtime"));
		o.addProperty("states", states(store, coupon, me, mode));
		return o;
	}

	/** GET coupons/nearby?page&longitude&latitude（要登录）：附近店铺的优惠券，由近到远 */
	static void nearbyCoupons(Call c) {
		long me = Store.lng(c.needUser(), "id");
		double[] at = position(c);
		Store store = c.server.store;
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject s : nearest(store, store.table("stores"), at[0], at[1])) {
			long storeId = Store.lng(s, "id");
			for (JsonObject coupon : store.filter("coupons", x -> Store.lng(x, "storeid") == storeId)) {
				JsonObject o = new JsonObject();
				o.addProperty("distance", String.valueOf(Math.round(BackendServer.distanceOf(s, at[0], at[1]))));
				o.add("coupon", couponJson(store, coupon, me, "receive"));
				items.add(o);
			}
		}
		pageOf(c, items);
	}

	static JsonObject couponOf(Call c) {
		return c.pathRow("coupons", "优惠券不存在");
	}

	/** GET coupons/{id}?mode=receive|use|used：优惠券与它对我的状态 */
	static void coupon(Call c) {
		JsonObject coupon = couponOf(c);
		c.json(200, couponJson(c.server.store, coupon, c.userId(), c.q("mode", "receive")));
	}

	/** POST coupons/{id}/receive（要登录）：领取，201；已领过 400，已领完或已过期 403 */
	static void receive(Call c) {
		long me = Store.lng(c.needUser(), "id");
		JsonObject coupon = couponOf(c);
		String states = states(c.server.store, coupon, me, "receive");
		if ("2".equals(states)) {
			throw c.fail(400, "该优惠券已超出用户领取限制");
		}
		if (!"1".equals(states)) {
			throw c.fail(403, "不满足领取资格");
		}
		JsonObject row = new JsonObject();
		row.addProperty("userid", me);
		row.add("couponid", coupon.get("id"));
		row.addProperty("used", "0");
		row.addProperty("createtime", Store.now());
		c.server.store.insert("couponclaims", row);
		c.empty(201);
	}
}
