/*
 * 后台服务的替身（只供测试和运行使用）：“我”里的接口。
 * 我的标签的增删（usertags）、上传照片到相册（photos，超过 albumLimit 张时 403）、我的优惠券（couponclaims）、
 * 我的收藏（collections）、积分明细（credits 表 {userid, kind, credits, describe, createtime}，与签到共用）、
 * 心情（briefs {userid, brief, createtime}，用户的 brief 是最新的一条）、关注与粉丝的列表（followings）、删除自己的帖子。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class MineRoutes {

	static void register(BackendServer s) {
		s.on("POST", "/v1/users/{id}/tags", MineRoutes::addTag);
		s.on("DELETE", "/v1/users/{id}/tags/{tagid}", MineRoutes::deleteTag);
		s.on("POST", "/v1/users/me/images", MineRoutes::addPhotos);
		s.on("GET", "/v1/users/me/coupons", MineRoutes::coupons);
		s.on("GET", "/v1/users/me/collections", MineRoutes::collections);
		s.on("GET", "/v1/users/me/credits/history", MineRoutes::creditHistory);
		s.on("GET", "/v1/users/{id}/briefs", MineRoutes::briefs);
		s.on("POST", "/v1/users/{id}/briefs", MineRoutes::addBrief);
		s.on("DELETE", "/v1/users/{id}/briefs/{bid}", MineRoutes::deleteBrief);
		s.on("GET", "/v1/users/{id}/followings", c -> follows(c, true));
		s.on("GET", "/v1/users/{id}/followers", c -> follows(c, false));
		s.on("DELETE", "/v1/posts/{id}", MineRoutes::deletePost);
	}

	/** 路径里的 {id} 必须是当前用户（或 "me"），否则 403 */
	static long self(Call c) {
		long me = Store.lng(c.needUser(), "id");
		if (!"me".equals(c.var("id")) && c.varLong("id") != me) {
			throw c.fail(403, "只能修改自己的");
		}
		return me;
	}

	// ---------------- 标签 ----------------

	/** POST users/{id}/tags {"name"}：1-8 个字，最多 20 个，重名 409；201 {"id","name"} */
	static void addTag(Call c) {
		long me = self(c);
		Store store = c.server.store;
		String name = Store.str(c.jsonBody(), "name").trim();
		if (name.isEmpty() || name.length() > 8) {
			throw c.fail(400, "标签内容1-8字");
		}
		List<JsonObject> mine = store.filter("usertags", o -> Store.lng(o, "userid") == me);
		if (mine.size() >= store.setting("tagLimit", 20)) {
			throw c.fail(403, "标签最多可选20个");
		}
		for (JsonObject t : mine) {
			if (Store.str(t, "name").equals(name)) {
				throw c.fail(409, "标签已存在");
			}
		}
		JsonObject row = new JsonObject();
		row.addProperty("userid", me);
		row.addProperty("name", name);
		store.insert("usertags", row);
		c.json(201, PublishRoutes.tagJson(row));
	}

	/** DELETE users/{id}/tags/{tagid}：204；不是自己的标签 404 */
	static void deleteTag(Call c) {
		long me = self(c);
		long tagId = c.varLong("tagid");
		if (c.server.store.removeIf("usertags", o -> Store.lng(o, "id") == tagId && Store.lng(o, "userid") == me) == 0) {
			throw c.fail(404, "标签不存在");
		}
		c.empty(204);
	}

	// ---------------- 相册 ----------------

	/** POST users/me/images [{"image","scenename"}]：存入相册，201 与刚存的照片；总数超过 albumLimit 时 403 */
	static void addPhotos(Call c) {
		long me = Store.lng(c.needUser(), "id");
		Store store = c.server.store;
		JsonElement body = c.jsonElementBody();
		if (body == null || !body.isJsonArray() || body.getAsJsonArray().size() == 0) {
			throw c.fail(400, "没有照片");
		}
		JsonArray images = body.getAsJsonArray();
		int have = store.filter("photos", o -> Store.lng(o, "userid") == me).size();
		if (have + images.size() > store.setting("albumLimit", 50)) {
			throw c.fail(403, "相册数量超过限制");
		}
		JsonArray reply = new JsonArray();
		for (JsonElement e : images) {
			JsonObject image = e.getAsJsonObject();
			JsonObject row = new JsonObject();
			row.addProperty("userid", me);
			row.addProperty("url", Store.str(image, "image"));
			row.addProperty("scenename", Store.str(image, "scenename"));
			row.addProperty("createtime", Store.now());
			store.insert("photos", row);
			reply.add(ProfileRoutes.photoJson(row));
		}
		c.json(201, reply);
	}

	// ---------------- 优惠券 ----------------

	/** GET users/me/coupons?page&type：1 能用的（可使用、未开始），2 已使用或已过期；新领的在前 */
	static void coupons(Call c) {
		long me = Store.lng(c.needUser(), "id");
		Store store = c.server.store;
		boolean usable = !"2".equals(c.q("type", "1"));
		List<JsonObject> claims = store.filter("couponclaims", o -> Store.lng(o, "userid") == me);
		PostRoutes.newestFirst(claims);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject claim : claims) {
			JsonObject coupon = store.find("coupons", Store.lng(claim, "couponid"));
			if (coupon == null) {
				continue;
			}
			JsonObject o = ExploreRoutes.couponJson(store, coupon, me, "use");
			String states = Store.str(o, "states");
			if (usable == ("1".equals(states) || "2".equals(states))) {
				items.add(o);
			}
		}
		c.page(items);
	}

	// ---------------- 收藏 ----------------

	/** GET users/me/collections?page&type：1 帖子（POSTITEM 加上收藏的 id），2 店铺 {id, store}，3 商品 {id, goods}；新的在前 */
	static void collections(Call c) {
		JsonObject user = c.needUser();
		long me = Store.lng(user, "id");
		Store store = c.server.store;
		String type = c.q("type", "1");
		String key = "2".equals(type) ? "storeid" : "3".equals(type) ? "goodsid" : "postid";
		String table = "2".equals(type) ? "stores" : "3".equals(type) ? "goods" : "posts";
		List<JsonObject> rows = store.filter("collections", o -> Store.lng(o, "userid") == me && Store.has(o, key));
		PostRoutes.newestFirst(rows);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject row : rows) {
			JsonObject target = store.find(table, Store.lng(row, key));
			if (target == null) {
				continue;
			}
			JsonObject o;
			if ("2".equals(type)) {
				o = new JsonObject();
				o.add("store", ExploreRoutes.storeJson(store, target));
			} else if ("3".equals(type)) {
				o = new JsonObject();
				JsonObject goods = new JsonObject();
				goods.addProperty("id", String.valueOf(Store.lng(target, "id")));
				goods.addProperty("name", Store.str(target, "name"));
				goods.addProperty("image", Store.str(target, "image"));
				o.add("goods", goods);
			} else {
				o = PostRoutes.postItem(store, target, user);
			}
			o.addProperty("id", String.valueOf(Store.lng(row, "id")));
			items.add(o);
		}
		c.page(items);
	}

	// ---------------- 积分 ----------------

	/** GET users/me/credits/history?page：{"createtime","credits","describe"}，新的在前 */
	static void creditHistory(Call c) {
		long me = Store.lng(c.needUser(), "id");
		List<JsonObject> rows = c.server.store.filter("credits", o -> Store.lng(o, "userid") == me);
		PostRoutes.newestFirst(rows);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject row : rows) {
			JsonObject o = new JsonObject();
			o.addProperty("createtime", Store.str(row, "createtime"));
			o.addProperty("credits", Store.str(row, "credits"));
			o.addProperty("describe", Store.str(row, "describe"));
			items.add(o);
		}
		c.page(items);
	}

	// ---------------- 心情 ----------------

	static JsonObject briefJson(JsonObject row) {
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(Store.lng(row, "id")));
		o.addProperty("userid", String.valueOf(Store.lng(row, "userid")));
		o.addProperty("brief", Store.str(row, "brief"));
		o.addProperty("createtime", Store.str(row, "createtime"));
		return o;
	}

	static List<JsonObject> briefsOf(Store store, long userId) {
		List<JsonObject> rows = store.filter("briefs", o -> Store.lng(o, "userid") == userId);
		PostRoutes.newestFirst(rows);
		return rows;
	}

	/** GET users/{id}/briefs?page：新的在前 */
	static void briefs(Call c) {
		long id = Store.lng(ProfileRoutes.userOf(c), "id");
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject row : briefsOf(c.server.store, id)) {
			items.add(briefJson(row));
		}
		c.page(items);
	}

	/** POST users/{id}/briefs {"brief"}：201 与这条心情，它成为用户现在的心情；空时 400 */
	static void addBrief(Call c) {
		long me = self(c);
		String brief = Store.str(c.jsonBody(), "brief").trim();
		if (brief.isEmpty()) {
			throw c.fail(400, "心情不能为空");
		}
		JsonObject row = new JsonObject();
		row.addProperty("userid", me);
		row.addProperty("brief", brief);
		row.addProperty("createtime", Store.now());
		c.server.store.insert("briefs", row);
		c.server.store.find("users", me).addProperty("brief", brief);
		c.json(201, briefJson(row));
	}

	/** DELETE users/{id}/briefs/{bid}：204，用户的心情换成剩下最新的一条（没有时为空）；不是自己的 404 */
	static void deleteBrief(Call c) {
		long me = self(c);
		Store store = c.server.store;
		long bid = c.varLong("bid");
		if (store.removeIf("briefs", o -> Store.lng(o, "id") == bid && Store.lng(o, "userid") == me) == 0) {
			throw c.fail(404, "心情不存在");
		}
		List<JsonObject> rest = briefsOf(store, me);
		store.find("users", me).addProperty("brief", rest.isEmpty() ? "" : Store.str(rest.get(0), "brief"));
		c.empty(204);
	}

	// ---------------- 关注、粉丝 ----------------

	/**
	 * GET users/{id}/followings 或 followers?page：{"relation","createtime","user"}，新的在前，
	 * relation 是看的人与那个用户的关系（0 无，1 我关注他，2 他关注我，3 互相关注）；另加 followernum、followingnum
	 */
	static void follows(Call c, boolean followings) {
		Store store = c.server.store;
		long id = Store.lng(ProfileRoutes.userOf(c), "id");
		long me = c.userId();
		List<JsonObject> rows = store.filter("followings", o -> Store.lng(o, followings ? "userid" : "followid") == id);
		PostRoutes.newestFirst(rows);
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject row : rows) {
			JsonObject other = store.find("users", Store.lng(row, followings ? "followid" : "userid"));
			if (other == null) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("relation", String.valueOf(ProfileRoutes.relation(store, me, Store.lng(other, "id"))));
			o.addProperty("createtime", Store.str(row, "createtime"));
			o.add("user", AccountRoutes.userJson(store, other, false));
			items.add(o);
		}
		if (items.isEmpty()) {
			c.empty(204);
			return;
		}
		JsonObject page = c.pageJson(items);
		page.addProperty("followernum", store.filter("followings", o -> Store.lng(o, "followid") == id).size());
		page.addProperty("followingnum", store.filter("followings", o -> Store.lng(o, "userid") == id).size());
		c.json(200, page);
	}

	// ---------------- 帖子 ----------------

	/** DELETE posts/{id}：只能删自己的（403），连同它的评论、赞与收藏；204 */
	static void deletePost(Call c) {
		long me = Store.lng(c.needUser(), "id");
		Store store = c.server.store;
		JsonObject post = PostRoutes.postOf(c);
		if (Store.lng(post, "userid") != me) {
			throw c.fail(403, "只能删除自己的帖子");
		}
		long id = Store.lng(post, "id");
		store.delete("posts", id);
		store.removeIf("comments", o -> Store.lng(o, "postid") == id);
		store.removeIf("likes", o -> Store.lng(o, "postid") == id);
		store.removeIf("collections", o -> Store.lng(o, "postid") == id);
		c.empty(204);
	}
}
