/*
 * Reads the current display metrics on every call. The dp results are rounded to the nearest whole
 * number by adding 0.5 before the int cast.
 */
package org.obvivex.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size and dp/px conversion from the display metrics. */
public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // For example, 10 dp at density 2.75 is 27.5 + 0.5, which the cast makes 28 px; for
        // non-negative input this rounds half up.
        return (int) (dp * density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    /** Screen width in px. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in px. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width in px divided by density, for example 1080 / 3.0 = 360 dp.
        return (int) (dm.widthPixels / dm.density + 0.5f);
    }

    public static int getScreenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.heightPixels / dm.density + 0.5f);
    }
}
