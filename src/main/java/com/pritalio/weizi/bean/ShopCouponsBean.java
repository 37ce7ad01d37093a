package com.pritalio.weizi.bean;

/**
 * 店铺的一张优惠券。
 */
public class ShopCouponsBean {
	/**
	 * storename is stored but has no getter.
	 */
	private String storename;
	/**
	 * Times are kept as the server's text, and nothing here parses them.
	 */
	private String begintime;
	private String endtime;
	private String logo;
	private String subtitle;
	private String title;

	public ShopCouponsBean(String storename, String begintime, String endtime, String logo, String subtitle, String title) {
		this.storename = storename;
		this.begintime = begintime;
		this.endtime = endtime;
		this.logo = logo;
		this.subtitle = subtitle;
		this.title = title;
	}

	public String getBegintime() {
		return begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getLogo() {
		return logo;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}
}
