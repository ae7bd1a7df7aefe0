/*
 * Feeds a list of FileObject rows into a list view, showing a thumbnail, a date label and a
 * selection checkbox for each file or folder. getView reuses rows through a CategoryItemViewHolder
 * kept as the view tag. It then starts a background task that decodes the file through
 * EncryptedFileAndBitmapDataMap and sets the thumbnail on the UI thread, but only if the row still
 * shows the same position. A long press opens an ImageViewDialog and runs ImageLoadingTask for a
 * larger image. The imageLoadingTask field lets only one such load run at a time across all rows.
 */
package com.zalsator.android.cameraencrypt.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.zalsator.android.adapter.util.CategoryItemViewHolder;
import com.zalsator.android.cameraencrypt.util.ImageViewDialog;
import com.zalsator.android.encryptronic.camera.R;
import com.zalsator.android.obj.FileObject;
import com.zalsator.android.util.DateFormatter;
import com.zalsator.android.util.EncryptedFileAndBitmapDataMap;

import java.io.File;
import java.util.Date;
import java.util.List;

public class CapturedImagesAdapter extends ArrayAdapter<FileObject> {
    /**
     * Layout id inflated for each new row; it must contain categoryItemCheckBox and
     * categoryItemImageView.
     */
    private int resource;
    /**
     * Most recent long-press load, shared by every row so that a new long press can tell whether a
     * load is still running.
     */
    private ImageLoadingTask imageLoadingTask;
    private Activity activity;
    /**
     * Decode size in pixels from the img_width and img_height dimensions, passed to getBitmap for
     * both thumbnails and the long-press image.
     */
    private int width;
    private int height;
    /**
     * Screen density used to turn the 300 dp long-press target into pixels.
     */
    private float density;

    public CapturedImagesAdapter(Activity activity, int resource, List<FileObject> items) {
        super(activity, resource, items);
        this.resource = resource;
        this.activity = activity;
        width = (int) activity.getResources().getDimension(R.dimen.img_width);
        height = (int) activity.getResources().getDimension(R.dimen.img_height);
        density = activity.getResources().getDisplayMetrics().density;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final FileObject fileObject = getItem(pos);
        View v = convertView;

        // Only a freshly inflated row gets a new holder; recycled rows keep the holder set as
        // their tag, so the cast below relies on every row passing through here first.
        if (v == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(resource, null);
            CategoryItemViewHolder viewHolder = new CategoryItemViewHolder();
            viewHolder.setCheckBox((CheckBox) v.findViewById(R.id.categoryItemCheckBox));
            viewHolder.setImageView((ImageView) v.findViewById(R.id.categoryItemImageView));
            v.setTag(viewHolder);
        }

        final CategoryItemViewHolder holder = (CategoryItemViewHolder) v.getTag();
        holder.setFileObject(fileObject);
        // The position is stored before the task starts because onPostExecute compares it with pos
        // to detect a row that was recycled for another item while decoding.
        holder.setPosition(pos);

        // instance of AsyncTask
        AsyncTask<CategoryItemViewHolder, Void, FileImageType> loadViewByAsync = new AsyncTask<CategoryItemViewHolder, Void, FileImageType>() {

            private CategoryItemViewHolder viewHolder;

            @Override
            protected FileImageType doInBackground(CategoryItemViewHolder... params) {
                this.viewHolder = params[0];

                FileImageType fileImageType = new FileImageType();

                // Folders are never decoded; they keep a null bitmap and get the placeholder icon.
                if (viewHolder.getFileObject().getFile().isDirectory()) {
                    fileImageType.type = "folder";
                } else {
                    Bitmap bitmap = EncryptedFileAndBitmapDataMap.getInstance().getBitmap(viewHolder.getFileObject().getFile().getAbsolutePath(), width, height);

                    // A file that cannot be decoded is tagged unknown, or encr when its name ends
                    // in .encr; either way the bitmap stays null and the row shows the
                    // placeholder.
                    if (bitmap == null) {
                        fileImageType.type = "unknown";

                        if (viewHolder.getFileObject().getFile().getName().endsWith(".encr")) {
                            fileImageType.type = "encr";
                        }
                    } else {
                        int widthBitmap = bitmap.getWidth();
                        int heightBitmap = bitmap.getHeight();

                        int newWidth = dpToPx(200);
                        int newHeight = dpToPx(200);

                        float scaleWidth = ((float) newWidth) / widthBitmap;
                        float scaleHeight = ((float) newHeight) / heightBitmap;

                        // CREATE A MATRIX FOR THE MANIPULATION
                        Matrix matrix = new Matrix();
                        // RESIZE THE BIT MAP

                        float finalScale = (scaleWidth <= scaleHeight ? scaleWidth : scaleHeight);

                        // The smaller of the two ratios fits a 200 dp box. Example at density 2: a
                        // 400x300 bitmap gives 400/400 = 1.0 and 400/300 = 1.33, so the scale is
                        // 1.0.
                        matrix.postScale(finalScale, finalScale);

                        // Only a square from the top-left corner, sized to the shorter edge, is
                        // scaled, so thumbnails are square: the 400x300 example yields a 300x300
                        // crop scaled by 1.0.
                        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, (widthBitmap<heightBitmap?widthBitmap:heightBitmap), (widthBitmap<heightBitmap?widthBitmap:heightBitmap), matrix, true);

                        // this will be the bitmap to be displayed
                        fileImageType.bitmap = scaledBitmap;
                    }
                }

                return fileImageType;
            }

            // Rounds dp times density, e.g. 200 dp at density 1.5 gives 300 px.
            private int dpToPx(int dp) {
                float density = activity.getResources().getDisplayMetrics().density;
                return Math.round(dp * density);
            }

            @Override
            protected void onPostExecute(FileImageType result) {
                // Drops the result when the recycled holder now belongs to another position, so a
                // slow decode cannot overwrite a different row's image.
                if (viewHolder.getPosition() == pos) {
                    viewHolder.getImageView().setVisibility(View.VISIBLE);
                    viewHolder.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (result.bitmap != null)
                        viewHolder.getImageView().setImageBitmap(result.bitmap);
                    else
                        viewHolder.getImageView().setImageResource(R.drawable.ic_action_picture_holo_light);
                }
            }
        };

