package com.pritalio.weizi.bean;

import java.util.List;

/**
 * 上报给服务器的客户端状态（Gson 按字段名转成 JSON）：位置和数据库里保存的 beacon。
 */
public class StatusBeaconBean {
	private String latitude;
	private String longitude;
	private List<Beacon> beacons;

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setBeacons(List<Beacon> beacons) {
		this.beacons = beacons;
	}

	/**
	 * 一个 beacon：uuid、major、minor 和距离。
	 */
	public class Beacon {
		/**
		 * Not static, so each Beacon is made from an outer object: status.new Beacon().
		 */
		private String uuid;
		private int major;
		private int minor;
		/**
		 * Distance is text, while major and minor are ints.
		 */
		private String distance;

		public void setUuid(String uuid) {
			this.uuid = uuid;
		}

		public void setMajor(int major) {
			this.major = major;
		}

		public void setMinor(int minor) {
			this.minor = minor;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}
	}
}
