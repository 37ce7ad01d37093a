package com.pritalio.weizi.bean;

/**
 * 用户主页的资料：用户本身、与我的关系（1、3 为已关注）、粉丝数、关注数和拉黑状态（0 未拉黑）。
 */
public class UserMessageNewBean {
	/**
	 * Both 1 and 3 mean followed, so test for either value rather than == 1.
	 */
	private int relation;
	private UserBean user;
	private int followernum;
	private int followingnum;
	private int isblack;

	public int getRelation() {
		return relation;
	}

	public UserBean getUser() {
		return user;
	}

	public int getFollowernum() {
		return followernum;
	}

	public int getFollowingnum() {
		return followingnum;
	}

	public int getIsblack() {
		return isblack;
	}

	/**
	 * 主页上的用户。
	 */
	public static class UserBean extends com.pritalio.weizi.bean.UserBean {
	}
}
