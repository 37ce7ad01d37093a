package com.hyphenate;

/**
 * 代替环信 SDK 的 EMCallBack（聊天服务在这里用不了）：登录、退出等操作的结果回调。
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
