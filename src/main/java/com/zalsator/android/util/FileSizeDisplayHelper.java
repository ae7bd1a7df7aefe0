package com.zalsator.android.util;

public class FileSizeDisplayHelper {

	public static String displaySize(final long fileSize) {
		String displaySize = "";
		// Decimal units rounded to two places: 1536 gives 1.54KB, 999 gives 999Byte(s). Sizes of
		// 1000 GB and above stay in GB.
		displaySize = (fileSize < 1000) ? fileSize + "Byte(s)" : (fileSize >= 1000 && fileSize < 1000000) ? roundSize(
				fileSize / (double) 1000) + "KB" : (fileSize >= 1000000 && fileSize < 1000000000) ? roundSize(fileSize
				/ (double) 1000000) + "MB"
				: roundSize(fileSize / (double) 1000000000) + "GB";
		return displaySize;
	}

	private static double roundSize(final double org) {
		final double round = Math.round(org * 100);
		final double result = round / (double) 100;
		return result;
	}

}
