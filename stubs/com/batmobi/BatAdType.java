// Stand-in for the Batmobi ad SDK's BatAdType (the SDK is not available here).
package com.batmobi;

public enum BatAdType {
    NATIVE;

    public int getType() {
        return ordinal();
    }
}
