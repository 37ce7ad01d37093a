package com.pritalio.weizi.bean;

import java.io.Serializable;

/**
 * 帖子的一条评论。id 和 firstUserId 是评论人的 id；有回复对象时 replyUserId、replyUserName 有值。
 */
public class PostsDetailCommentBean implements Serializable {
	private String content;
	private String headimg;
	/**
	 * Has no getter; the commenter id is read through getFirstUserId once that has been set.
	 */
	private String id;
	private String nickname;
	private String time;
	private String firstUserId;
	private String commentId;
	private String replyCommentId;
	/**
	 * Null for a comment that replies to nobody; set together with replyUserName.
	 */
	private String replyUserId;
	private String replyUserName;

	/**
	 * Sets only the commenter fields. firstUserId, the comment ids and the reply fields stay null
	 * until their setters run.
	 */
	public PostsDetailCommentBean(String content, String headimg, String id, String nickname, String time) {
		this.content = content;
		this.headimg = headimg;
		this.id = id;
		this.nickname = nickname;
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTime() {
		return time;
	}

	public String getFirstUserId() {
		return firstUserId;
	}

	public String getCommentId() {
		return commentId;
	}

	public String getReplyCommentId() {
		return replyCommentId;
	}

	public String getReplyUserId() {
		return replyUserId;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setFirstUserId(String firstUserId) {
		this.firstUserId = firstUserId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setReplyCommentId(String replyCommentId) {
		this.replyCommentId = replyCommentId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}
}
