package com.pritalio.weizi.view.swipepulltorefresh.swipemenu.listener;

/**
 * 为每一行创建侧滑菜单
 */
public interface SwipeMenuCreator extends com.pritalio.weizi.view.swipepulltorefresh.swipemenu.interfaces.SwipeMenuCreator {
}
