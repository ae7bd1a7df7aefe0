/*
 * Drives the camera screen end to end under Robolectric: creating, checking and resetting the
 * passcode, taking pictures through the activity's own callback, the 25-file limit, the turn code
 * in file names, orientation sensor registration and zoom. setUp resets the shared singletons
 * before each test. Results are checked where they land: settings are reloaded from the file,
 * stored pictures are opened with ImageDecrypter under the key KeyUtil returns, and toasts are
 * compared with resource strings.
 */
package com.zalsator.android.encryptronic.camera;

import static com.zalsator.android.encryptronic.camera.AppTestSupport.PASSCODE;
import static com.zalsator.android.encryptronic.camera.AppTestSupport.click;
import static com.zalsator.android.encryptronic.camera.AppTestSupport.createPasscode;
import static com.zalsator.android.encryptronic.camera.AppTestSupport.dialog;
import static com.zalsator.android.encryptronic.camera.AppTestSupport.jpeg;
import static com.zalsator.android.encryptronic.camera.AppTestSupport.loggedInCamera;
import static com.zalsator.android.encryptronic.camera.AppTestSupport.login;
import static com.zalsator.android.encryptronic.camera.AppTestSupport.shoot;
import static com.zalsator.android.encryptronic.camera.AppTestSupport.startCamera;
import static com.zalsator.android.encryptronic.camera.AppTestSupport.transferFolder;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.zalsator.android.cameraencrypt.util.CodeInterpreter;
import com.zalsator.android.cameraencrypt.util.ImageDecrypter;
import com.zalsator.android.cameraencrypt.util.KeyUtil;
import com.zalsator.android.util.DroidDecrypter;
import com.zalsator.android.util.DroidSession;
import com.zalsator.android.util.SettingsPropProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TakePictureActivityTest {

    /**
     * The application context serves both string lookups and DroidDecrypter, which needs a
     * context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTestSupport.setUpDevice();
    }

    private static String storedPasscode() {
        // Reloaded so the passcode read is the one in the file, not the held copy.
        SettingsPropProvider.getInstance().reloadProp();
        return SettingsPropProvider.getInstance().getProp().getProperty("passcode");
    }

    private static void fillTransferFolder(int count) throws IOException {
        for (int i = 0; i < count; i++) {
            // Empty files that only count toward the limit. The digit before the underscore
            // repeats every ten, but the "_1" + i part keeps names apart: i = 3 and i = 13 end in
            // 3_13 and 3_113.
            new File(transferFolder(), "2026010100000" + (i % 10) + "_1" + i + ".encp").createNewFile();
        }
    }

    private void assertToast(int stringId) {
        // Comparing with the resource text keeps the check free of the test's locale.
        assertEquals(context.getString(stringId), ShadowToast.getTextOfLatestToast());
    }

    /** Leaves through the menu's exit, then starts the camera screen again. */
    private static TakePictureActivity restart(TakePictureActivity activity) {
        // Exit also clears the session, so the new screen asks for the passcode again.
        shadowOf(activity).clickMenuItem(R.id.exitMenuItem);
        assertTrue(activity.isFinishing());
        return startCamera();
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstPasscodeIsStoredEncryptedAndLogsIn() {
        startCamera();
        assertTrue(dialog().isShowing());

        createPasscode(PASSCODE, PASSCODE);

        assertFalse(dialog().isShowing());
        // "1" in the session marks a logged-in user.
        assertEquals("1", DroidSession.getInstance().get("login"));
        String stored = storedPasscode();
        // Stored as cipher text, yet DroidDecrypter gives back the passcode.
        assertNotEquals(PASSCODE, stored);
        assertEquals(PASSCODE, DroidDecrypter.decryptString(context, stored));
        // Creating the first passcode also creates and stores the image key.
        assertNotNull(KeyUtil.getInstance().retrieveKey(context));
    }

    @Test
    public void passcodeMustHaveFourToEightCharactersAndMatch() {
        startCamera();
        // Two, three and nine characters are outside the allowed length; the last pair doesn't
        // match.
        String[][] refused = {{"12", "12"}, {"123", "123"}, {"123456789", "123456789"}, {"1234", "1235"}};
        for (String[] input : refused) {
            // Cleared on each pass so the check sees this attempt's toast, not the previous one.
            ShadowToast.reset();
            createPasscode(input[0], input[1]);
            assertToast(R.string.msg_pass_code_creation_fail);
            assertTrue(dialog().isShowing());
            assertNull(storedPasscode());
        }

        // Ten characters with spaces are accepted and stored trimmed, so the 4 to 8 rule applies
        // after trimming.
        createPasscode(" 12345678 ", "12345678");
        assertFalse(dialog().isShowing());
        assertEquals("12345678", DroidDecrypter.decryptString(context, storedPasscode()));
    }

    @Test
    public void loginRefusesWrongPasscodeAndAcceptsStoredOne() {
        // Restarting leaves the passcode stored but the session empty, so the login dialog
        // appears.
        TakePictureActivity activity = restart(loggedInCamera());
        assertNull(DroidSession.getInstance().get("login"));
        assertTrue(dialog().isShowing());

        login("9999");
        assertToast(R.string.msg_pass_code_incorrect);
        // A wrong passcode keeps the dialog open for another try.
        assertTrue(dialog().isShowing());

        login(PASSCODE);
        assertToast(R.string.msg_pass_code_correct);
        assertFalse(dialog().isShowing());
        assertEquals("1", DroidSession.getInstance().get("login"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cancelLeavesBothPasscodeDialogs() {
        TakePictureActivity creating = startCamera();
        click(R.id.cancelButton);
        assertTrue(creating.isFinishing());

        TakePictureActivity asking = restart(loggedInCamera());
        // Cancel finishes the screen from either dialog; from the login dialog no login is
        // recorded.
        click(R.id.cancelButton);
        assertTrue(asking.isFinishing());
        assertNull(DroidSession.getInstance().get("login"));
    }

    @Test
    public void loginWithNoStoredPasscodeTakesTheErrorPath() {
        restart(loggedInCamera());
        // Removed after the login dialog is already shown, so the check on the click finds no
        // stored passcode.
        SettingsPropProvider.getInstance().getProp().remove("passcode");
        SettingsPropProvider.getInstance().saveProp();

        login(PASSCODE);

        assertToast(R.string.msg_pass_code_creation_error);
        assertNull(DroidSession.getInstance().get("login"));
    }

    @Test
    public void loginWithTwentyFiveFilesSendsTheUserToTheViewer() throws IOException {
        TakePictureActivity activity = loggedInCamera();
        // Added while logged in, so the count is first met at the next login.
        fillTransferFolder(25);
        activity = restart(activity);

        login(PASSCODE);

        // The limit message carries the count as text, "25".
        assertEquals(context.getString(R.string.msg_file_limit_exceed, "25"),
                ((TextView) dialog().findViewById(R.id.simpleMsgTextView)).getText().toString());
        click(R.id.closeButton);
        // Closing the message sends the user to the viewer instead of the camera.
        assertEquals(ViewCapturedImagesActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void resetFromLoginDeletesPicturesDropsPasscodeAndAsksForANewOne() throws IOException {
        TakePictureActivity activity = loggedInCamera();
        String oldKey = KeyUtil.getInstance().retrieveKey(context);
        fillTransferFolder(3);
        restart(activity);

        click(R.id.resetButton);
        // The confirm dialog's ok runs the reset.
        click(R.id.okButton);

        // The transfer folder's parent keeps its contents while the transfer folder itself is
        // emptied.
        assertFalse(transferFolder().getParentFile().list().length == 0);
        assertEquals(0, transferFolder().list().length);
        assertNull(storedPasscode());
        String newKey = KeyUtil.getInstance().retrieveKey(context);
        assertNotNull(newKey);
        // The reset also stores a different image key.
        assertNotEquals(oldKey, newKey);

        // The creation dialog follows, and creating logs in as on a first start.
        createPasscode("5678", "5678");
        assertFalse(dialog().isShowing());
        assertEquals("1", DroidSession.getInstance().get("login"));
        assertEquals("5678", DroidDecrypter.decryptString(context, storedPasscode()));
    }

    @Test
    public void resetFromMenuAsksForANewPasscodeAndItsCancelLeaves() throws Exception {
        TakePictureActivity activity = loggedInCamera();
        shoot(activity, jpeg(40, 20));
        shadowOf(activity).clickMenuItem(R.id.resetPassCodeMenuItem);
        click(R.id.okButton);
        assertNull(storedPasscode());
        createPasscode("5678", "5678");
        assertEquals("5678", DroidDecrypter.decryptString(context, storedPasscode()));

        shoot(activity, jpeg(40, 20));
        File picture = transferFolder().listFiles()[0];
        // No assertion is needed: readEncImage throws when the key doesn't match, failing the
        // test, so this shows the picture taken after the reset uses the key KeyUtil now holds.
        new ImageDecrypter().readEncImage(picture.getPath(), KeyUtil.getInstance().retrieveKey(context));

        shadowOf(activity).clickMenuItem(R.id.resetPassCodeMenuItem);
        // Cancelled this time instead of confirmed: the screen finishes and the passcode stays
        // stored.
        click(R.id.cancelButton);
        assertTrue(activity.isFinishing());
        assertNotNull(storedPasscode());
    }

    @Test
    public void pictureIsStoredEncryptedWithTheSessionKeyAndShown() throws Exception {
        TakePictureActivity activity = loggedInCamera();
        byte[] jpeg = jpeg(40, 20);

        shoot(activity, jpeg);

        File[] files = transferFolder().listFiles();
        assertEquals(1, files.length);
        // Fourteen digits, an underscore, a two- or three-digit code and .encp.
        assertTrue(files[0].getName(), files[0].getName().matches("\\d{14}_\\d{2,3}\\.encp"));
        // The stored bytes differ from the JPEG, yet decrypt back to it exactly.
        assertFalse(java.util.Arrays.equals(jpeg, Files.readAllBytes(files[0].toPath())));
        String key = KeyUtil.getInstance().retrieveKey(context);
        assertArrayEquals(jpeg, new ImageDecrypter().readEncImage(files[0].getPath(), key));
        try {
            // Any other key must fail, here one with an extra character; the GCM tag check makes
            // decryption throw.
            new ImageDecrypter().readEncImage(files[0].getPath(), key + "x");
            fail("another key opened the picture");
        } catch (Exception expected) {
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.capturedImageView).getVisibility());
    }

    @Test
    public void pictureThatCannotBeSavedIsReported() {
        TakePictureActivity activity = loggedInCamera();
        // With the session and the stored image key both gone, no key is left to encrypt with.
        DroidSession.getInstance().clear();
        SettingsPropProvider.getInstance().getProp().remove("image.key");
        SettingsPropProvider.getInstance().saveProp();

        // shoot gives up after its 20 tries; nothing is written.
        shoot(activity, jpeg(40, 20));

        assertEquals(0, transferFolder().list().length);
        assertToast(R.string.msg_picture_error);
    }

    @Test
    public void shutterButtonAndPreviewTapTakePictures() {
        TakePictureActivity activity = loggedInCamera();

        activity.findViewById(R.id.takePictureButton).performClick();
        // The file is there right after the click, with no looper idling.
        assertEquals(1, transferFolder().list().length);

        // Deleted first so the count stays 1 even if the second shot gets the first one's name.
        transferFolder().listFiles()[0].delete();
        activity.findViewById(R.id.cameraSurfaceView).performClick();
        assertEquals(1, transferFolder().list().length);
    }

    @Test
    public void pictureLimitAllowsTheTwentyFifthFileAndRefusesTheNext() throws IOException {
        // Filled before login, so 24 files are there when the camera opens.
        fillTransferFolder(24);
        TakePictureActivity activity = loggedInCamera();
        View shutter = activity.findViewById(R.id.takePictureButton);

        shutter.performClick();
        assertEquals(25, transferFolder().list().length);

        // A 26th is refused with the limit toast and no file.
        shutter.performClick();
        assertEquals(25, transferFolder().list().length);
        assertEquals(context.getString(R.string.msg_file_limit_exceed, "25"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileNameCodeTellsHowThePictureIsTurned() {
        TakePictureActivity activity = loggedInCamera();
        OrientationEventListener listener = ReflectionHelpers.getField(activity, "myOrientationListener");
        // Each pair is a tilt given to the orientation listener and the turn in degrees that
        // CodeInterpreter reads from the saved name: 0 gives 90, 100 gives 180, 200 gives 270, 300
        // gives 0.
        int[][] tiltAndTurn = {{0, 90}, {100, 180}, {200, 270}, {300, 0}};
        for (int[] expected : tiltAndTurn) {
            listener.onOrientationChanged(expected[0]);
            shoot(activity, jpeg(40, 20));
            // Each picture is deleted after its check, so the folder holds only the latest one.
            File picture = transferFolder().listFiles()[0];
            assertEquals(picture.getName(), expected[1], CodeInterpreter.identify(picture.getName()));
            picture.delete();
        }
    }

    @Test
    public void orientationSensorIsListenedToOnlyWhileTheScreenIsShown() {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        // An accelerometer is added first so the screen has a sensor to register for.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<TakePictureActivity> controller = Robolectric.buildActivity(TakePictureActivity.class).setup();
        assertFalse(sensors.getListeners().isEmpty());

        controller.pause();
        assertTrue(sensors.getListeners().isEmpty());
        controller.resume();
        assertFalse(sensors.getListeners().isEmpty());
        controller.pause().stop().destroy();
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void zoomButtonsStepTheZoomOnlyWhereSupported() {
        TakePictureActivity activity = loggedInCamera();
        View zoomIn = activity.findViewById(R.id.zoomInButton);
        View zoomOut = activity.findViewById(R.id.zoomOutButton);
        // By default the camera reports no zoom support, so both buttons start disabled.
        assertFalse(zoomIn.isEnabled());
        assertFalse(zoomOut.isEnabled());

        Camera camera = ReflectionHelpers.getField(activity, "camera");
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "30");
        camera.setParameters(parameters);
        // Calling surfaceCreated again makes the screen read the changed parameters and enable the
        // buttons.
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.cameraSurfaceView)).getHolder());
        assertTrue(zoomIn.isEnabled());
        assertTrue(zoomOut.isEnabled());

        // Each press moves the zoom one way: in raises it above 0, out lowers it again.
        zoomIn.performClick();
        int zoomedIn = camera.getParameters().getZoom();
        assertTrue(zoomedIn > 0);
        zoomOut.performClick();
        assertTrue(camera.getParameters().getZoom() < zoomedIn);
    }

    @Test
    public void menuAndThumbnailOpenTheViewerAndExitClearsTheSession() {
        TakePictureActivity activity = loggedInCamera();
        shadowOf(activity).clickMenuItem(R.id.viewCapturedImagesMenuItem);
        assertEquals(ViewCapturedImagesActivity.class.getName(), nextStarted(activity));
        // Opening the viewer from the menu also finishes the camera screen.
        assertTrue(activity.isFinishing());

        activity = startCamera();
        // A shot first, so there is a thumbnail to tap.
        shoot(activity, jpeg(40, 20));
        activity.findViewById(R.id.capturedImageView).performClick();
        assertEquals(ViewCapturedImagesActivity.class.getName(), nextStarted(activity));

        activity = startCamera();
        shadowOf(activity).clickMenuItem(R.id.exitMenuItem);
        assertTrue(activity.isFinishing());
        assertNull(DroidSession.getInstance().get("login"));
        // "password" is the image key KeyUtil put in the session; exit clears it along with the
        // login.
        assertNull(DroidSession.getInstance().get("password"));
    }
}
