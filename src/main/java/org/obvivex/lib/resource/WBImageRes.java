package org.obvivex.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * A resource with a full image besides its icon (background, sticker, frame...).
 */
public class WBImageRes extends WBRes {

    /** How the image fills its target: TITLE repeats it as tiles, SCALE stretches it. */
    public enum FitType {
        TITLE, SCALE
    }

    public interface OnImageLoadListener {
        void onImageLoadFinish(Bitmap bitmap);

        void onImageLoadFail();
    }

    protected String imageFileName;
    protected LocationType imageType;
    protected int imageID;
    protected FitType fitType;

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }

    public FitType getFitType() {
        return fitType;
    }

    public void setScaleType(FitType fitType) {
        this.fitType = fitType;
    }

    /** Whether the image can be read now: an ONLINE image only once its file has been downloaded. */
    public boolean isImageResInLocal(Context context) {
        if (imageType == LocationType.ONLINE) {
            File file = localFile(context, imageFileName);
            return file != null && file.exists();
        }
        return true;
    }

    /** The image read from where imageType says, or null. */
    public Bitmap getLocalImageBitmap() {
        return loadBitmap(context, imageType, imageFileName, imageID);
    }

    public void getImageBitmap(Context context, OnImageLoadListener listener) {
        if (this.context == null) {
            this.context = context;
        }
        Bitmap bitmap = loadBitmap(context, imageType, imageFileName, imageID);
        if (listener == null) {
            return;
        }
        if (bitmap == null) {
            listener.onImageLoadFail();
        } else {
            listener.onImageLoadFinish(bitmap);
        }
    }
}
