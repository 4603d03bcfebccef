/*
 * Drives an on-screen color picker: it moves a TouchPointView pointer to touched points, reads the
 * pixel under it and reports the color through ColorListener. The constructor registers this
 * object as the view's touch listener, and setSourceView supplies the view to sample and its size.
 * setPickerVisible shows the pointer at the center of that area or hides it and releases its
 * bitmaps. setSourceView should run with a positive width and height before the picker is shown,
 * because sample coordinates are clamped into that range.
 */
package com.miribex.instagrid.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import org.obvivex.lib.bitmap.e;
import org.obvivex.lib.widget.pointer.TouchPointView;

public class ColorPickerController implements TouchPointView.a_2 {
    private String iconPath = "ui/colorstraw.png";
    private Context context;
    private TouchPointView pointView;
    private Bitmap sourceBitmap = null;
    private Bitmap iconBitmap = null;
    private View sourceView = null;
    private float centerX;
    private float centerY = 0.0f;
    private int viewWidth;
    private int viewHeight = 0;
    private VisibilityListener visibilityListener;
    private ColorListener colorListener;

    public ColorPickerController(Context context, TouchPointView pickerView) {
        this.context = context;
        this.pointView = pickerView;
        pickerView.setListener(this);
    }

    private void recycleSourceBitmap() {
        if (sourceBitmap == null) {
            return;
        }
        // Locks on the bitmap object itself while recycling it and clearing the reference.
        synchronized (sourceBitmap) {
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
                sourceBitmap = null;
            }
        }
    }

    private void recycleIconBitmap() {
        if (iconBitmap == null) {
            return;
        }
        synchronized (iconBitmap) {
            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                iconBitmap.recycle();
                iconBitmap = null;
            }
        }
    }

    @Override
    public void a(float x, float y) {
        updateColor(x, y, false);
    }

    public void updateColor(float x, float y, boolean updateParameter) {
        pointView.setPoint(x, y);
        pointView.invalidate();
        int colorX = (int) x;
        int colorY = (int) y;
        // Clamps to the sampled area: with viewWidth 400, x -3 becomes column 0 and x 412 becomes
        // column 399.
        if (colorX < 0) {
            colorX = 0;
        }
        if (colorY < 0) {
            colorY = 0;
        }
        if (colorX >= viewWidth) {
            colorX = viewWidth - 1;
        }
        if (colorY >= viewHeight) {
            colorY = viewHeight - 1;
        }

        View sourceV;
        Bitmap sourceBmp = null;

        // A live cached bitmap takes precedence over the view; in this branch a color value of 0
        // is not passed to the listener.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBmp = sourceBitmap;

            int color = sourceBmp.getPixel(colorX, colorY);
            pointView.setPointerColor(color);
            if (color != 0 && colorListener != null) {
                colorListener.onColorPicked(color, updateParameter);
            }
        } else if ((sourceV = sourceView) != null) {
            // The drawing cache is turned on only for this read and turned off again afterwards.
            sourceV.setDrawingCacheEnabled(true);
            sourceBmp = sourceV.getDrawingCache();
            if (sourceBmp != null && !sourceBmp.isRecycled()) {

                int color = sourceBmp.getPixel(colorX, colorY);
                pointView.setPointerColor(color);
                if (colorListener != null) {
                    colorListener.onColorPicked(color, updateParameter);
                }
            }
            sourceV.setDrawingCacheEnabled(false);
        }

    }

    public void setSourceView(View sourceView, int width, int height) {
        this.sourceView = sourceView;
        this.viewWidth = width;
        this.viewHeight = height;
    }


    public void setListeners(VisibilityListener visListener, ColorListener colListener) {
        visibilityListener = visListener;
        colorListener = colListener;
    }

    public void setPickerVisible(Boolean visble) {

        // The icon is built once per showing; hiding recycles it and nulls the field, so the next
        // show builds it again.
        if (iconBitmap == null) {
            iconBitmap = e.a(context.getResources(), iconPath);

            float density = context.getResources().getDisplayMetrics().density;

            // The requested width is the icon width times density / 1.5, rounded: at density 3.0 a
            // 48-pixel-wide icon asks for 96.
            density = density / 1.5f;

            Bitmap resizedPointer = e.a(iconBitmap, (int) (iconBitmap.getWidth() * density + 0.5f));
            // The earlier bitmap is recycled only when a different object came back, so the one
            // handed to the pointer stays usable.
            if (iconBitmap != resizedPointer)
                iconBitmap.recycle();

            iconBitmap = resizedPointer;

            pointView.setPointerIcon(iconBitmap);

        }

        if (visble) {
            pointView.setVisibility(View.VISIBLE);
            pointView.e = true;
            // Integer division: a 401-pixel-wide area puts the pointer at x 200.
            centerX = viewWidth / 2;
            centerY = viewHeight / 2;
            pointView.setPoint(centerX, centerY);
            pointView.invalidate();
            if (visibilityListener != null) {
                visibilityListener.onToggled(true);
            }
            // Samples the starting point with the flag true, unlike touch updates.
            updateColor(centerX, centerY, true);

        } else {
            pointView.setVisibility(View.INVISIBLE);
            pointView.e = false;
            // Both bitmaps are released on hide.
            recycleSourceBitmap();
            recycleIconBitmap();
            if (visibilityListener != null) {
                visibilityListener.onToggled(false);
            }
        }
    }

    public interface VisibilityListener {
        void onToggled(Boolean visible);
    }

    public interface ColorListener {
        void onColorPicked(int color, boolean alldone);
    }


}
