/*
 * Builds a non-cancelable message dialog from a caller-given layout, title, icon, body text and
 * button label. Subclasses react to the close button by overriding performOnAction.
 */
package com.zalsator.android.cameraencrypt.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsator.android.encryptronic.camera.R;

public abstract class AbstractSimpleMessageDilaogFactory {

	/**
	 * Does nothing by default, and the dialog cannot be cancelled, so without an override the
	 * close button leaves the dialog open.
	 */
	protected void performOnAction(DialogInterface dialog) {
		
	}
	
	public Dialog createDialog(Context activity,
			int layoutId, int iconId, String title, int bodyCompId, String bodyMessage, String btnText) {

		LayoutInflater li = LayoutInflater.from(activity);
		View promptsView = li.inflate(layoutId, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);

		alertDialogBuilder.setView(promptsView);

		// bodyCompId must name a TextView in the given layout, and that layout must also contain
		// R.id.closeButton.
		TextView infoTextView = (TextView) promptsView
				.findViewById(bodyCompId);
		infoTextView
				.setText(bodyMessage);

		// set dialog message
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setIcon(iconId);

		// create alert dialog
		final AlertDialog alertDialog = alertDialogBuilder.create();

		Button closeButton = (Button) promptsView
				.findViewById(R.id.closeButton);
		closeButton.setText(btnText);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				performOnAction(alertDialog);
			}
		});

		return alertDialog;
	}
}
