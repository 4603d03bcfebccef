// Stand-in for the Batmobi ad SDK's BatAdBuild (the SDK is not available here): holds the listener.
package com.batmobi;

import android.content.Context;

public class BatAdBuild {
    final IAdListener listener;

    private BatAdBuild(IAdListener listener) {
        this.listener = listener;
    }

    public static class Builder {
        private final IAdListener listener;

        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            this.listener = listener;
        }

        public Builder setAdsNum(int count) {
            return this;
        }

        public Builder setCreatives(String size) {
            return this;
        }

        public BatAdBuild build() {
            return new BatAdBuild(listener);
        }
    }
}
