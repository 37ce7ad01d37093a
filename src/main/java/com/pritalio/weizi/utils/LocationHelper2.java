package com.pritalio.weizi.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位，结果交给调用者传入的监听
 */
public class LocationHelper2 {
	private LocationClient locationClient;

	public LocationHelper2(Context context, BDLocationListener listener) {
		locationClient = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// Unlike LocationHelper, results here carry address fields.
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		// This helper keeps no other reference to the listener; every fix goes straight to it.
		locationClient.registerLocationListener(listener);
	}

	public void start() {
		locationClient.start();
	}

	/**
	 * 重新发起一次定位
	 */
	public void startLocation() {
		locationClient.stop();
		locationClient.start();
	}

	/**
	 * Same as startLocation.
	 */
	public void requestLocation() {
		startLocation();
	}
}
