package com.pritalio.weizi.view.swipepulltorefresh.swipemenu.interfaces;

import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.bean.SwipeMenu;

/**
 * 侧滑菜单项点击：position 为适配器中的位置（不含列表头），index 为菜单项序号
 */
public interface OnMenuItemClickListener {
	/**
	 * Called before the row closes. index counts from 0, left to right.
	 */
	void onMenuItemClick(int position, SwipeMenu menu, int index);
}
