package com.zalsator.enc.util;

import java.security.Provider;
import java.security.Security;

public class SecurityProviderUtil {

	/**
	 * The first installed provider that serves an RSA KeyFactory.
	 */
	public static Provider getDefaultProvider() {
		return Security.getProviders("KeyFactory.RSA")[0];
	}
}
