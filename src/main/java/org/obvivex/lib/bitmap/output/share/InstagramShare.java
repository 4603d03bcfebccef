/*
 * Sends images to Instagram through ShareIntentHelper, once PackageShare.isAvailable confirms the
 * package is installed.
 */
package org.obvivex.lib.bitmap.output.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.miribex.instagrid.share.ShareIntentHelper;

import org.obvivex.lib.packages.AppPackages;

/**
 * Shares an image to Instagram; toastIfMissing tells the user when Instagram is not installed.
 */
public class InstagramShare {
    public static void shareUri(Activity activity, Uri uri, boolean toastIfMissing) {
        // When Instagram is missing, nothing is sent, and the toast appears only if toastIfMissing
        // is true.
        if (PackageShare.isAvailable(activity, AppPackages.INSTAGRAM, toastIfMissing)) {
            // Empty title and text go out with the image.
            ShareIntentHelper.shareUri(activity, AppPackages.INSTAGRAM, "", "", uri);
        }
    }

    public static void shareBitmap(Activity activity, Bitmap bitmap, boolean toastIfMissing) {
        if (PackageShare.isAvailable(activity, AppPackages.INSTAGRAM, toastIfMissing)) {
            ShareIntentHelper.shareBitmap(activity, AppPackages.INSTAGRAM, "", "", bitmap);
        }
    }
}
