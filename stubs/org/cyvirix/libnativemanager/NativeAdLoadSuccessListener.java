// Stand-in for the maker's native-ad success listener of its older ad library (not available here).
package org.cyvirix.libnativemanager;

public interface NativeAdLoadSuccessListener {
    void onAdLoadSuccess();
}
