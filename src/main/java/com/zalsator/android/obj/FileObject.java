/*
 * Wraps a file with its extension and a selection flag; the flag starts false and changes only
 * through setSelected.
 */
package com.zalsator.android.obj;

import com.zalsator.android.util.FileUtil;

import java.io.File;

/**
 * A file in a list, with its extension and a selected flag.
 */
public class FileObject implements Selecting {

	private final File file;
	private final String fileExt;
	private boolean selected;

	public FileObject(final File file) {
		this.file = file;
		// Computed once: a folder or a name without a dot gives "", and a later rename isn't seen.
		this.fileExt = new FileUtil().retrieveFileExt(file);
	}

	public File getFile() {
		return file;
	}

	public String getFileExt() {
		return fileExt;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(final boolean selected) {
		this.selected = selected;
	}
}
