/*
 * Carries the display data for one store entry: image URL, distance, store name, and response and
 * support counts.
 */
package com.pritalio.weizi.bean;

public class CommunityBean {
	private String imageUrl;
	/**
	 * Distance and both counts are strings, so they are shown as given and any arithmetic needs
	 * parsing by the caller; every field starts null because only the default constructor exists.
	 */
	private String distance;
	private String storeName;
	private String responseNumber;
	private String supportNumber;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSupportNumber() {
		return supportNumber;
	}

	public void setSupportNumber(String supportNumber) {
		this.supportNumber = supportNumber;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getResponseNumber() {
		return responseNumber;
	}

	public void setResponseNumber(String responseNumber) {
		this.responseNumber = responseNumber;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
}
