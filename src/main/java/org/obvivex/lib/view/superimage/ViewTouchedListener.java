package org.obvivex.lib.view.superimage;

/** Called when a touch on a SuperImageView starts (moved false) and when it ends. */
public interface ViewTouchedListener {
    void onViewTouched(boolean moved, SuperImageView sender);
}
