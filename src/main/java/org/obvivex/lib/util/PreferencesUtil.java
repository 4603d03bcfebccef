package org.obvivex.lib.util;

import android.content.Context;

/** String values kept in a named SharedPreferences file. */
public class PreferencesUtil {

    /** The stored value, or null when the key is absent. */
    public static String get(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void save(Context context, String prefsName, String key, String value) {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
