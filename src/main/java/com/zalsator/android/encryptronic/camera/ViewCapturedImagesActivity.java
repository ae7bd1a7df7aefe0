/*
 * Hosts a CapturedImagesFragment in a plain frame to list stored pictures. Back and Up both clear
 * the decoded-image map and return to TakePictureActivity, finishing this screen.
 */
package com.zalsator.android.encryptronic.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.zalsator.android.eameraencrypt.comp.CapturedImagesFragment;
import com.zalsator.android.util.EncryptedFileAndBitmapDataMap;

public class ViewCapturedImagesActivity extends FragmentActivity  {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Show the Up button in the action bar.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.common_frame_layout);
		// The fragment is added only on a fresh start, because after recreation the fragment
		// manager restores it.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			Fragment fragment = new CapturedImagesFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container,
							fragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		// Cached bitmaps are dropped before leaving, then the camera screen is started with
		// CLEAR_TOP.
		EncryptedFileAndBitmapDataMap.getInstance().clear();
		Intent newIntent = new Intent(this, TakePictureActivity.class);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(newIntent);
		this.finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// This ID represents the Home or Up button.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
