package org.obvivex.lib.bitmap.output.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.miribex.instagrid.R;
import com.miribex.instagrid.share.ShareIntentHelper;

import org.obvivex.lib.share.ShareUtil;

/**
 * Sends an image to one app by ACTION_SEND. A null package leaves the choice of app to the
 * system; a package that is not installed gets a "not installed" toast and no intent.
 */
public class PackageShare {

    public static void shareUri(Activity activity, String packageName, Uri uri) {
        shareUri(activity, packageName, "", "", uri);
    }

    public static void shareUri(Activity activity, String packageName, String title, String text, Uri uri) {
        if (isAvailable(activity, packageName, true)) {
            ShareIntentHelper.shareUri(activity, packageName, title, text, uri);
        }
    }

    public static void shareBitmap(Activity activity, String packageName, Bitmap bitmap) {
        if (isAvailable(activity, packageName, true)) {
            ShareIntentHelper.shareBitmap(activity, packageName, "", "", bitmap);
        }
    }

    static boolean isAvailable(Activity activity, String packageName, boolean toastIfMissing) {
        if (packageName == null || ShareUtil.isInstalled(activity, packageName)) {
            return true;
        }
        if (toastIfMissing) {
            Toast.makeText(activity, R.string.warning_no_installed, Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}
