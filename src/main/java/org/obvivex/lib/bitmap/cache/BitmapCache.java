package org.obvivex.lib.bitmap.cache;

import android.graphics.Bitmap;

/**
 * The one hand-off between the square editor and its tool screens: the editor puts its picture in
 * sourceBitmap before opening a tool, and the tool leaves its output in resultBitmap.
 */
public class BitmapCache {
    public static Bitmap sourceBitmap;
    public static Bitmap resultBitmap;
}
