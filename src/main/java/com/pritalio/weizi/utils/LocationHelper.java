package com.pritalio.weizi.utils;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位，每次定位成功都把 "纬度:经度" 存到偏好 location 中
 */
public class LocationHelper {
	/**
	 * Used only as the context for writing preferences.
	 */
	private Activity activity;
	private LocationClient locationClient;

	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (isFix(location)) {
				PreferencesUtils.putValue(activity, "location",
						location.getLatitude() + ":" + location.getLongitude());
			}
		}
	};

	/**
	 * 定位成功（GPS、网络、离线或缓存）的结果；其他类型是定位失败，经纬度无效
	 */
	public static boolean isFix(BDLocation location) {
		// Any other result type, including null, leaves the stored "location" unchanged.
		return location != null && (location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == BDLocation.TypeNetWorkLocation
				|| location.getLocType() == BDLocation.TypeOffLineLocation
				|| location.getLocType() == BDLocation.TypeCacheLocation);
	}

	public LocationHelper(Activity activity) {
		this.activity = activity;
		// The client gets the application context, not the activity.
		locationClient = new LocationClient(activity.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// Stored latitude and longitude are in bd09ll coordinates.
		option.setCoorType("bd09ll");
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(locationListener);
	}

	public void start() {
		locationClient.start();
		// 调用方紧接着就读偏好 location：先把已有的最近一次定位存下
		locationListener.onReceiveLocation(locationClient.getLastKnownLocation());
	}

	public void stop() {
		locationClient.stop();
	}

	public void startLocating() {
		start();
	}

	public void stopLocating() {
		stop();
	}

	/**
	 * 重新发起一次定位
	 */
	public void requestLocation() {
		// Stop then start forces a new fix; the listener stays registered.
		locationClient.stop();
		locationClient.start();
	}
}
