/*
 * Formats a Calendar's instant with a SimpleDateFormat pattern in the default locale, building a
 * new formatter on each call.
 */
package com.tallavia.help.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 时间工具。
 */
public class TimeUtil {

	/** 按 format（如 yyyy-MM-dd）格式化日历时间 */
	public static String toStrDateFromCalendarByFormat(Calendar calendar, String format) {
		// The formatter uses the default time zone, not the calendar's own.
		return new SimpleDateFormat(format, Locale.getDefault()).format(calendar.getTime());
	}
}
