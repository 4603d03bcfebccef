package org.obvivex.lib.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.miribex.instagrid.share.ShareIntentHelper;

import java.io.File;
import java.io.FileOutputStream;

/** Text and image sharing to other apps, and saving an image into the photo album. */
public class ShareUtil {

    public static final String INSTAGRAM = "com.instagram.android";

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstagramInstalled(Context context) {
        return isInstalled(context, INSTAGRAM);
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
        return ShareIntentHelper.shareBitmap(activity, INSTAGRAM, "Instagram" + index + "_", "", bitmap);
    }

    /** Writes the image as a JPEG into Pictures/appFolder and lets the gallery know; null on failure. */
    public static String saveToAlbum(Activity activity, String appFolder, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appFolder);
        dir.mkdirs();
        File file = new File(dir, appFolder + "_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            return null;
        }
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }
}
