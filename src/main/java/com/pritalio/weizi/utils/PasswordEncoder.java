package com.pritalio.weizi.utils;

import java.security.MessageDigest;

/**
 * 密码加密：MD5 后转成小写十六进制字符串，同样的输入总是得到同样的结果，可以直接放进 URL
 */
public class PasswordEncoder {

	public static String encode(String password) {
		if (password == null) {
			// null hashes the same as "".
			password = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(password.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// & 0xff stops negative bytes from sign-extending; %02x pads, so 0x0a gives "0a"
				// and the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
