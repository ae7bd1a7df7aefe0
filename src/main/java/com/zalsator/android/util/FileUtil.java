package com.zalsator.android.util;

import android.os.Environment;

import java.io.File;

public class FileUtil {

	/**
	 * The app's folder under external storage; it holds the transfer folder and the settings.
	 */
	static final String APP_FOLDER = "examplesoft-camenc";

	private static final String TRANSFER_FOLDER = APP_FOLDER + "/transfer";

	/**
	 * The folder the encrypted pictures are stored in, made when missing.
	 */
	public String createOrRetrieveDefaultTransferFolderPath() {
		final File folder = new File(Environment.getExternalStorageDirectory(), TRANSFER_FOLDER);
		if(!folder.exists()) {
			folder.mkdirs();
		}
		return folder.getAbsolutePath();
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public void deleteFileOrFolder(final File file) {
		final File[] children = file.listFiles();
		if(children != null) {
			for(final File child : children) {
				deleteFileOrFolder(child);
			}
		}
		file.delete();
	}

	/**
	 * True only for a folder with nothing in it.
	 */
	public boolean isEmptyFolder(final File file) {
		final String[] children = file.list();
		return file.isDirectory() && children != null && children.length == 0;
	}

	/**
	 * The part of the name after its last dot, or "" for a folder or a name without one.
	 */
	public String retrieveFileExt(final File file) {
		final String name = file.getName();
		final int dot = name.lastIndexOf('.');
		return (file.isDirectory() || dot < 0) ? "" : name.substring(dot + 1);
	}
}
