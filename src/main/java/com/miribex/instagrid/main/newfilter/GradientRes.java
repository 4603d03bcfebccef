/*
 * A gradient preset that renders its own preview bitmap. It stores up to three colors, rotation,
 * move, scale, a loop flag and a blend alpha. When an icon is requested, it builds a gradient
 * bitmap from those values with GradientBitmapCreator and soft-light blends it over src. The
 * result is cached in filtered for later requests. setSRC must be called before
 * getAsyncIconBitmap, and dispose recycles only the cached preview, never src.
 */
package com.miribex.instagrid.main.newfilter;

import android.graphics.Bitmap;

import org.obvivex.instafilter.FilterFactory;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.lib.filter.OnPostFilteredListener;
import org.obvivex.lib.filter.gpu.blend.GPUImageSoftLightBlendFilter;
import org.obvivex.lib.resource.AsyncIconPostListener;

public class GradientRes extends FilterRes {
    /**
     * These initial values matter: GradientManager's shorter initRes overloads never call
     * setColor3 or the geometry setters, so those presets render with the defaults.
     */
    private int color1 = -1;
    private int color2 = -1;
    private int color3 = -1;
    private float move = 0.5f;
    private float scale = 0.5f;
    private int rotate;
    private float alpha;
    private int iniData;
    private boolean loopFlag;

    private Bitmap src = null;
    private Bitmap filtered = null;

    @Override
    public void dispose() {
        if (filtered != null && !filtered.isRecycled()) {
            filtered.recycle();
        }
    }

    public float getAlpha() {
        return alpha;
    }

    @Override
    public void getAsyncIconBitmap(final AsyncIconPostListener listener) {
        // A cached preview that is still alive is posted right away. After dispose recycles it,
        // the reference stays set, so the next call sees isRecycled and rebuilds the preview.
        if (filtered != null && !filtered.isRecycled()) {
            listener.postIcon(filtered);
        } else {
            try {
                // If setSRC was never called, locking on a null src throws. The catch below
                // catches every Throwable, so in that case, or on any other failure, the listener
                // is called with null.
                synchronized (src) {

                    GPUImageSoftLightBlendFilter filter = new GPUImageSoftLightBlendFilter();

                    GradientBitmapCreator creator = new GradientBitmapCreator();
                    // This is the aspect ratio passed to the gradient builder: a 1080x720 src
                    // gives 1.5f, and 1.0f is kept if src has been recycled.
                    float ratio = 1.0f;
                    if (src != null && !src.isRecycled()) {
                        ratio = (float) src.getWidth() / src.getHeight();
                    }

                    final Bitmap colorBitmap = creator.createGradientColorBitmap(this, getRotate(), getMove(), getScale(), ratio, isLoopFlag());
                    filter.setBitmap(colorBitmap);
                    // alpha becomes the blend mix, e.g. 0.65f for preset S8.
                    filter.setMix(alpha);
                    FilterFactory.applyFilter(this.src, filter, new OnPostFilteredListener() {

                        @Override
                        public void postFiltered(Bitmap bitmap) {
                            filtered = bitmap;
                            listener.postIcon(filtered);
                            // colorBitmap is recycled only inside the callback, after the filter
                            // has used it. The filtered result itself is kept and handed out again
                            // on later calls.
                            if (colorBitmap != null && !colorBitmap.isRecycled()) {
                                colorBitmap.recycle();
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                listener.postIcon(null);
            }
        }
    }

    public int getColor1() {
        return color1;
    }

    public int getColor2() {
        return color2;
    }

    public int getColor3() {
        return color3;
    }

    public float getMove() {
        return move;
    }

    public int getRotate() {
        return rotate;
    }

    public float getScale() {
        return scale;
    }

    public boolean isLoopFlag() {
        return loopFlag;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setColor1(int color1) {
        this.color1 = color1;
    }

    public void setColor2(int color2) {
        this.color2 = color2;
    }

    public void setColor3(int color3) {
        this.color3 = color3;
    }

    public void setLoopFlag(boolean loopFlag) {
        this.loopFlag = loopFlag;
    }

    public void setMove(float move) {
        this.move = move;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    @Override
    public void setSRC(Bitmap src) {
        this.src = src;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

}
