/*
 * Bundles one grid cell's check box and image view with the FileObject and list position that the
 * cell displays. It is a plain holder: the setters only store, with no checks, so nulls and any
 * position are accepted and nothing is kept in step with the views.
 */
package com.zalsator.android.adapter.util;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.zalsator.android.obj.FileObject;

/**
 * The views of one grid cell and the item and position that it shows now.
 */
public class CategoryItemViewHolder {

	private CheckBox checkBox;
	private ImageView imageView;
	private FileObject fileObject;
	private int position;

	public CheckBox getCheckBox() {
		return checkBox;
	}

	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public FileObject getFileObject() {
		return fileObject;
	}

	public void setFileObject(FileObject fileObject) {
		this.fileObject = fileObject;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
