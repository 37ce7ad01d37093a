package com.umeng.socialize.bean;

/**
 * 代替友盟分享 SDK 的平台枚举（分享服务在这里用不了）。
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
