package com.pritalio.weizi.bean;

/**
 * 本地表（DbUtils）里保存的上次位置。
 */
public class LocalBean {
	private int id;
	private double latitude;
	private double longitude;

	/**
	 * No-argument constructor for rows read back from the table.
	 */
	public LocalBean() {
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
