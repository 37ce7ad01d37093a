package com.pritalio.weizi.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不能用手指左右滑动的 ViewPager（同 NoScrollViewPager）
 */
public class NoScrollViewPagerTwo extends NoScrollViewPager {

	/**
	 * Adds no behaviour; all touch handling comes from NoScrollViewPager.
	 */
	public NoScrollViewPagerTwo(Context context) {
		super(context);
	}

	public NoScrollViewPagerTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
