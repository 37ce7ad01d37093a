/*
 * Holds a set of app-wide settings as plain strings, each reached through a matching getter and
 * setter with no checks or conversion.
 */
package com.pritalio.weizi.bean;

public class AppConfigureBean {
	private String appstatusinterva;
	private String share;
	public String getAppstatusinterva() {
		return appstatusinterva;
	}
	public void setAppstatusinterva(String appstatusinterva) {
		this.appstatusinterva = appstatusinterva;
	}
	public String getShare() {
		return share;
	}
	public void setShare(String share) {
		this.share = share;
	}
	/**
	 * These three fields start null like the others and keep whatever string was last set; any
	 * parsing of their text is left to callers.
	 */
	private String chatroomswich;
	private String bluetoothswich;
	private String couponswich;
	
	
	public String getChatroomswich() {
		return chatroomswich;
	}
	public void setChatroomswich(String chatroomswich) {
		this.chatroomswich = chatroomswich;
	}
	public String getBluetoothswich() {
		return bluetoothswich;
	}
	public void setBluetoothswich(String bluetoothswich) {
		this.bluetoothswich = bluetoothswich;
	}
	public String getCouponswich() {
		return couponswich;
	}
	public void setCouponswich(String couponswich) {
		this.couponswich = couponswich;
	}
}
