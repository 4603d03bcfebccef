package org.obvivex.lib.bitmap.output.save;

import android.net.Uri;

/**
 * Result of {@link ImageSaver}, called on the main thread.
 */
public interface ImageSaveListener {
    /**
     * @param path the saved file's absolute path
     * @param uri  its file:// uri
     */
    void onSaveSuccess(String path, Uri uri);

    void onSaveFail(Exception e);
}
