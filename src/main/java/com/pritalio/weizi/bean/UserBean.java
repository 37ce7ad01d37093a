package com.pritalio.weizi.bean;

/**
 * 用户资料（服务器 USER 对象）：在回复用户资料上加人气和常驻场景。
 */
public class UserBean extends ReplyUser {
	/**
	 * An int, so it reads 0 when never set, not null.
	 */
	private int popular;
	private BasesceneBean basescene;

	public int getPopular() {
		return popular;
	}

	public BasesceneBean getBasescene() {
		return basescene;
	}

	/**
	 * 用户的常驻场景，type 为 1 时是场景，3 是地标。
	 */
	public static class BasesceneBean extends AlwayGoBean {
	}
}
