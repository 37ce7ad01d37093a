package com.lidroid.xutils.http.client;

/**
 * 代替 xUtils 2 的 HttpRequest（无仓库提供）：调用方只用到其中的请求方法枚举。
 */
public class HttpRequest {

	public enum HttpMethod {
		GET, POST, PUT, DELETE
	}
}
