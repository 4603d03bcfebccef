package org.obvivex.lib.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;

import com.miribex.instagrid.application.AppLauncher;
import com.miribex.instagrid.share.ShareIntentHelper;

import org.obvivex.lib.packages.AppPackages;
import org.obvivex.lib.save.BitmapSaver;

import java.io.File;

/** Text and image sharing to other apps, and saving an image into the photo album. */
public class ShareUtil {

    public static boolean isInstalled(Context context, String packageName) {
        return AppLauncher.isPackageInstalled(packageName);
    }

    public static boolean isInstagramInstalled(Context context) {
        return isInstalled(context, AppPackages.INSTAGRAM);
    }

    /** Sends a text; with no package the user picks the app. */
    public static void share(Activity activity, String packageName, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            if (packageName != null) {
                intent.setPackage(packageName);
                activity.startActivity(intent);
            } else {
                activity.startActivity(Intent.createChooser(intent, subject));
            }
        } catch (Exception e) {
        }
    }

    public static boolean shareImage(Activity activity, String packageName, String title, String text, Bitmap bitmap) {
        return ShareIntentHelper.shareBitmap(activity, packageName, title, text, bitmap);
    }

    /** Sends one image (piece index of a set) to Instagram. */
    public static boolean shareToInstagram(Activity activity, Bitmap bitmap, int index) {
        return ShareIntentHelper.shareBitmap(activity, AppPackages.INSTAGRAM, "Instagram" + index + "_", "", bitmap);
    }

    /** Writes the image as a JPEG into Pictures/appFolder and lets the gallery know; null on failure. */
    public static String saveToAlbum(Activity activity, String appFolder, Bitmap bitmap) {
        String name = appFolder + "_" + System.currentTimeMillis() + ".jpg";
        if (!BitmapSaver.saveBitmap(activity, appFolder, name, bitmap)) {
            return null;
        }
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                appFolder), name).getAbsolutePath();
    }
}
