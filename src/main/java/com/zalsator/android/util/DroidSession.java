package com.zalsator.android.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept in memory for as long as the app runs, until clear(): "login" and the image key
 * "password".
 */
public class DroidSession {

	private static volatile DroidSession instance;

	private final Map<String, Object> values = new HashMap<String, Object>();

	private DroidSession() {
	}

	public static DroidSession getInstance() {
		if(instance == null) {
			synchronized (DroidSession.class) {
				if(instance == null) {
					instance = new DroidSession();
				}
			}
		}
		return instance;
	}

	public synchronized Object get(final String key) {
		return values.get(key);
	}

	public synchronized void put(final String key, final Object value) {
		values.put(key, value);
	}

	public synchronized void clear() {
		values.clear();
	}
}
