package com.pritalio.weizi.bean;

/**
 * 用户消息列表的一行：type 0 为头部，1 为消息。
 */
public class UserMessageReplaceBean {
	/**
	 * Defaults to 0, the header type, when never set.
	 */
	private int type;
	private String message;

	public int getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}
}
