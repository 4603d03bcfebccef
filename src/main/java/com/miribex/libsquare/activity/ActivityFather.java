package com.miribex.libsquare.activity;

import android.view.View;
import android.view.ViewGroup;

import com.miribex.instagrid.R;

import org.obvivex.lib.activity.FragmentActivityTemplate;

/**
 * Base of the editor and share screens with the hooks for their banner: a screen fills its banner
 * container in loadAdView, lays itself out without one in withoutAd, and hides the banner while
 * the user types (hideAD / showAD).
 */
public abstract class ActivityFather extends FragmentActivityTemplate {

    private View hiddenBanner;

    protected void loadAdView() {
    }

    protected void loadAdView(ViewGroup adContainer) {
    }

    protected void withoutAd() {
    }

    /** Hides the banner container (id ad_banner) of the screen, if it shows one. */
    public void hideAD() {
        View banner = findViewById(R.id.ad_banner);
        if (banner != null && banner.getVisibility() == View.VISIBLE) {
            banner.setVisibility(View.INVISIBLE);
            hiddenBanner = banner;
        }
    }

    /** Shows again the banner that hideAD hid. */
    public void showAD() {
        if (hiddenBanner != null) {
            hiddenBanner.setVisibility(View.VISIBLE);
            hiddenBanner = null;
        }
    }
}
