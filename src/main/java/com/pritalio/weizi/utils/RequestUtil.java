package com.pritalio.weizi.utils;

import android.app.Activity;
import android.os.Handler;

/**
 * 心情记录的请求
 */
public class RequestUtil {

	/**
	 * 取用户心情记录的第一页，结果以 what 发给 handler
	 */
	public static void getUserMoods(Activity activity, String userId, int what, Handler handler) {
		// The page is passed as the string "1", so only the first page is fetched.
		WeiziApi.getBriefs(activity, userId, what, handler, "1");
	}
}
