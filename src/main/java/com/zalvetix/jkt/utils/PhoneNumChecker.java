/*
 * Accepts, after trimming spaces, a 1, then a digit from 3 to 9, then nine digits.
 */
package com.zalvetix.jkt.utils;

/**
 * 手机号码检查: 11位, 以1开头
 */
public class PhoneNumChecker {

	public boolean phoneNumIsRight(String num) {
		return num.trim().matches("1[3-9]\\d{9}");
	}
}
