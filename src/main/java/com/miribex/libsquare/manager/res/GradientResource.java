package com.miribex.libsquare.manager.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

import org.obvivex.lib.resource.WBRes;

/** A linear gradient background; its icon is the gradient itself. */
public class GradientResource extends WBRes {

    private final int[] colors;
    private final GradientDrawable.Orientation orientation;

    public GradientResource(String name, GradientDrawable.Orientation orientation, int... colors) {
        setName(name);
        this.orientation = orientation;
        this.colors = colors;
    }

    /** A new drawable each time, so a colour filter set on one does not carry over. */
    public GradientDrawable getGradientDrawable() {
        return new GradientDrawable(orientation, colors);
    }

    @Override
    public Bitmap getIconBitmap() {
        Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        GradientDrawable drawable = getGradientDrawable();
        drawable.setBounds(0, 0, 96, 96);
        drawable.draw(new Canvas(icon));
        return icon;
    }
}
