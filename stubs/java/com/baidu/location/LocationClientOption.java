package com.baidu.location;

/**
 * 代替百度定位 SDK 的定位参数（该 SDK 在这里用不了）。起作用的只有：
 * 定位间隔 scanSpan（不小于 1000 毫秒时连续定位，否则只定位一次）和是否需要地址；
 * 其余设置（坐标系、GPS、POI 等）在这里没有对应的东西，只接受不处理。
 */
public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	int scanSpan;
	boolean needAddress;

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setLocationMode(LocationMode mode) {
	}

	/**
	 * Ignored; the Baidu SDK returns coordinates in this type.
	 */
	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setIsNeedLocationDescribe(boolean need) {
	}

	public void setIsNeedLocationPoiList(boolean need) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}

	public void SetIgnoreCacheException(boolean ignore) {
	}

	public void setEnableSimulateGps(boolean enable) {
	}
}
