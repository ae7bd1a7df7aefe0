/*
 * RSA-decrypts output of DroidEncrypter with the private key from DroidKeysUtil, taking either
 * Base64 text or raw cipher bytes. Each call loads the key and builds a new Cipher; any failure is
 * logged and yields null.
 */
package com.zalsator.android.util;

import android.content.Context;
import android.util.Log;

import java.security.PrivateKey;

import javax.crypto.Cipher;

public class DroidDecrypter {


	protected static String CIPHER = "RSA/ECB/PKCS1Padding";

	public static String decryptString(final Context context, final String base64String) {
		String result = null;
		try {
			// Input is the Base64 form DroidEncrypter emits; malformed text throws here, so null
			// is returned.
			final byte[] encStr = Base64Util.decode(base64String.getBytes());
			final PrivateKey key = DroidKeysUtil.retrievePrivateKey(context);
			final Cipher cipherDec = Cipher.getInstance(CIPHER);
			cipherDec.init(Cipher.DECRYPT_MODE, key);
			byte[] decBytes = cipherDec.doFinal(encStr);
			// The bytes become a String in the platform default charset, matching the getBytes()
			// call in DroidEncrypter.
			result = new String(decBytes);
		} catch (Exception ex) {
			Log.e(DroidDecrypter.class.getName(), "Dec Error", ex);
		}
		return result;
	}
	
	/**
	 * Takes raw ciphertext directly, skipping the Base64 step.
	 */
	public static String decryptString(final Context context, final byte[] encStr) {
		String result = null;
		try {
			final PrivateKey key = DroidKeysUtil.retrievePrivateKey(context);
			final Cipher cipherDec = Cipher.getInstance(CIPHER);
			cipherDec.init(Cipher.DECRYPT_MODE, key);
			byte[] decBytes = cipherDec.doFinal(encStr);
			result = new String(decBytes);
		} catch (Exception ex) {
			Log.e(DroidDecrypter.class.getName(), "Dec Error", ex);
		}
		return result;
	}
	
	
}
