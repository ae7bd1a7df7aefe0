/*
 * Static helpers the camera screen tests call: setUpDevice runs before each test, and every helper
 * that clicks drains the main looper afterwards, so assertions see the finished result. The dialog
 * helpers act on the most recently shown dialog, following the screen from one dialog to the next.
 * shoot skips the real camera by calling the activity's own picture callback.
 */
package com.zalsator.android.encryptronic.camera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.zalsator.android.util.DroidSession;
import com.zalsator.android.util.EncryptedFileAndBitmapDataMap;
import com.zalsator.android.util.FileUtil;
import com.zalsator.android.util.SameTypeElementCollection;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * What the tests share: a back camera, AsyncTasks run through the main looper, a fresh session,
 * and the steps a user takes.
 */
final class AppTestSupport {

    static final String PASSCODE = "1234";

    private AppTestSupport() {
    }

    static void setUpDevice() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        // AsyncTask work runs on the calling thread, so a click's background step is finished when
        // the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These singletons live across tests in one JVM; clearing them stops a previous test's
        // login, key, cached pictures or list state from leaking in.
        DroidSession.getInstance().clear();
        EncryptedFileAndBitmapDataMap.getInstance().clear();
        SameTypeElementCollection.getInstance().reset();
    }

    static void idle() {
        // Runs every task queued on the paused main looper, so posted UI changes happen before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        idle();
    }

    static File exportFolder() {
        return new File(Environment.getExternalStorageDirectory(),
                "Pictures/examplesoft-camenc/export/decrypted-images");
    }

    static TakePictureActivity startCamera() {
        return Robolectric.buildActivity(TakePictureActivity.class).setup().get();
    }

    static Dialog dialog() {
        // May be a dialog that has already closed, which lets tests assert that a dialog went
        // away.
        return ShadowDialog.getLatestDialog();
    }

    static void type(int editTextId, String text) {
        ((EditText) dialog().findViewById(editTextId)).setText(text);
    }

    static void click(int viewId) {
        dialog().findViewById(viewId).performClick();
        idle();
    }

    static void createPasscode(String passcode, String confirmation) {
        type(R.id.passcodeEditText, passcode);
        type(R.id.confirmPasscodeEditText, confirmation);
        click(R.id.createPasscodeButton);
    }

    static void login(String passcode) {
        type(R.id.passcodeEnterEditText, passcode);
        click(R.id.enterButton);
    }

    /** A first start: the passcode is created and the camera screen is logged in. */
    static TakePictureActivity loggedInCamera() {
        TakePictureActivity activity = startCamera();
        // Assumes the latest dialog is the creation one, as on a start with no stored passcode.
        createPasscode(PASSCODE, PASSCODE);
        return activity;
    }

    static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Hands the camera screen's own picture callback a JPEG, as the device does after a shot.
     * Names have one-second steps, so a shot that replaced another one is taken again.
     */
    static void shoot(TakePictureActivity activity, byte[] jpeg) {
        // Reads the activity's private fields by name, so renaming them breaks every test that
        // shoots.
        Camera.PictureCallback callback = ReflectionHelpers.getField(activity, "jpeg");
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        int before = transferFolder().list().length;
        // The 20-try bound ends the loop when a shot never saves, as when the image key is
        // missing; the caller then sees no new file.
        for (int i = 0; i < 20 && transferFolder().list().length == before; i++) {
            callback.onPictureTaken(jpeg, camera);
        }
    }

    static File transferFolder() {
        // Going through FileUtil creates the folder when missing, so list() has a folder to read.
        return new File(new FileUtil().createOrRetrieveDefaultTransferFolderPath());
    }
}
