/*
 * Sticker resource that can also load from local files. When the icon or image location is CACHE,
 * the path is opened as a file and decoded at full resolution in ARGB_8888. Other location types
 * defer to WBImageRes or load through BitmapLoader2. getImageBitmap reports its result through a
 * listener, while getIconBitmap and getLocalImageBitmap return theirs directly.
 */
package com.miribex.libcollage.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.obvivex.lib.bitmap.BitmapLoader2;
import org.obvivex.lib.resource.WBImageRes;
import org.obvivex.lib.resource.WBRes;

public class StickerImageRes extends WBImageRes {

    /**
     * Returns null if the file cannot be opened or read (FileNotFoundException is an IOException),
     * or if BitmapFactory cannot decode it.
     */
    private Bitmap decodeBitmap(Context context, String filePath, int sample) {
        InputStream inputStream;
        Bitmap img = null;
        try {
            inputStream = new FileInputStream(filePath);


            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample of 1 keeps every pixel; 2 would halve width and height and use a quarter of
            // the memory.
            options.inSampleSize = sample;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // ARGB_8888 takes four bytes per pixel, so a 512 by 512 sticker needs 1 MiB.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            img = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return img;
    }

    @Override
    public Bitmap getIconBitmap() {
        // With no icon file name there is nothing to decode for any location type.
        if (getIconFileName() == null) {
            return null;
        }

        if (getIconType() == WBRes.LocationType.CACHE) {
            return decodeBitmap(context, getIconFileName(), 1);
        } else {
            return super.getIconBitmap();
        }
    }

    @Override
    public void getImageBitmap(Context context, OnImageLoadListener listener) {

        // A null type gets onImageLoadFail, then matches none of the branches below and returns at
        // the final else without a second callback.
        if (imageType == null) {
            if (listener != null) {
                listener.onImageLoadFail();
            }
        }


        Bitmap img = null;
        // RES and ASSERT both load imageFileName through BitmapLoader2.loadAsset. The listener is
        // checked first, so nothing is loaded when no one would receive it.
        if (imageType == WBRes.LocationType.RES) {
            if (listener == null) {
                return;
            }
            img = BitmapLoader2.loadAsset(getResources(), this.imageFileName);
        } else if (imageType == WBRes.LocationType.ASSERT) {
            if (listener == null) {
                return;
            }
            img = BitmapLoader2.loadAsset(getResources(), this.imageFileName);
        } else if (imageType == WBRes.LocationType.CACHE) {
            // In the CACHE branch a failed decode reaches onImageLoadFinish as null, not
            // onImageLoadFail. Listeners must accept a null bitmap.
            img = decodeBitmap(context, getImageFileName(), 1);
            // Unlike the asset branches, the file is decoded before the listener is checked.
            if (listener == null) {
                return;
            }
        } else {
            return;
        }
        listener.onImageLoadFinish(img);
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        if (imageType == null) {
            return null;
        }

        // Gives the same full-resolution file decode as getImageBitmap, but returns the bitmap
        // directly, null on failure.
        if (imageType == WBRes.LocationType.CACHE) {
            return decodeBitmap(context, getImageFileName(), 1);
        } else {
            return super.getLocalImageBitmap();
        }
    }
}
