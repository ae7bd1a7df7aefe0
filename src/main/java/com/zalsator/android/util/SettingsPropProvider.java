package com.zalsator.android.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * The app's settings, kept as a properties file beside the transfer folder, so that removing that
 * folder leaves them in place.
 */
public class SettingsPropProvider {

	private static final String SETTINGS_FILE = "settings.properties";

	private static volatile SettingsPropProvider instance;

	private Properties prop = new Properties();

	private SettingsPropProvider() {
		reloadProp();
	}

	public static SettingsPropProvider getInstance() {
		if(instance == null) {
			synchronized (SettingsPropProvider.class) {
				if(instance == null) {
					instance = new SettingsPropProvider();
				}
			}
		}
		return instance;
	}

	public Properties getProp() {
		return prop;
	}

	/**
	 * Replaces the held settings with those stored; a missing or unreadable file gives none.
	 */
	public synchronized void reloadProp() {
		final Properties loaded = new Properties();
		final File file = settingsFile();
		if(file.exists()) {
			try {
				final FileInputStream fis = new FileInputStream(file);
				loaded.load(fis);
				fis.close();
			} catch(Exception ex) {
				DebugHelper.printOut(SettingsPropProvider.class, ex);
			}
		}
		prop = loaded;
	}

	public synchronized void saveProp() {
		final File file = settingsFile();
		try {
			file.getParentFile().mkdirs();
			final FileOutputStream fos = new FileOutputStream(file);
			prop.store(fos, null);
			fos.close();
		} catch(Exception ex) {
			DebugHelper.printOut(SettingsPropProvider.class, ex);
		}
	}

	private static File settingsFile() {
		return new File(Environment.getExternalStorageDirectory(), FileUtil.APP_FOLDER + "/" + SETTINGS_FILE);
	}
}
