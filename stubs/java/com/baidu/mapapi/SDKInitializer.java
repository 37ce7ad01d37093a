package com.baidu.mapapi;

import android.content.Context;

/**
 * 代替百度地图 SDK 的 SDKInitializer（该 SDK 在这里用不了）：这里没有地图引擎要初始化，调用即返回。
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
