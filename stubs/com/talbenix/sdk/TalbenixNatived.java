// Stand-in for the Talbenix ad SDK's TalbenixNatived (the SDK is not available here): ads never fill;
// loadAd reports an error to the listener on the main thread.
package com.talbenix.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TalbenixNatived {
    private final String oid;

    public TalbenixNatived(Context context, String oid, int count) {
        this.oid = oid;
    }

    public void loadAd(final TalbenixAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new TalbenixError("no fill"), oid);
            }
        });
    }

    public void registerViewForInteraction(AD ad, View view) {
    }

    public void destroy() {
    }
}
