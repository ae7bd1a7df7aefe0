/*
 * Encrypts the whole picture in one doFinal under a key derived from the password and a new random
 * salt, then writes salt, IV and result in that order. ImageDecrypter reuses the package-private
 * constants and createKey, so both sides agree on lengths and key.
 */
package com.zalsator.android.cameraencrypt.util;

import java.io.FileOutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Writes a picture encrypted with AES-GCM under a key made from the password, so that a wrong
 * password fails on reading. The file holds the salt, then the IV, then the encrypted bytes.
 */
public class ImageEncrypter {

	static final String CIPHER = "AES/GCM/NoPadding";
	static final int SALT_LENGTH = 16;
	static final int IV_LENGTH = 12;
	/**
	 * In bits: GCM appends a 16-byte tag, so a 1,000-byte picture becomes a 16 + 12 + 1,000 + 16 =
	 * 1,044-byte file.
	 */
	static final int TAG_LENGTH = 128;
	private static final int ITERATIONS = 10000;
	private static final int KEY_LENGTH = 128;

	public void writeEncImage(final byte[] data, final String path, final String password)
			throws Exception {
		final SecureRandom random = new SecureRandom();
		final byte[] salt = new byte[SALT_LENGTH];
		random.nextBytes(salt);
		final byte[] iv = new byte[IV_LENGTH];
		// Salt and IV are drawn anew on each call, so the same picture and password written twice
		// give different files.
		random.nextBytes(iv);
		final Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.ENCRYPT_MODE, createKey(password, salt), new GCMParameterSpec(TAG_LENGTH, iv));
		final byte[] encrypted = cipher.doFinal(data);
		// Any existing file at the path is replaced.
		final FileOutputStream fos = new FileOutputStream(path);
		try {
			fos.write(salt);
			fos.write(iv);
			fos.write(encrypted);
		} finally {
			fos.close();
		}
	}

	static SecretKey createKey(final String password, final byte[] salt)
			throws GeneralSecurityException {
		final SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		final PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, KEY_LENGTH);
		return new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
	}
}
