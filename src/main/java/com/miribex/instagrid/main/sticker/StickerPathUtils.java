/*
 * Builds the external-storage folders for downloaded stickers and sticker groups, both under a
 * folder named after the app's package name.
 */
package com.miribex.instagrid.main.sticker;

import android.content.Context;
import android.os.Environment;

public class StickerPathUtils {

    public static String getStickersPath(Context context) {
        String pkgname = context.getApplicationContext().getPackageName();
        return Environment.getExternalStorageDirectory().getPath() + "/" + pkgname + "/Material/Stickers";
    }

    public static String getStickersGroupPath(Context context) {
        String pkgname = context.getApplicationContext().getPackageName();
        return Environment.getExternalStorageDirectory().getPath() + "/" + pkgname + "/Material/StickersGroup";
    }
}
