package com.pritalio.weizi.view.swipepulltorefresh.swipemenu.interfaces;

import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.bean.SwipeMenu;

/**
 * 为每一行创建侧滑菜单（按 menu.getViewType() 区分行的类型）
 */
public interface SwipeMenuCreator {
	/**
	 * Called on every row bind, with an empty menu to fill.
	 */
	void create(SwipeMenu menu);
}
