package com.pritalio.weizi.view.swipepulltorefresh.pulltorefresh.listener;

import android.view.View;
import android.widget.AbsListView;

/**
 * 列表滚动监听，另外在手指拖动列表时回调 onTouchView
 */
public interface OnScrollListener extends AbsListView.OnScrollListener {
	/**
	 * Extra to the AbsListView callbacks. The argument is the view under the dragging finger.
	 */
	void onTouchView(View touchView);
}
