package com.pritalio.weizi.utils;

import android.util.Log;

/**
 * 日志工具类，统一输出到 Logcat
 */
public class LogUtils2 {

	// 不带标签时使用的默认标签
	private static final String TAG = "applog";

	public static void log(String msg) {
		Log.i(TAG, msg);
	}

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String msg) {
		Log.d(TAG, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String msg) {
		Log.i(TAG, msg);
	}

	public static void logMessage(String msg) {
		Log.i(TAG, msg);
	}

	public static void print(String msg) {
		Log.i(TAG, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void b(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logTag(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void logTagged(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void logWithTag(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void printWithTag(String tag, String msg) {
		Log.i(tag, msg);
	}

	/**
	 * 输出日志并写入日志文件（由 LogUtils3 的开关决定是否真正写文件）
	 */
	public static void writeLogToFile(String tag, String msg) {
		// Logcat is written first, so a failing file write still leaves the message there; its
		// exception is only printed.
		Log.i(tag, msg);
		try {
			LogUtils3.writeLogToFile(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
