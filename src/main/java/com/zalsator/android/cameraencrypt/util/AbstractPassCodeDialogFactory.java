/*
 * Builds a non-cancelable dialog that asks for a new passcode twice and, when the pair is valid,
 * stores it encrypted with DroidEncrypter under the passcode settings property and saves a fresh
 * random key through KeyUtil. Outcomes go to abstract callbacks, and the dialog is never dismissed
 * here, so subclasses decide when it closes.
 */
package com.zalsator.android.cameraencrypt.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalsator.android.encryptronic.camera.R;
import com.zalsator.android.util.DroidEncrypter;
import com.zalsator.android.util.SettingsPropProvider;

import java.util.UUID;

public abstract class AbstractPassCodeDialogFactory {

	protected abstract void performAfterPasscodeCreationSuccess(DialogInterface dialog);

	protected abstract void performAfterPasscodeCreationFail(DialogInterface dialog);

	protected abstract void performIfErrorOccur(DialogInterface dialog);

	protected abstract void performCancelPasscodeCreation(DialogInterface dialog);

	public Dialog createPassCodeDialogBuilder(final Activity activity) {

		int layoutId = R.layout.passcode_dialog_layout;
		int iconId = R.drawable.ic_launcher;
		String title = activity.getString(R.string.pass_code_config);

		LayoutInflater li = LayoutInflater.from(activity);
		View promptsView = li.inflate(layoutId, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);

		alertDialogBuilder.setView(promptsView);

		final EditText userInput = (EditText) promptsView
				.findViewById(R.id.passcodeEditText);

		final EditText userConfirmInput = (EditText) promptsView
				.findViewById(R.id.confirmPasscodeEditText);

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
				performCancelPasscodeCreation(alertDialog);
			}
		});

		Button createButton = (Button) promptsView
				.findViewById(R.id.createPasscodeButton);
		createButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Both entries are trimmed first, so surrounding spaces neither count toward
					// the length nor break the match.
					String passcode = userInput.getText().toString().trim();
					String confirmPasscode = userConfirmInput.getText()
							.toString().trim();

					// Accepts 4 to 8 characters: 1234 passes, while 123 and 123456789 fail, as
					// does any pair that differs.
					if (passcode != null && passcode.length() > 3
							&& passcode.length() < 9
							&& passcode.equals(confirmPasscode)) {

						String passcodeEncrypted = DroidEncrypter.perform(
								activity, passcode);

						// Reload before put and save after, so other properties saved elsewhere
						// are not replaced by a stale copy.
						SettingsPropProvider.getInstance().reloadProp();
						SettingsPropProvider.getInstance().getProp()
								.put("passcode", passcodeEncrypted);
						SettingsPropProvider.getInstance().saveProp();

						// A new random UUID key is saved along with each new passcode.
						KeyUtil.getInstance().saveKey(activity, UUID.randomUUID()
								.toString());
						
						performAfterPasscodeCreationSuccess(alertDialog);
						
					} else {
						performAfterPasscodeCreationFail(alertDialog);
					}
				} catch (Exception e) {
					// Failures from encryption or saving land here; if saveKey throws, the new
					// passcode has already been written to settings.
					performIfErrorOccur(alertDialog);
				}
			}
		});

		return alertDialog;
	}
}
