package com.pritalio.weizi.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司工具类（text 为 null 时显示空文字，与 Android 的 Toast 相同）
 */
public class ToastUtil {

	public static void showShortToast(Context context, String text) {
		// null becomes "" before it reaches Toast.
		Toast.makeText(context, text == null ? "" : text, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, String text) {
		Toast.makeText(context, text == null ? "" : text, Toast.LENGTH_SHORT).show();
	}
}
