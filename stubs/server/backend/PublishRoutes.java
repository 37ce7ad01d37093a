/*
 * 后台服务的替身（只供测试和运行使用）：发帖页用到的标签接口。
 * GET v1/tags?type=N：标签表 tags 里该类型的标签 [{id, name}]（type 2 为发帖可选的标签）；
 * 发帖时的自定义标签（id 为空、只有名字）由 tagId 存成 type 3 的新标签，同名的用同一个。
 * 帖子本身的创建在 PostRoutes.create。
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class PublishRoutes {

	static void register(BackendServer s) {
		s.on("GET", "/v1/tags", PublishRoutes::tags);
	}

	/** GET tags?type=N：该类型的标签，按 id；不给 type 时全部 */
	static void tags(Call c) {
		String type = c.q("type", "");
		JsonArray list = new JsonArray();
		for (JsonObject t : c.server.store.filter("tags", t -> type.isEmpty() || type.equals(Store.str(t, "type")))) {
			list.add(tagJson(t));
		}
		c.json(200, list);
	}

	/** 一个标签 {id, name}（tags 表或用户的 usertags 表的一行） */
	static JsonObject tagJson(JsonObject t) {
		JsonObject o = new JsonObject();
		o.addProperty("id", String.valueOf(Store.lng(t, "id")));
		o.addProperty("name", Store.str(t, "name"));
		return o;
	}

	/** 帖子里的一个标签 {id, name} 的 id；自定义标签（id 为空）按名字找或新建 */
	static String tagId(Store store, JsonObject tag) {
		String id = Store.str(tag, "id");
		String name = Store.str(tag, "name").trim();
		if (!id.isEmpty() || name.isEmpty()) {
			return id;
		}
		JsonObject row = store.first("tags", t -> name.equals(Store.str(t, "name")));
		if (row == null) {
			row = new JsonObject();
			row.addProperty("name", name);
			row.addProperty("type", 3);
			store.insert("tags", row);
		}
		return String.valueOf(Store.lng(row, "id"));
	}
}
