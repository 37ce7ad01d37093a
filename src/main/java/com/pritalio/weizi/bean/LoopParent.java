package com.pritalio.weizi.bean;

import java.util.List;

/**
 * 轮播控件的数据根，Gson 生成 {"items":[...]}。
 */
public class LoopParent {
	/**
	 * The field name gives the "items" key. With default Gson, a null list is left out of the
	 * JSON.
	 */
	private List<ItemsEntity> items;

	public void setItems(List<ItemsEntity> items) {
		this.items = items;
	}
}
