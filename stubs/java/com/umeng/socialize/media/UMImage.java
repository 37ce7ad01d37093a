package com.umeng.socialize.media;

import android.content.Context;

/**
 * 代替友盟分享 SDK 的分享图片（分享服务在这里用不了）：网址或图片资源。
 */
public class UMImage {

	public final String url;
	public final int resId;

	public UMImage(Context context, String url) {
		this.url = url;
		this.resId = 0;
	}

	public UMImage(Context context, int resId) {
		this.url = null;
		this.resId = resId;
	}
}
