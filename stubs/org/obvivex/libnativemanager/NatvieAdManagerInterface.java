// Stand-in for the maker's native-ad manager interface (its ad library is not available here): the
// contract of a native-ad view and the places it is shown.
package org.obvivex.libnativemanager;

public interface NatvieAdManagerInterface {
    enum ADState {
        HOMETOP, SHARE, BACK, SAVE, EXIT, BANNER
    }

    NatvieAdManagerInterface getNextButtonAdManager();

    boolean getIsSuccess();

    boolean getIsShow();

    void showView();

    void hideView();

    String getClassName();

    void setBigImageLightShow(boolean show);
}
