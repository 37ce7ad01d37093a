package com.zhy.autolayout;

import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.utils.AutoUtils;

/**
 * 代替 AutoLayout 库的 AutoLayoutInfo（无仓库提供）：布局 XML 里以 px 写的宽高、外边距、内边距
 * （设计稿像素，-1 表示没有以 px 写），fillAttrs 按屏幕换算后设到 View 上。
 */
public class AutoLayoutInfo {

	public int width = -1, height = -1;
	public int marginLeft = -1, marginTop = -1, marginRight = -1, marginBottom = -1;
	public int paddingLeft = -1, paddingTop = -1, paddingRight = -1, paddingBottom = -1;

	public void fillAttrs(View view) {
		float scale = AutoUtils.scale(view.getContext());
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (width >= 0) lp.width = AutoUtils.px(width, scale);
		if (height >= 0) lp.height = AutoUtils.px(height, scale);
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
			if (marginLeft >= 0) mlp.leftMargin = AutoUtils.px(marginLeft, scale);
			if (marginTop >= 0) mlp.topMargin = AutoUtils.px(marginTop, scale);
			if (marginRight >= 0) mlp.rightMargin = AutoUtils.px(marginRight, scale);
			if (marginBottom >= 0) mlp.bottomMargin = AutoUtils.px(marginBottom, scale);
		}
		view.setPadding(paddingLeft >= 0 ? AutoUtils.px(paddingLeft, scale) : view.getPaddingLeft(),
				paddingTop >= 0 ? AutoUtils.px(paddingTop, scale) : view.getPaddingTop(),
				paddingRight >= 0 ? AutoUtils.px(paddingRight, scale) : view.getPaddingRight(),
				paddingBottom >= 0 ? AutoUtils.px(paddingBottom, scale) : view.getPaddingBottom());
	}
}
