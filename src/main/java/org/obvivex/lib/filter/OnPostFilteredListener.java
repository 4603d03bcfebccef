package org.obvivex.lib.filter;

import android.graphics.Bitmap;

/**
 * Receives the result of an asynchronous filter pass, on the main thread.
 */
public interface OnPostFilteredListener {
    void postFiltered(Bitmap bitmap);
}
