package com.pritalio.weizi.bean;

/**
 * 一条心情（个性签名）记录。
 */
public class UserMoodBean {
	private String id;
	/**
	 * userid can be set but has no getter.
	 */
	private String userid;
	private String brief;
	private String createtime;

	public String getId() {
		return id;
	}

	public String getBrief() {
		return brief;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
}
