package org.obvivex.lib.loader;

import android.graphics.Bitmap;

/**
 * Receives a loaded thumbnail on the main thread.
 */
public interface ImageLoadCallback {
    void onImageLoaded(Bitmap bitmap, String imageUrl);
}
