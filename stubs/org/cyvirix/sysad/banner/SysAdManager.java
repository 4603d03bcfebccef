// Stand-in for the maker's house banner-ad manager (not available here): it has no ads, so the
// container stays empty.
package org.cyvirix.sysad.banner;

import android.app.Activity;
import android.view.ViewGroup;

public class SysAdManager {
    private static final SysAdManager INSTANCE = new SysAdManager();

    public static SysAdManager getInstance() {
        return INSTANCE;
    }

    public void showAd(Activity activity, ViewGroup container, String slotName) {
    }
}
