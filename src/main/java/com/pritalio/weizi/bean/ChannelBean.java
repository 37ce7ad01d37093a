/*
 * Describes one channel for display; its two constructors fill different sets of fields, and the
 * rest stay at their defaults until a setter runs.
 */
package com.pritalio.weizi.bean;

public class ChannelBean {
	/**
	 * No constructor sets isjoined, so it is 0 unless setIsjoined is called.
	 */
	private int isjoined;
	private String lastActiveTime;
	private String logo;
	private String name;
	private int type;
	private String postNum;
	private String id;
	public int getIsjoined() {
		return isjoined;
	}
	public void setIsjoined(int isjoined) {
		this.isjoined = isjoined;
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Fills type, name, id and logo; lastActiveTime and postNum stay null.
	 */
	public ChannelBean(int type, String name, String id, String logo) {
		this.type = type;
		this.name = name;
		this.id = id;
		this.logo = logo;
	}

	/**
	 * Fills the activity fields instead; id stays null, so getId returns null for channels made
	 * this way.
	 */
	public ChannelBean(String lastActiveTime, String logo, String name, String postNum, int type) {
		this.lastActiveTime = lastActiveTime;
		this.logo = logo;
		this.name = name;
		this.postNum = postNum;
		this.type = type;
	}

	@Override
	public String toString() {
		// Leaves out id and isjoined, so two channels that differ only in those print alike.
		return "ChannelBean{" +
				"lastActiveTime='" + lastActiveTime + '\'' +
				", logo='" + logo + '\'' +
				", name='" + name + '\'' +
				", type=" + type +
				", postNum='" + postNum + '\'' +
				'}';
	}

	public String getLastActiveTime() {
		return lastActiveTime;
	}

	public void setLastActiveTime(String lastActiveTime) {
		this.lastActiveTime = lastActiveTime;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPostNum() {
		return postNum;
	}

	public void setPostNum(String postNum) {
		this.postNum = postNum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
