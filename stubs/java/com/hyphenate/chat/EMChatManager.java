package com.hyphenate.chat;

/**
 * 代替环信 SDK 的会话管理（聊天服务在这里用不了）：会话只保存在本进程里
 * （见 EaseChatFragment），没有存在磁盘上的会话可载入。
 */
public class EMChatManager {

	public void loadAllConversations() {
	}
}
