/*
 * Lists the entries of one storage folder, lets the user select them with per-row and select-all
 * check boxes, and then deletes the selected entries, exports them as decrypted JPEGs or previews
 * one in a dialog, doing each slow step in an AsyncTask. loadFiles fills the shared list through
 * LocalFileListLoadingTask, and the adapter shows that same list; the selection flags live on each
 * LocalFile in it, and the delete and export tasks read them back. Each action starts a new task
 * only when its previous task is null or FINISHED, so a repeated click while one runs is ignored.
 * disableActionComponents and enableActionComponents bracket the work by showing the progress bar
 * and then restoring either the list or the empty message. onCreateDefaultView must run before
 * loadFiles, because it creates the views, the adapter, the key and currentPath that the tasks
 * use.
 */
package com.zalsator.android.eameraencrypt.comp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsator.android.cameraencrypt.util.CodeInterpreter;
import com.zalsator.android.cameraencrypt.util.ImageDecrypter;
import com.zalsator.android.cameraencrypt.util.ImageViewDialog;
import com.zalsator.android.cameraencrypt.util.KeyUtil;
import com.zalsator.android.cameraencrypt.util.SimpleMessageDialogFactory;
import com.zalsator.android.encryptronic.camera.R;
import com.zalsator.android.util.DateFormatter;
import com.zalsator.android.util.EncryptedFileAndBitmapDataMap;
import com.zalsator.android.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Protected hooks (onCreateViewHook, loadFilesOnCreate, defineDefaultRootFolder,
 * selectAllCheckBoxClickedActionHook, indvCheckBoxClickedActionHook) let a subclass change startup
 * loading, the allowed root and the reaction to selection changes without rewriting the tasks.
 */
public class CapturedImagesFragment extends Fragment {

