package com.pritalio.weizi.view.swipepulltorefresh.swipemenu.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：行的类型（适配器的 getItemViewType）和它的菜单项
 */
public class SwipeMenu {
	private Context context;
	/**
	 * Items in display order, left to right. getMenuItems returns this list itself, so adding to
	 * it adds items.
	 */
	private List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();
	private int viewType;

	public SwipeMenu(Context context, int viewType) {
		this.context = context;
		this.viewType = viewType;
	}

	public Context getContext() {
		return context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}

	public int getViewType() {
		return viewType;
	}
}
