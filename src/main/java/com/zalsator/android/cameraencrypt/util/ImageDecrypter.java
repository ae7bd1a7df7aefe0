/*
 * Reverses ImageEncrypter's format: it reads the whole file into memory, splits off the salt and
 * IV written in front, rebuilds the key from the password and that salt through
 * ImageEncrypter.createKey, and lets AES-GCM check and decrypt the rest; readEncImageBitmap adds a
 * full-size decode on top.
 */
package com.zalsator.android.cameraencrypt.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Reads back a picture that ImageEncrypter wrote.
 */
public class ImageDecrypter {

	/**
	 * The picture's bytes; a wrong password or a changed file throws.
	 */
	public byte[] readEncImage(final String path, final String password) throws Exception {
		final File file = new File(path);
		final byte[] content = new byte[(int) file.length()];
		final DataInputStream in = new DataInputStream(new FileInputStream(file));
		try {
			in.readFully(content);
		} finally {
			in.close();
		}
		// 16 salt bytes plus 12 IV bytes make a 28-byte header; the rest is the encrypted picture
		// followed by the GCM tag.
		final int headerLength = ImageEncrypter.SALT_LENGTH + ImageEncrypter.IV_LENGTH;
		final byte[] salt = Arrays.copyOfRange(content, 0, ImageEncrypter.SALT_LENGTH);
		final byte[] iv = Arrays.copyOfRange(content, ImageEncrypter.SALT_LENGTH, headerLength);
		final Cipher cipher = Cipher.getInstance(ImageEncrypter.CIPHER);
		cipher.init(Cipher.DECRYPT_MODE, ImageEncrypter.createKey(password, salt),
				new GCMParameterSpec(ImageEncrypter.TAG_LENGTH, iv));
		// doFinal verifies the tag before returning anything, so a wrong key throws instead of
		// yielding garbage bytes.
		return cipher.doFinal(content, headerLength, content.length - headerLength);
	}

	/**
	 * The picture, or null when the decrypted bytes are no picture.
	 */
	public Bitmap readEncImageBitmap(final String path, final String password) throws Exception {
		final byte[] data = readEncImage(path, password);
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
