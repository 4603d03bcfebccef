// Stand-in for the maker's native-ad load listener (its ad library is not available here).
package org.obvivex.libnativemanager;

public interface NativeAdLoadSuccessListener {
    void onAdLoadSuccess();

    void onAdLoadFailed();
}
