// Stand-in for Google Mobile Ads' VideoController (old API; the SDK is not available here). Only a
// delivered ad has one, and none is ever delivered.
package com.google.android.gms.ads;

public abstract class VideoController {
    public abstract void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks);

    public abstract boolean hasVideoContent();

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
