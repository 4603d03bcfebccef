package com.miribex.libcollage.resource.background;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

import org.obvivex.lib.resource.WBRes;

/**
 * A two-colour (or more) linear gradient background.
 */
public class GradientRes extends WBRes {
    private int[] colors;
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
    }

    public GradientDrawable getGradientDrawable() {
        return new GradientDrawable(orientation, colors);
    }

    /** The icon is the gradient itself. */
    @Override
    public Bitmap getIconBitmap() {
        Bitmap icon = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        GradientDrawable drawable = getGradientDrawable();
        drawable.setBounds(0, 0, 60, 60);
        drawable.draw(new Canvas(icon));
        return icon;
    }
}
