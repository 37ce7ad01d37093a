package com.hyphenate.chat;

/**
 * 代替环信 SDK 的群组管理（聊天服务在这里用不了）：这里没有存下的群组可载入。
 */
public class EMGroupManager {

	public void loadAllGroups() {
	}
}
