/*
 * Tests the paged grid viewer of encrypted pictures under Robolectric, plus the page collection
 * behind it. setUp writes 55 encrypted pictures into the transfer folder with rising modification
 * times, then starts the grid activity. The tests drive the grid only through its GridView
 * adapter, its buttons and the dialogs it opens. They check newest-first paging in pages of 50,
 * thumbnails, the preview, export and delete across pages, and return to the camera. The last test
 * works on SameTypeElementCollection directly and needs no activity.
 */
package com.zalsator.android.encryptronic.camera;

import static com.zalsator.android.encryptronic.camera.AppTestSupport.dialog;
import static com.zalsator.android.encryptronic.camera.AppTestSupport.idle;
import static com.zalsator.android.encryptronic.camera.AppTestSupport.jpeg;
import static com.zalsator.android.encryptronic.camera.AppTestSupport.loggedInCamera;
import static com.zalsator.android.encryptronic.camera.AppTestSupport.press;
import static com.zalsator.android.encryptronic.camera.AppTestSupport.transferFolder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalsator.android.cameraencrypt.util.ImageEncrypter;
import com.zalsator.android.cameraencrypt.util.ImageViewDialog;
import com.zalsator.android.cameraencrypt.util.KeyUtil;
import com.zalsator.android.obj.FileObject;
import com.zalsator.android.util.ElementCollection;
import com.zalsator.android.util.SameTypeElementCollection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewCapturedImagesActivity2Test {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Both are rebuilt in every setUp, so no test sees the page or selection state left by
     * another.
     */
    private ActivityController<ViewCapturedImagesActivity2> controller;
    private ViewCapturedImagesActivity2 grid;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUpDevice();
        // Signs in before the key is read, and the same key encrypts every picture written below.
        loggedInCamera();
        String key = KeyUtil.getInstance().retrieveKey(context);
        byte[] jpeg = jpeg(40, 20);
        // 55 pictures against a page size of 50 give one full page and one page of 5.
        for (int i = 0; i < 55; i++) {
            // The two-digit index appears in both parts of the name, so name order matches i; for
            // example, i = 5 gives the name asserted at position 49.
            File file = new File(transferFolder(), String.format("202601010000%02d_1%02d.encp", i, i));
            new ImageEncrypter().writeEncImage(jpeg, file.getPath(), key);
            // Each file is one second newer than the one before, so i = 54 is the newest and must
            // show at position 0.
            file.setLastModified(1767225600000L + i * 1000L);
        }
        // setup() runs the activity through create, start and resume, and idle() then lets any
        // posted loading work finish before the tests read the grid.
        controller = Robolectric.buildActivity(ViewCapturedImagesActivity2.class).setup();
        grid = controller.get();
        idle();
    }

    private GridView gridView() {
        return (GridView) grid.findViewById(R.id.categoryGridView);
    }

    private FileObject item(int position) {
        return (FileObject) gridView().getAdapter().getItem(position);
    }

    /**
     * Builds a new cell view from the adapter and idles so the thumbnail is in place before the
     * caller reads its drawable.
     */
    private View cell(int position) {
        View cell = gridView().getAdapter().getView(position, null, gridView());
        idle();
        return cell;
    }

    /**
     * Checks the item count on the current page and whether each paging button is visible; on the
     * first of two pages, previous is hidden and next is shown.
     */
    private void assertPage(int count, boolean previous, boolean next) {
        assertEquals(count, gridView().getAdapter().getCount());
        assertEquals(previous, grid.findViewById(R.id.prevButton).isShown());
        assertEquals(next, grid.findViewById(R.id.nextButton).isShown());
    }

    @Test
    public void gridPagesThePicturesNewestFirstAndShowsThem() {
        assertPage(50, false, true);
        // The title counts all 55 pictures, not the 50 on the page.
        assertEquals(context.getString(R.string.title_enc_images, 55), grid.getActionBar().getTitle());
        assertEquals("20260101000054_154.encp", item(0).getFile().getName());
        assertEquals("20260101000005_105.encp", item(49).getFile().getName());

        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) cell(0).findViewById(R.id.categoryItemImageView))
                .getDrawable()).getBitmap();
        // The cell side is 200 dp converted to pixels; at density 1 that is 200, so the thumbnail
        // is expected to be 100 x 100.
        int side = Math.round(200 * context.getResources().getDisplayMetrics().density);
        assertEquals("the 20 x 20 square of the 40 x 20 picture, scaled to fit", side / 2, thumbnail.getWidth());
        assertEquals(side / 2, thumbnail.getHeight());

        // A long press on the thumbnail, not a click, is what opens the full-picture preview.
        cell(0).findViewById(R.id.categoryItemImageView).performLongClick();
        idle();
        Dialog preview = dialog();
        assertTrue(preview instanceof ImageViewDialog);
        assertTrue(preview.findViewById(R.id.encCompleteImageView).isShown());

        press(grid, R.id.nextButton);
        // The second page holds the remaining 5 pictures, i = 4 down to 0, with next hidden.
        assertPage(5, true, false);
        assertEquals("20260101000004_104.encp", item(0).getFile().getName());
        press(grid, R.id.prevButton);
        assertPage(50, false, true);
    }

    @Test
    public void returningToTheGridShowsItsPageAgainOnlyAsItTellsTheGrid() {
        // Pausing and resuming, then forcing a layout, makes the GridView re-read its adapter; the
        // first page must still be the one shown.
        controller.pause().resume();
        gridView().layout(0, 0, 320, 400);
        idle();

        assertPage(50, false, true);
    }

    @Test
    public void deleteTakesSelectionsFromEveryPageAndExportThoseShown() {
        cell(0).findViewById(R.id.categoryItemCheckBox).performClick();
        cell(1).findViewById(R.id.categoryItemCheckBox).performClick();
        // Export writes only the two checked pictures, i = 54 and 53, as .jpg files and reports
        // the result in a dialog.
        press(grid, R.id.exportButton);
        String[] exported = AppTestSupport.exportFolder().list();
        Arrays.sort(exported);
        assertEquals(Arrays.asList("20260101000053_153.jpg", "20260101000054_154.jpg"), Arrays.asList(exported));
        assertTrue(dialog().isShowing());

        press(grid, R.id.nextButton);
        // On the second page, position 4 is i = 0, the oldest picture.
        cell(4).findViewById(R.id.categoryItemCheckBox).performClick();
        press(grid, R.id.deleteButton);

        // 55 minus 3 leaves 52, so the two checks made on the first page survived the page change
        // and were deleted too.
        assertEquals(52, transferFolder().list().length);
        assertEquals(context.getString(R.string.title_enc_images, 52), grid.getActionBar().getTitle());

        grid.onBackPressed();
        ViewCapturedImagesActivityTest.assertReturnsToCamera(grid);
    }

    @Test
    public void exportOfAPictureThatCannotBeDecryptedIsNotReportedAsDone() throws Exception {
        cell(0).findViewById(R.id.categoryItemCheckBox).performClick();
        // Overwrites the checked file with bytes that are not an encrypted picture, so its
        // decryption must fail.
        java.nio.file.Files.write(item(0).getFile().toPath(), "not a picture".getBytes());

        press(grid, R.id.exportButton);

        assertFalse(dialog().isShowing());
        assertFalse(AppTestSupport.exportFolder().exists() && AppTestSupport.exportFolder().list().length > 0);
    }

    @Test
    public void pagesHoldAtMostTheGivenCountAndStopAtTheEnds() {
        // The collection comes from getInstance(), and each createPages call below restarts paging
        // from page 1.
        ElementCollection<FileObject> pages = SameTypeElementCollection.getInstance();
        List<FileObject> files = new ArrayList<FileObject>();
        for (int i = 0; i < 55; i++) {
            files.add(new FileObject(new File("f" + i)));
        }

        pages.createPages(files, 50);
        assertEquals(50, pages.current().size());
        // There is no page before the first, and a further next() past the last page returns null
        // while leaving the current page at 2.
        assertNull(pages.prev());
        assertEquals(5, pages.next().size());
        assertNull(pages.next());
        assertEquals(2, pages.getCurrentPage());
        // retrieveAll returns every file across pages, in the order given.
        assertEquals(files, pages.retrieveAll());

        pages.createPages(files.subList(0, 50), 50);
        assertEquals(1, pages.getCurrentPage());
        // Exactly 50 files fill one page, so neither direction has another page.
        assertTrue(!pages.hasNextPage() && !pages.hasPrevPage());

        pages.createPages(new ArrayList<FileObject>(), 50);
        // An empty list gives no pages at all, so current() is null rather than an empty page.
        assertTrue(pages.isEmpty());
        assertNull(pages.current());
    }
}
