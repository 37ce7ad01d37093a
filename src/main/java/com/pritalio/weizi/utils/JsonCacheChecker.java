package com.pritalio.weizi.utils;

import java.io.File;

/**
 * 判断本地是否有 json 缓存
 */
public class JsonCacheChecker {

	/**
	 * 缓存目录存在且其中有文件时返回 true
	 */
	public static boolean hasJsonCache() {
		File dir = new File(CacheDirs.jsonCacheDir);
		// list() is null when the directory is missing; subdirectories also count as entries.
		String[] files = dir.list();
		return files != null && files.length > 0;
	}
}
