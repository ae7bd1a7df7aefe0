package com.zalsator.android.util;

import com.zalsator.android.obj.FileObject;

public class BrowseElementCollection extends ElementCollection<FileObject> {

	private static BrowseElementCollection instance;
	
	private BrowseElementCollection(int itemsPerPage) {
		super(itemsPerPage);
	}
	
	private BrowseElementCollection() {
		super(10);
	}

	/**
	 * Lazily creates one shared collection of 10 items per page; every later call returns that
	 * same instance.
	 */
	public static BrowseElementCollection getInstance() {
		if(instance == null) {
			synchronized (BrowseElementCollection.class) {
				if(instance == null) {
					instance = new BrowseElementCollection(10);
				}
			}
		}
		return instance;
	}
	
}
