/*
 * Turns a byte count into text using decimal units of 1000, rounded to two decimals; values below
 * 1000, including negative ones, stay in bytes.
 */
package com.zalsator.android.util;

public class FileSizeDisplayHelper {

	public static String displaySize(final long fileSize) {
		return (fileSize < 1000) ? fileSize + "Byte(s)" : (fileSize >= 1000 && fileSize < 1000000) ? roundSize(
				fileSize / (double) 1000) + "KB" : (fileSize >= 1000000 && fileSize < 1000000000) ? roundSize(fileSize
				/ (double) 1000000) + "MB"
				: roundSize(fileSize / (double) 1000000000) + "GB";
	}

	private static double roundSize(final double org) {
		// Example: 1536 bytes gives 1.536; times 100 rounds to 154, so the result is 1.54KB.
		return Math.round(org * 100) / 100.0;
	}

}
