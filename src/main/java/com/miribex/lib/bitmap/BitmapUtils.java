/*
 * Static Android helpers that read image metadata and decode bitmaps. getOrientation and
 * getImagePath query a Uri's MediaStore columns. decodeResource, decodeAsset and
 * decodeAssetWithRect decode a raw resource or asset stream in one pass. decodeSampled re-encodes
 * a bitmap as PNG and decodes it again, with a sample size fitted to a target width or height.
 */
package com.miribex.lib.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {


    /**
     * For a file:// uri, returns the rotation its EXIF orientation asks for (0, 90, 180 or 270), or
     * -1 when the file cannot be read. Otherwise returns the ORIENTATION column of the first row, or
     * -1 when the query yields no cursor or no rows. The cursor is always closed.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        if ("file".equals(photoUri.getScheme())) {
            try {
                switch (new ExifInterface(photoUri.getPath()).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    // Every other EXIF value yields 0, including the flipped and transposed ones
                    // and a missing tag.
                    default:
                        return 0;
                }
            } catch (IOException e) {
                return -1;
            }
        }
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);

        if (cursor == null) {
            return -1;
        }

        try {
            if (cursor.moveToFirst()) {
                // Column 0 is the only projected column, ORIENTATION.
                return cursor.getInt(0);
            } else {
                return -1;
            }
        } finally {
            cursor.close();
        }
    }


    public static Bitmap decodeResource(Resources resources, int resource) {
        Bitmap result = null;

        try {
            InputStream is = resources.openRawResource(resource);
            result = BitmapFactory.decodeStream(is);
            // The stream is closed after decoding. If opening fails, the IOException is logged and
            // null is returned; undecodable data also gives null.
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static Bitmap decodeAsset(Resources resources, String name) {
        Bitmap result = null;

        try {
            InputStream is = resources.getAssets().open(name);
            result = BitmapFactory.decodeStream(is);
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }


    public static Bitmap decodeSampled(Bitmap srcBit, float ww, float hh) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        srcBit.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // The size is the PNG byte count in KB. For example, 1,500,000 bytes gives 1464, which is
        // over 1024, so the bitmap is re-encoded.
        if (baos.toByteArray().length / 1024 > 1024) {//判断如果图片大于1M,重新压缩
            baos.reset();//重置baos即清空baos
            srcBit.compress(Bitmap.CompressFormat.PNG, 50, baos);//以质量50重新压缩，把压缩后的数据存放到baos中

        }
        InputStream is = new ByteArrayInputStream(baos.toByteArray());

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this decode returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeStream(is, null, newOpts);
        int demWidth = newOpts.outWidth;
        int demHeight = newOpts.outHeight;
        newOpts.inJustDecodeBounds = false;
        int be = 1;
        // The scale comes from the longer side. A 2000x1000 bitmap with ww 500 gives round(4.0) =
        // 4, so about 500x250 is decoded. A square bitmap matches neither branch and keeps be = 1.
        if (demWidth > demHeight && demWidth > ww) {
            be = Math.round(newOpts.outWidth / ww);
        } else if (demWidth < demHeight && demHeight > hh) {
            be = Math.round(newOpts.outHeight / hh);
        }
        // Guards against a zero or negative result, for example when a negative ww or hh makes the
        // quotient negative.
        if (be <= 0) {
            be = 1;
        }
        // BitmapFactory treats inSampleSize as a power of two and rounds other values down, so be
        // = 3 decodes at half size.
        newOpts.inSampleSize = be;

        // A new stream over the same bytes is needed because the bounds pass consumed the first
        // one.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, newOpts);

    }


    public static Bitmap decodeAssetWithRect(Resources resources, String name) {
        Bitmap result = null;

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        AssetManager assetManager = resources.getAssets();
        try {
            InputStream is = assetManager.open(name);
            // The decoder fills the padding Rect, but it is discarded, so this decodes like
            // decodeAsset.
            result = BitmapFactory.decodeStream(is, new Rect(), newOpts);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }


    public static String getImagePath(Context mContext, Uri uri) {
        // Returns an empty string, not null, when the query gives no cursor or no rows.
        String path = "";
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = mContext.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Throws IllegalArgumentException if the provider has no DATA column.
                int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                path = cursor.getString(column_index);
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return path;
    }
}
