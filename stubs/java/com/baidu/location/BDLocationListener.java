package com.baidu.location;

/**
 * 代替百度定位 SDK 的定位回调（该 SDK 在这里用不了）：在主线程收到每次定位结果。
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
