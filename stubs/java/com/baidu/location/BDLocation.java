package com.baidu.location;

import android.location.Address;

/**
 * 代替百度定位 SDK 的定位结果（该 SDK 在这里用不了）：经纬度、结果类型和地址。
 * 类型 61 为 GPS 定位，161 为网络定位，66 为离线定位，65 为缓存结果，TypeServerError（167）为定位失败。
 */
public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeCacheLocation = 65;
	public static final int TypeServerError = 167;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final Address address;
	private final String addrStr;

	public BDLocation(int locType, double latitude, double longitude, Address address, String addrStr) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * This stub returns android.location.Address; the Baidu SDK returns its own
	 * com.baidu.location.Address.
	 */
	public Address getAddress() {
		return address;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
