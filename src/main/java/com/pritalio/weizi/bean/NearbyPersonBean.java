package com.pritalio.weizi.bean;

/**
 * 附近的人：头像和用户 id。
 */
public class NearbyPersonBean {
	private String headImg;
	private String userId;

	/**
	 * Head image comes before user id; both are strings, so swapping them still compiles.
	 */
	public NearbyPersonBean(String headImg, String userId) {
		this.headImg = headImg;
		this.userId = userId;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getUserId() {
		return userId;
	}
}
