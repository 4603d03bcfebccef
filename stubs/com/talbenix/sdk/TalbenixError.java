// Stand-in for the Talbenix ad SDK's TalbenixError (the SDK is not available here).
package com.talbenix.sdk;

public class TalbenixError {
    private final String message;

    TalbenixError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
