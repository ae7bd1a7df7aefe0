/*
 * Singleton FileObjectSorter whose sort field is read from the enc_items.sort_by setting each time
 * sort runs.
 */
package com.zalsator.android.util;

public class EncryptedFileObjectSorter extends FileObjectSorter {

	private static volatile EncryptedFileObjectSorter instance;

	private EncryptedFileObjectSorter() {
	}

	public static EncryptedFileObjectSorter getInstance() {
		if(instance == null) {
			synchronized (EncryptedFileObjectSorter.class) {
				// The second null check under the class lock stops two threads that both saw null
				// from creating two instances; volatile lets other threads see the finished
				// object.
				if(instance == null) {
					instance = new EncryptedFileObjectSorter();
				}
			}

		}
		return instance;
	}

	@Override
	protected void initSortingType() {
		try {
			// A missing or non-numeric setting makes parseInt throw; sortingType then keeps its
			// previous value, initially 1 (name).
			final SettingsPropProvider propProvider = SettingsPropProvider.getInstance();
			// the sorting type
			sortingType = Integer.parseInt(propProvider.getProp().getProperty("enc_items.sort_by"));
		} catch(Exception ex) {
			DebugHelper.printOut(EncryptedFileObjectSorter.class, ex.getMessage());
		}

	}
}
