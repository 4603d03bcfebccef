package org.obvivex.lib.bitmap.output.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import org.obvivex.lib.packages.AppPackages;

/**
 * Shares an image to Weibo, the second target of the Chinese share panel.
 */
public class ChineseShare {

    public static void shareUri(Activity activity, Uri uri) {
        PackageShare.shareUri(activity, AppPackages.WEIBO, uri);
    }

    public static void shareBitmap(Activity activity, Bitmap bitmap) {
        PackageShare.shareBitmap(activity, AppPackages.WEIBO, bitmap);
    }
}
