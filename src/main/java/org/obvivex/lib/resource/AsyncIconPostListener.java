package org.obvivex.lib.resource;

import android.graphics.Bitmap;

/** Receives an icon that a resource made in the background (null when it could not be made). */
public interface AsyncIconPostListener {
    void postIcon(Bitmap icon);
}
