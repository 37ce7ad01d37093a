package com.kevin.loopview.internal;

import java.util.List;

/**
 * 代替 LoopView 库的 LoopData（无仓库提供）：轮播的数据，JSON 形如 {"items":[{"imgUrl":"..."}]}。
 */
public class LoopData {

	public List<ItemData> items;

	public static class ItemData {
		public String imgUrl;
	}

	@Override
	public String toString() {
		return "LoopData{items=" + (items == null ? 0 : items.size()) + "}";
	}
}
