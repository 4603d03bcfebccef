/*
 * Decodes sticker bitmaps from a source chosen by the resource's location type: app assets, a
 * cache file path, or a per-name folder under the app's sticker directory on external storage.
 * getIconBitmap, getImageBitmap and getLocalImageBitmap each switch on the type, use the decoders
 * here for the types this class handles, and leave the rest to WBImageRes. Decode failures are
 * printed and come back as null bitmaps rather than exceptions. sampleSize is set from outside and
 * picks the subfolder used for downloaded images.
 */
package com.miribex.instagrid.main.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.obvivex.lib.bitmap.BitmapLoader2;
import org.obvivex.lib.resource.WBImageRes;

public class StickerImageRes extends WBImageRes {

    private int sampleSize = 1;

    /**
     * scale goes to inSampleSize, so 2 halves each side and keeps a quarter of the pixels. RGB_565
     * uses 2 bytes per pixel and drops alpha. Returns null on a null name or any exception.
     */
    public static Bitmap decodeAssetBitmap(Context context, String fileName, int scale) {
        if (fileName == null) {
            return null;
        }
        Bitmap bitmap = null;

        try {
            InputStream is = context.getResources().getAssets().open(fileName);

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inSampleSize = scale;
            options.inPurgeable = true;
            options.inInputShareable = true;

            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * fileName is treated as a full file path, not an asset name. Unlike asset decoding, ARGB_8888
     * keeps transparency at 4 bytes per pixel.
     */
    private Bitmap decodeCacheBitmap(Context context, String fileName, int scale) {
        Bitmap bitmap = null;
        FileInputStream is;
        try {
            is = new FileInputStream(fileName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public int getSampleSize() {
        return sampleSize;
    }

    public Bitmap loadLocalBitmap(Context context, String fileName, int sampleSize) {
        // Builds <sticker directory>/<fileName>/<sampleSize>, for example
        // .../Material/Stickers/heart/1, and returns null when that file does not exist.
        File file = new File(getStickerDirectory(context) + "/" + fileName + "/" + sampleSize);
        if (file.exists()) {
            return BitmapLoader2.loadFile(context, file.getAbsolutePath());
        } else {
            return null;
        }
    }

    public String getStickerDirectory(Context context) {
        String pkgname = context.getApplicationContext().getPackageName();
        // Produces the same path as StickerPathUtils.getStickersPath.
        return Environment.getExternalStorageDirectory().getPath() + "/" + pkgname + "/Material/Stickers";
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    @Override
    public Bitmap getIconBitmap() {
        Bitmap bitmap_icon = null;
        if (getIconFileName() == null) {
            return bitmap_icon;
        }
        if (getIconType() == LocationType.CACHE) {
            bitmap_icon = decodeCacheBitmap(context, getIconFileName(), 1);
        } else if (getIconType() == LocationType.ASSERT) {
            // Asset icons are decoded at sample size 2, half width and half height, while cache
            // icons stay at full size.
            bitmap_icon = decodeAssetBitmap(context, getIconFileName(), 2);
        } else {
            return super.getIconBitmap();
        }
        return bitmap_icon;
    }

    @Override
    public void getImageBitmap(Context context, OnImageLoadListener listener) {
        if (this.imageType == null) {
            if (listener != null) {
                listener.onImageLoadFail();
            }
        }

        Bitmap bitmap;
        if (this.imageType == LocationType.RES) {
            if (listener == null) {
                return;
            }
            // RES and ASSERT both load through BitmapLoader2.loadAsset using imageFileName.
            bitmap = BitmapLoader2.loadAsset(context.getResources(), this.imageFileName);


            listener.onImageLoadFinish(bitmap);
        } else if (this.imageType == LocationType.ASSERT) {
            if (listener == null) {
                return;
            }
            bitmap = BitmapLoader2.loadAsset(context.getResources(), this.imageFileName);


            listener.onImageLoadFinish(bitmap);
        } else if (this.imageType == LocationType.CACHE) {
            // The cache file is decoded before the listener check, so the decode runs even when
            // nobody receives the result.
            bitmap = decodeCacheBitmap(context, getImageFileName(), 1);


            if (listener == null) {
                return;
            }
            listener.onImageLoadFinish(bitmap);
        } else if (this.imageType == LocationType.ONLINE) {
            // Downloaded stickers are read by the resource's name and current sample size, and the
            // result is null if the file is missing.
            bitmap = this.loadLocalBitmap(context, this.getName(), this.getSampleSize());


            if (listener == null) {
                return;
            }
            listener.onImageLoadFinish(bitmap);
        }

    }

    @Override
    public Bitmap getLocalImageBitmap() {
        if (imageType == null) {
            return null;
        }
        if (this.imageType == LocationType.CACHE) {
            // Only CACHE is handled here; a null type returns null before this point, and every
            // other type uses the parent class.
            return decodeCacheBitmap(context, getImageFileName(), 1);
        }
        return super.getLocalImageBitmap();
    }
}