    protected ListView listView;
    protected String currentPath;
    /**
     * The single list shared by the adapter and every task; the adapter wraps this instance rather
     * than a copy, so the tasks change it in place and then call notifyDataSetChanged.
     */
    protected List<LocalFile> list = new ArrayList<LocalFile>();
    protected LocalFileListAdapter adapter;
    /**
     * Each task reference is kept so that its start method can check whether the previous run has
     * FINISHED before creating a new one.
     */
    protected LocalFileListLoadingTask fileListLoadingTask;
    protected FileObjectListDeleteTask fileDeleteTask;
    protected CheckBox selectAllCheckBox;
    protected ItemSelectionTask selectionTask;
    protected View progBar;
    protected TextView infoText;
    protected View infoView;
    protected TextView progressTextView;
    protected FileUtil fileUtil = new FileUtil();
    protected FileObjectListExportTask exportTask;
    protected View rootView;
    /**
     * Key read from KeyUtil when the view is built; the export task hands it to ImageDecrypter and
     * the preview task hands it to EncryptedFileAndBitmapDataMap.
     */
    protected String password;
    private View prevButton;
    private View nextButton;
    private View refreshButton;
    private View delButton;
    /**
     * Pixel sizes read from dimension resources and truncated to int; they are the target size the
     * preview task asks EncryptedFileAndBitmapDataMap for.
     */
    private int width;
    private int height;
    /**
     * Display density scale, used to turn the 300-unit preview bound into pixels.
     */
    private float density;
    private View exportButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views, adapter and currentPath are created first, the subclass hook runs next, and the
        // load goes last, since the loading task uses all of them.
        rootView = onCreateDefaultView(inflater, container, savedInstanceState);
        onCreateViewHook(rootView);
        loadFilesOnCreate();
        return rootView;
    }

    /**
     * Override point that lets a subclass skip or delay the first listing; by default the folder
     * is listed at once.
     */
    protected void loadFilesOnCreate() {
        loadFiles();
    }

    protected void onCreateViewHook(View rootView) {

    }

    protected View onCreateDefaultView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // Retrieved before anything else so that every later task finds password already set.
        password = KeyUtil.getInstance().retrieveKey(getActivity());
        width = (int) getActivity().getResources().getDimension(R.dimen.img_width);
        height = (int) getActivity().getResources().getDimension(R.dimen.img_height);
        density = getActivity().getResources().getDisplayMetrics().density;
        View rootView = inflater.inflate(R.layout.item_list_layout, container,
                false);

        progBar = rootView.findViewById(R.id.layoutProgressBar);
        progBar.setVisibility(View.GONE);
        progressTextView = (TextView) rootView.findViewById(R.id.progressTextView);

        infoView = rootView.findViewById(R.id.layoutInfoText);
        infoText = (TextView) rootView.findViewById(R.id.info_textView);
        infoView.setVisibility(View.GONE);

        selectAllCheckBox = (CheckBox) rootView.findViewById(R.id.checkBoxSelectAll);
        selectAllCheckBox.setVisibility(View.GONE);
        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOrDeselectFiles();
            }
        });

        prevButton = rootView.findViewById(R.id.prevButton);
        // The icon and label are applied only when the layout supplies a real Button; any other
        // view keeps its own look and just gets the click listener.
        if (prevButton instanceof Button) {
            // Passing the drawable as the second argument of
            // setCompoundDrawablesWithIntrinsicBounds places the icon above the label.
            Drawable dwb = getResources().getDrawable(R.drawable.ic_action_prev_holo_light);
            ((Button) prevButton).setCompoundDrawablesWithIntrinsicBounds(null, dwb,
                    null, null);
            ((Button) prevButton).setText(getString(R.string.previous));
        }
        // The listener body is empty, and the button is hidden at the end of this method together
        // with nextButton.
        prevButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        nextButton = rootView.findViewById(R.id.nextButton);
        if (nextButton instanceof Button) {
            Drawable dwb = getResources().getDrawable(R.drawable.ic_action_next_holo_light);
            ((Button) nextButton).setCompoundDrawablesWithIntrinsicBounds(null, dwb,
                    null, null);
            ((Button) nextButton).setText(getString(R.string.next));
        }
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        refreshButton = rootView.findViewById(R.id.refreshButton);
        if (refreshButton instanceof Button) {
            Drawable dwb = getResources().getDrawable(R.drawable.ic_action_reload_holo_light);
            ((Button) refreshButton).setCompoundDrawablesWithIntrinsicBounds(null, dwb,
                    null, null);
            ((Button) refreshButton).setText(getString(R.string.reload));
        }
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadFiles();
            }
        });

        delButton = rootView.findViewById(R.id.deleteButton);
        if (delButton instanceof Button) {
            Drawable dwb = getResources().getDrawable(R.drawable.ic_action_trash_holo_light);
            ((Button) delButton).setCompoundDrawablesWithIntrinsicBounds(null, dwb,
                    null, null);
            ((Button) delButton).setText(getString(R.string.delete));
        }
        delButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteSelectedItems();
            }
        });

        exportButton = rootView.findViewById(R.id.exportButton);
        if (exportButton instanceof Button) {
            Drawable dwb = getResources().getDrawable(R.drawable.ic_action_export_holo_light);
            ((Button) exportButton).setCompoundDrawablesWithIntrinsicBounds(null, dwb,
                    null, null);
            ((Button) exportButton).setText(getString(R.string.export));
        }
        exportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exportSelectedItems();
            }
        });

        // The folder that LocalFileListLoadingTask lists; FileUtil creates it or returns the
        // existing path.
        currentPath = fileUtil.createOrRetrieveDefaultTransferFolderPath();

        listView = (ListView) rootView.findViewById(R.id.listViewItems);
        // The adapter is bound to the same list object the tasks fill, which is why they only need
        // notifyDataSetChanged afterwards.
        adapter = new LocalFileListAdapter(R.layout.item_layout, list);
        listView.setAdapter(adapter);

        nextButton.setVisibility(View.GONE);
        prevButton.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Returns the refresh view from the given root, or null when no root is passed.
     */
    protected View createReloadActionComp(View rootView) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(R.id.refreshButton);

    }

    protected void selectAllCheckBoxClickedActionHook(boolean isChecked) {

    }

    protected void indvCheckBoxClickedActionHook(TwoCheck twoCheck) {

    }

    /**
     * Prefix that currentPath must start with before the loading task lists it; a path outside
     * this root leaves the list empty and shows the no-items message.
     */
    protected String defineDefaultRootFolder() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The task copies the select-all state onto every item; a click that arrives while the
     * previous copy is still running does nothing.
     */
    protected void selectOrDeselectFiles() {
        if (selectionTask == null || selectionTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            selectionTask = new ItemSelectionTask();
            selectionTask.execute();
        }
    }

    protected void cachePath(String path) {

    }

    protected String defineDefaultRootDisplayName() {
        return "Root";
    }

    protected class LocalFileListAdapter extends ArrayAdapter<LocalFile> {

        protected int resource;

        /**
         * One task slot shared by every row of this adapter, so only one preview decodes at a time
         * across the whole list.
         */
        private ImageLoadingTask imageLoadingTask;

        public LocalFileListAdapter(final int resource, List<LocalFile> list) {
            super(CapturedImagesFragment.this.getActivity(), resource, list);
            this.resource = resource;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LocalFile fileObject = getItem(position);
            // A recycled convertView already carries its ViewHolder as a tag, so findViewById runs
            // only for newly inflated rows.
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(resource, null);

                ViewHolder viewHolder = new ViewHolder();
                viewHolder.text = (TextView) view.findViewById(R.id.textViewItemText1);
                viewHolder.text2 = (TextView) view.findViewById(R.id.textViewItemText2);
                viewHolder.image = (ImageView) view.findViewById(R.id.imageViewItem);
                viewHolder.image2 = (ImageView) view.findViewById(R.id.imageViewItemNextLevel);
                viewHolder.image2.setVisibility(View.VISIBLE);

                viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkBoxItem);

                view.setTag(viewHolder);
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            // Rebound on every call because a recycled row can now be showing a different item at
            // a different position.
            holder.fileObject = fileObject;
            holder.position = position;

            String s = fileObject.getFile().getName();
            // Only files get a size suffix, e.g. a 2048-byte entry shows as "name, 2048Byte(s)";
            // folders show just their name.
            if (fileObject.getFile().isFile()) {
                long size = fileObject.getFile().length();
                s += ", " + size + "Byte(s)";
            }

            holder.text.setText(s);
            File temp = fileObject.getFile();
            Date date = new Date(temp.lastModified());
            String dateString = DateFormatter.formatDate(date);

            // Both kinds of entry show their parent folder and modified date; only files add the
            // extension found by the loading task.
            if (temp.isFile()) {
                holder.text2.setText("Folder : " + temp.getParentFile().getAbsolutePath()
                        + "\nModified Date : " + dateString + "\nType : " + fileObject.getFileExt());
            } else {
                holder.text2.setText("Folder : " + temp.getParentFile().getAbsolutePath()
                        + "\nModified Date : " + dateString);
            }

            final CheckBox checkBox = holder.checkBox;
            // The box is set from the model before its listener is attached; because that listener
            // is an OnClickListener, this programmatic setChecked does not fire it.
            checkBox.setChecked(fileObject.isSelected());
            checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The model is updated on the UI thread first, and the task then rescans the
                    // whole list to work out the select-all state.
                    fileObject.setSelected(checkBox.isChecked());
                    AsyncTask<Void, Void, TwoCheck> task = new AsyncTask<Void, Void, TwoCheck>() {

                        @Override
                        protected TwoCheck doInBackground(Void... params) {
                            // isAllSelected starts true and is ANDed with every flag, while
                            // isOneSelected turns true at the first selected item; flags [true,
                            // false] give one=true and all=false.
                            boolean isAllSelected = true;
                            boolean isOneSelected = false;
                            for (LocalFile obj : list) {
                                if (!isOneSelected) {
                                    if (obj.isSelected()) {
                                        isOneSelected = obj.isSelected();
                                    }
                                }
                                isAllSelected &= obj.isSelected();
                            }
                            TwoCheck twoCheck = new TwoCheck();
                            twoCheck.oneSelected = isOneSelected;
                            twoCheck.allSelected = isAllSelected;
                            return twoCheck;
                        }

                        @Override
                        protected void onPostExecute(TwoCheck twoCheck) {
                            if (twoCheck != null) {
                                boolean oneSelected = twoCheck.oneSelected;
                                boolean allSelected = twoCheck.allSelected;
                                // The subclass hook receives both values; both branches then check
                                // the select-all box exactly when every item is selected.
                                indvCheckBoxClickedActionHook(twoCheck);
                                if (oneSelected) {
                                    selectAllCheckBox.setChecked(allSelected);
                                } else {
                                    selectAllCheckBox.setChecked(allSelected);
                                }
                            }
                        }
                    };
                    task.execute();
                }
            });

            ImageView imgView = holder.image2;
            // The second image serves as the preview button for the row's file.
            imgView.setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A new dialog and task are created only when no preview is running;
                            // otherwise the running task's dialog is shown again with a waiting
                            // title.
                            if (imageLoadingTask == null
                                    || imageLoadingTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                                ImageViewDialog imageViewDialog = new ImageViewDialog(
                                        CapturedImagesFragment.this.getActivity(), fileObject.getFile());
                                imageViewDialog.setTitle("Loading Image...");
                                imageViewDialog.show();
                                imageLoadingTask = new ImageLoadingTask(
                                        fileObject, imageViewDialog);
                                imageLoadingTask.execute();
                            } else {
                                ImageViewDialog imageViewDialog = imageLoadingTask
                                        .getImageViewDialog();
                                if (imageViewDialog != null) {
                                    imageViewDialog.setTitle("Still loading previous image...");
                                    imageViewDialog.show();
                                }
                            }
                        }
                    }
            );
            return view;
        }

    }

    /**
     * The controls are disabled before the task starts; the task's onPostExecute either re-enables
     * them or reloads the list, which re-enables them when it finishes.
     */
    protected void deleteSelectedItems() {
        if (fileDeleteTask == null
                || fileDeleteTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            disableActionComponents();
            fileDeleteTask = new FileObjectListDeleteTask();
            fileDeleteTask.execute();
        }
    }

    /**
     * Shows the select-all box unconditionally; after a load, LocalFileListLoadingTask hides it
     * again when the list has one item or fewer.
     */
    protected void enableActionComponents() {
        progBar.setVisibility(View.GONE);
        selectAllCheckBox.setVisibility(View.VISIBLE);
        if (list.isEmpty()) {
            infoText.setText(R.string.no_items);
            infoView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            infoView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        // The activity can be gone when a task finishes after the fragment detaches, so the title
        // is set only while the fragment is attached.
        if (getActivity() != null) {
            getActivity().getActionBar()
                         .setTitle(getString(R.string.title_enc_images, list.size()));
        }
    }

    /**
     * Hides the selection and message views while a task works; the list view itself stays as it
     * is.
     */
    protected void disableActionComponents() {
        progBar.setVisibility(View.VISIBLE);
        selectAllCheckBox.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);
    }

    protected void exportSelectedItems() {
        if (exportTask == null
                || exportTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            disableActionComponents();
            exportTask = new FileObjectListExportTask();
            exportTask.execute();
        }
    }

    /**
     * Starts a fresh listing only when no listing is running; the task clears the list itself in
     * onPreExecute.
     */
    protected void loadFiles() {
        if (fileListLoadingTask == null
                || fileListLoadingTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
            disableActionComponents();
            fileListLoadingTask = new LocalFileListLoadingTask();
            fileListLoadingTask.execute();
        }
    }

    /**
     * Result of the row check-box scan: whether at least one item is selected and whether every
     * item is.
     */
    protected final class TwoCheck {
        private boolean oneSelected;
        private boolean allSelected;

        public void setAllSelected(boolean allSelected) {
            this.allSelected = allSelected;
        }

        public void setOneSelected(boolean oneSelected) {
            this.oneSelected = oneSelected;
        }

        public boolean isAllSelected() {
            return allSelected;
        }

        public boolean isOneSelected() {
            return oneSelected;
        }
    }

    /**
     * Caches the row's child views and the item it currently shows, so recycled rows skip view
     * lookups.
     */
    protected class ViewHolder {
        protected LocalFile fileObject;
        protected int position;
        protected TextView text;
        protected TextView text2;
        protected ImageView image;
        protected ImageView image2;
        protected CheckBox checkBox;
    }

    /**
     * Each accepted File is sent through publishProgress, so the list is only ever changed on the
     * UI thread.
     */
    protected class LocalFileListLoadingTask extends AsyncTask<Void, File, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list shown by the adapter is changed only on the UI thread: it is cleared here,
            // and entries are added back in onProgressUpdate, one published file at a time.
            list.clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String rootPath = defineDefaultRootFolder();
            File folder = new File(currentPath);
            // Nothing is listed unless the folder's absolute path starts with the root from
            // defineDefaultRootFolder.
            if (folder.getAbsolutePath().startsWith(rootPath)) {
                try {
                    // Any exception ends the scan early, and the files published before it remain
                    // in the list.
                    if (folder.exists()) {
                        File[] files = folder.listFiles();
                        for (File f : files) {
                            // Hidden entries and folders that FileUtil reports as empty are left
                            // out.
                            if (!f.isHidden() && !fileUtil.isEmptyFolder(f)) {
                                publishProgress(f);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(File... values) {
            super.onProgressUpdate(values);
            // Every publishProgress call passes exactly one File, so values[0] is the whole
            // update.
            File file = values[0];
            LocalFile fileObj = new LocalFile(file);
            String ext = fileUtil.retrieveFileExt(file);
            fileObj.setFileExt(ext);
            // Items are added without notifying the adapter; a single notifyDataSetChanged follows
            // in onPostExecute.
            list.add(fileObj);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            adapter.notifyDataSetChanged();
            progBar.setVisibility(View.GONE);
            //Sort
            Comparator<LocalFile> compr = new Comparator<LocalFile>() {

                @Override
                public int compare(LocalFile lhs, LocalFile rhs) {
                    // Orders entries case-insensitively by name, so "b.encp" follows "A.encp"; a
                    // null item, file or name compares as 0 and keeps its place.
                    if (lhs != null && rhs != null && lhs.getFile() != null && rhs.getFile() != null) {
                        String lhsFileName = lhs.getFile().getName();
                        String rhsFileName = rhs.getFile().getName();
                        if (lhsFileName != null && rhsFileName != null) {
                            return lhsFileName.compareToIgnoreCase(rhsFileName);
                        }
                    }
                    return 0;
                }
            };
            Collections.sort(list, compr);
            enableActionComponents();
            // The select-all box is only useful with two or more items, so this overrides the
            // VISIBLE set by enableActionComponents.
            if (list.size() > 1) {
                selectAllCheckBox.setVisibility(View.VISIBLE);
            } else {
                selectAllCheckBox.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Pairs a bitmap with a type string.
     */
    protected class FileImageType {
        protected Bitmap bitmap;
        protected String type;

    }

    /**
     * Decrypts every selected item, rotates it and writes it as a JPEG; the result is true when at
     * least one file was written.
     */
    private class FileObjectListExportTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean flag = false;
            String exportPath = null;
            // exportSelectedItems calls execute() with no arguments, so the fixed folder under the
            // public pictures directory is used.
            if (params != null && params.length > 0) {
                exportPath = params[0];
            } else {
                exportPath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + "/examplesoft-camenc/export/decrypted-images";
            }
            File exportDir = new File(exportPath);
            if (!exportDir.exists()) {
                exportDir.mkdirs();
            }
            // Checked again after mkdirs, so if the folder could not be created nothing is written
            // and the task reports false.
            if (exportDir.exists()) {
                ImageDecrypter imageDecrypter = new ImageDecrypter();
                for (LocalFile fileObj : list) {
                    if (fileObj.isSelected()) {
                        File file = fileObj.getFile();
                        if (file != null) {
                            String filePath = file.getAbsolutePath();
                            try {
                                Bitmap bitMap = imageDecrypter.readEncImageBitmap(filePath, password);
                                // The rotation in degrees comes from CodeInterpreter.identify for
                                // this file path and is applied before saving.
                                int degree = CodeInterpreter.identify(filePath);
                                bitMap = rotate(bitMap, degree);
                                // The output keeps the source name with ".encp" replaced by
                                // ".jpg", e.g. "img.encp" becomes "img.jpg"; an existing file of
                                // that name in the export folder is overwritten.
                                FileOutputStream fos = new FileOutputStream(exportDir.getAbsolutePath() + "/" + file.getName().replace(".encp", ".jpg"));
                                // Quality 100 is the highest JPEG quality setting.
                                bitMap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.close();
                                // Set only once a selected item has been written, so a false
                                // result means that nothing was selected or nothing was exported.
                                flag = true;
                            } catch (Exception ex) {
                                // A failure on one file is logged and the loop moves on to the
                                // next selected item.
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
            return flag;
        }

        /**
         * Draws the whole bitmap through a rotation matrix with filtering on; at 90 degrees the
         * width and height swap, so 640x480 becomes 480x640.
         */
        public Bitmap rotate(Bitmap bitmap, int degree) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            Matrix mtx = new Matrix();
            mtx.postRotate(degree);

            return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Controls are restored before any message, so the list is usable again whatever the
            // result.
            enableActionComponents();
            // A false result, meaning nothing was selected or nothing was written, shows the
            // select-one toast.
            if (result == null || !result) {
                Toast.makeText(getActivity(), getString(R.string.msg_select_one), Toast.LENGTH_SHORT).show();
            } else {
                if (getActivity() != null) {
                    SimpleMessageDialogFactory.createDialog(getActivity(), R.layout.simple_message_dialog_layout,
                            R.drawable.ic_launcher, getString(R.string.export), R.id.simpleMsgTextView,
                            getString(R.string.msg_export_success, "'" + Environment.DIRECTORY_PICTURES + "/examplesoft-camenc/export/decrypted-images' folder"),
                            getString(R.string.close)).show();
                }
            }
        }
    }

    /**
     * Copies the current select-all state onto every item and then redraws the rows so their boxes
     * match.
     */
    protected class ItemSelectionTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean checked = selectAllCheckBox.isChecked();
            for (LocalFile obj : list) {
                obj.setSelected(checked);
            }
            return checked;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            adapter.notifyDataSetChanged();
            // The subclass hook receives the state that was copied onto every item.
            selectAllCheckBoxClickedActionHook(result);
        }
    }

    /**
     * Deletes each selected item through FileUtil and returns true once a selected file has been
     * passed for deletion.
     */
    private class FileObjectListDeleteTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean flag = false;
            for (LocalFile fileObj : list) {
                if (fileObj.isSelected()) {
                    File file = fileObj.getFile();
                    if (file != null) {
                        fileUtil.deleteFileOrFolder(file);
                        flag = true;
                    }
                }
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // With nothing selected, the controls are simply restored; otherwise the reload
            // re-enables them once its listing finishes.
            if (result == null || !result) {
                Toast.makeText(getActivity(), getString(R.string.msg_select_one), Toast.LENGTH_SHORT).show();
                enableActionComponents();
            } else {
                // The shared EncryptedFileAndBitmapDataMap is cleared before the list is rebuilt
                // from disk.
                EncryptedFileAndBitmapDataMap.getInstance().clear();
                loadFiles();
            }
        }
    }

    /**
     * One list entry: a non-null File, its extension and its selection flag; equality and hash
     * code follow the File alone.
     */
    protected class LocalFile {
        private boolean selected;
        private File file;
        private String fileExt;

        public LocalFile(File file) {
            // Rejecting null here guarantees that getFile is non-null for every entry the code
            // creates.
            if (file == null) {
                throw new IllegalArgumentException("Null param: file");
            }
            this.file = file;
        }

        @Override
        public int hashCode() {
            return (file != null ? file.hashCode() : 0);
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof LocalFile) {
                LocalFile temp = (LocalFile) o;
                if (temp.getFile() != null) {
                    return temp.getFile().equals(this.file);
                }
            }
            return false;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public File getFile() {
            return file;
        }

        public String getFileExt() {
            return fileExt;
        }

        public void setFileExt(String fileExt) {
            this.fileExt = fileExt;
        }
    }

    /**
     * Decodes one file through EncryptedFileAndBitmapDataMap, scales it to fit the preview box and
     * shows it in the dialog it was given.
     */
    private class ImageLoadingTask extends AsyncTask<Void, Void, Bitmap> {

        private LocalFile fileObj;
        private ImageViewDialog imageViewDialog;

        public ImageLoadingTask(LocalFile fileObj, ImageViewDialog imageViewDialog) {
            this.imageViewDialog = imageViewDialog;
            this.fileObj = fileObj;
        }

        public ImageViewDialog getImageViewDialog() {
            return imageViewDialog;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            File file = fileObj.getFile();
            // The key is set on the shared map before each lookup so that getBitmap can decrypt
            // the file.
            EncryptedFileAndBitmapDataMap.getInstance().definePassword(password);
            // width and height here are the fragment's target size; the locals on the next line
            // shadow them with the actual bitmap size.
            Bitmap bitmap = EncryptedFileAndBitmapDataMap.getInstance().getBitmap(file.getAbsolutePath(), width, height);
            final int width = bitmap.getWidth(), height = bitmap.getHeight();
            final int IMAGE_MAX_SIZE = 300;
            // At density 2.0 the 300 bound becomes 600 pixels.
            final int IMAGE_MAX_SIZE_DENSITY = Math.round(IMAGE_MAX_SIZE * density);
            // Determine how much to scale down the image
            float scaleFactor = (float) IMAGE_MAX_SIZE_DENSITY / (float) width;
            float scaleFactor2 = (float) IMAGE_MAX_SIZE_DENSITY / (float) height;
            // The smaller factor fits both sides into the square box: 1200x800 gives 0.5 and 0.75,
            // so 0.5 yields 600x400, while 200x100 gives 3.0 and 6.0, so 3.0 scales it up to
            // 600x300.
            if (scaleFactor > scaleFactor2) {
                scaleFactor = scaleFactor2;
            }
            // Scale the bitmap to fit the bounding box
            Matrix matrix = new Matrix();
            matrix.postScale(scaleFactor, scaleFactor);
            // Filtering is on, which gives smoother results when the bitmap is scaled.
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

            return scaledBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A null result leaves the dialog showing its loading title.
            if (result != null) {
                imageViewDialog.setTitle(getActivity().getString(R.string.image_info));
                imageViewDialog.showImage(result);
            }
        }
    }

}
