package com.zalsator.android.cameraencrypt.util;

import android.content.Context;

import com.zalsator.android.util.DroidDecrypter;
import com.zalsator.android.util.DroidEncrypter;
import com.zalsator.android.util.DroidSession;
import com.zalsator.android.util.SettingsPropProvider;

/**
 * Keeps the key that the pictures are encrypted with in the settings, itself encrypted with the
 * device's RSA key.
 */
public class KeyUtil {

	private static final String KEY_PROP = "image.key";

	private static volatile KeyUtil instance;

	private KeyUtil() {
	}

	public static KeyUtil getInstance() {
		if(instance == null) {
			synchronized (KeyUtil.class) {
				if(instance == null) {
					instance = new KeyUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * Stores the key, and makes it the session's key in place of any cached earlier one.
	 */
	public void saveKey(final Context context, final String key) {
		final SettingsPropProvider propProvider = SettingsPropProvider.getInstance();
		propProvider.reloadProp();
		propProvider.getProp().put(KEY_PROP, DroidEncrypter.perform(context, key));
		propProvider.saveProp();
		DroidSession.getInstance().put("password", key);
	}

	/**
	 * The stored key, or null when none is stored or it can't be decrypted.
	 */
	public String retrieveKey(final Context context) {
		final SettingsPropProvider propProvider = SettingsPropProvider.getInstance();
		propProvider.reloadProp();
		final String encKey = propProvider.getProp().getProperty(KEY_PROP);
		return encKey == null ? null : DroidDecrypter.decryptString(context, encKey);
	}
}
