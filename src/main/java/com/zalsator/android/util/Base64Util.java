/*
 * Wraps Android Base64 with NO_WRAP, so encoded text has no line breaks. The String overloads
 * convert text using the platform default charset in both directions.
 */
package com.zalsator.android.util;

import android.util.Base64;

public class Base64Util {

	public static byte[] encode(byte[] text) {
		return Base64.encode(text, Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] base64String) {
		return Base64.decode(base64String, Base64.NO_WRAP);
	}
	
	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
	}

	public static String decode(String base64String) {
		return new String(Base64.decode(base64String, Base64.NO_WRAP));
	}

}
