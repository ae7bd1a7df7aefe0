/*
 * Keeps a properties file in the app's files directory holding an encrypted random UUID, the
 * file's own path and the encrypted creation time, and serves its contents from a static cache.
 * retrieveProperties writes the file when it is absent, then loads and caches it. Later calls
 * return the cached object, so changes to the file on disk are not seen while the process runs.
 */
package com.zalsator.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Properties;
import java.util.UUID;

public class DroidInstallationUtil {

	private static final String INSTALLATION = "installation.properties";

	/**
	 * Set by the first successful retrieveProperties; every caller receives this same mutable
	 * Properties object.
	 */
	private static Properties prop = null;

	public synchronized static Properties retrieveProperties(final Context context) {
		if(prop == null) {
			final File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if(!installation.exists()) {
					writeInstallationFile(context, installation);
				}
				prop = readInstallationFile(installation);
			} catch (Exception ex) {
				// On failure prop stays null, so the next call tries again; a file that was
				// written but cannot be read is not rewritten, because it already exists.
				throw new RuntimeException(ex);
			}
		}
		return prop;
	}

	private static Properties readInstallationFile(final File installation) throws IOException {
		final Properties prop = new Properties();
		final FileInputStream fis = new java.io.FileInputStream(installation);
		prop.load(fis);
		fis.close();
		return prop;
	}

	private static void writeInstallationFile(final Context context, final File installation)
			throws IOException {
		final Properties prop = new Properties();
		final String uuid = UUID.randomUUID().toString();
		// The id and the date are stored encrypted with the device public key. A null result from
		// perform makes Properties.put throw before the file is created.
		final String id = DroidEncrypter.perform(context, uuid);
		prop.put("org.zalsator.camenc.id", id);
		prop.put("org.zalsator.camenc.path", installation.getAbsolutePath());
		// This uses DateFormatter's month-name pattern, so after decryption DateFormatter.parse
		// can read the value back.
		final String dateString = DateFormatter.formatDate(Calendar.getInstance().getTime());
		final String encDate = DroidEncrypter.perform(context, dateString);
		// Add the date info
		prop.put("org.zalsator.camenc.date", encDate);
		final FileOutputStream fos = new FileOutputStream(installation);
		// The header comment written into the file is the current time in epoch milliseconds.
		prop.store(fos, ""+Calendar.getInstance().getTime().getTime());
		fos.close();
	}



}
