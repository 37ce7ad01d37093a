package com.pritalio.weizi.bean;

/**
 * 频道详情：频道本身、创建人（userId、userName）和当前用户的加入、拉黑状态。
 * type 1 为公开频道，2 为私密频道。
 */
public class ChannelDetailMessageBean {
	private String content;
	private String createTime;
	private String id;
	private String lastActiveTime;
	private String logo;
	private String name;
	private String postNum;
	private int type;
	private String userId;
	private String userName;
	private String userNum;
	/**
	 * Stays 0 until setIsjoined runs, because the constructor does not take it.
	 */
	private int isjoined;
	/**
	 * Like isjoined, this is only set through setIsBlack after construction.
	 */
	private int isBlack;
	/**
	 * Not part of the constructor data; it stays null until setNumber is called.
	 */
	private String number;

	/**
	 * Leaves isjoined and isBlack at 0 and number null; fill them in afterwards with their
	 * setters.
	 */
	public ChannelDetailMessageBean(String content, String createTime, String id, String lastActiveTime, String logo, String name, String postNum, int type, String userId, String userName, String userNum) {
		this.content = content;
		this.createTime = createTime;
		this.id = id;
		this.lastActiveTime = lastActiveTime;
		this.logo = logo;
		this.name = name;
		this.postNum = postNum;
		this.type = type;
		this.userId = userId;
		this.userName = userName;
		this.userNum = userNum;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getId() {
		return id;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public String getPostNum() {
		return postNum;
	}

	public int getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserNum() {
		return userNum;
	}

	public int getIsjoined() {
		return isjoined;
	}

	public int getIsBlack() {
		return isBlack;
	}

	public String getNumber() {
		return number;
	}

	public void setIsjoined(int isjoined) {
		this.isjoined = isjoined;
	}

	public void setIsBlack(int isBlack) {
		this.isBlack = isBlack;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
