/*
 * Decrypts, downsamples and turns each picture on first request and keeps the result per path in
 * one shared instance, so later requests for that path skip decryption. The key used is whatever
 * definePassword last set; no key or a wrong one makes getBitmap log the failure, return null and
 * cache nothing.
 */
package com.zalsator.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.zalsator.android.cameraencrypt.util.CodeInterpreter;
import com.zalsator.android.cameraencrypt.util.ImageDecrypter;

import java.util.HashMap;
import java.util.Map;

/**
 * Decrypted pictures by the path of their encrypted file, kept until clear().
 */
public class EncryptedFileAndBitmapDataMap {

	private static volatile EncryptedFileAndBitmapDataMap instance;

	private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	private String password;

	private EncryptedFileAndBitmapDataMap() {
	}

	public static EncryptedFileAndBitmapDataMap getInstance() {
		if(instance == null) {
			synchronized (EncryptedFileAndBitmapDataMap.class) {
				if(instance == null) {
					instance = new EncryptedFileAndBitmapDataMap();
				}
			}
		}
		return instance;
	}

	public synchronized void definePassword(final String password) {
		this.password = password;
	}

	/**
	 * The upright picture of the file, decoded at no less than about width x height, or null when
	 * the file gives no picture under the defined password.
	 */
	public Bitmap getBitmap(final String path, final int width, final int height) {
		Bitmap bitmap;
		final String key;
		synchronized (this) {
			bitmap = bitmaps.get(path);
			// Cache and key are read together under the lock; decryption then runs outside it with
			// this copy of the key.
			key = password;
		}
		if(bitmap == null) {
			try {
				final byte[] data = new ImageDecrypter().readEncImage(path, key);
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				int sampleSize = 1;
				// Doubles while both halved sides still reach the request: a 4000 x 3000 picture
				// asked at 900 x 700 gives 2, then 4 (1000 x 750), and stops before 8 (500 < 900).
				while(options.outWidth / (sampleSize * 2) >= width
						&& options.outHeight / (sampleSize * 2) >= height) {
					sampleSize *= 2;
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = sampleSize;
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				if(bitmap != null) {
					final Matrix matrix = new Matrix();
					matrix.postRotate(CodeInterpreter.identify(path));
					bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					synchronized (this) {
						// Only a decoded picture is stored, keyed by path alone, so a later call
						// asking another size gets this one.
						bitmaps.put(path, bitmap);
					}
				}
			} catch(Exception ex) {
				DebugHelper.printOut(EncryptedFileAndBitmapDataMap.class, ex);
			}
		}
		return bitmap;
	}

	public synchronized void clear() {
		bitmaps.clear();
	}
}
