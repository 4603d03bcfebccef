/*
 * Sends images to Facebook through PackageShare, so when Facebook is not installed the user gets a
 * toast and no intent is sent.
 */
package org.obvivex.lib.bitmap.output.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import org.obvivex.lib.packages.AppPackages;

/**
 * Shares an image to Facebook.
 */
public class FacebookShare {
    public static void shareUri(Activity activity, Uri uri) {
        PackageShare.shareUri(activity, AppPackages.FACEBOOK, uri);
    }

    public static void shareBitmap(Activity activity, Bitmap bitmap) {
        PackageShare.shareBitmap(activity, AppPackages.FACEBOOK, bitmap);
    }
}
