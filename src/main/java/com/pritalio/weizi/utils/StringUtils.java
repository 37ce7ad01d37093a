/*
 * Checks mainland-style mobile number format and converts meter strings to kilometers.
 */
package com.pritalio.weizi.utils;

import android.text.TextUtils;

public class StringUtils {

	/**
	 * 手机号码的合法性认证（11位数字，且以1开头）
	 * 
	 * @return true 表示是手机号码 false 表示不是手机号码
	 */
	public static boolean isPhoneNumber(String phoneNumber) {
		if (phoneNumber == null || phoneNumber.equals("")) {
			return false;
		} else {
			// matches needs the whole string: a 1, then ten digits, eleven in total.
			return phoneNumber.matches("[1][0-9]\\d{9}");
		}
	}

	
	public static float metersToKilometers(String value){
		float result = 0;
		if (!TextUtils.isEmpty(value)) {
			// Example: "12345" becomes 12.345, times 100 rounds to 1235, giving 12.35; non-numeric
			// text throws NumberFormatException.
			result = Math.round((float) (Float.parseFloat(value) / 1000.0) * 100) / 100f;
		}
		return result;
	}
}
