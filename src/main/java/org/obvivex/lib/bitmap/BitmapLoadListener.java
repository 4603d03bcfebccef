package org.obvivex.lib.bitmap;

import android.graphics.Bitmap;

/**
 * Receives the result of {@link BitmapLoader#load(android.content.Context, android.net.Uri, int, BitmapLoadListener)}
 * on the main thread; the bitmap is null when the image could not be read.
 */
public interface BitmapLoadListener {
    void onBitmapLoaded(Bitmap bitmap);
}
