package com.pritalio.weizi.bean;

import java.util.List;

/**
 * 赞和评论消息：content 是帖子内容，contentOriginal 是评论内容，userId 是回复人，
 * likeNum、commentNum 是帖子的赞数和评论数，commentList 是我对这条评论的回复。
 */
public class ThumbsCommentBean {
	private String content;
	private String contentOriginal;
	private String createtime;
	private String headimg;
	private String image;
	/**
	 * isread is stored but never returned.
	 */
	private String isread;
	private String nickname;
	private String postsId;
	private String type;
	private String userId;
	/**
	 * Null until setCommentList is called.
	 */
	private List<List<String>> commentList;
	private String commentId;
	/**
	 * Both counts are text; parse them before arithmetic.
	 */
	private String likeNum;
	private String commentNum;
	private String postsOwnerNmae;

	/**
	 * Ten String parameters in field order, so a swapped pair still compiles. commentId, likeNum,
	 * commentNum and postsOwnerNmae come only from the setters.
	 */
	public ThumbsCommentBean(String content, String contentOriginal, String createtime, String headimg, String image, String isread, String nickname, String postsId, String type, String userId) {
		this.content = content;
		this.contentOriginal = contentOriginal;
		this.createtime = createtime;
		this.headimg = headimg;
		this.image = image;
		this.isread = isread;
		this.nickname = nickname;
		this.postsId = postsId;
		this.type = type;
		this.userId = userId;
	}

	public String getContent() {
		return content;
	}

	public String getContentOriginal() {
		return contentOriginal;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getImage() {
		return image;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPostsId() {
		return postsId;
	}

	public String getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	public List<List<String>> getCommentList() {
		return commentList;
	}

	public String getCommentId() {
		return commentId;
	}

	public String getLikeNum() {
		return likeNum;
	}

	public String getCommentNum() {
		return commentNum;
	}

	public String getPostsOwnerNmae() {
		return postsOwnerNmae;
	}

	public void setCommentList(List<List<String>> commentList) {
		this.commentList = commentList;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	public void setPostsOwnerNmae(String postsOwnerNmae) {
		this.postsOwnerNmae = postsOwnerNmae;
	}
}
