package com.pritalio.weizi.utils;

/**
 * 在页面之间传递的一个整数（用户资料页写入性别，频道页读取）
 */
public class IntHolder {
	/**
	 * Process-wide static; reads 0 until written and after a process restart.
	 */
	public static int value;
}
