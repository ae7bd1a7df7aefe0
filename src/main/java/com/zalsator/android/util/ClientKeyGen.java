/*
 * Returns a random whole number from 0 to 99999 as unpadded decimal text.
 */
package com.zalsator.android.util;

import java.security.SecureRandom;

public class ClientKeyGen {

	public static String generateKey() {
		return "" + new SecureRandom().nextInt(100000);
	}
}
