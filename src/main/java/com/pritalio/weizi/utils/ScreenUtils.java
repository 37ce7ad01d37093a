package com.pritalio.weizi.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具类，单位为像素
 */
public class ScreenUtils {

	public static int getScreenWidth(Context context) {
		// Read from the context's display metrics on every call; nothing is cached.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
