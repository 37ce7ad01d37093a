package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 代替 AutoLayout 库的 AutoUtils（无仓库提供）：按设计稿宽度把 View 的像素尺寸换算到当前屏幕。
 * 设计稿宽度取自清单 meta-data "design_width"（没有时比例为 1，尺寸不变）。
 * 同一个 View 的同一组 LayoutParams 只换算一次，重复调用不会越放越大。
 */
public class AutoUtils {

	private static final Map<View, ViewGroup.LayoutParams> done = new WeakHashMap<View, ViewGroup.LayoutParams>();

	/** 换算宽高、外边距和内边距 */
	public static void auto(View view) {
		if (!mark(view)) {
			return;
		}
		// Heights use this width ratio and text size is never scaled; AutoLayout scales heights by
		// design_height and auto() also scales text.
		float scale = scale(view.getContext());
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		scaleSize(lp, scale);
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
			mlp.setMargins(px(mlp.leftMargin, scale), px(mlp.topMargin, scale), px(mlp.rightMargin, scale),
					px(mlp.bottomMargin, scale));
		}
		view.setPadding(px(view.getPaddingLeft(), scale), px(view.getPaddingTop(), scale),
				px(view.getPaddingRight(), scale), px(view.getPaddingBottom(), scale));
		view.setLayoutParams(lp);
	}

	/** 只换算宽高 */
	public static void autoSize(View view) {
		if (!mark(view)) {
			return;
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		scaleSize(lp, scale(view.getContext()));
		view.setLayoutParams(lp);
	}

	/** 设计稿像素换成屏幕像素；负数（MATCH_PARENT / WRAP_CONTENT）不变 */
	public static int px(int designPx, float scale) {
		return designPx <= 0 ? designPx : Math.max(1, Math.round(designPx * scale));
	}

	/** 屏幕宽度 / 设计稿宽度 */
	public static float scale(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			int designWidth = info.metaData == null ? 0 : info.metaData.getInt("design_width");
			if (designWidth > 0) {
				return context.getResources().getDisplayMetrics().widthPixels / (float) designWidth;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// 取不到清单时不换算
		}
		return 1f;
	}

	private static void scaleSize(ViewGroup.LayoutParams lp, float scale) {
		lp.width = px(lp.width, scale);
		lp.height = px(lp.height, scale);
	}

	/** 这个 View 有 LayoutParams 且这组还没换算过时记下并返回 true */
	private static boolean mark(View view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null || done.get(view) == lp) {
			return false;
		}
		done.put(view, lp);
		return true;
	}
}
