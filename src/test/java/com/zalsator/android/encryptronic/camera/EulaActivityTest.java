/*
 * Checks the licence screen against the stored agreement: launching opens it through the
 * manifest's launcher entry, agreeing stores version "1.1" under eula.agree.version and forwards
 * to the camera screen, and disagreeing removes any stored version and finishes without opening
 * anything. Stored values are read back from the settings file, so the tests see what was saved,
 * not only what is held in memory.
 */
package com.zalsator.android.encryptronic.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.zalsator.android.util.SettingsPropProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EulaActivityTest {

    /** Starts the activity that the manifest's launcher entry names, as the launcher does. */
    private Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Taking the class from the manifest instead of naming EulaActivity also checks which
        // screen the launcher opens.
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    private static String storedVersion() {
        SettingsPropProvider.getInstance().reloadProp();
        return SettingsPropProvider.getInstance().getProp().getProperty("eula.agree.version");
    }

    private static void assertOpensCamera(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TakePictureActivity.class.getName(), next.getComponent().getClassName());
        // Forwarding alone isn't enough; the licence screen must also finish.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launcherShowsLicence() throws Exception {
        Activity activity = launch();

        assertTrue(activity instanceof EulaActivity);
        Button agree = (Button) activity.findViewById(R.id.eulaAgreeButton);
        Button disagree = (Button) activity.findViewById(R.id.eulaDisagreeButton);
        // Compared as literal English text, so these depend on the default resources.
        assertEquals("Agree", agree.getText().toString());
        assertEquals("Disagree", disagree.getText().toString());
        assertTrue(agree.isShown() && disagree.isShown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void agreeStoresVersionOpensCameraAndIsSkippedLater() throws Exception {
        Activity activity = launch();
        activity.findViewById(R.id.eulaAgreeButton).performClick();

        assertEquals("1.1", storedVersion());
        assertOpensCamera(activity);

        // With "1.1" now stored, a fresh launch forwards without any click.
        assertOpensCamera(launch());
    }

    @Test
    public void disagreeRemovesAnOlderAgreementAndLeaves() throws Exception {
        SettingsPropProvider.getInstance().getProp().put("eula.agree.version", "1.0");
        // Saved to file before launching, so the launched activity finds an older agreement.
        SettingsPropProvider.getInstance().saveProp();

        Activity activity = launch();
        assertFalse("an older version shows the licence again", activity.isFinishing());
        activity.findViewById(R.id.eulaDisagreeButton).performClick();

        assertNull(storedVersion());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        Activity again = launch();
        // With nothing stored, the next launch shows the licence again.
        assertFalse(again.isFinishing());
        assertTrue(again.findViewById(R.id.eulaAgreeButton).getVisibility() == View.VISIBLE);
    }
}
