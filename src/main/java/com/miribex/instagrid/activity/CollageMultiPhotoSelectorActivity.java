/*
 * Lets the user pick images for a collage and hands them back to the caller through the static
 * InstaGridApplication.selectedImages list and an intent result. onCreate reads the allowed pick
 * count from the launching intent. If a "firstBitmapPath" URI was passed and slot 0 of the shared
 * list is null, onCreate fills that slot by querying MediaStore: by file path for file URIs, or by
 * the trailing numeric id for content URIs. onResume then loads the shared list into the inherited
 * choose bar. On confirmation, choosedClick2 returns the picked URIs under "uris" with result code
 * 514 and replaces the shared list with the picked items.
 */
package com.miribex.instagrid.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Button;

import com.miribex.instagrid.application.InstaGridApplication;
import com.miribex.libadphotoselect.photoselect.MultiPhotoSelectorActivityNew;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.service.ImageMediaItem;

public class CollageMultiPhotoSelectorActivity extends MultiPhotoSelectorActivityNew {
    Button btfree;
    /**
     * Log tag used by both MediaStore lookups and by the id parse failure in onCreate.
     */
    static String TAG = "CollageMultiPhotoSelectorActivity";

    @Override
    public void choosedClick2(List<Uri> result_uri, List<ImageMediaItem> result_ui_image_met) {
        // Each picked URI is converted to its string form in order, so the caller gets an
        // ArrayList<String> extra. An empty selection yields an empty list rather than a missing
        // extra.
        ArrayList<String> list = new ArrayList<String>();

        Intent data = new Intent();
        for (int i = 0; i < result_uri.size(); i++) {
            Uri url = result_uri.get(i);
            String urlString = url.toString();
            list.add(urlString);
        }
        data.putStringArrayListExtra("uris", list);

        // Clearing before addAll leaves the shared list holding exactly this selection, which
        // drops earlier entries, including a slot 0 filled in onCreate.
        InstaGridApplication.selectedImages.clear();
        InstaGridApplication.selectedImages.addAll(result_ui_image_met);
        // 514 is a custom result code rather than RESULT_OK, and it is the code the "uris" extra
        // comes back with.
        setResult(514, data);
        finish();


    }

    /**
     * 获取图片
     */
    public ImageMediaItem getMediaItemById(int id) {

        // Looks up one row of the external images table by _ID and maps it into an ImageMediaItem.
        // It returns null when no row matches or when anything in the try block throws.
        ImageMediaItem ii = null;
        Cursor cursor = null;
        try {
            ContentResolver cr = getContentResolver();
            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED};
            // Builds the selection with the id written inline and no selection arguments; for
            // example, id 42 gives "(_id = 42)".
            StringBuffer where = new StringBuffer();
            where.append("(");
            where.append(MediaStore.Images.Media._ID);
            where.append(" = ");
            where.append("" + id);
            where.append(")");

            // If query returns a null cursor, moveToFirst throws, and the catch turns that into a
            // null result.
            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where.toString(), null, null);
            // Only the first matching row is read, and an empty cursor leaves ii null.
            if (cursor.moveToFirst()) {
                int idIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                // The bucket columns use getColumnIndex, which returns -1 when the column is
                // absent, while the other columns use getColumnIndexOrThrow and must be present.
                int folderIdIdx = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int folderNameIdx = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int dataIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int addTimeIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
                int orientationIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);

                ii = new ImageMediaItem();
                ii.setId(cursor.getString(idIdx));
                ii.setBucketId(cursor.getString(folderIdIdx));
                ii.setBucketName(cursor.getString(folderNameIdx));
                ii.setPath(cursor.getString(dataIdx));
                ii.setDateAdded(cursor.getLong(addTimeIdx));
                ii.setOrientation(cursor.getInt(orientationIdx));

            }

        } catch (Exception e1) {
            e1.printStackTrace();
            Log.e(TAG, "Read images db failed" + e1.getMessage());
            return null;
        } finally {
            // Closing in finally releases the cursor on every path, including the early return in
            // the catch.
            if (cursor != null)
                cursor.close();
        }

        return ii;
    }

    /**
     * Same lookup and mapping as getMediaItemById, but it matches the DATA column against a file
     * path. The path is passed as a bound argument for the ? placeholder rather than written into
     * the selection.
     */
    public ImageMediaItem getMediaItemByPath(String path) {

        ImageMediaItem ii = null;
        Cursor cursor = null;
        try {
            ContentResolver cr = getContentResolver();
            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED};
            StringBuffer where = new StringBuffer();
            where.append("(");
            where.append(MediaStore.Images.Media.DATA);
            where.append(" = ");
            where.append("?");
            where.append(")");

            cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, where.toString(), new String[]{path}, null);
            if (cursor.moveToFirst()) {
                int idIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                int folderIdIdx = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                int folderNameIdx = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int dataIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int addTimeIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
                int orientationIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION);

                ii = new ImageMediaItem();
                ii.setId(cursor.getString(idIdx));
                ii.setBucketId(cursor.getString(folderIdIdx));
                ii.setBucketName(cursor.getString(folderNameIdx));
                ii.setPath(cursor.getString(dataIdx));
                ii.setDateAdded(cursor.getLong(addTimeIdx));
                ii.setOrientation(cursor.getInt(orientationIdx));

            }

        } catch (Exception e1) {
            e1.printStackTrace();
            Log.e(TAG, "Read images db failed" + e1.getMessage());
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return ii;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Only counts from 1 to 9 are accepted; a missing extra defaults to 0 and, like any other
        // out-of-range value, calls finish. The value is still passed to setMaxPickPhotos.
        int RequestAddPictureCount = intent.getIntExtra("RequestAddPictureCount", 0);
        if (RequestAddPictureCount > 0 && RequestAddPictureCount <= 9) {
        } else {
            finish();
        }
        setMaxPickPhotos(RequestAddPictureCount);
        int at = -1;
        int index = -1;
        // The URI is only used to fill slot 0 of the shared list, and only when that slot exists
        // and holds null.
        Uri uri = (Uri) intent.getParcelableExtra("firstBitmapPath");
        if (uri != null) {

            String scheme = uri.getScheme();
            if (scheme != null) {
                if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
                    String path = uri.getPath();
                    if (InstaGridApplication.selectedImages.size() > 0) {

                        ImageMediaItem im = InstaGridApplication.selectedImages.get(0);
                        if (im == null) {
                            im = this.getMediaItemByPath(path);

                            // Slot 0 is replaced only with a non-null lookup result, so a failed
                            // lookup leaves it null.
                            if (im != null) {
                                InstaGridApplication.selectedImages.set(0, im);
                            }
                        }


                    }


                } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
                    if (InstaGridApplication.selectedImages.size() > 0 && InstaGridApplication.selectedImages.get(0) == null) {
                        String path = uri.toString();
                        int i = 0;
                        while ((i = path.indexOf('/', i)) >= 0) {
                            index = i;
                            at = i + 1; // Advance beyond the '/'.
                            i = at;
                        }
                        // index stays -1 only when the URI string contains no '/'.
                        if (index != -1) {
                            path = path.substring(at);
                            try {
                                // A non-numeric tail makes parseInt throw NumberFormatException,
                                // which is logged and leaves slot 0 null.
                                ImageMediaItem im = getMediaItemById(Integer.parseInt(path));

                                if (im != null) {
                                    InstaGridApplication.selectedImages.set(0, im);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "parseInt failed" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the choose bar reflects the shared list after onCreate may have
        // filled slot 0.
        ChooseBarViewAddMediaItem(InstaGridApplication.selectedImages);
    }
}
