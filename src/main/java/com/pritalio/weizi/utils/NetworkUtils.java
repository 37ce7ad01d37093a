package com.pritalio.weizi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;

/**
 * 网络工具类：判断网络状态，生成带登录凭证的请求参数
 */
public class NetworkUtils {

	/**
	 * 生成请求参数，已登录时带上请求头 Authorization: Bearer accessToken
	 */
	public static RequestParams buildParams(Context context) {
		// Each call builds new params, so headers never carry over between requests.
		RequestParams params = new RequestParams();
		// A missing preference gives "", so the params go out without an Authorization header.
		String accessToken = (String) PreferencesUtils.getValue(context, "accessToken", "");
		if (!TextUtils.isEmpty(accessToken)) {
			params.addHeader("Authorization", "Bearer " + accessToken);
		}
		return params;
	}

	/**
	 * All the creators below return the same thing as buildParams.
	 */
	public static RequestParams getRequestParams(Context context) {
		return buildParams(context);
	}

	public static RequestParams createRequestParams(Context context) {
		return buildParams(context);
	}

	public static RequestParams createGetParams(Context context) {
		return buildParams(context);
	}

	public static RequestParams createPostParams(Context context) {
		return buildParams(context);
	}

	public static RequestParams createParams(Context context) {
		return buildParams(context);
	}

	public static RequestParams buildRequestParams(Context context) {
		return buildParams(context);
	}

	public static RequestParams getCommonParams(Context context) {
		return buildParams(context);
	}

	/**
	 * 判断当前是否有可用的网络连接
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network.
		return info != null && info.isConnected();
	}

	public static boolean isConnected(Context context) {
		return isNetworkAvailable(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return isNetworkAvailable(context);
	}
}
