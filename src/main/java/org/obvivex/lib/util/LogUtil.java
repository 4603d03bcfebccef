/*
 * Forwards messages to the Android log at debug level under the given tag.
 */
package org.obvivex.lib.util;

import android.util.Log;

public class LogUtil {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
