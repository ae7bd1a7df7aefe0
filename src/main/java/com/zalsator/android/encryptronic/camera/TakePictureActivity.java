/*
 * Runs the encrypted camera screen. Creating the activity checks a session login flag and, when it
 * is not "1", shows either a passcode creation or a passcode asking dialog. onResume opens the
 * chosen camera, and the surface callbacks attach the live preview to it. A shot is allowed only
 * while fewer than 25 files are stored. Each JPEG is encrypted into the transfer folder under a
 * timestamp-and-orientation name, and a rotated, cropped thumbnail is shown. Tapping the thumbnail
 * switches to ViewCapturedImagesActivity, whose back action starts this screen again.
 */
package com.zalsator.android.encryptronic.camera;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalsator.android.cameraencrypt.util.AbstractPassCodeAskingDialogFactory;
import com.zalsator.android.cameraencrypt.util.AbstractPassCodeDialogFactory;
import com.zalsator.android.cameraencrypt.util.AbstractPassCodeResetDialogFactory;
import com.zalsator.android.cameraencrypt.util.AbstractSimpleMessageDilaogFactory;
import com.zalsator.android.cameraencrypt.util.CodeInterpreter;
import com.zalsator.android.cameraencrypt.util.ImageEncrypter;
import com.zalsator.android.cameraencrypt.util.KeyUtil;
import com.zalsator.android.util.DroidSession;
import com.zalsator.android.util.FileUtil;
import com.zalsator.android.util.SameTypeElementCollection;
import com.zalsator.android.util.SettingsPropProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Also receives the preview surface's lifecycle callbacks, which is how the camera learns where to
 * draw.
 */
