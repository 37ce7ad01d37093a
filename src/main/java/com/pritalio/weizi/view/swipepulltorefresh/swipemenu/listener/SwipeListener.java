package com.pritalio.weizi.view.swipepulltorefresh.swipemenu.listener;

import com.pritalio.weizi.view.swipepulltorefresh.swipemenu.interfaces.OnSwipeListener;

/**
 * 行开始、结束侧滑时回调
 */
public interface SwipeListener extends OnSwipeListener {
}
