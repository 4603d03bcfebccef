package org.obvivex.lib.adcontrol;

import android.content.Context;

/**
 * Whether a screen may show ads. The app sells no ad-free upgrade and has no switch that blocks
 * ads, so every screen shows them.
 */
public class AdControlUtil {

    public static boolean isAdFree(Context context) {
        return false;
    }

    public static boolean isAdBlocked(Context context) {
        return false;
    }
}
