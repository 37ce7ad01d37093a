package com.pritalio.weizi.bean;

/**
 * 店铺的一条评价，id 是评价人的用户 id，grade 是评分文本。
 */
public class ShopDetailCommentBean {
	private String content;
	private String createtime;
	/**
	 * Text, so parse it before any numeric use.
	 */
	private String grade;
	private String headimg;
	private String id;
	private String nickname;

	/**
	 * All six parameters are Strings in alphabetical order. Two swapped arguments still compile
	 * and silently mislabel fields.
	 */
	public ShopDetailCommentBean(String content, String createtime, String grade, String headimg, String id, String nickname) {
		this.content = content;
		this.createtime = createtime;
		this.grade = grade;
		this.headimg = headimg;
		this.id = id;
		this.nickname = nickname;
	}

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getGrade() {
		return grade;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}
}
