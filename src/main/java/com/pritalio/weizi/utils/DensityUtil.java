package com.pritalio.weizi.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

	/**
	 * dp 转 px，四舍五入
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds half up for positive values, e.g. 3dp at density 1.5
		// -> 4.5 + 0.5 -> 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Alias of dip2px.
	 */
	public static int dp2px(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	/**
	 * Alias of dip2px.
	 */
	public static int dpToPx(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
