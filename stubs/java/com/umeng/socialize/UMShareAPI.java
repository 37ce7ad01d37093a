package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

/**
 * 代替友盟分享 SDK 的 UMShareAPI（分享服务在这里用不了）：授权不联系任何平台，
 * 随后在主线程告诉回调授权已完成（onComplete）。
 */
public class UMShareAPI {

	private static final UMShareAPI instance = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return instance;
	}

	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, 0, new HashMap<String, String>());
			}
		});
	}

	/** 结果已在 share / doOauthVerify 里直接交给回调，这里没有别的应用返回的结果要处理 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
