/*
 * 后台服务的替身（只供测试和运行使用）：代替 api.backend.example 及七牛上传、CDN、页面各主机。
 * 一个 JDK com.sun.net.httpserver 服务器，数据全在内存，从 seed.json 播种。
 * 应用的 JVM 把 http.proxyHost/http.proxyPort 指向这里，请求以绝对地址到达，按主机和路径应答。
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class BackendServer {

	/** 主机分组：API、七牛上传、CDN、页面 */
	public static final String API = "api";
	public static final String UPLOAD = "upload";
	public static final String CDN = "cdn";
	public static final String PAGE = "page";

	public static final String API_HOST = "api.backend.example";
	public static final String CDN_HOST = "cdn.media-host.example";

	private static BackendServer instance;

	public final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	public final Store store;
	/** accessToken -> 用户 id 与到期时间 */
	private final Map<String, Long> tokenUser = new HashMap<String, Long>();
	private final Map<String, Long> tokenExpiry = new HashMap<String, Long>();
	private final SecureRandom random = new SecureRandom();
	private final List<Route> routes = new ArrayList<Route>();
	private HttpServer http;
	/** 正在处理的请求数，最后一次应答的时刻 */
	private final AtomicInteger busy = new AtomicInteger();
	private volatile long lastAnswered;

	public interface Handler {
		void handle(Call call) throws Exception;
	}

	private static class Route {
		String group;
		String method;
		String[] parts;
		int literals;
		boolean open;
		Handler handler;
	}

	public BackendServer(Store store) {
		this.store = store;
		AccountRoutes.register(this);
		FileRoutes.register(this);
		AppRoutes.register(this);
		SceneRoutes.register(this);
		ChannelRoutes.register(this);
		PostRoutes.register(this);
		PublishRoutes.register(this);
		PostDetailRoutes.register(this);
		ProfileRoutes.register(this);
		PageRoutes.register(this);
		ExploreRoutes.register(this);
		MineRoutes.register(this);
	}

	/** 启动（每个 JVM 一次），返回端口；port 为 0 时取一个空闲端口 */
	public static synchronized int start(int port) throws Exception {
		if (instance == null) {
			BackendServer server = new BackendServer(Store.loadSeed());
			server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.http.createContext("/", server::dispatch);
			server.http.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}));
			server.http.start();
			instance = server;
			log("已启动 127.0.0.1:" + server.port());
		}
		return instance.port();
	}

	/** 回到种子数据，忘掉签发过的令牌（验证码在表里，一同丢掉）：每个测试从这里开始 */
	public static synchronized void reset() throws Exception {
		String seed = Store.seedText();
		synchronized (instance.store) {
			instance.store.reseed(seed);
			instance.tokenUser.clear();
			instance.tokenExpiry.clear();
		}
	}

	/** 等到没有请求在处理、且已有 quietMillis 毫秒没有应答（最多等 5 秒） */
	public static void awaitQuiet(long quietMillis) throws InterruptedException {
		BackendServer server = get();
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end && (server.busy.get() > 0
				|| System.currentTimeMillis() - server.lastAnswered < quietMillis)) {
			Thread.sleep(10);
		}
	}

	public static synchronized BackendServer get() {
		return instance;
	}

	public static synchronized void stop() {
		if (instance != null) {
			instance.http.stop(0);
			instance = null;
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		log("把它当作 HTTP 代理：-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port);
	}

	public static void log(String text) {
		System.out.println("[backend] " + text);
	}

	// ---------------- 路由 ----------------

	/** API 主机上的路由，pattern 如 "/v1/users/{id}"；末尾 "**" 匹配余下全部 */
	public void on(String method, String pattern, Handler handler) {
		on(API, method, pattern, handler);
	}

	/** 发令牌一类的接口：请求里带着过期的令牌也照常处理 */
	public void open(String method, String pattern, Handler handler) {
		on(API, method, pattern, handler);
		routes.get(routes.size() - 1).open = true;
	}

	public void on(String group, String method, String pattern, Handler handler) {
		Route r = new Route();
		r.group = group;
		r.method = method;
		r.parts = split(pattern);
		for (String p : r.parts) {
			if (!p.startsWith("{") && !p.equals("**")) {
				r.literals++;
			}
		}
		r.handler = handler;
		routes.add(r);
	}

	/** 主机名 -> 分组 */
	static String groupOf(String host) {
		if (host == null) {
			return API;
		}
		host = host.toLowerCase();
		int colon = host.indexOf(':');
		if (colon >= 0) {
			host = host.substring(0, colon);
		}
		if (host.endsWith("qiniup.com") || host.endsWith("qbox.me")) {
			return UPLOAD;
		}
		if (host.equals(CDN_HOST)) {
			return CDN;
		}
		if (host.equals(API_HOST) || host.equals("127.0.0.1") || host.equals("localhost")) {
			return API;
		}
		return PAGE;
	}

	private static String[] split(String path) {
		// 合并重复的斜杠，去掉首尾斜杠
		String p = path.replaceAll("/+", "/");
		if (p.startsWith("/")) {
			p = p.substring(1);
		}
		if (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p.isEmpty() ? new String[0] : p.split("/");
	}

	private void dispatch(HttpExchange ex) {
		Call call = null;
		busy.incrementAndGet();
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			String group = groupOf(host);
			String[] parts = split(uri.getRawPath() == null ? "/" : uri.getRawPath());
			call = new Call(this, ex, host, group, parts);
			log(ex.getRequestMethod() + " " + uri + bodyNote(call));
			Route best = null;
			Map<String, String> bestVars = null;
			boolean pathKnown = false;
			for (Route r : routes) {
				if (!r.group.equals(group)) {
					continue;
				}
				Map<String, String> vars = match(r.parts, parts);
				if (vars == null) {
					continue;
				}
				pathKnown = true;
				if (!r.method.equals(ex.getRequestMethod())) {
					continue;
				}
				if (best == null || r.literals > best.literals) {
					best = r;
					bestVars = vars;
				}
			}
			if (best == null) {
				call.text(pathKnown ? 405 : 404, pathKnown ? "方法不允许" : "没有这个接口");
				return;
			}
			call.vars.putAll(bestVars);
			synchronized (store) {
				// 带了令牌却不认识（未知或过期）：API 主机上一律 401，调用方据此重新登录
				if (API.equals(group) && !best.open && call.token() != null && call.user() == null) {
					call.text(401, "令牌无效或已过期");
					return;
				}
				best.handler.handle(call);
			}
			if (!call.replied()) {
				call.empty(204);
			}
		} catch (Call.Replied done) {
			// 处理器已经应答（例如 401）
		} catch (Throwable t) {
			t.printStackTrace();
			if (call != null && !call.replied()) {
				try {
					call.text(500, "服务器异常");
				} catch (Exception ignored) {
				}
			}
		} finally {
			if (call != null) {
				log("  -> " + call.status());
			}
			ex.close();
			lastAnswered = System.currentTimeMillis();
			busy.decrementAndGet();
		}
	}

	private static String bodyNote(Call call) {
		String type = call.header("Content-Type");
		if (type != null && type.startsWith("application/json") && call.body().length < 2000) {
			return "  " + call.bodyText();
		}
		return "";
	}

	private static Map<String, String> match(String[] pattern, String[] path) {
		Map<String, String> vars = new HashMap<String, String>();
		for (int i = 0; i < pattern.length; i++) {
			String p = pattern[i];
			if (p.equals("**")) {
				StringBuilder rest = new StringBuilder();
				for (int j = i; j < path.length; j++) {
					rest.append(j > i ? "/" : "").append(path[j]);
				}
				vars.put("**", rest.toString());
				return vars;
			}
			if (i >= path.length) {
				return null;
			}
			if (p.startsWith("{")) {
				vars.put(p.substring(1, p.length() - 1), Call.decode(path[i]));
			} else if (!p.equals(path[i])) {
				return null;
			}
		}
		return pattern.length == path.length ? vars : null;
	}

	// ---------------- 令牌 ----------------

	/** 为用户签发 accessToken，有效 expiresIn 秒 */
	public String issueToken(long userId, long expiresIn) {
		String token = randomText(32);
		tokenUser.put(token, userId);
		tokenExpiry.put(token, System.currentTimeMillis() + expiresIn * 1000L);
		return token;
	}

	/** 令牌对应的用户，未知或过期返回 null */
	public JsonObject userOfToken(String token) {
		if (token == null || !tokenUser.containsKey(token)) {
			return null;
		}
		if (tokenExpiry.get(token) < System.currentTimeMillis()) {
			tokenUser.remove(token);
			tokenExpiry.remove(token);
			return null;
		}
		return store.find("users", tokenUser.get(token));
	}

	/** 让一个令牌立即过期（测试过期令牌时用） */
	public void expireToken(String token) {
		synchronized (store) {
			if (tokenExpiry.containsKey(token)) {
				tokenExpiry.put(token, 0L);
			}
		}
	}

	public String randomText(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	public String randomDigits(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	// ---------------- 公用计算 ----------------

	/** 两点间的距离（米） */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	/** 对象离某点的距离（米）；对象没有坐标时为无穷大 */
	public static double distanceOf(JsonObject o, double lat, double lon) {
		if (!Store.has(o, "latitude") || !Store.has(o, "longitude")) {
			return Double.MAX_VALUE;
		}
		return distance(lat, lon, o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble());
	}

	/**
	 * 分页：query 的 page 从 1 开始，page.size 默认 20；应答的 number 从 0 开始。
	 */
	public static JsonObject page(List<? extends JsonElement> all, int page, int size) {
		if (page < 1) {
			page = 1;
		}
		if (size < 1) {
			size = 20;
		}
		int total = all.size();
		int totalPages = (total + size - 1) / size;
		JsonArray content = new JsonArray();
		for (int i = (page - 1) * size; i < total && i < page * size; i++) {
			content.add(all.get(i));
		}
		JsonObject o = new JsonObject();
		o.add("content", content);
		o.addProperty("number", page - 1);
		o.addProperty("size", size);
		o.addProperty("totalElements", total);
		o.addProperty("totalPages", totalPages);
		o.addProperty("numberOfElements", content.size());
		o.addProperty("firstPage", page == 1);
		o.addProperty("lastPage", page >= totalPages);
		o.addProperty("first", page == 1);
		o.addProperty("last", page >= totalPages);
		return o;
	}
}
