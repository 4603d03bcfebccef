/*
 * Custom view that draws its bitmap scaled into a rectangle of its public width and height fields,
 * which callers set directly. clear recycles the bitmap and drops the current PickerRes, after
 * which onDraw draws nothing.
 */
package com.miribex.instagrid.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class FramesViewProcess extends View {
    Paint paint = new Paint();
    Matrix matrix = new Matrix();
    private Context context;
    private Bitmap bitmap = null;
    private boolean ready = false;
    private PickerRes currentRes;
    public int width;
    public int height;
    public FramesViewProcess(Context context) {
        super(context);
        this.context = context;
    }
    public FramesViewProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    public void clear() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        currentRes = null;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }
    public PickerRes getCurrentRes() {
        return currentRes;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until a live bitmap exists, including after clear, nothing is drawn.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // A zero height falls back to width, making a square: width 300 and height 0 draw into 300
        // by 300.
        if (height == 0)
            height = width;
        Rect dst = new Rect(0, 0, width, height);
        // A null source rectangle stretches the whole bitmap into dst.
        canvas.drawBitmap(bitmap, null, dst, paint);
    }
}
