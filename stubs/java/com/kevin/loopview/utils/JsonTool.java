package com.kevin.loopview.utils;

import com.google.gson.Gson;

/**
 * 代替 LoopView 库的 JsonTool（无仓库提供）：用 Gson 把 JSON 文本转成对象。
 */
public class JsonTool {

	public static <T> T toBean(String json, Class<T> type) {
		return new Gson().fromJson(json, type);
	}
}
