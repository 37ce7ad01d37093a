package com.pritalio.weizi.bean;

/**
 * 地点选择列表里的一个地点。
 */
public class LocationSelectBean {
	private double latitude;
	private double longitude;
	private String name;
	private String type;

	/**
	 * Latitude comes before longitude; both are doubles, so swapping them still compiles but moves
	 * the point.
	 */
	public LocationSelectBean(double latitude, double longitude, String name, String type) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
		this.type = type;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getName() {
		return name;
	}
}
