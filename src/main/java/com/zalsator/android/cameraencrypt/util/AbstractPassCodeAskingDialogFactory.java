/*
 * Builds a non-cancelable passcode login dialog whose Enter button checks the typed text against
 * the stored passcode and hands the outcome to one of four abstract callbacks a subclass supplies.
 * The stored value is read from the passcode settings property and decrypted with DroidDecrypter
 * before a plain string comparison. The Reset button chains further dialogs: it closes this one,
 * shows a reset dialog, and on reset success shows a passcode creation dialog. Callers show the
 * returned dialog themselves.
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
import android.widget.Toast;

import com.zalsator.android.encryptronic.camera.R;
import com.zalsator.android.util.DroidDecrypter;
import com.zalsator.android.util.DroidSession;
import com.zalsator.android.util.SettingsPropProvider;

public abstract class AbstractPassCodeAskingDialogFactory {

	protected abstract void performIfPasscodeIncorrect(DialogInterface dialog);

	protected abstract void performIfPasscodeCorrect(DialogInterface dialog);

	protected abstract void performIfErrorOccur(DialogInterface dialog);

	protected abstract void performCancel(DialogInterface dialog);

	/**
	 * Each call inflates a new view and wires fresh listeners, so every returned dialog is
	 * independent of earlier ones.
	 */
	public Dialog createPassCodeDialogBuilder(final Activity activity) {

		int layoutId = R.layout.passcode_ask_dialog_layout;
		int iconId = R.drawable.ic_launcher;
		String title = activity.getString(R.string.pass_code_login);

		LayoutInflater li = LayoutInflater.from(activity);
		View promptsView = li.inflate(layoutId, null);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);

		alertDialogBuilder.setView(promptsView);

		final EditText userInput = (EditText) promptsView
				.findViewById(R.id.passcodeEnterEditText);

		// set dialog message
		alertDialogBuilder.setTitle(title);
		// With cancel disabled, back and outside touches do not close the dialog; only the
		// callbacks decide when it goes away.
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setIcon(iconId);

		// create alert dialog
		final AlertDialog alertDialog = alertDialogBuilder.create();

		Button cancelBtn = (Button) promptsView
				.findViewById(R.id.cancelButton);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				performCancel(alertDialog);
			}
		});

		Button resetBtn = (Button) promptsView
				.findViewById(R.id.resetButton);
		resetBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// launch the passcode reset dialog; on success a new passcode
				// is created
				AbstractPassCodeResetDialogFactory resetfactory = new AbstractPassCodeResetDialogFactory() {

					@Override
					protected void performIfErrorOccur(
							DialogInterface dialog) {
						// A failed reset and a cancelled reset both fall back to the activity's
						// back action.
						activity.onBackPressed();
					}

					@Override
					protected void performCancelPasscodeReset(
							DialogInterface dialog) {
						activity.onBackPressed();
					}

					@Override
					protected void performAfterPasscodeResetSuccess(DialogInterface dialog) {

						// ask the user to create a new passcode
						AbstractPassCodeDialogFactory passCodeInitialCreationfactory = new AbstractPassCodeDialogFactory() {

							@Override
							protected void performIfErrorOccur(
									DialogInterface dialog) {
								Toast.makeText(
										activity,
										activity.getString(R.string.msg_pass_code_creation_error),
										Toast.LENGTH_SHORT).show();
							}

							@Override
							protected void performCancelPasscodeCreation(
									DialogInterface dialog) {
								activity.onBackPressed();
							}

							@Override
							protected void performAfterPasscodeCreationSuccess(
									DialogInterface dialog) {
								// Once a new passcode is saved, DroidSession records login as 1
								// and the creation dialog closes, so no passcode is asked again
								// here.
								DroidSession.getInstance().put("login", "1");
								dialog.dismiss();
							}

							@Override
							protected void performAfterPasscodeCreationFail(
									DialogInterface dialog) {
								// A rejected entry only shows a toast; the creation dialog stays
								// open for another try.
								Toast.makeText(
										activity,
										activity.getString(R.string.msg_pass_code_creation_fail),
										Toast.LENGTH_SHORT).show();
							}
						};
						
						Dialog passCodeDialog = passCodeInitialCreationfactory
								.createPassCodeDialogBuilder(activity);
						passCodeDialog.show();
					}
				};

				// The login dialog is closed before the reset dialog appears, so the two are never
				// on screen together.
				alertDialog.dismiss();

				Dialog resetPassCodeDialog = resetfactory
						.createPassCodeDialogBuilder(activity);
				resetPassCodeDialog.show();
			}
		});

		Button enterBtn = (Button) promptsView
				.findViewById(R.id.enterButton);
		enterBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {

					String passcode = userInput.getText().toString();

					if (passcode != null) {
						
						// Settings are reloaded first so the check uses the value last saved, for
						// example by a creation dialog.
						SettingsPropProvider.getInstance().reloadProp();
						Object encryptedPassCode = SettingsPropProvider
								.getInstance().getProp().get("passcode");
						String checkPassCode = DroidDecrypter.decryptString(
								activity, encryptedPassCode.toString());

						if (passcode.equals(checkPassCode)) {
							performIfPasscodeCorrect(alertDialog);
						} else {
							performIfPasscodeIncorrect(alertDialog);
						}

					} else {
						performIfPasscodeIncorrect(alertDialog);
					}
				} catch (Exception e) {
					// Any exception, such as a failure to read or decrypt the stored value, goes
					// to performIfErrorOccur rather than counting as a wrong passcode.
					performIfErrorOccur(alertDialog);
				}
			}
		});

		return alertDialog;
	}

}
