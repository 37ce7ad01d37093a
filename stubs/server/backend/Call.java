/*
 * 后台服务的替身（只供测试和运行使用）：一次请求与它的应答。
 * 读 query、路径变量、请求体和 Authorization: Bearer 令牌；写 JSON、文字、字节或空应答。
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Call {

	/** 处理器已应答，跳出处理器 */
	public static class Replied extends RuntimeException {
		Replied() {
			super(null, null, false, false);
		}
	}

	public final BackendServer server;
	public final String host;
	public final String group;
	public final String[] parts;
	public final Map<String, String> vars = new HashMap<String, String>();
	private final Map<String, String> query = new HashMap<String, String>();
	private final HttpExchange ex;
	private final byte[] body;
	private int status;

	Call(BackendServer server, HttpExchange ex, String host, String group, String[] parts) throws IOException {
		this.server = server;
		this.ex = ex;
		this.host = host;
		this.group = group;
		this.parts = parts;
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String name = decode(eq < 0 ? pair : pair.substring(0, eq));
				if (!query.containsKey(name)) {
					query.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
				}
			}
		}
		this.body = readAll(ex.getRequestBody());
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	// ---------------- 请求 ----------------

	public String method() {
		return ex.getRequestMethod();
	}

	public String path() {
		return ex.getRequestURI().getPath();
	}

	public String header(String name) {
		return ex.getRequestHeaders().getFirst(name);
	}

	public String q(String name) {
		return query.get(name);
	}

	public String q(String name, String def) {
		String v = query.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	public int qInt(String name, int def) {
		try {
			return Integer.parseInt(query.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** query 里的数，缺少或不是数时返回 NaN */
	public double qDouble(String name) {
		try {
			return Double.parseDouble(query.get(name).trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	public String var(String name) {
		return vars.get(name);
	}

	public long varLong(String name) {
		try {
			return Long.parseLong(vars.get(name));
		} catch (Exception e) {
			return -1;
		}
	}

	public byte[] body() {
		return body;
	}

	public String bodyText() {
		return new String(body, StandardCharsets.UTF_8);
	}

	/** JSON 请求体；为空或不是 JSON 时返回空对象 */
	public JsonObject jsonBody() {
		try {
			JsonElement e = JsonParser.parseString(bodyText());
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (Exception e) {
			return new JsonObject();
		}
	}

	public JsonElement jsonElementBody() {
		try {
			return JsonParser.parseString(bodyText());
		} catch (Exception e) {
			return null;
		}
	}

	/** Authorization: Bearer 后面的令牌 */
	public String token() {
		String auth = header("Authorization");
		if (auth != null && auth.startsWith("Bearer ")) {
			return auth.substring(7).trim();
		}
		return null;
	}

	/** 当前用户，没有或令牌无效时为 null */
	public JsonObject user() {
		return server.userOfToken(token());
	}

	/** 当前用户的 id，没有登录时为 -1 */
	public long userId() {
		JsonObject u = user();
		return u == null ? -1 : Store.lng(u, "id");
	}

	/** 当前用户；没有则应答 401 并结束处理 */
	public JsonObject needUser() {
		JsonObject u = user();
		if (u == null) {
			text(401, "请先登录");
			throw new Replied();
		}
		return u;
	}

	/** 路径里 {id} 指的那一行；没有时应答 404 并结束处理 */
	public JsonObject pathRow(String table, String notFound) {
		JsonObject row = server.store.find(table, varLong("id"));
		if (row == null) {
			throw fail(404, notFound);
		}
		return row;
	}

	/** 应答一个错误状态并结束处理 */
	public Replied fail(int code, String message) {
		text(code, message);
		return new Replied();
	}

	// ---------------- 应答 ----------------

	boolean replied() {
		return status != 0;
	}

	int status() {
		return status;
	}

	public void json(int code, JsonElement json) {
		bytes(code, "application/json;charset=UTF-8", server.gson.toJson(json).getBytes(StandardCharsets.UTF_8));
	}

	public void text(int code, String text) {
		bytes(code, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	public void html(int code, String html) {
		bytes(code, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	public void empty(int code) {
		try {
			status = code;
			ex.sendResponseHeaders(code, -1);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public void header(String name, String value) {
		ex.getResponseHeaders().add(name, value);
	}

	public void bytes(int code, String contentType, byte[] data) {
		if (code == 204) {
			empty(204);
			return;
		}
		try {
			status = code;
			ex.getResponseHeaders().set("Content-Type", contentType);
			ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** 按 query 的 page（从 1 起）与 page.size 取的一页 */
	public JsonObject pageJson(List<? extends JsonElement> all) {
		return BackendServer.page(all, qInt("page", 1), qInt("page.size", 20));
	}

	/** 按 query 的 page 与 page.size 分页应答；整个列表为空时应答 204 */
	public void page(List<? extends JsonElement> all) {
		if (all.isEmpty()) {
			empty(204);
			return;
		}
		json(200, pageJson(all));
	}
}
