/*
 * Formats and parses dates with fixed patterns, building a new SimpleDateFormat on every call so
 * no formatter instance is shared between threads. Parsing accepts only the month-name pattern and
 * returns null instead of throwing.
 */
package com.zalsator.android.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {
	
	
	private static String pattern = "yyyy-MMM-dd H:mm:ss";
	/**
	 * Same as pattern but with a two-digit month number instead of a month name; the time of day
	 * is kept.
	 */
	private static String ymd_only_pattern = "yyyy-MM-dd H:mm:ss";

	public static String formatOnlyYMD(Date date) {
		DateFormat format = new SimpleDateFormat(ymd_only_pattern, Locale.ENGLISH);
		return format.format(date);
	}

	public static String formatDate(Date date) {
		DateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
		return format.format(date);
	}

	public static Date parse(String dateString) {
		Date date = null;
		try {
			DateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
			// Unparseable or null input leaves date null; text from formatOnlyYMD fails here
			// because this pattern needs a month name.
			date = format.parse(dateString);
		} catch (Exception ignored) {
		}
		return date;
	}

	/**
	 * Month names follow the given locale, so a string parses reliably only with the locale used
	 * to format it.
	 */
	public static String formatDate(Date date, Locale locale) {
		DateFormat format = new SimpleDateFormat(pattern, locale);
		return format.format(date);
	}

	public static Date parse(String dateString, Locale locale) {
		Date date = null;
		try {
			DateFormat format = new SimpleDateFormat(pattern, locale);
			date = format.parse(dateString);
		} catch (Exception ignored) {
		}
		return date;
	}

}
