/*
 * 后台服务的替身（只供测试和运行使用）：网页主机。
 * 用户协议页、专题页（api.sample / api.service / api.channel 主机的 subjects/{id}）、帖子分享页。
 */
package backend;

import com.google.gson.JsonObject;

public class PageRoutes {

	static void register(BackendServer s) {
		s.on(BackendServer.PAGE, "GET", "/agreement", c -> page(c, "agreement"));
		s.on(BackendServer.PAGE, "GET", "/subjects/{id}", PageRoutes::subject);
		s.on("GET", "/share/posts/{id}", PageRoutes::sharedPost);
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void html(Call c, String title, String body) {
		c.html(200, "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
				+ "</title></head><body><h1>" + escape(title) + "</h1><p>" + escape(body) + "</p></body></html>");
	}

	/** pages 表里名为 name 的页 */
	static void page(Call c, String name) {
		JsonObject p = c.server.store.first("pages", o -> name.equals(Store.str(o, "name")));
		if (p == null) {
			throw c.fail(404, "页面不存在");
		}
		html(c, Store.str(p, "title"), Store.str(p, "content"));
	}

	static void subject(Call c) {
		JsonObject s = PostRoutes.subjectOf(c);
		html(c, Store.str(s, "title"), Store.str(s, "content"));
	}

	static void sharedPost(Call c) {
		JsonObject p = PostRoutes.postOf(c);
		JsonObject author = c.server.store.find("users", Store.lng(p, "userid"));
		html(c, author == null ? "帖子分享" : Store.str(author, "nickname"), Store.str(p, "content"));
	}
}
