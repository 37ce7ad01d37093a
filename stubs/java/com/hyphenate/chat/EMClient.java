package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

/**
 * 代替环信 SDK 的 EMClient（聊天服务在这里用不了）：登录只在本进程里记下当前用户并回调成功，
 * 用户名或密码为空时回调 onError；退出清掉当前用户。
 */
public class EMClient {

	private static final EMClient instance = new EMClient();

	private final EMGroupManager groupManager = new EMGroupManager();
	private final EMChatManager chatManager = new EMChatManager();
	private String currentUser;

	public static EMClient getInstance() {
		return instance;
	}

	/**
	 * Succeeds at once; Hyphenate logs in over the network.
	 */
	public void login(String username, String password, EMCallBack callBack) {
		if (username == null || username.length() == 0 || password == null || password.length() == 0) {
			callBack.onError(1, "用户名或密码为空");
			return;
		}
		currentUser = username;
		callBack.onSuccess();
	}

	public void logout(boolean unbindToken, EMCallBack callBack) {
		currentUser = null;
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	public boolean isLoggedInBefore() {
		return currentUser != null;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}
}
