/*
 * Formats the current date and time with SimpleDateFormat in the China locale, and counts whole
 * days from today to a given date.
 */
package com.zalvetix.jkt.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeHelper {

	private static final String DATE = "yyyy-MM-dd";

	/** 现在, 如 2016-03-08_14:05:09 (不含空格和引号, 直接放进URL和JSON) */
	public static String getDateTime() {
		return new SimpleDateFormat(DATE + "_HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** 今天, 如 2016-03-08, 即 getDateTime() 的开头 */
	public static String getDate() {
		return new SimpleDateFormat(DATE, Locale.CHINA).format(new Date());
	}

	/**
	 * @param date 如 2016-3-8
	 * @return 该日期距今天的天数, 过去为负; 无法解析时为 -1
	 */
	public static int compareDate(String date) {
		// Numeric fields parse whatever their digit count, so this pattern reads both an unpadded
		// parameter and the zero-padded text of getDate().
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.CHINA);
		try {
			long days = format.parse(date).getTime() - format.parse(getDate()).getTime();
			// Rounding the division by 86,400,000 ms absorbs an hour gained or lost at a clock
			// change: 23 h gives 0.958, rounded to 1, and two days back gives -2.
			return (int) Math.round(days / (24 * 3600 * 1000.0));
		} catch (ParseException e) {
			return -1;
		}
	}
}
