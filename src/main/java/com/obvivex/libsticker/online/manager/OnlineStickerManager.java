package com.obvivex.libsticker.online.manager;

import android.content.Context;

/**
 * Setup of the online sticker catalogue: the app context and the name the app is known by.
 */
public class OnlineStickerManager {

    private static Context appContext;
    private static String appName;

    /** The third argument is a configuration the app does not give (null). */
    public static void init(Context context, String name, Object config) {
        appContext = context.getApplicationContext();
        appName = name;
    }
}
