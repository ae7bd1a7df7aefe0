/*
 * Builds a non-cancelable confirmation dialog whose OK button deletes the default transfer folder,
 * removes the stored passcode from settings and saves a new random key through KeyUtil. It then
 * reports success or error through abstract callbacks. Cancel only calls
 * performCancelPasscodeReset.
 */
package com.zalsator.android.cameraencrypt.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.zalsator.android.encryptronic.camera.R;
import com.zalsator.android.util.FileUtil;
import com.zalsator.android.util.SettingsPropProvider;

import java.io.File;
import java.util.UUID;

public abstract class AbstractPassCodeResetDialogFactory {

	protected abstract void performAfterPasscodeResetSuccess(
			DialogInterface dialog);

	protected abstract void performIfErrorOccur(DialogInterface dialog);

	protected abstract void performCancelPasscodeReset(DialogInterface dialog);

	public Dialog createPassCodeDialogBuilder(final Activity activity) {

		int layoutId = R.layout.passcode_reset_dialog_layout;
		int iconId = R.drawable.ic_launcher;
		String title = activity.getString(R.string.pass_code_config);

		LayoutInflater li = LayoutInflater.from(activity);
		View promptsView = li.inflate(layoutId, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);

		alertDialogBuilder.setView(promptsView);

		// set dialog message
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setIcon(iconId);

		// create alert dialog
		final AlertDialog alertDialog = alertDialogBuilder.create();

		Button cancelBtn = (Button) promptsView
				.findViewById(R.id.cancelButton);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				performCancelPasscodeReset(alertDialog);
			}
		});

		Button okButton = (Button) promptsView
				.findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {

					// The whole folder returned by createOrRetrieveDefaultTransferFolderPath is
					// deleted, so files stored there are gone before the passcode is removed.
					FileUtil fileUtil = new FileUtil();
					String storage = fileUtil
							.createOrRetrieveDefaultTransferFolderPath();
					File file = new File(storage);
					fileUtil.deleteFileOrFolder(file);

					// Settings are reloaded, stripped of passcode and saved in that order, so
					// other stored properties are kept.
					SettingsPropProvider.getInstance().reloadProp();
					SettingsPropProvider.getInstance().getProp()
							.remove("passcode");
					SettingsPropProvider.getInstance().saveProp();

					KeyUtil.getInstance().saveKey(activity, UUID.randomUUID()
							.toString());

					// The success callback runs before this dialog is dismissed, so any dialog it
					// shows opens while this one is still up.
					performAfterPasscodeResetSuccess(alertDialog);
				} catch (Exception e) {
					performIfErrorOccur(alertDialog);
				}

				// Dismissal follows the try/catch, so the dialog closes after success and after an
				// error alike.
				alertDialog.dismiss();
			}
		});

		return alertDialog;
	}
}
