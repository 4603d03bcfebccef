// Stand-in for the Talbenix ad SDK's TalbenixAdListener (the SDK is not available here).
package com.talbenix.sdk;

import java.util.List;

public interface TalbenixAdListener {
    void onLoaded(List<AD> ads, String oid);

    void onShowed(AD ad, String oid);

    void onClick(AD ad, String oid);

    void onError(TalbenixError error, String oid);
}
