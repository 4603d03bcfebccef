package org.obvivex.lib.service;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Synchronous queries of the device's image store, grouped by folder.
 */
public class MediaScanService {
    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.ORIENTATION};

    /**
     * The images under dirPath and its sub folders. LIKE ignores case, so "DCIM/camera" also finds
     * "DCIM/Camera". Never null; the folder list is empty when nothing matches.
     */
    public MediaScanResult scanDirectory(Context context, String dirPath) {
        return query(context, MediaStore.Images.Media.DATA + " LIKE ?", new String[]{dirPath + "/%"});
    }

    /**
     * Every image of the device. Never null.
     */
    MediaScanResult scanAll(Context context) {
        return query(context, null, null);
    }

    private MediaScanResult query(Context context, String selection, String[] selectionArgs) {
        // LinkedHashMap keeps the folders in the order of their newest image.
        Map<String, List<ImageMediaItem>> folders = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                ImageMediaItem item = new ImageMediaItem();
                item.setId(cursor.getString(0));
                item.setPath(cursor.getString(1));
                item.setBucketId(cursor.getString(2));
                item.setBucketName(cursor.getString(3));
                item.setDateAdded(cursor.getLong(4));
                item.setOrientation(cursor.getInt(5));
                List<ImageMediaItem> folder = folders.get(cursor.getString(2));
                if (folder == null) {
                    folder = new ArrayList<>();
                    folders.put(cursor.getString(2), folder);
                }
                folder.add(item);
            }
        } catch (RuntimeException e) {
            // no permission to read the images, or no image store: an empty result
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return new MediaScanResult(new ArrayList<>(folders.values()));
    }
}
