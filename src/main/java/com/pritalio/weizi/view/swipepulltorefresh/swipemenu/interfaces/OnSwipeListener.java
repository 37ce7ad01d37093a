package com.pritalio.weizi.view.swipepulltorefresh.swipemenu.interfaces;

/**
 * 行开始、结束侧滑时回调，position 为适配器中的位置
 */
public interface OnSwipeListener {
	/**
	 * Called once, when the drag first passes touch slop.
	 */
	void onSwipeStart(int position);

	/**
	 * Called on lift or cancel, after the row has opened or closed.
	 */
	void onSwipeEnd(int position);
}
