// Stand-in for the Batmobi ad SDK's BatmobiLib (the SDK is not available here): ads never fill; load
// reports an error to the listener on the main thread.
package com.batmobi;

import android.os.Handler;
import android.os.Looper;

public class BatmobiLib {
    public static void load(final BatAdBuild build) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (build.listener != null) {
                    build.listener.onAdError(new AdError("no fill"));
                }
            }
        });
    }
}
