package com.pritalio.weizi.bean;

import java.util.List;

/**
 * 专题下的一条发言：id 是发言人的用户 id，specialId 是帖子 id；likeNum、commenNum 是文本，
 * isLike、hasmore 为 0 或 1；sceneType 为 "1" 时是场景，按 sceneTypeId 打开，否则按 sceneId。
 */
public class SpecialTopicCommentBean {
	private String id;
	private String specialId;
	private String nickname;
	private String headimg;
	private String sex;
	private String content;
	private List<String> imagelist;
	private String time;
	/**
	 * Both counts are text. Updating one after a like or comment means parsing it, changing it and
	 * writing back a String.
	 */
	private String likeNum;
	private String commenNum;
	/**
	 * These are compared as the ints 0 and 1, not as booleans.
	 */
	private int isLike;
	private int hasmore;
	/**
	 * Null until set. No empty list is created here, so check before iterating.
	 */
	private List<SceneCommentBean> listComment;
	private String location;
	/**
	 * Coordinates are text here, unlike the doubles in PubPostsBean.Image.
	 */
	private String latitude;
	private String longitude;
	private String sceneId;
	/**
	 * A String, so compare it with "1".equals(...), not as a number or with ==.
	 */
	private String sceneType;
	private String sceneTypeId;

	public String getId() {
		return id;
	}

	public String getSpecialId() {
		return specialId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getSex() {
		return sex;
	}

	public String getContent() {
		return content;
	}

	public List<String> getImagelist() {
		return imagelist;
	}

	public String getTime() {
		return time;
	}

	public String getLikeNum() {
		return likeNum;
	}

	public String getCommenNum() {
		return commenNum;
	}

	public int getIsLike() {
		return isLike;
	}

	public int getHasmore() {
		return hasmore;
	}

	public List<SceneCommentBean> getListComment() {
		return listComment;
	}

	public String getLocation() {
		return location;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getSceneId() {
		return sceneId;
	}

	public String getSceneType() {
		return sceneType;
	}

	public String getSceneTypeId() {
		return sceneTypeId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSpecialId(String specialId) {
		this.specialId = specialId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImagelist(List<String> imagelist) {
		this.imagelist = imagelist;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}

	public void setCommenNum(String commenNum) {
		this.commenNum = commenNum;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public void setHasmore(int hasmore) {
		this.hasmore = hasmore;
	}

	public void setListComment(List<SceneCommentBean> listComment) {
		this.listComment = listComment;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}

	public void setSceneType(String sceneType) {
		this.sceneType = sceneType;
	}

	public void setSceneTypeId(String sceneTypeId) {
		this.sceneTypeId = sceneTypeId;
	}
}