public class TakePictureActivity extends Activity implements
		SurfaceHolder.Callback {

	private static String TAG = "TakePictureActivity";

	private SurfaceHolder surfaceHolder;

	/**
	 * Number of stored files, first read from the transfer folder. It is raised before each shot
	 * and recounted once it reaches the limit of 25.
	 */
	private int imageTakenCount = 0;

	private Camera camera;

	private SurfaceView preview;

	private ImageButton takePicButton;

	private ImageButton capturedImageView;

	/* Orientation setting */
	private CameraOrientationListener myOrientationListener;

	// Camera related
	private int defaultCameraId;

	private View zoomInButton;

	private View zoomOutButton;

	private FileUtil fileUtil;

	public TakePictureActivity() {
		fileUtil = new FileUtil();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar feature is requested before setContentView, because window features must
		// be set before content is added.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		getActionBar().hide();

		setContentView(R.layout.camera_layout);
		// initComponents runs before initListeners because the orientation listener rotates views
		// that initComponents looks up.
		initComponents();
		initListeners();

		Object loginObj = DroidSession.getInstance().get("login");
		// The settings are reloaded before the passcode entry is read, so a passcode set elsewhere
		// is seen.
		SettingsPropProvider.getInstance().reloadProp();
		File storage = new File(fileUtil.createOrRetrieveDefaultTransferFolderPath());
		imageTakenCount = storage.list().length;
		
		// When the session already holds login "1", no dialog appears. This happens when the
		// viewer sends the user back here.
		if (!"1".equals(loginObj)) {
			Object passCodeObj = SettingsPropProvider.getInstance().getProp()
					.get("passcode");
			if (passCodeObj == null) {

				AbstractPassCodeDialogFactory passCodeInitialCreationfactory = new AbstractPassCodeDialogFactory() {

					@Override
					protected void performAfterPasscodeCreationSuccess(
							DialogInterface dialog) {
						DroidSession.getInstance().put("login", "1");
						dialog.dismiss();
					}

					@Override
					protected void performAfterPasscodeCreationFail(
							DialogInterface dialog) {
						Toast.makeText(
								TakePictureActivity.this,
								getString(R.string.msg_pass_code_creation_fail),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					protected void performCancelPasscodeCreation(
							DialogInterface dialog) {
						TakePictureActivity.this.onBackPressed();
					}

					@Override
					protected void performIfErrorOccur(DialogInterface dialog) {
						Toast.makeText(
								TakePictureActivity.this,
								getString(R.string.msg_pass_code_creation_error),
								Toast.LENGTH_SHORT).show();
					}
				};

				passCodeInitialCreationfactory
						.createPassCodeDialogBuilder(this).show();

			} else {
				AbstractPassCodeAskingDialogFactory factory = new AbstractPassCodeAskingDialogFactory() {

					@Override
					protected void performIfPasscodeIncorrect(
							DialogInterface dialog) {
						Toast.makeText(TakePictureActivity.this,
								getString(R.string.msg_pass_code_incorrect),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					protected void performIfPasscodeCorrect(
							DialogInterface dialog) {
						Toast.makeText(TakePictureActivity.this,
								getString(R.string.msg_pass_code_correct),
								Toast.LENGTH_SHORT).show();
						DroidSession.getInstance().put("login", "1");
						dialog.dismiss();

						// If the folder already holds 25 or more files, the user is told and sent
						// straight to the viewer instead of the camera.
						boolean couldTakePicFurther = imageTakenCount < 25;
						if (!couldTakePicFurther) {
							AbstractSimpleMessageDilaogFactory simpleFac = new AbstractSimpleMessageDilaogFactory() {
								@Override
								protected void performOnAction(
										DialogInterface dialog) {
									dialog.dismiss();
									launchImageViewActivity();
								}
							};
							simpleFac
									.createDialog(
											TakePictureActivity.this,
											R.layout.simple_message_dialog_layout,
											R.drawable.ic_launcher,
											getString(R.string.title_file_limit_exceed),
											R.id.simpleMsgTextView,
											getString(
													R.string.msg_file_limit_exceed,
													"25"),
											getString(R.string.ok)).show();
						}

					}

					@Override
					protected void performIfErrorOccur(DialogInterface dialog) {
						Toast.makeText(
								TakePictureActivity.this,
								getString(R.string.msg_pass_code_creation_error),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					protected void performCancel(DialogInterface dialog) {
						dialog.dismiss();
						TakePictureActivity.this.onBackPressed();
					}
				};

				factory.createPassCodeDialogBuilder(TakePictureActivity.this)
						.show();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// The whole session is cleared, including any cached password, so the next start asks for
		// the passcode again.
		DroidSession.getInstance().put("login", "0");
		DroidSession.getInstance().clear();
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Returns true for the three handled items and otherwise defers to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (R.id.exitMenuItem == item.getItemId()) {
			this.onBackPressed();
		} else if (R.id.viewCapturedImagesMenuItem == item.getItemId()) {
			launchImageViewActivity();
		} else if (R.id.resetPassCodeMenuItem == item.getItemId()) {
			resetPassCode(TakePictureActivity.this);
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * This screen is finished, and the viewer's back action starts it again with CLEAR_TOP. The
	 * session is left untouched, so onCreate then skips the passcode dialog.
	 */
	private void launchImageViewActivity() {
		SameTypeElementCollection.getInstance().reset(); //reset the state
		Intent newIntent = new Intent(this, ViewCapturedImagesActivity.class);
		newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(newIntent);
		this.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener that onPause turned off is turned on again; without a sensor this does
		// nothing.
		myOrientationListener.enable();

		try {
			// The camera is opened on every resume and released in onPause, so no other app is
			// blocked while this one is in the background. A busy or missing camera throws here
			// and is reported by toast.
			camera = Camera.open(defaultCameraId);

			if (camera != null) {
				identifyCameraDisplayOrientation();
				// If the surface already exists, this attaches the preview now. Otherwise
				// surfaceCreated does it later.
				restartCamera(surfaceHolder);
			}

		} catch (Exception ex) {
			Toast.makeText(TakePictureActivity.this,
					getString(R.string.msg_camera_error), Toast.LENGTH_LONG)
					.show();
			Log.e(TAG, "Error - ", ex);
		}
	}

	/**
	 * Handles event of pause
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		myOrientationListener.disable();
		releaseCamera();
	}

	/**
	 * Releases the camera before the activity is destroyed
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		releaseCamera();
		super.onDestroy();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The Surface has been created, now tell the camera
		// where to draw the preview.
		restartCamera(holder);
	}

	/**
	 * This can arrive while no camera is open, because onPause releases it. The catch then
	 * swallows the failed stop, and restartCamera does nothing.
	 */
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
			int width, int height) {
		// If your preview can change or rotate, take care of
		// those events here.
		// Make sure to stop the preview before
		// resizing or reformatting it.

		if (surfaceHolder.getSurface() == null) {
			// preview surface does not exist
			return;
		}

		// stop preview before making changes
		try {
			camera.stopPreview();
		} catch (Exception e) {
			// ignore: tried to stop a non-existent preview
		}
		
		restartCamera(surfaceHolder);
	}

	/**
	 * releaseCamera nulls the field, so this, onPause and onDestroy can all release without harm.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Take care of releasing the Camera preview in your activity.
		releaseCamera();
	}

	/**
	 * Does nothing while the camera is closed. The zoom buttons follow the current camera's zoom
	 * support.
	 */
	private void restartCamera(SurfaceHolder holder) {
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
				camera.startPreview();

				Camera.Parameters cameraParameters = camera.getParameters();

				zoomInButton.setEnabled(cameraParameters.isZoomSupported());
				zoomOutButton.setEnabled(cameraParameters.isZoomSupported());
			}

		}

		catch (IOException exception) {
			Log.e(TAG, "Error - ", exception);
		}

	}

	/**
	 * Steps the zoom and wraps it. With a maximum of 10, zoom 3 becomes 5 and zoom 9 becomes 1.
	 * Any failure, such as no open camera, is only logged.
	 */
	private void zoomCameraIn() {
		try {
			Camera.Parameters cameraParameters = camera.getParameters();
			cameraParameters.setZoom((cameraParameters.getZoom() + 1)
					% cameraParameters.getMaxZoom() + 1);
			camera.setParameters(cameraParameters);
		} catch (Exception ex) {
			Log.d(TAG, "Error - Zooming In" + ex.getMessage());
		}
	}

	/**
	 * With a maximum of 10, zoom 5 gives 4, then 3. Zoom 0 gives -1, which is raised to 1, then 0.
	 * The result never drops below 0.
	 */
	private void zoomCameraOut() {
		try {
			Camera.Parameters cameraParameters = camera.getParameters();
			int zoom = (cameraParameters.getZoom() - 1)
					% cameraParameters.getMaxZoom();
			zoom = zoom < 1 ? 1 : zoom;
			cameraParameters.setZoom(zoom - 1);
			camera.setParameters(cameraParameters);
		} catch (Exception ex) {
			Log.d(TAG, "Error - Zooming Out" + ex.getMessage());
		}
	}

	private void releaseCamera() {
		try {
			if (camera != null) {
				camera.release();
				camera = null;
			}
		} catch (Exception ex) {
			Log.e(TAG, "Error - ", ex);
		}
	}

	private void takePicture() {
		if (camera != null) {
			// The counter rises before the shot is attempted. With 24 counted it becomes 25, and
			// the folder is recounted, so a shot is still taken if only 24 files exist.
			imageTakenCount++;
			
			boolean couldTakePicFurther = imageTakenCount < 25;
			
			if(!couldTakePicFurther){
					// recount the files actually stored
					File storage = new File(fileUtil.createOrRetrieveDefaultTransferFolderPath());
					imageTakenCount = storage.list().length;
				
			}
			  
			// is it fine now?
			
			couldTakePicFurther = imageTakenCount < 25;
			
			if(couldTakePicFurther){
				try {
					camera.takePicture(null, null, jpeg);
				} catch (RuntimeException ex) {
					// The camera refuses a shot while the previous one is still being taken.
					Log.d(TAG, "Error - Taking picture" + ex.getMessage());
				}
			}else{
				Toast
				.makeText(
						this,
						getString(
								R.string.msg_file_limit_exceed,
								"25"), Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * The camera stops its preview after a picture is taken, so the preview is restarted once the
	 * image is handled.
	 */
	private Camera.PictureCallback jpeg = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			handleImage(data, camera);
			restartCamera(surfaceHolder);
		}
	};

	private int rotation;

	/**
	 * Maps the display rotation to degrees and combines it with the sensor mounting angle. For a
	 * back camera mounted at 90 and a display at 90: (90 - 90 + 360) % 360 = 0. For a front camera
	 * at 270 and a display at 0: 270, mirrored to (360 - 270) % 360 = 90.
	 */
	private int identifyCameraDisplayOrientation() {
		android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(defaultCameraId, cameraInfo);
		rotation = this.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;

		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		int result = 0;
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (cameraInfo.orientation + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else { // back-facing
			result = (cameraInfo.orientation - degrees + 360) % 360;
		}
		camera.setDisplayOrientation(result);
		return result;
	}

	/**
	 * Runs in the JPEG callback, so all the work is on the callback thread. Any failure is logged
	 * and shown as a toast, and the preview is still restarted afterwards.
	 */
	private void handleImage(byte[] data, Camera camera) {
		try {

			Bitmap realImage = BitmapFactory.decodeByteArray(data, 0,
					data.length);

			android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
			android.hardware.Camera.getCameraInfo(defaultCameraId, info);

			/*
			 * The remembered device orientation is shifted by 90 degrees; the
			 * result is encoded into the file name and used to rotate the
			 * thumbnail.
			 */
			myOrientationListener.rememberOrientation();
			// For example, a remembered 270 gives 0, and a remembered 0 gives 90.
			int degree = myOrientationListener.getRememberedOrientation() + 90;
			degree = degree % 360;

			ImageEncrypter imgEnc = new ImageEncrypter();

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss", Locale.US);
			String timeStamp = simpleDateFormat.format(new Date());
			String path = fileUtil.createOrRetrieveDefaultTransferFolderPath();
			String degreeCode = CodeInterpreter
					.generate(degree);
			// The name carries only seconds and the orientation code, so two shots in the same
			// second and orientation get the same name.
			File pictureFile = new File(path + "/" + timeStamp + "_"
					+ degreeCode + ".encp");

			// An existing file with the same name is removed before the new one is written.
			if (pictureFile.exists()) {
				pictureFile.delete();
			}

			Object passwordObj = DroidSession.getInstance().get("password");
			String password = null;
			// The key is fetched once and cached in the session. onBackPressed clears it along
			// with everything else.
			if (passwordObj == null) {
				password = KeyUtil.getInstance().retrieveKey(this);
				DroidSession.getInstance().put("password", password);
			} else {
				password = passwordObj.toString();
			}

			// Only the encrypted original bytes are stored. The rotated bitmap is used just for
			// the thumbnail.
			imgEnc.writeEncImage(data, pictureFile.getAbsolutePath(), password);

			Bitmap bitmap = rotate(realImage, degree);

			displayImage(bitmap, capturedImageView);
			capturedImageView.setVisibility(View.VISIBLE);

		} catch (Exception e) {
			Log.d("TAG", "Error : " + e.getMessage());
			Toast.makeText(this, getString(R.string.msg_picture_error),
					Toast.LENGTH_SHORT).show();
		}
	}

	private Bitmap rotate(Bitmap bitmap, int degree) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		Matrix mtx = new Matrix();
		mtx.postRotate(degree);

		return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	}

	/**
	 * Crops a square of the shorter side from the top-left corner and scales it by the smaller of
	 * the two fit ratios. For a 4000x3000 image at density 2, the bound is 200 px and the scale is
	 * min(0.05, 0.0667) = 0.05. The 3000x3000 crop then becomes 150x150.
	 */
	private void displayImage(Bitmap bitmap, ImageView view) {
		int originalWidth = bitmap.getWidth(), originalHeight = bitmap
				.getHeight();

		int boundingHeight = dpToPx(100);
		int boundingWidth = dpToPx(100);

		float xScale = (float) boundingWidth / originalWidth, yScale = (float) boundingHeight
				/ originalHeight, scale = (xScale <= yScale) ? xScale : yScale;

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		int dimension = originalWidth < originalHeight ? originalWidth : originalHeight; // get
																							// smaller
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, dimension, dimension, matrix, true);

		view.setImageBitmap(scaledBitmap);
	}

	/**
	 * Converts dp to pixels with the screen density, for example 100 dp at density 2 gives 200.
	 */
	private int dpToPx(int dp) {
		Context c = getApplicationContext();
		float d = c.getResources().getDisplayMetrics().density;
		return Math.round(dp * d);
	}

	private void initComponents() {
		preview = (SurfaceView) findViewById(R.id.cameraSurfaceView);
		capturedImageView = (ImageButton) findViewById(R.id.capturedImageView);

		capturedImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				launchImageViewActivity();
			}
		});

		surfaceHolder = preview.getHolder();
		surfaceHolder.addCallback(this);

		// Pick the back-facing camera if there is one
		int nCameras = 1; // Assume
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			nCameras = android.hardware.Camera.getNumberOfCameras();
		} else {
			defaultCameraId = 0;
		}

		android.hardware.Camera.CameraInfo cameraInfo = new android.hardware.Camera.CameraInfo();
		// Scans from index 1, and the last back-facing camera found wins. If none is found, the
		// field keeps its default of 0.
		for (int i = 1; i < nCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				defaultCameraId = i;
			}
		}

		if (defaultCameraId == -1) {
			// No default camera chosen
			if (nCameras > 0) {
				defaultCameraId = 0;
			} else {
				// no camera defined
				Toast toast = Toast.makeText(getApplicationContext(),
						"no camera", Toast.LENGTH_LONG);
				toast.show();
				finish();
			}
		}

		takePicButton = (ImageButton) findViewById(R.id.takePictureButton);
		takePicButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				takePicture();
			}
		});

		// Tapping the preview also takes a picture, just like the shutter button.
		preview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				takePicture();
			}
		});

		zoomInButton = findViewById(R.id.zoomInButton);
		zoomInButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zoomCameraIn();
			}
		});

		zoomOutButton = findViewById(R.id.zoomOutButton);
		zoomOutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				zoomCameraOut();
			}
		});
	}

	/**
	 * Tracks the device orientation in quarter turns, rotates the on-screen controls to match, and
	 * keeps a snapshot that handleImage reads when a picture is taken.
	 */
	class CameraOrientationListener extends OrientationEventListener {

		private int currentNormalizedOrientation;
		private int rememberedNormalizedOrientation;

		public CameraOrientationListener(Context context) {
			super(context, SensorManager.SENSOR_DELAY_NORMAL);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			if (orientation != ORIENTATION_UNKNOWN) {
				currentNormalizedOrientation = normalize(orientation);

				float degree = 0;
				if ((currentNormalizedOrientation == 90)
						|| currentNormalizedOrientation == 270) {
					degree = (currentNormalizedOrientation + 180) % 360;
				} else if (currentNormalizedOrientation == 180) {
					degree = 180;
				}

				float currentRotation = capturedImageView.getRotation();
				if (currentRotation != degree) {
					capturedImageView.setRotation(degree);

					takePicButton.setRotation(degree);
					zoomInButton.setRotation(degree);
					zoomOutButton.setRotation(degree);
				}
			}
			// Visibility is set on every event, even an unknown orientation.
			capturedImageView.setVisibility(View.VISIBLE);

			takePicButton.setVisibility(View.VISIBLE);
		}

		/**
		 * 46 to 135 becomes 90, 136 to 225 becomes 180, and 226 to 315 becomes 270. Everything
		 * else, including 0 to 45 and 316 to 359, becomes 0.
		 */
		private int normalize(int degrees) {
			int normalized = 0;
			if (degrees <= 315 && degrees > 45) {
				if (degrees > 45 && degrees <= 135) {
					normalized = 90;
				} else if (degrees > 135 && degrees <= 225) {
					normalized = 180;
				} else if (degrees > 225 && degrees <= 315) {
					normalized = 270;
				}
			}
			return normalized;
		}

		/**
		 * Must be called before getRememberedOrientation so the snapshot matches the moment of
		 * capture.
		 */
		public void rememberOrientation() {
			rememberedNormalizedOrientation = currentNormalizedOrientation;
		}

		public int getRememberedOrientation() {
			return rememberedNormalizedOrientation;
		}
	}

	private void initListeners() {
		myOrientationListener = new CameraOrientationListener(this);

		// Listening starts here only if a sensor is present. onResume enables it again after each
		// pause.
		if (myOrientationListener.canDetectOrientation()) {
			myOrientationListener.enable();
		}
	}

	/**
	 * Shows the reset dialog. On success a new passcode is created, and on cancel or error the
	 * user leaves through onBackPressed, which clears the session.
	 */
	private void resetPassCode(final Activity activity) {

		AbstractPassCodeResetDialogFactory factory = new AbstractPassCodeResetDialogFactory() {

			@Override
			protected void performIfErrorOccur(DialogInterface dialog) {
				activity.onBackPressed();
			}

			@Override
			protected void performCancelPasscodeReset(DialogInterface dialog) {
				activity.onBackPressed();
			}

			@Override
			protected void performAfterPasscodeResetSuccess(
					DialogInterface dialog) {
				AbstractPassCodeDialogFactory passCodeInitialCreationfactory = new AbstractPassCodeDialogFactory() {

					@Override
					protected void performAfterPasscodeCreationSuccess(
							DialogInterface dialog) {
						DroidSession.getInstance().put("login", "1");
						dialog.dismiss();
					}

					@Override
					protected void performAfterPasscodeCreationFail(
							DialogInterface dialog) {
						Toast.makeText(activity,
								activity.getString(R.string.msg_pass_code_creation_fail),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					protected void performCancelPasscodeCreation(
							DialogInterface dialog) {
						activity.onBackPressed();
					}

					@Override
					protected void performIfErrorOccur(DialogInterface dialog) {
						Toast.makeText(activity,
								activity.getString(R.string.msg_pass_code_creation_error),
								Toast.LENGTH_SHORT).show();
					}

				};

				passCodeInitialCreationfactory
						.createPassCodeDialogBuilder(activity).show();
			}

		};

		factory.createPassCodeDialogBuilder(activity).show();
	}
}
