/*
 * Reports whether the device runs API level 11 or later.
 */
package com.miribex.lib.graphics;

import android.os.Build;

public class VersionUtil {
	public static boolean isHoneycombOrLater() {

		return Build.VERSION.SDK_INT >= 11;
	}
}
