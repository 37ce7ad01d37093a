package com.pritalio.weizi.utils;

/**
 * 记录离开当前页面的方式
 */
public class LeaveTimeUtils {
	/**
	 * Process-wide and never reset here; callers decide what each value means.
	 */
	public static int leaveType;

	public static void setLeaveType(int type) {
		leaveType = type;
	}
}
