// Stand-in for the maker's native-ad manager interface of its older ad library (not available here).
// The two ad views that implement it override different methods, so those one view alone has are
// defaults that do nothing.
package org.cyvirix.libnativemanager;

public interface NatvieAdManagerInterface {
    enum ADState {
        HOMETOP, SHARE, BANNER, EXIT
    }

    void showAd();

    void hideAd();

    String getClassName();

    boolean getIsShow();

    boolean getIsSuccess();

    NatvieAdManagerInterface getNextButtonAdManager();

    void setNextButtonAdManager(NatvieAdManagerInterface manager);

    void setBigImageLightShow(boolean show);

    default void requestAd() {
    }

    default void loadNativeAd() {
    }

    default void releaseAd() {
    }

    default void destroyAd() {
    }

    default void startLightAnimation() {
    }

    default void playLightAnimation() {
    }

    default void setNativeAdLoadSuccessListener(NativeAdLoadListener listener) {
    }

    default void setNativeAdLoadSuccessListener(NativeAdLoadSuccessListener listener) {
    }
}
