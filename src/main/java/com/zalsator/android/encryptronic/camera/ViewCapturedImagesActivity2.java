/*
 * Shows a paged grid of encrypted image files from the default transfer folder, and lets the user
 * page through them, reload, delete and export decrypted copies. Each button starts an AsyncTask.
 * The starting method first checks that a task of the same kind is not still active, then hides
 * the grid and controls through disableActionComponents, and the tasks restore them through
 * enableActionComponents when they end. The loading task scans the folder into files, hands them
 * to the shared page collection and fills displayItems, the list the grid adapter reads, while the
 * display task refills displayItems from the current, next or previous page. Delete acts on
 * selected items across every page, while export acts only on selected items of the page on
 * screen.
 */
package com.zalsator.android.encryptronic.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalsator.android.cameraencrypt.adapter.CapturedImagesAdapter;
import com.zalsator.android.cameraencrypt.util.CodeInterpreter;
import com.zalsator.android.cameraencrypt.util.ImageDecrypter;
import com.zalsator.android.cameraencrypt.util.KeyUtil;
import com.zalsator.android.cameraencrypt.util.SimpleMessageDialogFactory;
import com.zalsator.android.obj.FileObject;
import com.zalsator.android.util.ElementCollection;
import com.zalsator.android.util.EncryptedFileAndBitmapDataMap;
import com.zalsator.android.util.FileUtil;
import com.zalsator.android.util.SameTypeElementCollection;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ViewCapturedImagesActivity2 extends Activity {

    /**
     * Key read once in onCreate from KeyUtil; each background task hands it to the shared bitmap
     * map, and the export task decrypts with it.
     */
    private String password;

    private ProgressBar progressBar;

    private GridView gridView;

    private View controlView;

    private View nextButton;
    private View prevButton;
    private View refreshButton;
    private View delButton;
    private View exportButton;


    /**
     * Folder that is scanned for ".encp" files; onCreate sets it to the default transfer folder,
     * and loadFiles does nothing while it is null.
     */
    protected String currentPath;

    /**
     * Every ".encp" file found by the last scan, newest first; the loading task rebuilds it and
     * passes it to createPages.
     */
    private final List<FileObject> files = new ArrayList<FileObject>();

    private ArrayAdapter<FileObject> adapter;

    private FileUtil fileUtil = new FileUtil();

    private DisplayItemsTask displayItemsTask;

    protected FileObjectListLoadingTask fileListLoadingTask;

    protected FileObjectListDeleteTask fileDeleteTask;

    protected FileObjectListExportTask exportTask;

    /**
     * Items of one page, and the same list object given to the adapter, so each change here is
     * followed by notifyDataSetChanged on the UI thread.
     */
    private final List<FileObject> displayItems = new ArrayList<FileObject>();

    /**
     * Paged store of all loaded files, obtained through getInstance rather than built per
     * activity; delete reads every page from it, and the next/prev buttons and the title count
     * come from it.
     */
    private ElementCollection<FileObject> fileObjectCol = SameTypeElementCollection.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getting password
        password = KeyUtil.getInstance().retrieveKey(this);

        setContentView(R.layout.category_list_layout);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        controlView = findViewById(R.id.buttonHolderLayout);
        gridView = (GridView) findViewById(R.id.categoryGridView);

        adapter = new CapturedImagesAdapter(this, R.layout.category_item_layout, displayItems);
        gridView.setAdapter(adapter);

        progressBar = (ProgressBar) findViewById(R.id.categoryListProgressBar);
        progressBar.setVisibility(View.GONE);

        // Each button gets its label and top icon only when the view found is a Button; for any
        // other view type only the click listener is attached.
        prevButton = findViewById(R.id.prevButton);
        if(prevButton instanceof Button) {
            Drawable dwb = getResources().getDrawable(R.drawable.ic_action_prev_holo_light);
            ((Button) prevButton).setCompoundDrawablesWithIntrinsicBounds(null, dwb, null, null);
            ((Button) prevButton).setText(getString(R.string.previous));
        }
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prev();
            }
        });

        nextButton = findViewById(R.id.nextButton);
        if(nextButton instanceof Button) {
            Drawable dwb = getResources().getDrawable(R.drawable.ic_action_next_holo_light);
            ((Button) nextButton).setCompoundDrawablesWithIntrinsicBounds(null, dwb, null, null);
            ((Button) nextButton).setText(getString(R.string.next));
        }
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        refreshButton = findViewById(R.id.refreshButton);
        if(refreshButton instanceof Button) {
            Drawable dwb = getResources().getDrawable(R.drawable.ic_action_reload_holo_light);
            ((Button) refreshButton).setCompoundDrawablesWithIntrinsicBounds(null, dwb, null, null);
            ((Button) refreshButton).setText(getString(R.string.reload));
        }
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFiles();
            }
        });

        delButton = findViewById(R.id.deleteButton);
        if(delButton instanceof Button) {
            Drawable dwb = getResources().getDrawable(R.drawable.ic_action_trash_holo_light);
            ((Button) delButton).setCompoundDrawablesWithIntrinsicBounds(null, dwb, null, null);
            ((Button) delButton).setText(getString(R.string.delete));
        }
        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedItems();
            }
        });

        exportButton = findViewById(R.id.exportButton);
        if(exportButton instanceof Button) {
            Drawable dwb = getResources().getDrawable(R.drawable.ic_action_export_holo_light);
            ((Button) exportButton).setCompoundDrawablesWithIntrinsicBounds(null, dwb, null, null);
            ((Button) exportButton).setText(getString(R.string.export));
        }
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportSelectedItems();
            }
        });

        currentPath = fileUtil.createOrRetrieveDefaultTransferFolderPath();

        // When the collection already holds items, its current page is shown without rescanning
        // the folder; otherwise a full load starts.
        if (fileObjectCol.isEmpty()) {
            loadFiles();
        } else {
            current();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final boolean result;

        switch (item.getItemId()) {
            // The action bar's up arrow, enabled in onCreate, takes the same path as the back key.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;

    }

    @Override
    public void onBackPressed() {

        // The shared map is emptied before leaving, then TakePictureActivity is started with
        // FLAG_ACTIVITY_CLEAR_TOP so that an instance already in the task comes forward with the
        // activities above it removed, and this activity finishes.
        EncryptedFileAndBitmapDataMap.getInstance().clear();

        Intent newIntent = new Intent(this, TakePictureActivity.class);
        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newIntent);
        finish();

    }

    public void loadFiles() {
        // Only one loading task at a time: a new one starts only when none exists or the last has
        // FINISHED, so a reload click while one is PENDING or RUNNING is ignored.
        if ((this.fileListLoadingTask == null || this.fileListLoadingTask.getStatus().equals(AsyncTask.Status.FINISHED))
                && adapter != null && files != null && currentPath != null) {

            disableActionComponents();

            // Resetting the page collection and the shared map before scanning means no old page
            // or bitmap data outlives a reload.
            fileObjectCol.reset();

            EncryptedFileAndBitmapDataMap.getInstance().clear();

            this.fileListLoadingTask = new FileObjectListLoadingTask();
            // The single null element passed here is never read, since doInBackground ignores its
            // parameters.
            this.fileListLoadingTask.execute(new Void[1]);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the current page on return to the activity, but only after this instance has
        // started a load that is no longer running and no display task is active. Right after
        // onCreate starts a load, execute has already set its status to RUNNING, so the page is
        // not built twice. The empty execute makes doInBackground take its params.length == 0
        // branch.
        if (fileListLoadingTask != null && !fileListLoadingTask.getStatus().equals(AsyncTask.Status.RUNNING)
                && (displayItemsTask == null || displayItemsTask.getStatus().equals(AsyncTask.Status.FINISHED))) {
            this.displayItemsTask = new DisplayItemsTask();
            this.displayItemsTask.execute();
        }
    }

    /**
     * next, prev and current share one pattern: ignore the call while a display task is active,
     * otherwise hide the controls and start a display task with the command string that
     * doInBackground uses to pick the page.
     */
    protected void next() {

        if (displayItemsTask == null || displayItemsTask.getStatus().equals(AsyncTask.Status.FINISHED)) {

            disableActionComponents();

            displayItemsTask = new DisplayItemsTask();
            displayItemsTask.execute("next");
        }
    }

    protected void prev() {

        if (displayItemsTask == null || displayItemsTask.getStatus().equals(AsyncTask.Status.FINISHED)) {

            disableActionComponents();

            displayItemsTask = new DisplayItemsTask();
            displayItemsTask.execute("prev");
        }

    }

    protected void current() {

        if (displayItemsTask == null || displayItemsTask.getStatus().equals(AsyncTask.Status.FINISHED)) {

            disableActionComponents();

            displayItemsTask = new DisplayItemsTask();
            displayItemsTask.execute("current");
        }

    }

    /**
     * Ignored while a delete task is active; otherwise the controls are hidden until the task's
     * onPostExecute.
     */
    protected void deleteSelectedItems() {

        if (fileDeleteTask == null || fileDeleteTask.getStatus().equals(AsyncTask.Status.FINISHED)) {

            disableActionComponents();

            fileDeleteTask = new FileObjectListDeleteTask();
            fileDeleteTask.execute();
        }

    }

    /**
     * Ignored while an export task is active; execute gets no arguments, so the task writes to its
     * default folder.
     */
    protected void exportSelectedItems() {

        if (exportTask == null || exportTask.getStatus().equals(AsyncTask.Status.FINISHED)) {

            disableActionComponents();

            exportTask = new FileObjectListExportTask();
            exportTask.execute();
        }

    }

    /**
     * Rebuilds the grid from one page of the collection; the command string picks the page, and
     * onPostExecute brings the controls back.
     */
    private class DisplayItemsTask extends AsyncTask<String, FileObject, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list shared with the adapter is emptied here on the UI thread, then refilled one
            // item at a time through publishProgress.
            displayItems.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        protected Boolean doInBackground(final String... params) {

            // The shared map is emptied and given the key again before a new page is shown.
            EncryptedFileAndBitmapDataMap.getInstance().clear();

            // assigning password
            EncryptedFileAndBitmapDataMap.getInstance().definePassword(password);

            final List<FileObject> tempList = new ArrayList<FileObject>();

            // No parameter (the onResume case) and any command other than "next" or "prev" both
            // give the current page. If "next" finds no next page, nothing is added, and since
            // onPreExecute already emptied displayItems the grid stays empty;
            // enableActionComponents hides a button whose page is missing.
            if (params.length == 0) {
                if (fileObjectCol.current() != null) {
                    tempList.addAll(fileObjectCol.current());
                }
            } else {
                final String command = params[0];
                if ("next".equals(command)) {
                    if (fileObjectCol.hasNextPage()) {
                        tempList.addAll(fileObjectCol.next());
                    }
                } else if ("prev".equals(command)) {
                    if (fileObjectCol.hasPrevPage()) {
                        tempList.addAll(fileObjectCol.prev());
                    }
                } else {
                    if (fileObjectCol.current() != null) {
                        tempList.addAll(fileObjectCol.current());
                    }
                }
            }

            boolean returnBoolean = true;

            // iterating over list
            for (final FileObject fileObj : tempList) {

                // Each item goes to onProgressUpdate, which adds it to displayItems on the UI
                // thread, so the grid fills one item at a time.
                publishProgress(fileObj);
                returnBoolean &= fileObj.isSelected();
            }

            return returnBoolean;
        }

        @Override
        protected void onProgressUpdate(final FileObject... values) {

            super.onProgressUpdate(values);

            displayItems.add(values[0]);
            adapter.notifyDataSetChanged();

        }

        @Override
        protected void onPostExecute(final Boolean result) {

            super.onPostExecute(result);

            adapter.notifyDataSetChanged();

            enableActionComponents();

        }
    }

    /**
     * Scans currentPath, keeps regular files ending in ".encp", sorts them newest first, pages
     * them and publishes the first page to the grid.
     */
    private class FileObjectListLoadingTask extends AsyncTask<Void, FileObject, Void> {
        @Override
        protected Void doInBackground(final Void... params) {

            // assigning password
            EncryptedFileAndBitmapDataMap.getInstance().definePassword(password);

            files.clear();

            final File folder = new File(currentPath);
            // If the folder is missing or is not a directory, files stays empty and onPostExecute
            // shows the empty-list toast.
            if (folder.exists() && folder.isDirectory()) {

                final List<File> tempList = Arrays.asList(folder.listFiles());

                // First put the files in the list inside the folder in order by date and time in decreasing order
                Collections.sort(tempList, new Comparator<File>() {
                    public int compare(final File lhsFile, final File rhsFile) {

                        if (lhsFile != null && rhsFile != null) {
                            // Arguments are swapped to get descending order: an lhs modified at
                            // 1000 and an rhs at 2000 give Long.compare(2000, 1000) = 1, so the
                            // older lhs sorts after rhs. A null entry compares equal to anything.
                            return Long.compare(rhsFile.lastModified(), lhsFile.lastModified());
                        } else {
                            return 0;
                        }
                    }
                });

                // iterating over list
                for (final File file : tempList) {
                    // Sorting runs before filtering, so files keeps newest-first order, and
                    // folders or files with other extensions never reach it.
                    if (file.isFile() && file.getName().endsWith(".encp")) {
                        files.add(new FileObject(file));
                    }
                }

                // Page size handed to createPages.
                final int itemCount=50; //maximum number of file items shown in one page

                // creating pages
                fileObjectCol.createPages(files, itemCount);

                //resetting displayItems List
                displayItems.clear();

                // Only the page returned by current() is published, not the whole list; when it is
                // null nothing is shown.
                if(fileObjectCol.current() != null) {
                    // iterating over list
                    for (final FileObject fileObj : fileObjectCol.current()) {
                        publishProgress(fileObj);
                    }
                }

            }

            return null;
        }

        @Override
        protected void onProgressUpdate(final FileObject... values) {

            super.onProgressUpdate(values);

            displayItems.add(values[0]);
            adapter.notifyDataSetChanged();

        }

        @Override
        protected void onPostExecute(final Void result) {

            super.onPostExecute(result);

            adapter.notifyDataSetChanged();

            // The toast appears when the scan found no encrypted file, and the controls still come
            // back so the user can reload.
            if (files.isEmpty()) {
                Toast.makeText(ViewCapturedImagesActivity2.this,
                        ViewCapturedImagesActivity2.this.getString(R.string.msg_empty_captured_image_list),
                        Toast.LENGTH_SHORT).show();
            }

            enableActionComponents();

        }
    }

    /**
     * Deletes selected files from every page of the collection, not only the page on screen, and
     * reports whether any file was passed to deleteFileOrFolder.
     */
    private class FileObjectListDeleteTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(final Void... params) {

            boolean flag = false;

            for (final FileObject fileObj : fileObjectCol.retrieveAll()) {
                if (fileObj.isSelected()) {
                    final File file = fileObj.getFile();

                    if (file != null) {
                        fileUtil.deleteFileOrFolder(file);
                        // Set as soon as deleteFileOrFolder is called for a non-null file; its
                        // outcome is not checked here.
                        flag = true;
                    }
                }
            }

            return flag;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            // After a deletion the collection and map are reset and a full reload rebuilds the
            // pages, and the reload's onPostExecute brings the controls back. When nothing was
            // selected, the "select one" toast is shown and the controls return at once.
            if(result != null && result) {
                fileObjectCol.reset();
                EncryptedFileAndBitmapDataMap.getInstance().clear();
                loadFiles();
            } else {
                Toast.makeText(ViewCapturedImagesActivity2.this, ViewCapturedImagesActivity2.this.getString(R.string.msg_select_one), Toast.LENGTH_SHORT).show();
                enableActionComponents();
            }
        }
    }

    /**
     * Decrypts the selected items of the page on screen, rotates each one and writes it as a JPEG
     * to the export folder; the result is true once at least one file has been written.
     */
    private class FileObjectListExportTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(final String... params) {

            boolean flag = false;

            String exportPath = null;

            // Without a path argument, the folder under the external Pictures directory is used.
            if(params != null && params.length>0) {
                exportPath = params[0];
            } else {
                exportPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/examplesoft-camenc/export/decrypted-images";
            }

            final File exportDir = new File(exportPath);

            // mkdirs also creates missing parent folders; if the folder still does not exist
            // afterwards, the loop is skipped, false is returned and the toast is shown.
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }

            if (exportDir.exists()) {

                final ImageDecrypter imageDecrypter = new ImageDecrypter();

                for (final FileObject fileObj : displayItems) {
                    if (fileObj.isSelected()) {
                        final File file = fileObj.getFile();

                        if (file != null) {

                            final String filePath = file.getAbsolutePath();

                            try {

                                Bitmap bitMap = imageDecrypter.readEncImageBitmap(filePath, password);

                                // The angle in degrees for this file comes from
                                // CodeInterpreter.identify and is applied before the image is
                                // saved.
                                int degree = CodeInterpreter.identify(filePath);

                                bitMap = rotate(bitMap, degree);

                                // The output name swaps ".encp" for ".jpg", so "a.encp" becomes
                                // "a.jpg"; FileOutputStream truncates, so an existing file with
                                // that name is overwritten.
                                final FileOutputStream fos = new FileOutputStream (exportDir.getAbsolutePath() + "/" + file.getName().replace(".encp", ".jpg"));

                                // Quality 100 is the highest setting JPEG compression accepts.
                                bitMap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                                fos.close();

                                // This is set only once a selected file has been written, so the
                                // success dialog is not shown when nothing was exported.
                                flag = true;

                            } catch (Exception ex) {
                                // A failure on one file is printed and the loop moves on to the
                                // next file, leaving flag unchanged for this one.
                                ex.printStackTrace();
                            }

                        }
                    }
                }

            }

            return flag;
        }

        /**
         * Rotates about the origin; createBitmap sizes its output to the rotated bounds, so a
         * 4000x3000 image turned 90 degrees comes out 3000x4000, and true turns on filtering.
         */
        public Bitmap rotate(final Bitmap bitmap, final int degree) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            Matrix mtx = new Matrix();
            mtx.postRotate(degree);

            return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            enableActionComponents();
            // On success a dialog names the export folder under Pictures; otherwise the "select
            // one" toast is shown.
            if(result != null && result) {
                SimpleMessageDialogFactory.createDialog(ViewCapturedImagesActivity2.this,
                        R.layout.simple_message_dialog_layout, R.drawable.ic_launcher,
                        ViewCapturedImagesActivity2.this.getString(R.string.export),
                        R.id.simpleMsgTextView,
                        ViewCapturedImagesActivity2.this.getString(R.string.msg_export_success, "'" + Environment.DIRECTORY_PICTURES + "/examplesoft-camenc/export/decrypted-images' folder"),
                        ViewCapturedImagesActivity2.this.getString(R.string.close)).show();
            } else {
                Toast.makeText(ViewCapturedImagesActivity2.this, ViewCapturedImagesActivity2.this.getString(R.string.msg_select_one), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Brings back the grid and controls after a task ends. Next and prev appear only when the
     * collection has such a page, and the title counts every item in the collection, not just this
     * page.
     */
    private void enableActionComponents() {
        progressBar.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
        controlView.setVisibility(View.VISIBLE);

        if(!fileObjectCol.hasNextPage()) {
            nextButton.setVisibility(View.GONE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
        }

        if(!fileObjectCol.hasPrevPage()) {
            prevButton.setVisibility(View.GONE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }

        getActionBar().setTitle(getString(R.string.title_enc_images, fileObjectCol.retrieveAll().size()));

    }

    /**
     * Called before each button-started task begins: it shows only the progress bar and a busy
     * title, so the hidden controls cannot start another task until enableActionComponents runs.
     */
    private void disableActionComponents() {
        progressBar.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        controlView.setVisibility(View.GONE);

        getActionBar().setTitle(getString(R.string.title_app_busy));
    }

}
