package com.miribex.libcollage.frame.res;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.obvivex.lib.resource.WBImageRes;

/**
 * A frame drawn around a whole canvas: an image with a clear middle, stretched over the canvas.
 * A frame without an image is "no frame".
 */
public class FrameBorderRes extends WBImageRes {

    /** Draws the frame over a width x height area of the canvas. */
    public void drawFrame(Canvas canvas, int width, int height) {
        if (imageFileName == null) {
            return;
        }
        Bitmap frame = getLocalImageBitmap();
        if (frame == null) {
            return;
        }
        canvas.drawBitmap(frame, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        frame.recycle();
    }
}
