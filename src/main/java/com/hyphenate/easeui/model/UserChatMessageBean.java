package com.hyphenate.easeui.model;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * 本地表（DbUtils）里保存的当前登录用户：聊天账号 username、密码、用户 id、头像和昵称。
 * 表里只放一行，id 固定为 1。
 */
public class UserChatMessageBean {
	@NoAutoIncrement
	private int id;
	private String username;
	private String password;
	private String userid;
	private String headimg;
	private String nickname;

	public UserChatMessageBean() {
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getUserid() {
		return userid;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getNickname() {
		return nickname;
	}

	/**
	 * id has no getter; this setter is the only place it is given a value.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
