package com.pritalio.weizi.bean;

/**
 * 一张优惠券。states 是状态文本："1" 可用（可领），"2" 未开始，"3" 已过期，"4" 不能使用，"5" 已使用。
 */
public class ExploreFragmentFavourableCouponBean {
	private String id;
	private String title;
	private String content;
	private String logo;
	/**
	 * Start and end times are kept as text, not as dates.
	 */
	private String begintime;
	private String endtime;
	/**
	 * Compare it as a string such as "1"; values outside "1" to "5" are not named.
	 */
	private String states;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getLogo() {
		return logo;
	}

	public String getBegintime() {
		return begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getStates() {
		return states;
	}
}
