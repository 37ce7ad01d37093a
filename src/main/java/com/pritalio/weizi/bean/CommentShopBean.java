package com.pritalio.weizi.bean;

/**
 * 发给服务器的店铺评价（Gson 按字段名序列化）。
 */
public class CommentShopBean {
	private String content;
	/**
	 * Sent as a number, not text; the field names are the JSON keys.
	 */
	private int grade;

	public void setContent(String content) {
		this.content = content;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}
}
