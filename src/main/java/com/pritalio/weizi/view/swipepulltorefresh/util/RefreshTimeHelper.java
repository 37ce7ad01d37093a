package com.pritalio.weizi.view.swipepulltorefresh.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存、读取列表上次刷新的时间
 */
public class RefreshTimeHelper {
	private static final String PREFS_NAME = "refresh_time";
	/**
	 * File name and key share a string but live in separate namespaces.
	 */
	private static final String KEY_TIME = "refresh_time";

	public static String getRefreshTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Empty string when nothing was saved yet.
		return sp.getString(KEY_TIME, "");
	}

	public static void saveRefreshTime(Context context, String time) {
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// apply writes to disk later, but reads in this process see the new value at once.
		sp.edit().putString(KEY_TIME, time).apply();
	}
}
