/*
 * Formats the current time with a new SimpleDateFormat on each call, using the Chinese locale.
 */
package com.ph.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** 按 pattern 格式化当前时间，例如 "HH:mm:ss" */
	public static String getCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}
}
