/*
 * Each call makes a fresh 2048-bit RSA pair from the preferred provider that offers RSA; nothing
 * is kept between calls.
 */
package com.zalsator.enc.util;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

public class RSAKeyPairGen implements AsymmetricKeyPariGen {

	private static final int KEY_SIZE = 2048;

	@Override
	public KeyPair generate() throws GeneralSecurityException {
		final KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(KEY_SIZE);
		return generator.generateKeyPair();
	}
}
