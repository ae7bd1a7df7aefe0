package com.zalsator.enc.util;

import java.security.GeneralSecurityException;
import java.security.KeyPair;

/**
 * Makes a new public and private key pair.
 */
public interface AsymmetricKeyPariGen {
	public KeyPair generate() throws GeneralSecurityException;
}
