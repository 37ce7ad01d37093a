package com.pritalio.weizi.bean;

/**
 * 一条积分记录。
 */
public class UserPayBean {
	private String createtime;
	/**
	 * Text, not a number; parse it before summing.
	 */
	private String credits;
	private String describe;

	public String getCreatetime() {
		return createtime;
	}

	public String getCredits() {
		return credits;
	}

	public String getDescribe() {
		return describe;
	}
}
