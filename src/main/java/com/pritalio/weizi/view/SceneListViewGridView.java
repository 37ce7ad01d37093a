package com.pritalio.weizi.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pritalio.weizi.customview.MyGridView;

/**
 * 列表行里的图片九宫格：即 MyGridView，高度按全部行计算，不自己滚动
 */
public class SceneListViewGridView extends MyGridView {

	/**
	 * Only constructors here; all measuring and scrolling comes from MyGridView.
	 */
	public SceneListViewGridView(Context context) {
		super(context);
	}

	public SceneListViewGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SceneListViewGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
