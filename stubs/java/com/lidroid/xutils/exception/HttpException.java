package com.lidroid.xutils.exception;

/**
 * 代替 xUtils 2 的 HttpException（无仓库提供）：getExceptionCode() 为 HTTP 状态码，
 * 网络错误时为 0。
 */
public class HttpException extends Exception {

	private int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
