/*
 * Checks strings with regular expressions: a password passes only with six or more characters, an
 * ASCII letter and a digit.
 */
package com.zalvetix.jkt.utils;

public class StringChecker {

	/** 密码安全: 至少6位, 同时含有字母和数字 */
	public static boolean isSafe(String password) {
		return password.length() >= 6 && isContainChar(password) && password.matches(".*\\d.*");
	}

	/** 含有字母 */
	public static boolean isContainChar(String str) {
		return str.matches(".*[a-zA-Z].*");
	}
}
