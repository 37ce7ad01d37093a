package com.lidroid.xutils.http;

/**
 * 代替 xUtils 2 的 ResponseInfo（无仓库提供）：响应体文本和 HTTP 状态码。
 */
public class ResponseInfo<T> {

	public final T result;
	public final int statusCode;

	public ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}
}
