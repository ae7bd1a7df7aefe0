/*
 * Tests the list viewer of encrypted pictures, reached from the camera screen, under Robolectric.
 * openViewer signs in, shoots the requested number of 40 x 20 JPEGs, and starts the viewer from
 * the intent the camera's menu sends. The other helpers read rows, check boxes and dialog text.
 * The tests cover row details, select-all and reload, recreation, a reload outlasting its
 * fragment, the empty state, the decrypted preview, delete and export with and without a
 * selection, and navigation back to the camera. The last test covers orientation and password
 * handling in EncryptedFileAndBitmapDataMap directly.
 */
package com.zalsator.android.encryptronic.camera;

import static com.zalsator.android.encryptronic.camera.AppTestSupport.dialog;
import static com.zalsator.android.encryptronic.camera.AppTestSupport.idle;
import static com.zalsator.android.encryptronic.camera.AppTestSupport.jpeg;
import static com.zalsator.android.encryptronic.camera.AppTestSupport.loggedInCamera;
import static com.zalsator.android.encryptronic.camera.AppTestSupport.press;
import static com.zalsator.android.encryptronic.camera.AppTestSupport.shoot;
import static com.zalsator.android.encryptronic.camera.AppTestSupport.transferFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsator.android.cameraencrypt.util.ImageEncrypter;
import com.zalsator.android.cameraencrypt.util.ImageViewDialog;
import com.zalsator.android.util.DateFormatter;
import com.zalsator.android.util.EncryptedFileAndBitmapDataMap;
import com.zalsator.android.util.FileSizeDisplayHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ViewCapturedImagesActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read once per test instance; setUp prepares the device afresh before each test.
     */
    private final File exportFolder = AppTestSupport.exportFolder();

    @Before
    public void setUp() {
        AppTestSupport.setUpDevice();
    }

    /** Takes the pictures on the camera screen, then opens the viewer from its menu. */
    private static ViewCapturedImagesActivity openViewer(int pictures) {
        TakePictureActivity camera = loggedInCamera();
        for (int i = 0; i < pictures; i++) {
            shoot(camera, jpeg(40, 20));
        }
        // Clicking the menu item only records the started intent; the viewer is then built from
        // that intent so it opens as the camera asked.
        shadowOf(camera).clickMenuItem(R.id.viewCapturedImagesMenuItem);
        ViewCapturedImagesActivity viewer = Robolectric.buildActivity(ViewCapturedImagesActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        idle();
        return viewer;
    }

    private static ListView list(Activity viewer) {
        return (ListView) viewer.findViewById(R.id.listViewItems);
    }

    private static View row(Activity viewer, int position) {
        ListView list = list(viewer);
        // Each call builds a new row view, so a check made through one row is seen later only if
        // the adapter keeps it outside the view.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Clicks the row's check box and idles so any posted work from the click completes before the
     * next step.
     */
    private static void check(Activity viewer, int position) {
        row(viewer, position).findViewById(R.id.checkBoxItem).performClick();
        idle();
    }

    private static File[] pictures() {
        File[] files = transferFolder().listFiles();
        // Sorting by name gives a stable order to match against list positions.
        Arrays.sort(files);
        return files;
    }

    private String title(Activity viewer) {
        return viewer.getActionBar().getTitle().toString();
    }

    @Test
    public void listShowsEveryPictureWithItsDetailsAndSelectAllAndReload() throws Exception {
        ViewCapturedImagesActivity viewer = openViewer(3);

        assertEquals(3, list(viewer).getAdapter().getCount());
        assertEquals(context.getString(R.string.title_enc_images, 3), title(viewer));
        File first = pictures()[0];
        // The first line of a row is the file name, a comma and space, then the byte length
        // followed by "Byte(s)".
        assertEquals(first.getName() + ", " + first.length() + "Byte(s)",
                ((TextView) row(viewer, 0).findViewById(R.id.textViewItemText1)).getText().toString());
        String details = ((TextView) row(viewer, 0).findViewById(R.id.textViewItemText2)).getText().toString();
        assertEquals("Folder : " + transferFolder().getAbsolutePath() + "\nModified Date : "
                + DateFormatter.formatDate(new Date(first.lastModified())) + "\nType : encp", details);

        press(viewer, R.id.checkBoxSelectAll);
        for (int i = 0; i < 3; i++) {
            assertTrue(((CheckBox) row(viewer, i).findViewById(R.id.checkBoxItem)).isChecked());
        }

        // A copy under a new name adds a fourth file outside the viewer; only the refresh button
        // makes the list pick it up.
        java.nio.file.Files.copy(first.toPath(), new File(transferFolder(), "20260101000000_110.encp").toPath());
        press(viewer, R.id.refreshButton);
        assertEquals(4, list(viewer).getAdapter().getCount());
    }

    @Test
    public void reloadEmptiesTheShownListOnlyAsItTellsTheList() {
        ViewCapturedImagesActivity viewer = openViewer(2);
        ListView list = list(viewer);

        // Starts a reload, then forces a layout that makes the ListView re-read its adapter; after
        // idling, both pictures must still be listed.
        viewer.findViewById(R.id.refreshButton).performClick();
        list.layout(0, 0, 320, 400);
        idle();

        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void listIsShownAgainWhenTheScreenIsRecreated() {
        openViewer(1);
        // This second viewer is built without the camera's intent, and recreate() then destroys
        // and rebuilds it; the new instance must still list the one picture.
        ActivityController<ViewCapturedImagesActivity> controller =
                Robolectric.buildActivity(ViewCapturedImagesActivity.class).setup();
        idle();

        ViewCapturedImagesActivity viewer = controller.recreate().get();
        idle();

        assertEquals(1, list(viewer).getAdapter().getCount());
    }

    @Test
    public void reloadThatEndsAfterTheListIsClosedIsDropped() {
        ViewCapturedImagesActivity viewer = openViewer(0);
        FragmentManager fragments = viewer.getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentById(R.id.container);

        // The refresh is started before the fragment is removed, so idle() runs the pending reload
        // only after the fragment has left its activity; the test passes only if that finishes
        // without throwing.
        viewer.findViewById(R.id.refreshButton).performClick();
        fragments.beginTransaction().remove(fragment).commit();
        fragments.executePendingTransactions();
        idle();

        assertNull(fragment.getActivity());
    }

    @Test
    public void emptyFolderShowsNoItems() {
        ViewCapturedImagesActivity viewer = openViewer(0);

        TextView info = (TextView) viewer.findViewById(R.id.info_textView);
        assertTrue(info.isShown());
        assertEquals(context.getString(R.string.no_items), info.getText().toString());
        // With no files, the info text replaces the list, which is set to GONE rather than left
        // empty.
        assertEquals(View.GONE, list(viewer).getVisibility());
        assertEquals(context.getString(R.string.title_enc_images, 0), title(viewer));
    }

    @Test
    public void previewShowsTheDecryptedUprightPictureWithItsDetails() {
        ViewCapturedImagesActivity viewer = openViewer(1);
        File picture = pictures()[0];

        // The next-level image in a row opens the preview dialog.
        row(viewer, 0).findViewById(R.id.imageViewItemNextLevel).performClick();
        idle();

        Dialog preview = dialog();
        assertTrue(preview instanceof ImageViewDialog);
        assertTrue(preview.isShowing());
        assertEquals(context.getString(R.string.image_info), shadowOf(preview).getTitle().toString());
        ImageView image = (ImageView) preview.findViewById(R.id.encCompleteImageView);
        assertTrue(image.isShown());
        // Once loading has finished, the progress bar is hidden and the image shows.
        assertFalse(preview.findViewById(R.id.imageLoadingProgressBar).isShown());
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The picture was shot at 40 x 20, so a taller-than-wide bitmap shows the preview turned
        // it.
        assertTrue("turned upright", shown.getHeight() > shown.getWidth());
        assertEquals(picture.getName(), text(preview, R.id.encCompleteImageNameTextView));
        assertEquals(context.getString(R.string.captured_date, DateFormatter.formatDate(new Date(picture.lastModified()))),
                text(preview, R.id.encCompleteImageDateTextView));
        assertEquals(context.getString(R.string.file_size, FileSizeDisplayHelper.displaySize(picture.length())),
                text(preview, R.id.encCompleteImageSizeTextView));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void deleteRemovesTheSelectedPictureAndReloads() {
        ViewCapturedImagesActivity viewer = openViewer(3);
        File chosen = pictures()[1];

        // Delete with nothing checked shows a toast and leaves all three files in place.
        press(viewer, R.id.deleteButton);
        assertEquals(context.getString(R.string.msg_select_one), ShadowToast.getTextOfLatestToast());
        assertEquals(3, pictures().length);

        check(viewer, 1);
        // Only the checked middle file goes, and the list reloads to the two that remain.
        press(viewer, R.id.deleteButton);

        assertEquals(2, pictures().length);
        assertFalse(chosen.exists());
        assertEquals(2, list(viewer).getAdapter().getCount());
    }

    @Test
    public void exportWritesTheSelectedPicturesAsUprightJpegs() {
        ViewCapturedImagesActivity viewer = openViewer(3);

        press(viewer, R.id.exportButton);
        assertEquals(context.getString(R.string.msg_select_one), ShadowToast.getTextOfLatestToast());
        // Export with nothing checked writes nothing; the folder may not exist at all, hence the
        // two-part check.
        assertFalse(exportFolder.exists() && exportFolder.list().length > 0);

        check(viewer, 0);
        check(viewer, 2);
        press(viewer, R.id.exportButton);

        String[] exported = exportFolder.list();
        Arrays.sort(exported);
        // Exported names keep the picture name and replace .encp with .jpg.
        assertEquals(Arrays.asList(pictures()[0].getName().replace(".encp", ".jpg"),
                pictures()[2].getName().replace(".encp", ".jpg")), Arrays.asList(exported));
        Bitmap jpeg = BitmapFactory.decodeFile(new File(exportFolder, exported[0]).getPath());
        // The 40 x 20 source comes out 20 wide and 40 tall, so the export is written already
        // turned.
        assertEquals(20, jpeg.getWidth());
        assertEquals(40, jpeg.getHeight());
        // The completion dialog names the export folder path.
        assertTrue(text(dialog(), R.id.simpleMsgTextView).contains(
                "Pictures/examplesoft-camenc/export/decrypted-images"));
    }

    @Test
    public void exportOfAPictureThatCannotBeDecryptedIsNotReportedAsDone() throws Exception {
        ViewCapturedImagesActivity viewer = openViewer(1);
        // Overwrites the only picture with bytes that cannot be decrypted before it is checked and
        // exported.
        java.nio.file.Files.write(pictures()[0].toPath(), "not a picture".getBytes());

        check(viewer, 0);
        press(viewer, R.id.exportButton);

        // A failed export must neither show the completion dialog nor leave any file in the export
        // folder.
        assertFalse(dialog().isShowing());
        assertFalse(exportFolder.exists() && exportFolder.list().length > 0);
    }

    @Test
    public void backAndUpReturnToTheCamera() {
        ViewCapturedImagesActivity viewer = openViewer(0);
        viewer.onBackPressed();
        assertReturnsToCamera(viewer);

        // A new viewer is opened for the second case because the first has already finished.
        viewer = openViewer(0);
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertReturnsToCamera(viewer);
    }

    /**
     * Shared with the grid tests: the activity must start the camera screen and finish itself.
     */
    static void assertReturnsToCamera(Activity viewer) {
        assertEquals(TakePictureActivity.class.getName(),
                shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void previewPicturesAreTurnedByTheirCodeAndNeedTheirKey() throws Exception {
        byte[] jpeg = jpeg(40, 20);
        // The names differ only in the number after the underscore, and portrait[] gives the
        // orientation each one must decode to from the same 40 x 20 JPEG.
        String[] names = {"20260101000000_150.encp", "20260101000000_290.encp", "20260101000000_737.encp",
                "20260101000000_842.encp"};
        boolean[] portrait = {false, true, false, true};
        EncryptedFileAndBitmapDataMap map = EncryptedFileAndBitmapDataMap.getInstance();
        // The map decrypts with the password set here, which must match the one each file is
        // written with below.
        map.definePassword("key");
        for (int i = 0; i < names.length; i++) {
            String path = new File(transferFolder(), names[i]).getPath();
            new ImageEncrypter().writeEncImage(jpeg, path, "key");
            Bitmap bitmap = map.getBitmap(path, 10, 10);
            assertEquals(names[i], portrait[i], bitmap.getHeight() > bitmap.getWidth());
        }

        map.clear();
        map.definePassword("another key");
        // After clear() and a different password, the same file yields no bitmap.
        assertNull(map.getBitmap(new File(transferFolder(), names[0]).getPath(), 10, 10));
    }
}
