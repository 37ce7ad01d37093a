/*
 * 后台服务的替身（只供测试和运行使用）：账号接口。
 * 短信验证码（验证码打印在替身的日志里）、注册、密码登录发令牌、找回密码、用户资料。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.util.List;

public class AccountRoutes {

	static void register(BackendServer s) {
		BackendServer.Handler captcha = AccountRoutes::sendCaptcha;
		s.open("GET", "/sms/captcha", captcha);
		s.open("GET", "/v1/sms/captcha", captcha);
		s.open("GET", "/v1/sms/captcha/check", AccountRoutes::checkCaptcha);
		s.open("POST", "/v2/users/register", AccountRoutes::registerUser);
		s.open("GET", "/v1/token", AccountRoutes::token);
		s.open("POST", "/v1/token", AccountRoutes::token);
		s.open("GET", "/v1/findpwd", AccountRoutes::findPassword);
		s.open("POST", "/v1/findpwd", AccountRoutes::findPassword);
		s.on("GET", "/v1/users/me", c -> c.json(200, profile(c, c.needUser())));
		s.on("PUT", "/v1/users/me", c -> updateUser(c, c.needUser()));
		s.on("GET", "/v1/users/{id}", AccountRoutes::getUser);
		s.on("PUT", "/v1/users/{id}", AccountRoutes::putUser);
		s.on("GET", "/v1/users/me/notice", AccountRoutes::notice);
		s.on("POST", "/v1/users/me/notice/open", c -> setNotice(c, "1"));
		s.on("POST", "/v1/users/me/notice/close", c -> setNotice(c, "2"));
		s.on("POST", "/v1/users/me/auth", AccountRoutes::submitAuth);
		s.on("POST", "/v1/feedbacks", AccountRoutes::feedback);
	}

	// ---------------- 验证码 ----------------

	static boolean isMobile(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	static JsonObject userByMobile(Store store, String mobile) {
		return store.first("users", u -> Store.str(u, "mobile").equals(mobile));
	}

	/** GET sms/captcha?mobile&type：type 1 注册，2 找回密码 */
	static void sendCaptcha(Call c) {
		String mobile = c.q("mobile", "");
		String type = c.q("type", "1");
		if (!isMobile(mobile)) {
			throw c.fail(400, "请输入正确的手机号");
		}
		boolean registered = userByMobile(c.server.store, mobile) != null;
		if ("1".equals(type) && registered) {
			throw c.fail(400, "该手机号已注册");
		}
		if ("2".equals(type) && !registered) {
			throw c.fail(400, "该手机号未注册");
		}
		String code = c.server.randomDigits(6);
		c.server.store.removeIf("captchas", o -> Store.str(o, "mobile").equals(mobile));
		JsonObject row = new JsonObject();
		row.addProperty("mobile", mobile);
		row.addProperty("type", type);
		row.addProperty("captcha", code);
		row.addProperty("time", System.currentTimeMillis());
		c.server.store.insert("captchas", row);
		BackendServer.log("短信验证码 mobile=" + mobile + " type=" + type + " captcha=" + code);
		JsonObject reply = new JsonObject();
		reply.addProperty("result", "1");
		reply.addProperty("des", "验证码已发送");
		c.json(200, reply);
	}

	/** 最近一次发给该号码的验证码（测试读它，如同用户读短信）；没有时为 null */
	public static String lastCaptcha(String mobile) {
		Store store = BackendServer.get().store;
		synchronized (store) {
			JsonObject row = store.first("captchas", o -> Store.str(o, "mobile").equals(mobile));
			return row == null ? null : Store.str(row, "captcha");
		}
	}

	/** 最近一次发给该号码、未过期的验证码与给定的相同 */
	static boolean captchaMatches(Store store, String mobile, String captcha) {
		long ttl = store.setting("captchaSeconds", 300) * 1000L;
		JsonObject row = store.first("captchas", o -> Store.str(o, "mobile").equals(mobile));
		return row != null && captcha != null && Store.str(row, "captcha").equals(captcha.trim())
				&& System.currentTimeMillis() - Store.lng(row, "time") <= ttl;
	}

	static void checkCaptcha(Call c) {
		String mobile = c.q("mobile", "");
		if (!captchaMatches(c.server.store, mobile, c.q("captcha"))) {
			throw c.fail(400, "验证码错误");
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("result", "1");
		c.json(200, reply);
	}

	// ---------------- 注册、登录、找回密码 ----------------

	/** POST v2/users/register：保存应用发来的资料，发令牌，201 */
	static void registerUser(Call c) {
		Store store = c.server.store;
		JsonObject body = c.jsonBody();
		String mobile = Store.str(body, "mobile");
		if (!isMobile(mobile)) {
			throw c.fail(400, "请输入正确的手机号");
		}
		if (userByMobile(store, mobile) != null) {
			throw c.fail(409, "该手机号已注册");
		}
		if (Store.str(body, "password").isEmpty()) {
			throw c.fail(400, "请输入密码");
		}
		if (!captchaMatches(store, mobile, Store.str(body, "captcha"))) {
			throw c.fail(400, "验证码错误");
		}
		store.removeIf("captchas", o -> Store.str(o, "mobile").equals(mobile));
		JsonObject u = new JsonObject();
		u.addProperty("mobile", mobile);
		u.addProperty("password", Store.str(body, "password"));
		u.addProperty("nickname", Store.str(body, "nickname"));
		u.addProperty("headimg", Store.str(body, "headimg"));
		u.addProperty("sex", Store.lng(body, "sex") == 2 ? 2 : 1);
		u.addProperty("brief", Store.str(body, "briefs"));
		u.addProperty("cid", Store.str(body, "cid"));
		long sceneId = Store.lng(body, "sceneid");
		if (sceneId >= 0 && store.find("scenes", sceneId) != null) {
			u.addProperty("sceneid", sceneId);
		}
		u.addProperty("hxpwd", c.server.randomText(12));
		u.addProperty("isauth", 0);
		u.addProperty("authtype", 0);
		u.addProperty("popular", 0);
		u.addProperty("credits", 0);
		u.addProperty("notice", "1");
		u.addProperty("createtime", Store.now());
		store.insert("users", u);
		c.json(201, tokenReply(c, u));
	}

	/** GET token?username&password&grant_type=password&cid：密码对得上才发令牌 */
	static void token(Call c) {
		if (!"password".equals(c.q("grant_type"))) {
			throw c.fail(400, "unsupported_grant_type");
		}
		JsonObject u = userByMobile(c.server.store, c.q("username", ""));
		if (u == null || !samePassword(Store.str(u, "password"), c.q("password"))) {
			throw c.fail(400, "用户名或密码错误");
		}
		if (!c.q("cid", "").isEmpty() && !"null".equals(c.q("cid"))) {
			u.addProperty("cid", c.q("cid"));
		}
		c.json(200, tokenReply(c, u));
	}

	/** findpwd?mobile&password&captcha：验证码对时换成新密码 */
	static void findPassword(Call c) {
		Store store = c.server.store;
		String mobile = c.q("mobile", "");
		JsonObject u = userByMobile(store, mobile);
		if (u == null) {
			throw c.fail(400, "该手机号未注册");
		}
		if (!captchaMatches(store, mobile, c.q("captcha"))) {
			throw c.fail(400, "验证码错误");
		}
		if (c.q("password", "").isEmpty()) {
			throw c.fail(400, "请输入密码");
		}
		store.removeIf("captchas", o -> Store.str(o, "mobile").equals(mobile));
		u.addProperty("password", c.q("password"));
		JsonObject reply = new JsonObject();
		reply.addProperty("result", "1");
		c.json(200, reply);
	}

	/** 登录与注册都送 PasswordEncoder.encode 的结果，这里比较字符串 */
	static boolean samePassword(String stored, String sent) {
		return sent != null && !stored.isEmpty() && stored.equals(sent);
	}

	static JsonObject tokenReply(Call c, JsonObject u) {
		long expiresIn = c.server.store.setting("tokenSeconds", 2592000);
		JsonObject reply = new JsonObject();
		reply.addProperty("accessToken", c.server.issueToken(Store.lng(u, "id"), expiresIn));
		reply.addProperty("tokenType", "bearer");
		reply.addProperty("expiresIn", expiresIn);
		JsonObject user = userJson(c.server.store, u, true);
		reply.addProperty("userid", Store.lng(u, "id"));
		reply.addProperty("hxpwd", Store.str(u, "hxpwd"));
		reply.addProperty("headimg", Store.str(u, "headimg"));
		reply.addProperty("nickname", Store.str(u, "nickname"));
		reply.addProperty("sex", Store.str(u, "sex"));
		reply.add("iscomplete", user.get("iscomplete"));
		reply.add("user", user);
		return reply;
	}

	// ---------------- 用户资料 ----------------

	/** 用户的公开资料；self 时带上聊天密码 */
	public static JsonObject userJson(Store store, JsonObject u, boolean self) {
		JsonObject o = u.deepCopy();
		o.remove("password");
		o.remove("cid");
		if (!self) {
			o.remove("hxpwd");
		}
		boolean complete = !Store.str(u, "nickname").isEmpty() && !Store.str(u, "headimg").isEmpty();
		o.addProperty("iscomplete", complete ? "1" : "0");
		JsonObject scene = store.find("scenes", Store.lng(u, "sceneid"));
		if (scene != null) {
			o.add("basescene", SceneRoutes.sceneJson(store, scene, Double.NaN, Double.NaN));
		}
		return o;
	}

	/** users/{id} 的应答：用户本身，加上和看的人的关系与各项计数 */
	public static JsonObject profile(Call c, JsonObject u) {
		Store store = c.server.store;
		long id = Store.lng(u, "id");
		long me = c.userId();
		boolean self = id == me;
		JsonObject o = new JsonObject();
		o.add("user", userJson(store, u, self));
		o.addProperty("relation", ProfileRoutes.relation(store, me, id));
		o.addProperty("isblack", ProfileRoutes.relationRow(store, "blackers", "blackerid", me, id) != null ? 1 : 0);
		o.addProperty("followernum", store.filter("followings", f -> Store.lng(f, "followid") == id).size());
		o.addProperty("followingnum", store.filter("followings", f -> Store.lng(f, "userid") == id).size());
		o.addProperty("postnum", store.filter("posts", p -> Store.lng(p, "userid") == id).size());
		o.addProperty("credits", Store.lng(u, "credits") < 0 ? 0 : Store.lng(u, "credits"));
		o.addProperty("coupons", store.filter("couponclaims",
				r -> Store.lng(r, "userid") == id && !"1".equals(Store.str(r, "used"))).size());
		JsonArray alwaysgo = new JsonArray();
		for (JsonObject visit : visits(store, id)) {
			JsonObject scene = SceneRoutes.sceneJson(store, store.find("scenes", Store.lng(visit, "sceneid")), Double.NaN, Double.NaN);
			// 应用把常去地点的 type 当作列表行的种类（1 为资料头），这里不带场景的 type
			scene.remove("type");
			alwaysgo.add(scene);
		}
		o.add("alwaysgo", alwaysgo);
		return o;
	}

	/** 用户常去的地点（visits 表），去的次数多的在前 */
	public static List<JsonObject> visits(Store store, long userId) {
		List<JsonObject> list = store.filter("visits", v -> Store.lng(v, "userid") == userId
				&& store.find("scenes", Store.lng(v, "sceneid")) != null);
		list.sort((a, b) -> Long.compare(Store.lng(b, "arrivetimes"), Store.lng(a, "arrivetimes")));
		return list;
	}

	static void getUser(Call c) {
		c.json(200, profile(c, ProfileRoutes.userOf(c)));
	}

	/** PUT users/{id}：只能改自己 */
	static void putUser(Call c) {
		JsonObject me = c.needUser();
		if (c.varLong("id") != Store.lng(me, "id")) {
			throw c.fail(403, "只能修改自己的资料");
		}
		updateUser(c, me);
	}

	/** 请求体里给出的 headimg、nickname、brief、sex 换上，204 */
	static void updateUser(Call c, JsonObject u) {
		JsonObject body = c.jsonBody();
		for (String key : new String[] { "headimg", "nickname", "brief", "sex" }) {
			if (Store.has(body, key) && !Store.str(body, key).isEmpty()) {
				u.add(key, body.get(key));
			}
		}
		if (Store.lng(u, "sex") > 0) {
			u.addProperty("sex", Store.lng(u, "sex"));
		}
		c.empty(204);
	}

	// ---------------- 设置、认证、反馈 ----------------

	/** GET users/me/notice：{"notice":"1"} 开启，其他值关闭（关闭接口存 "2"）；没设过时为开启 */
	static void notice(Call c) {
		JsonObject u = c.needUser();
		JsonObject reply = new JsonObject();
		reply.addProperty("notice", Store.has(u, "notice") ? Store.str(u, "notice") : "1");
		c.json(200, reply);
	}

	static void setNotice(Call c, String value) {
		c.needUser().addProperty("notice", value);
		c.empty(204);
	}

	/** POST users/me/auth：存下认证资料，用户进入审核中（isauth 2），201 */
	static void submitAuth(Call c) {
		JsonObject u = c.needUser();
		JsonObject body = c.jsonBody();
		for (String key : new String[] { "realname", "schoolname", "schoolcard", "idcardpic1", "idcardpic2" }) {
			if (Store.str(body, key).trim().isEmpty()) {
				throw c.fail(400, "认证资料不完整");
			}
		}
		JsonObject row = body.deepCopy();
		row.add("userid", u.get("id"));
		row.addProperty("createtime", Store.now());
		c.server.store.insert("auths", row);
		u.addProperty("isauth", 2);
		u.addProperty("authtype", Store.lng(body, "type") > 0 ? Store.lng(body, "type") : 1);
		c.json(201, row);
	}

	/** POST feedbacks：{"content"}，201 */
	static void feedback(Call c) {
		JsonObject u = c.needUser();
		String content = Store.str(c.jsonBody(), "content").trim();
		if (content.isEmpty()) {
			throw c.fail(400, "内容不能为空");
		}
		JsonObject row = new JsonObject();
		row.add("userid", u.get("id"));
		row.addProperty("content", content);
		row.addProperty("createtime", Store.now());
		c.server.store.insert("feedbacks", row);
		c.json(201, row);
	}

	// ---------------- 种子用户的密码 ----------------

	/**
	 * 种子里的密码是明文；按应用自己的 PasswordEncoder 存成登录时会送来的样子。
	 * 应用的类不在 classpath 上（单独运行替身）时保持明文。
	 */
	static void encodeSeedPasswords(Store store) {
		Method encode = null;
		try {
			encode = Class.forName("com.pritalio.weizi.utils.PasswordEncoder", true,
					Store.class.getClassLoader()).getMethod("encode", String.class);
		} catch (Throwable e) {
			BackendServer.log("没有 PasswordEncoder，种子密码按明文保存");
		}
		for (JsonObject u : store.table("users")) {
			if (Store.has(u, "password") && encode != null) {
				try {
					u.addProperty("password", (String) encode.invoke(null, Store.str(u, "password")));
				} catch (Throwable e) {
					BackendServer.log("PasswordEncoder 出错，" + Store.str(u, "mobile") + " 的密码按明文保存: " + e);
				}
			}
		}
	}
}
