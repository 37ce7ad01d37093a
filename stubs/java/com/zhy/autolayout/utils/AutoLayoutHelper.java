package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.AutoLayoutInfo;

/**
 * 代替 AutoLayout 库的 AutoLayoutHelper（无仓库提供）：从布局属性读出以 px 写的尺寸
 * （AutoLayoutInfo），并在 adjustChildren 时按屏幕换算到各个子 View 上。
 */
public class AutoLayoutHelper {

	/** 带 AutoLayoutInfo 的 LayoutParams */
	public interface AutoLayoutParams {
		AutoLayoutInfo getAutoLayoutInfo();
	}

	/** 须按属性 id 升序排列（obtainStyledAttributes 的要求） */
	private static final int[] ATTRS = { android.R.attr.padding, android.R.attr.paddingLeft,
			android.R.attr.paddingTop, android.R.attr.paddingRight, android.R.attr.paddingBottom,
			android.R.attr.layout_width, android.R.attr.layout_height, android.R.attr.layout_margin,
			android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop,
			android.R.attr.layout_marginRight, android.R.attr.layout_marginBottom };

	private final ViewGroup host;

	public AutoLayoutHelper(ViewGroup host) {
		this.host = host;
	}

	public void adjustChildren() {
		for (int i = 0; i < host.getChildCount(); i++) {
			View child = host.getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			if (lp instanceof AutoLayoutParams) {
				AutoLayoutInfo info = ((AutoLayoutParams) lp).getAutoLayoutInfo();
				if (info != null) {
					info.fillAttrs(child);
				}
			}
		}
	}

	public static AutoLayoutInfo getAutoLayoutInfo(Context context, AttributeSet attrs) {
		AutoLayoutInfo info = new AutoLayoutInfo();
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		int padding = px(a, 0);
		info.paddingLeft = first(px(a, 1), padding);
		info.paddingTop = first(px(a, 2), padding);
		info.paddingRight = first(px(a, 3), padding);
		info.paddingBottom = first(px(a, 4), padding);
		info.width = px(a, 5);
		info.height = px(a, 6);
		int margin = px(a, 7);
		info.marginLeft = first(px(a, 8), margin);
		info.marginTop = first(px(a, 9), margin);
		info.marginRight = first(px(a, 10), margin);
		info.marginBottom = first(px(a, 11), margin);
		a.recycle();
		return info;
	}

	/** 以 px 写的属性值，其余（dp、match_parent、没写）为 -1 */
	private static int px(TypedArray a, int index) {
		TypedValue value = a.peekValue(index);
		if (value == null || value.type != TypedValue.TYPE_DIMENSION
				|| value.getComplexUnit() != TypedValue.COMPLEX_UNIT_PX) {
			return -1;
		}
		return Math.round(TypedValue.complexToFloat(value.data));
	}

	private static int first(int value, int fallback) {
		return value >= 0 ? value : fallback;
	}
}
