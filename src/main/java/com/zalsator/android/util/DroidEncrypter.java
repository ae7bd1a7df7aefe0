/*
 * RSA-encrypts a string or byte array with the public key from DroidKeysUtil and returns the
 * ciphertext as single-line Base64, the form DroidDecrypter.decryptString(Context, String)
 * expects. Any failure returns null without logging.
 */
package com.zalsator.android.util;

import android.content.Context;

import java.security.PublicKey;

import javax.crypto.Cipher;

public class DroidEncrypter {


	private static String CIPHER = "RSA/ECB/PKCS1Padding";

	public static String perform(final Context context, final String orgString) {
		String result = null;
		try {
			final PublicKey key = DroidKeysUtil.retrievePublicKey(context);
			final Cipher cipherEnc = Cipher.getInstance(CIPHER);
			cipherEnc.init(Cipher.ENCRYPT_MODE, key);
			// With PKCS#1 padding, one doFinal accepts at most the key size in bytes minus 11;
			// longer input throws and perform returns null.
			byte[] cipherText = cipherEnc.doFinal(orgString.getBytes());
			result = new String(Base64Util.encode(cipherText));
		} catch (Exception ex) {
		}
		return result;
	}
	
	public static String perform(final Context context, final byte[] bytes) {
		String result = null;
		try {
			final PublicKey key = DroidKeysUtil.retrievePublicKey(context);
			final Cipher cipherEnc = Cipher.getInstance(CIPHER);
			cipherEnc.init(Cipher.ENCRYPT_MODE, key);
			byte[] cipherText = cipherEnc.doFinal(bytes);
			result = new String(Base64Util.encode(cipherText));
		} catch (Exception ex) {
		}
		return result;
	}

}
