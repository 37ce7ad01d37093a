package com.pritalio.weizi.bean;

/**
 * 一条系统通知，time 是创建时间。
 */
public class SystemMessageBean {
	private String content;
	private String id;
	private String isread;
	private String time;
	private String title;

	/**
	 * id and isread are stored but have no getters; only content and time are read back.
	 */
	public SystemMessageBean(String content, String id, String isread, String time, String title) {
		this.content = content;
		this.id = id;
		this.isread = isread;
		this.time = time;
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
