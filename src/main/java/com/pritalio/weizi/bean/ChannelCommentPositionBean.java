/*
 * Pairs a comment position with a position, both kept as strings and set together by the only
 * constructor, so no instance can be made without passing both.
 */
package com.pritalio.weizi.bean;

public class ChannelCommentPositionBean {
	private String commentPosition;
	private String position;

	@Override
	public String toString() {
		// Both values are wrapped in quotes, and a null prints as null.
		return "ChannelCommentPositionBean{" +
				"commentPosition='" + commentPosition + '\'' +
				", position='" + position + '\'' +
				'}';
	}

	public ChannelCommentPositionBean(String commentPosition, String position) {
		this.commentPosition = commentPosition;
		this.position = position;
	}

	public String getCommentPosition() {
		return commentPosition;
	}

	public void setCommentPosition(String commentPosition) {
		this.commentPosition = commentPosition;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}
}
