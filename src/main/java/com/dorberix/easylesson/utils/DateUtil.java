/*
 * Formats dates with a new SimpleDateFormat in the China locale on each call, and measures the gap
 * in minutes between two yyyy-MM-dd HH:mm strings.
 */
package com.dorberix.easylesson.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

	/**
	 * 今天，格式yyyy-MM-dd
	 */
	public static String getCurrentDate() {
		return date2String(new Date());
	}

	/**
	 * 日期转字符串，格式yyyy-MM-dd
	 */
	public static String date2String(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/**
	 * 日期转字符串，格式yyyy-MM(月份)
	 */
	public static String date2String2(Date date) {
		return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(date);
	}

	/**
	 * 日期转字符串，格式HH:mm(时间段)
	 */
	public static String date2String3(Date date) {
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
	}

	/**
	 * 日期时间转字符串，格式yyyy-MM-dd HH:mm(与上课时间booktime相同)
	 */
	public static String dateFormat(Date date) {
		return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(date);
	}

	/**
	 * 两个时间(yyyy-MM-dd HH:mm)相差的分钟数，to晚于from时为正；无法解析时返回0
	 */
	public static int getGapTime(String from, String to) {
		if (from == null || to == null) {
			return 0;
		}
		// A new formatter is made per call because SimpleDateFormat keeps parse state and is not
		// thread-safe.
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.CHINA);
		try {
			// Both strings are trimmed, and parse reads from the start, so trailing text may be
			// ignored. For example, 08:30 to 10:15 on the same day is 6,300,000 ms, which gives
			// 105. Swapping the two gives -105.
			long diff = format.parse(to.trim()).getTime() - format.parse(from.trim()).getTime();
			return (int) (diff / (60 * 1000));
		} catch (ParseException e) {
			return 0;
		}
	}
}
