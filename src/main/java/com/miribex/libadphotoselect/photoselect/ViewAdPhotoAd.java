/*
 * A gallery ad cell whose visibility and callbacks depend on whether ad content has been set. It
 * starts hidden. showAd, also reached through loadAd, makes it visible only when content is set,
 * and then reports a show to the listener. clickAd, also reached through performAdClick, reports a
 * click only when both content and a listener are present. destroy drops both, so any later call
 * does nothing.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The gallery's house-ad cell. It shows only when ad content is set (setPhotoAdContent); nothing
 * in the app sets any, so it stays hidden.
 */
public class ViewAdPhotoAd extends FrameLayout {
    private static final String AD_KIND = "house";

    public interface OnGalleryPhotoAdListener {
        void onAdShown(String adKind, PhotoGalleryAdapter.ViewType viewType);

        void onAdClicked(String adKind, PhotoGalleryAdapter.ViewType viewType);
    }

    private final PhotoGalleryAdapter.ViewType viewType;
    private PhotoAdObject content;
    private OnGalleryPhotoAdListener listener;

    public ViewAdPhotoAd(Context context, PhotoGalleryAdapter.ViewType viewType) {
        super(context);
        this.viewType = viewType;
        setVisibility(View.GONE);
    }

    public void setOnGalleryPhotoAdListener(OnGalleryPhotoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The small cell is one photo column wide and square.
     */
    public void setPhotoColumn(int columns, int spacingPx) {
        int width = getResources().getDisplayMetrics().widthPixels;
        // The spacing counts the two outer gaps plus one between each pair of columns. Example: a
        // 1080 px wide screen, 3 columns and 4 px spacing give (1080 - 16) / 3 = 354 px.
        setMinimumHeight((width - spacingPx * (columns + 1)) / columns);
    }

    public void setPhotoAdContent(PhotoAdObject content) {
        this.content = content;
    }

    public void showAd() {
        setVisibility(content == null ? View.GONE : View.VISIBLE);
        if (content != null && listener != null) listener.onAdShown(AD_KIND, viewType);
    }

    public void loadAd() {
        showAd();
    }

    public void clickAd() {
        if (content != null && listener != null) listener.onAdClicked(AD_KIND, viewType);
    }

    public void performAdClick() {
        clickAd();
    }

    public void destroy() {
        content = null;
        listener = null;
    }
}
