/*
 * Normalises the number once in the constructor. isCorrect then checks the format, then the birth
 * date, and checks the weighted final digit only for 18-digit numbers.
 */
package com.zalvetix.jkt.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号码检查(18位, 以及旧的15位)
 */
public class IDCardChecker {

	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODE = "10X98765432";
	private String id;

	public IDCardChecker(String id) {
		this.id = id.trim().toUpperCase(Locale.CHINA);
	}

	/**
	 * @return 0 有效; 1 位数或字符不对; 2 出生日期不对; 3 校验位不对
	 */
	public int isCorrect() {
		String birth;
		// A 15-digit number has a two-digit year, so "19" is prefixed: digits 6 to 11 reading
		// "850312" give "19850312".
		if (id.matches("\\d{15}"))
			birth = "19" + id.substring(6, 12);
		else if (id.matches("\\d{17}[\\dX]"))
			birth = id.substring(6, 14);
		else
			return 1;
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Strict parsing rejects impossible dates such as month 13 instead of rolling them over.
		format.setLenient(false);
		try {
			if (format.parse(birth).after(new Date()))
				return 2;
		} catch (ParseException e) {
			return 2;
		}
		if (id.length() == 15)
			return 0;
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (id.charAt(i) - '0') * WEIGHT[i];
		// The weighted sum of the first 17 digits, modulo 11, indexes CHECK_CODE; a remainder of 2
		// requires a final 'X'.
		return CHECK_CODE.charAt(sum % 11) == id.charAt(17) ? 0 : 3;
	}
}
