package com.baidu.location.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 代替百度定位示例里的 LocationService（该 SDK 在这里用不了）：应用共用的一个 LocationClient。
 * 默认参数（getOption）每 3 秒定位一次并要地址，直到 stop。
 */
public class LocationService {

	private final LocationClient client;

	public LocationService(Context context) {
		client = new LocationClient(context);
		client.setLocOption(getOption());
	}

	public boolean registerListener(BDLocationListener listener) {
		client.registerLocationListener(listener);
		return true;
	}

	public void unregisterListener(BDLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	public boolean setLocationOption(LocationClientOption option) {
		client.setLocOption(option);
		return true;
	}

	public LocationClientOption getOption() {
		LocationClientOption option = new LocationClientOption();
		option.setScanSpan(3000);
		option.setIsNeedAddress(true);
		return option;
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
