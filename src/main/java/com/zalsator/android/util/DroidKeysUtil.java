/*
 * Stores one RSA key pair as two files in the app's files directory and loads them back as key
 * objects. Either public lookup first makes the pair if neither file exists, then reads the
 * requested file and decodes it with an RSA KeyFactory from SecurityProviderUtil's default
 * provider; any failure returns null. DroidEncrypter and DroidDecrypter depend on both files
 * belonging to the same pair.
 */
package com.zalsator.android.util;

import android.content.Context;

import com.zalsator.enc.util.AsymmetricKeyPariGen;
import com.zalsator.enc.util.RSAKeyPairGen;
import com.zalsator.enc.util.SecurityProviderUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

public class DroidKeysUtil {

	private static final String PRIVATE_KEY_FILE = "encryptra_prv.key";
	private static final String PUBLIC_KEY_FILE = "encryptra_pub.key";
	private static final String ALG = "RSA";

	/**
	 * Overwrites both files with a fresh pair even when they exist, so text encrypted under the
	 * old public key can no longer be decrypted afterwards.
	 */
	public static void createNewKeys(Context context) {
		createNewKeysImpl(context);
	}

	/**
	 * Returns null when the files cannot be made or read or the bytes do not decode, so callers
	 * must be ready for a null key.
	 */
	public static PrivateKey retrievePrivateKey(final Context context) {
		PrivateKey key = null;
		try {
			final File prvFile = new File(context.getFilesDir(), PRIVATE_KEY_FILE);
			// The pair is created here if missing, so the first private-key lookup also writes the
			// public key file.
			createKeyFilesIfNotExists(context);
			key = retrievePrivateKey(prvFile);
		} catch (Exception ex) {
		}
		return key;
	}

	public static PublicKey retrievePublicKey(final Context context) {
		PublicKey key = null;
		try {
			final File pubFile = new File(context.getFilesDir(), PUBLIC_KEY_FILE);
			createKeyFilesIfNotExists(context);
			key = retrievePublicKey(pubFile);
		} catch (Exception ex) {
		}
		return key;
	}

	private static void createKeyFilesIfNotExists(final Context context) throws IOException,
			Exception {
		// create keys
		final File prvFile = new File(context.getFilesDir(), PRIVATE_KEY_FILE);
		final File pubFile = new File(context.getFilesDir(), PUBLIC_KEY_FILE);
		// Keys are generated only when both files are missing; if just one exists, nothing is
		// regenerated and the lookup of the missing one keeps returning null.
		if (!prvFile.exists() && !pubFile.exists()) {
			createNewKeysImpl(context);
		}
	}

	private static void createNewKeysImpl(final Context context) {
		// create keys
		final File prvFile = new File(context.getFilesDir(), PRIVATE_KEY_FILE);
		final File pubFile = new File(context.getFilesDir(), PUBLIC_KEY_FILE);
		try {
			// generator
			final AsymmetricKeyPariGen keyGen = new RSAKeyPairGen();
			final KeyPair keyPair = keyGen.generate();
			final PrivateKey privateKey = keyPair.getPrivate();
			final PublicKey publicKey = keyPair.getPublic();
			// The private file is written first. After a failure neither file is kept, so the next
			// lookup makes a new pair.
			FileOutputStream fos = new FileOutputStream(prvFile);
			// The encoded bytes written here are what the readers below decode as a PKCS#8 spec
			// (private) and an X.509 spec (public).
			byte[] prvBytes = privateKey.getEncoded();
			fos.write(prvBytes);
			fos.close();
			FileOutputStream pubFos = new FileOutputStream(pubFile);
			byte[] pubBytes = publicKey.getEncoded();
			pubFos.write(pubBytes);
			pubFos.close();
		} catch (Exception ex) {
			prvFile.delete();
			pubFile.delete();
		}
	}

	/**
	 * Reads the whole file into a byte list, copies it to an array and decodes it as a PKCS#8
	 * private key. A missing file or bad bytes give null; only a failing close throws IOException,
	 * which the Context overload catches.
	 */
	private static PrivateKey retrievePrivateKey(final File prvFile) throws IOException {
		PrivateKey key = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(prvFile);
			final List<Byte> list = new ArrayList<Byte>();
			final byte[] data = new byte[1024];
			int len = -1;
			// read returns how many bytes it filled, so only the first len bytes of each chunk are
			// kept; a 1500-byte file arrives as 1024 then 476, and -1 ends the loop.
			while ((len = fis.read(data)) != -1) {
				for (int i = 0; i < len; i++) {
					list.add(data[i]);
				}
			}
			final byte[] bytes = new byte[list.size()];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = list.get(i);
			}
			Provider provider = SecurityProviderUtil.getDefaultProvider();
			KeyFactory keyFactory = KeyFactory.getInstance(ALG, provider);
			final PKCS8EncodedKeySpec prvKeySpec = new PKCS8EncodedKeySpec(bytes);
			key = keyFactory.generatePrivate(prvKeySpec);
		} catch (Exception ex) {
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
		return key;
	}

	/**
	 * Same read as the private-key reader, but the bytes are decoded as an X.509 public key spec.
	 */
	private static PublicKey retrievePublicKey(final File pubFile) throws IOException {
		PublicKey key = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(pubFile);
			final List<Byte> list = new ArrayList<Byte>();
			final byte[] data = new byte[1024];
			int len = -1;
			while ((len = fis.read(data)) != -1) {
				for (int i = 0; i < len; i++) {
					list.add(data[i]);
				}
			}
			final byte[] bytes = new byte[list.size()];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = list.get(i);
			}
			Provider provider = SecurityProviderUtil.getDefaultProvider();
			KeyFactory keyFactory = KeyFactory.getInstance(ALG, provider);
			final X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(bytes);
			key = keyFactory.generatePublic(pubKeySpec);
		} catch (Exception ex) {
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
		return key;
	}
}