        // A new task starts on every getView call, including rows redrawn while scrolling.
        loadViewByAsync.execute(holder);

        final ImageView imgView = holder.getImageView();
        imgView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // While the previous load is still pending or running, its dialog is shown again
                // with a waiting title instead of starting a second load.
                if (imageLoadingTask != null && !imageLoadingTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                    ImageViewDialog imageViewDialog = imageLoadingTask.getImageViewDialog();
                    if (imageViewDialog != null) {
                        imageViewDialog.setTitle("Still loading previous image...");
                        imageViewDialog.show();
                    }
                } else {
                    // Otherwise a fresh dialog appears at once with a loading title, and the task
                    // fills it in when decoding ends.
                    ImageViewDialog imageViewDialog = new ImageViewDialog(activity, fileObject.getFile());
                    imageViewDialog.setTitle("Loading Image...");
                    imageViewDialog.show();

                    imageLoadingTask = new ImageLoadingTask(fileObject, imageViewDialog);
                    imageLoadingTask.execute();
                }

                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        String labelText = "";

        // Only plain files get a last-modified date label; folders keep an empty label.
        if (fileObject.getFile().isFile()) {
            labelText = DateFormatter.formatDate(new Date(fileObject.getFile().lastModified()));
        }
        holder.getCheckBox().setText(labelText);
        final CheckBox checkBox = holder.getCheckBox();
        // The state is restored from the item on every bind, since a recycled checkbox would
        // otherwise keep the previous row's state.
        checkBox.setChecked(fileObject.isSelected());
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selection lives on the FileObject rather than the view, so it survives
                // scrolling.
                fileObject.setSelected(checkBox.isChecked());
            }
        });

        return v;
    }

    /**
     * Carries the background result to the UI thread; only bitmap is read there, and null means
     * show the placeholder.
     */
    private static class FileImageType {
        private Bitmap bitmap;
        private String type;
    }

    /**
     * Decodes one file for the long-press dialog and scales it to fit a 300 dp square, keeping the
     * aspect ratio.
     */
    private class ImageLoadingTask extends AsyncTask<Void, Void, Bitmap> {

        private ImageViewDialog imageViewDialog;
        private FileObject fileObj;

        public ImageLoadingTask(FileObject fileObj, ImageViewDialog imageViewDialog) {
            this.imageViewDialog = imageViewDialog;
            this.fileObj = fileObj;
        }

        public ImageViewDialog getImageViewDialog() {
            return imageViewDialog;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Bitmap bi = null;

            File file = fileObj.getFile();
            bi = EncryptedFileAndBitmapDataMap.getInstance().getBitmap(file.getAbsolutePath(), width, height);

            // file could not be decoded into an image
            if (bi == null) {
                // When decoding fails the dialog keeps its loading title, since onPostExecute
                // ignores a null result.
                return null;
            }

            int widthBitmap = bi.getWidth();
            int heightBitmap = bi.getHeight();

            int newWidth = Math.round(300 * density);
            int newHeight = Math.round(300 * density);

            float scaleWidth = ((float) newWidth) / widthBitmap;
            float scaleHeight = ((float) newHeight) / heightBitmap;

            // CREATE A MATRIX FOR THE MANIPULATION
            Matrix matrix = new Matrix();
            // RESIZE THE BIT MAP

            float finalScale = (scaleWidth <= scaleHeight ? scaleWidth : scaleHeight);

            // Example at density 1.5: a 600x400 bitmap against 450 px gives ratios 0.75 and 1.125,
            // so the scale 0.75 yields 450x300.
            matrix.postScale(finalScale, finalScale);

            // Unlike the thumbnail, the whole bitmap is kept, so nothing is cropped.
            Bitmap scaledBitmap = Bitmap.createBitmap(bi, 0, 0, widthBitmap, heightBitmap, matrix, true);

            return scaledBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            if (result != null) {
                imageViewDialog.setTitle(activity.getString(R.string.image_info));
                imageViewDialog.showImage(result);
            }
        }
    }
}
