package com.pritalio.weizi.view.swipepulltorefresh.swipemenu.listener;

/**
 * 侧滑菜单项点击
 */
public interface OnMenuItemClickListener extends com.pritalio.weizi.view.swipepulltorefresh.swipemenu.interfaces.OnMenuItemClickListener {
}
