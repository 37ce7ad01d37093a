package com.pritalio.weizi.utils;

import android.os.Environment;

/**
 * 缓存目录
 */
public class CacheDirs {
	/**
	 * 接口数据（json）的本地缓存目录，FileWriterThread 写入，FileReaderThread 读取
	 */
	public static String jsonCacheDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/weiziJsonCache";
}
