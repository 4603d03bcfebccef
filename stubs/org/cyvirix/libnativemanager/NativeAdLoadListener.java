// Stand-in for the maker's native-ad load listener of its older ad library (not available here).
package org.cyvirix.libnativemanager;

public interface NativeAdLoadListener {
    void onLoadSuccess();

    void onLoadFail();
}
