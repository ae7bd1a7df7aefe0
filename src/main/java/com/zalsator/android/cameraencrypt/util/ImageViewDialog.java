/*
 * Fills the name, capture date and size labels from the file once in the constructor, and keeps
 * the image view and loading bar so that showImage, called later with the decoded picture, can
 * swap one for the other.
 */
package com.zalsator.android.cameraencrypt.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsator.android.encryptronic.camera.R;
import com.zalsator.android.util.DateFormatter;
import com.zalsator.android.util.FileSizeDisplayHelper;

import java.io.File;
import java.util.Date;

/**
 * Shows a picture with the name, date and size of its file; a loading bar stands in its place
 * until showImage.
 */
public class ImageViewDialog extends Dialog {

	private final ImageView imageView;
	private final View progressBar;

	public ImageViewDialog(final Context context, final File file) {
		super(context);
		// The layout must be set before the findViewById calls below, which would otherwise find
		// nothing.
		setContentView(R.layout.enc_image_dialog_layout);
		((TextView) findViewById(R.id.encCompleteImageNameTextView)).setText(file.getName());
		((TextView) findViewById(R.id.encCompleteImageDateTextView)).setText(context.getString(
				R.string.captured_date, DateFormatter.formatDate(new Date(file.lastModified()))));
		((TextView) findViewById(R.id.encCompleteImageSizeTextView)).setText(context.getString(
				R.string.file_size, FileSizeDisplayHelper.displaySize(file.length())));
		imageView = (ImageView) findViewById(R.id.encCompleteImageView);
		progressBar = findViewById(R.id.imageLoadingProgressBar);
	}

	public void showImage(final Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		// A null bitmap still hides the bar and shows an empty image view.
		progressBar.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
	}
}
