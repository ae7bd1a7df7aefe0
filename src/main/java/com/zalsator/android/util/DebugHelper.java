/*
 * Sends debug messages or exceptions to the Android log under the caller class's full name, but
 * only while isDebugging is true; null messages and exceptions are skipped.
 */
package com.zalsator.android.util;

import android.util.Log;

public class DebugHelper {
	
	private static boolean isDebugging = false;

	public static <T> void printOut(final Class<T> clz, final String msg) {
		if(isDebugging) {
			if(msg != null) {
				Log.d(clz.getName(), msg);
			}
		}
	}

	public static <T> void printOut(final Class<T> clz, final Exception ex) {
		if(isDebugging) {
			if(ex != null) {
				Log.d(clz.getName(), "Exception", ex);
			}
		}
	}
}
