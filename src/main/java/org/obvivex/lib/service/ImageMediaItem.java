package org.obvivex.lib.service;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * One row of the device's image store (MediaStore.Images), or the camera placeholder cell.
 */
public class ImageMediaItem {
    private String id;
    private String bucketId;
    private String bucketName;
    private String path;
    private long dateAdded;
    private int orientation;
    private boolean cameraItem = false;

    public void setId(String id) {
        this.id = id;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getFilePath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isCameraItem() {
        return cameraItem;
    }

    public void setCameraItem(boolean cameraItem) {
        this.cameraItem = cameraItem;
    }

    /**
     * The content:// uri of the image row (..._ID appended), which readers resolve through the
     * ContentResolver.
     */
    public Uri getContentUri() {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
    }

    /**
     * The uri thumbnails are made from: the image's own content uri.
     */
    public Uri getThumbnailUri() {
        return getContentUri();
    }
}
