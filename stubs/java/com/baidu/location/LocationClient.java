package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 代替百度定位 SDK 的 LocationClient（该 SDK 在这里用不了）：start 后在主线程把 Android
 * LocationManager 里最新的已知位置交给各个监听，没有位置时结果类型为 TypeServerError；
 * 定位间隔不小于 1000 毫秒时按间隔重复，直到 stop。要地址时由 Geocoder 查，查不到时地址为
 * "纬度,经度" 文字。
 */
public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = fix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(locate);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locate);
	}

	/** 最近一次已知的位置（不等新的定位）；没有时为 null */
	public BDLocation getLastKnownLocation() {
		BDLocation location = fix();
		return location.getLocType() == BDLocation.TypeServerError ? null : location;
	}

	private BDLocation fix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getAllProviders()) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (best == null || last.getTime() > best.getTime())) {
					best = last;
				}
			}
		} catch (SecurityException e) {
			// 没有定位权限时当作没有位置
		}
		if (best == null) {
			return new BDLocation(BDLocation.TypeServerError, 0, 0, null, null);
		}
		Address address = null;
		String addrStr = null;
		if (option.needAddress && Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					address = found.get(0);
					addrStr = addressText(address);
				}
			} catch (Exception e) {
				// 查不到地址时用下面的经纬度文字
			}
			if (addrStr == null) {
				addrStr = String.format(Locale.US, "%.6f,%.6f", best.getLatitude(), best.getLongitude());
			}
		}
		int type = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? BDLocation.TypeGpsLocation
				: BDLocation.TypeNetWorkLocation;
		return new BDLocation(type, best.getLatitude(), best.getLongitude(), address, addrStr);
	}

	private static String addressText(Address address) {
		if (address.getMaxAddressLineIndex() >= 0) {
			return address.getAddressLine(0);
		}
		StringBuilder text = new StringBuilder();
		for (String part : new String[] { address.getAdminArea(), address.getLocality(), address.getSubLocality(),
				address.getThoroughfare(), address.getFeatureName() }) {
			if (part != null) {
				text.append(part);
			}
		}
		return text.length() > 0 ? text.toString() : null;
	}
}
