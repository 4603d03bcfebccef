// Stand-in for the Batmobi ad SDK's AdError (the SDK is not available here).
package com.batmobi;

public class AdError {
    private final String message;

    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
