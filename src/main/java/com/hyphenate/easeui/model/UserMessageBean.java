package com.hyphenate.easeui.model;

import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.pritalio.weizi.bean.Collection;

/**
 * 一个用户（服务器 USER 对象），也作为本地表（DbUtils）的一行保存，主键是用户 id。
 * sex、isauth、authtype 是文本；sceneBean 是用户的常驻场景（JSON 里的 basescene）。
 */
public class UserMessageBean {
	/**
	 * DbUtils does not generate this key; the server's string id is stored as given.
	 */
	@NoAutoIncrement
	private String id;
	private String nickname;
	private String headimg;
	private String mobile;
	private String sex;
	private String isauth;
	private String authtype;
	private String brief;
	private String popular;
	private String hxpwd;
	private String relation;
	private SceneBean sceneBean;

	public UserMessageBean() {
	}

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimg() {
		return headimg;
	}

	public String getMobile() {
		return mobile;
	}

	public String getSex() {
		return sex;
	}

	public String getIsauth() {
		return isauth;
	}

	public String getAuthtype() {
		return authtype;
	}

	public String getBrief() {
		return brief;
	}

	public String getPopular() {
		return popular;
	}

	public String getHxpwd() {
		return hxpwd;
	}

	public String getRelation() {
		return relation;
	}

	public SceneBean getSceneBean() {
		return sceneBean;
	}

	/**
	 * Only id, nickname, headimg, mobile and sceneBean have setters; the other fields can be read
	 * here but no method in this class sets them.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setSceneBean(SceneBean sceneBean) {
		this.sceneBean = sceneBean;
	}

	/**
	 * 用户的常驻场景。
	 */
	public static class SceneBean extends Collection.Scene {
	}
}
