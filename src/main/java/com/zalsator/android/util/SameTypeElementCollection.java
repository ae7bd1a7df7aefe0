/*
 * One shared ElementCollection of FileObject, built with 10 items per page on the first
 * getInstance() call.
 */
package com.zalsator.android.util;

import com.zalsator.android.obj.FileObject;

public class SameTypeElementCollection extends ElementCollection<FileObject> {

	private static volatile SameTypeElementCollection instance;
	
	private SameTypeElementCollection(int itemsPerPage) {
		super(itemsPerPage);
	}
	
	private SameTypeElementCollection() {
		super(10);
	}

	public static SameTypeElementCollection getInstance() {
		if(instance == null) {
			synchronized (SameTypeElementCollection.class) {
				// Rechecked under the lock so racing threads make only one instance; volatile
				// publishes it fully built.
				if(instance == null) {
					instance = new SameTypeElementCollection(10);
				}
			}
		}
		return instance;
	}
	
}
