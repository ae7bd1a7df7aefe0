/*
 * Builds a name from the current time with English month abbreviations and an unpadded hour; two
 * calls within the same second return equal names.
 */
package com.zalsator.android.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatItemNameGenerator {

	private static String pattern = "yyyyMMMdd-Hmmss";

	public static String generate() {
		Date date = Calendar.getInstance().getTime();
		DateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
		return format.format(date);
	}

}
