package com.miribex.lib.imagezoom;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The drawable an {@link ImageViewTouchBase} shows its bitmap with.
 */
public class ZoomBitmapDrawable extends BitmapDrawable {

    public ZoomBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
