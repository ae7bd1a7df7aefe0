/*
 * Shows a license screen and keeps its acceptance in the shared settings properties under
 * "eula.agree.version". Agreeing stores the current version and opens the picture-taking screen,
 * disagreeing removes the key and goes back, and a stored version equal to the current one skips
 * the screen entirely. Every access reloads the properties first, and every edit is saved right
 * after.
 */
package com.zalsator.android.encryptronic.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalsator.android.util.SettingsPropProvider;

public class EulaActivity extends Activity {
	
	/**
	 * Compared with the stored value, so changing it makes users who accepted an earlier version
	 * see the screen again.
	 */
	private static String APP_VERSION = "1.1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.eula_layout);
		
		Button eulaAgreeButton = (Button) findViewById(R.id.eulaAgreeButton);
		Button eulaDisagreeButton = (Button) findViewById(R.id.eulaDisagreeButton);
		
		eulaAgreeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Reloading before the put means the save writes this key on top of the latest
				// stored settings rather than an older copy.
				SettingsPropProvider.getInstance().reloadProp();
				String eulaVersion = APP_VERSION;
				
				SettingsPropProvider.getInstance().getProp().put("eula.agree.version", eulaVersion);
				SettingsPropProvider.getInstance().saveProp();
				
				continueApplication();
			}
		});
		
		eulaDisagreeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				SettingsPropProvider.getInstance().reloadProp();
				
				// With the key gone, the next launch fails the version check and shows the screen
				// again.
				SettingsPropProvider.getInstance().getProp().remove("eula.agree.version");
				SettingsPropProvider.getInstance().saveProp();
				
				onBackPressed();
			}
		});
		
		// Skip the EULA if the current version was already accepted
		SettingsPropProvider.getInstance().reloadProp();
		Object eulaVersion = SettingsPropProvider.getInstance().getProp().get("eula.agree.version");
		String currentVersion = APP_VERSION;
		
		// For example, a stored "1.0" against the current "1.1" fails equals, so the screen stays.
		if (eulaVersion != null && currentVersion.equals(eulaVersion)) {
			continueApplication();
		}
	}
	
	private void continueApplication() {
		
		Intent takePictureActivity = new Intent(EulaActivity.this, TakePictureActivity.class);
		takePictureActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		startActivity(takePictureActivity);
		// Finishing removes this screen from the back stack, so pressing back on the camera screen
		// does not return here.
		finish();
	}
}
