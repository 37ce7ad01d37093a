/*
 * 后台服务的替身（只供测试和运行使用）：内存里的数据。
 * 每张表是一列 JSON 对象（带数字 id），从 seed.json 播种；files 存上传到七牛的字节，由 CDN 主机送回。
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

	public static final String SEED_PATH = "stubs/server/backend/seed.json";

	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	private final Map<String, Long> lastIds = new HashMap<String, Long>();
	/** 七牛 key -> 文件字节与类型 */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	public final Map<String, String> fileTypes = new HashMap<String, String>();
	/** 分片上传中的块：ctx -> 已收到的字节 */
	public final Map<String, java.io.ByteArrayOutputStream> blocks = new HashMap<String, java.io.ByteArrayOutputStream>();
	public JsonObject settings = new JsonObject();

	/** 从 classpath 的 /backend/seed.json 读种子，找不到时读 stubs/server/backend/seed.json */
	public static Store loadSeed() throws Exception {
		return new Store(seedText());
	}

	static String seedText() throws Exception {
		InputStream in = Store.class.getResourceAsStream("/backend/seed.json");
		if (in == null) {
			File f = new File(System.getProperty("backend.seed", SEED_PATH));
			in = new FileInputStream(f);
		}
		try {
			return new String(Call.readAll(in), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	public Store(String seedJson) {
		seed(seedJson);
	}

	/** 丢掉全部数据（表、id、文件、设置），重新从 seedJson 播种 */
	public void reseed(String seedJson) {
		tables.clear();
		lastIds.clear();
		files.clear();
		fileTypes.clear();
		blocks.clear();
		settings = new JsonObject();
		seed(seedJson);
	}

	private void seed(String seedJson) {
		JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			if (e.getKey().equals("settings")) {
				settings = e.getValue().getAsJsonObject();
			} else if (e.getKey().equals("files")) {
				for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
					files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
					fileTypes.put(f.getKey(), f.getKey().endsWith(".png") ? "image/png" : "application/octet-stream");
				}
			} else if (e.getValue().isJsonArray()) {
				for (JsonElement row : e.getValue().getAsJsonArray()) {
					insert(e.getKey(), row.getAsJsonObject());
				}
			}
		}
		AccountRoutes.encodeSeedPasswords(this);
	}

	public List<JsonObject> table(String name) {
		List<JsonObject> t = tables.get(name);
		if (t == null) {
			t = new ArrayList<JsonObject>();
			tables.put(name, t);
		}
		return t;
	}

	public JsonObject find(String table, long id) {
		for (JsonObject o : table(table)) {
			if (has(o, "id") && o.get("id").getAsLong() == id) {
				return o;
			}
		}
		return null;
	}

	public List<JsonObject> filter(String table, Predicate<JsonObject> test) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject o : table(table)) {
			if (test.test(o)) {
				out.add(o);
			}
		}
		return out;
	}

	public JsonObject first(String table, Predicate<JsonObject> test) {
		for (JsonObject o : table(table)) {
			if (test.test(o)) {
				return o;
			}
		}
		return null;
	}

	/** 加入一行；没有 id 时给下一个 id */
	public JsonObject insert(String table, JsonObject row) {
		long last = lastIds.containsKey(table) ? lastIds.get(table) : 0L;
		if (has(row, "id")) {
			last = Math.max(last, row.get("id").getAsLong());
		} else {
			last++;
			row.addProperty("id", last);
		}
		lastIds.put(table, last);
		table(table).add(row);
		return row;
	}

	public boolean delete(String table, long id) {
		Iterator<JsonObject> it = table(table).iterator();
		while (it.hasNext()) {
			JsonObject o = it.next();
			if (has(o, "id") && o.get("id").getAsLong() == id) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	public int removeIf(String table, Predicate<JsonObject> test) {
		int n = 0;
		Iterator<JsonObject> it = table(table).iterator();
		while (it.hasNext()) {
			if (test.test(it.next())) {
				it.remove();
				n++;
			}
		}
		return n;
	}

	// ---------------- 读字段 ----------------

	public static boolean has(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull();
	}

	public static String str(JsonObject o, String key) {
		return has(o, key) ? o.get(key).getAsString() : "";
	}

	public static long lng(JsonObject o, String key) {
		try {
			return has(o, key) ? o.get(key).getAsLong() : -1;
		} catch (Exception e) {
			return -1;
		}
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public long setting(String key, long def) {
		return has(settings, key) ? settings.get(key).getAsLong() : def;
	}
}
