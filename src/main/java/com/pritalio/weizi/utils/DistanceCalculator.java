package com.pritalio.weizi.utils;

/**
 * 根据经纬度计算两点间的距离
 */
public class DistanceCalculator {

	// 地球半径，单位米
	private static final double EARTH_RADIUS = 6378137.0;

	private static DistanceCalculator instance;

	public static DistanceCalculator getInstance() {
		if (instance == null) {
			instance = new DistanceCalculator();
		}
		return instance;
	}

	private DistanceCalculator() {
	}

	/**
	 * 两点间的球面距离，单位米
	 */
	public double getDistance(double lng1, double lat1, double lng2, double lat2) {
		// Haversine formula on a sphere. Arguments are longitude first, then latitude, in degrees.
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		// Example: one degree of latitude along a meridian gives about 111319.5 m.
		return s * EARTH_RADIUS;
	}
}
