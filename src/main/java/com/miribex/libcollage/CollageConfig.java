package com.miribex.libcollage;

import android.content.Context;
import android.content.res.Configuration;

import com.miribex.instagrid.activity.ImageSizeResolver;
import com.miribex.instagrid.application.InstaGridApplication;

/**
 * Quality and size settings of the collage editors.
 */
public class CollageConfig {
    /** Low-memory devices work on smaller photos. */
    public static boolean isLowQuality = InstaGridApplication.isLowMemoryDevice;

    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Long side of a saved collage for "high", "middle" or "lower". */
    public static int getOutputSize(String level) {
        return ImageSizeResolver.resolveMaxSize(level);
    }
}
