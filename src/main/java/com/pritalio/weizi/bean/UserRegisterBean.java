package com.pritalio.weizi.bean;

import com.hyphenate.easeui.model.UserMessageBean;

/**
 * 注册（完善资料）的结果：访问令牌、有效期和注册的用户。
 */
public class UserRegisterBean {
	private String accessToken;
	/**
	 * Kept as text; this class does not define its unit.
	 */
	private String expiresIn;
	/**
	 * This type comes from the easeui library package, not this app's bean package.
	 */
	private UserMessageBean userMessageBean;

	public String getAccessToken() {
		return accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public UserMessageBean getUserMessageBean() {
		return userMessageBean;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setUserMessageBean(UserMessageBean userMessageBean) {
		this.userMessageBean = userMessageBean;
	}
}
