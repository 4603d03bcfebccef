/*
 * Pixelates a bitmap on a background thread by replacing each square block of pixels with its
 * average color, then reports the new bitmap or an error through MosaicCallback. process creates
 * an instance, configure stores the source, block size, callback and recycle flag, and startAsync
 * runs applyMosaic on a new thread. Results are posted through a Handler built when the instance
 * is constructed, so callbacks run on that thread's Looper. The instance must therefore be created
 * on a thread that has one, such as the main thread.
 */
package com.miribex.instagrid.collage.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;

public class AsyncMosaicProcess {
    /**
     * applyMosaic raises any smaller requested block size to this value.
     */
    public int minBlockSize = 2;
    private final Handler handler = new Handler();
    private Bitmap srcBitmap;
    private int blockSize;
    private MosaicCallback callback;
    private boolean recycleSource;
    /**
     * Carries the result from the worker thread to the posted runnable that delivers it.
     */
    Bitmap resultBitmap = null;
    public static void process(Bitmap srcBitmap, int blockSize, MosaicCallback callback, boolean recycleSource) {
        AsyncMosaicProcess m = new AsyncMosaicProcess();
        m.configure(srcBitmap, blockSize, callback, recycleSource);
        m.startAsync();
    }
    public void configure(Bitmap srcBitmap, int blockSize, MosaicCallback callback, boolean recycleSource) {
        this.srcBitmap = srcBitmap;
        this.blockSize = blockSize;
        this.callback = callback;
        this.recycleSource = recycleSource;
    }
    private void averageBlock(int[] pixels, int rowStart, int colStart, int blockSize, int width, int height) {
        int rowEnd = rowStart + blockSize;
        int colEnd = colStart + blockSize;

        // Clamping to the last column and row makes edge blocks partial: with width 5 and
        // blockSize 2, the block starting at column 4 covers only column 4.
        int colLast = Math.min(colEnd - 1, width - 1);
        int rowLast = Math.min(rowEnd - 1, height - 1);

        int total = width * height;
        int sumRed = 0;
        int sumGreen = 0;
        int sumBlue = 0;
        for (int i = rowStart; i <= rowLast; i++) {
            int r = i * width;
            for (int j = colStart; j <= colLast; j++) {
                int p = r + j;
                if (p < total) {
                    int pixel = pixels[p];
                    sumRed += Color.red(pixel);
                    sumGreen += Color.green(pixel);
                    sumBlue += Color.blue(pixel);
                }
            }
        }
        // The divisor counts only the pixels inside the clamped block, so partial edge blocks
        // still average correctly.
        int count = (colLast - colStart + 1) * (rowLast - rowStart + 1);
        // Color.rgb yields an opaque color, so any alpha in the source block becomes 255.
        int targetColor = Color.rgb(sumRed / count, sumGreen / count, sumBlue / count);

        for (int i = rowStart; i <= rowLast; i++) {
            int ofs = i * width;
            for (int j = colStart; j <= colLast; j++) {
                int p = ofs + j;
                if (p < total) {
                    pixels[p] = targetColor;
                }
            }
        }
    }

    public Bitmap applyMosaic(Bitmap srcBitmap, int blockSize) {

        if (srcBitmap == null || srcBitmap.isRecycled() || srcBitmap.getWidth() == 0
                || srcBitmap.getHeight() == 0)
            throw new RuntimeException("bad bitmap to add mosaic");

        if (blockSize < minBlockSize)
            blockSize = minBlockSize;

        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        int[] sourcePixels = new int[width * height];
        // Copies the image into a flat array indexed as row * width + column, the layout
        // averageBlock relies on.
        srcBitmap.getPixels(sourcePixels, 0, width, 0, 0, width, height);

        // Walks non-overlapping blocks in row-major order, so each pixel is rewritten exactly
        // once.
        for (int i = 0; i < height; i += blockSize) {
            for (int j = 0; j < width; j += blockSize) {
                averageBlock(sourcePixels, i, j, blockSize, width, height);
            }
        }

        return Bitmap.createBitmap(sourcePixels, width, height,
                Bitmap.Config.ARGB_8888);
    }

    public interface MosaicCallback {
        /**
         * Delivers the mosaic bitmap.
         */
        void onBitmapReady(Bitmap result);

        /**
         * Delivers an error message.
         */
        void onFailure(String errorMessage);
    }



    public void startAsync() {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The posted runnable picks the failure message from the source's state at the
                    // moment it runs.
                    if(srcBitmap == null || srcBitmap.isRecycled()){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    if (srcBitmap == null)
                                        callback.onFailure("Src Bitmap is null");
                                    else if(srcBitmap.isRecycled()){
                                        callback.onFailure("Src Bitmap has recycled");
                                    }

                                }
                            }
                        });
                    }else {
                        resultBitmap = applyMosaic(srcBitmap, blockSize);
                        // Recycling happens only after applyMosaic has copied the pixels out, so
                        // the result does not depend on the source.
                        if (recycleSource)
                            recycleBitmap(srcBitmap);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onBitmapReady(resultBitmap);
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    Log.e("SquareMaker", "AsyncMosaicProcess Exception");
                    e.printStackTrace();
                    // On this path onFailure is called on the worker thread rather than posted to
                    // the handler.
                    if (callback != null)
                        callback.onFailure(e.toString());
                }
            }
        })).start();
    }
    public void recycleBitmap(Bitmap bmp) {
        // Skips null and already recycled bitmaps, so repeated calls do not throw.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }


}
