package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 代替友盟分享 SDK 的分享回调（分享服务在这里用不了）。
 */
public interface UMShareListener {

	void onResult(SHARE_MEDIA platform);

	void onError(SHARE_MEDIA platform, Throwable t);

	void onCancel(SHARE_MEDIA platform);
}
