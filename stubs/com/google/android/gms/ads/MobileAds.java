// Stand-in for Google Mobile Ads' MobileAds (old API; the SDK is not available here). Nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
