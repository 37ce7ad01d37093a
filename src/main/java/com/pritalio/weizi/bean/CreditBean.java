package com.pritalio.weizi.bean;

/**
 * 积分变动：本次得到的积分、总积分和说明。
 */
public class CreditBean {
	private String credit;
	private String totalcredits;
	/**
	 * Not set by the constructor; it stays null until setDescribe is called.
	 */
	private String describe;

	public CreditBean(String credit, String totalcredits) {
		this.credit = credit;
		this.totalcredits = totalcredits;
	}

	public String getCredit() {
		return credit;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
