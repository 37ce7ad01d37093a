package com.pritalio.weizi.bean;

import java.io.Serializable;

/**
 * 帖子列表里显示的一条评论：内容和评论人昵称，回复时带被回复人。
 */
public class SceneCommentBean implements Serializable {
	/**
	 * Every field is a String, so the whole object goes through Java serialization as is.
	 */
	private String commentContent;
	private String contentNickName;
	private String userId;
	private String commentId;
	private String replyUserId;
	private String replyUserName;

	/**
	 * Only content and nickname are set here. The ids and the reply fields stay null until their
	 * setters are called.
	 */
	public SceneCommentBean(String commentContent, String contentNickName) {
		this.commentContent = commentContent;
		this.contentNickName = contentNickName;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public String getContentNickName() {
		return contentNickName;
	}

	public String getUserId() {
		return userId;
	}

	public String getCommentId() {
		return commentId;
	}

	public String getReplyUserId() {
		return replyUserId;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}
}
