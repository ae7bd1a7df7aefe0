/*
 * Supplies the abstract dialog factory with an action that only dismisses the dialog, and passes
 * every layout, icon and text argument through as given.
 */
package com.zalsator.android.cameraencrypt.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message dialog whose button closes it.
 */
public class SimpleMessageDialogFactory {

	public static Dialog createDialog(Context context, int layoutId, int iconId, String title,
			int bodyCompId, String bodyMessage, String btnText) {
		return new AbstractSimpleMessageDilaogFactory() {
			@Override
			protected void performOnAction(DialogInterface dialog) {
				dialog.dismiss();
			}
		}.createDialog(context, layoutId, iconId, title, bodyCompId, bodyMessage, btnText);
	}
}
