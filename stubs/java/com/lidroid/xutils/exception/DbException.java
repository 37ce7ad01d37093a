package com.lidroid.xutils.exception;

/**
 * 代替 xUtils 2 的 DbException（无仓库提供）：DbUtils 的数据库错误。
 */
public class DbException extends Exception {

	public DbException(Throwable cause) {
		super(cause);
	}
}
