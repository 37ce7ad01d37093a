package com.pritalio.weizi.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppInfoUtils {

	/**
	 * 当前版本名，取不到时返回空字符串
	 */
	public static String getVersionName(Context context) {
		try {
			// Flag 0 asks for no extra package details; only versionName is read.
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
