package com.hyphenate.easeui.model;

/**
 * 聊天室里的一个用户。
 */
public class ChatRoomUserBean {
	private String headimg;
	private String nickname;
	private String id;

	/**
	 * All three values are set only here; the class has no method that changes them afterwards.
	 */
	public ChatRoomUserBean(String headimg, String nickname, String id) {
		this.headimg = headimg;
		this.nickname = nickname;
		this.id = id;
	}
}
