/*
 * Builds a mail intent whose subject is the app name plus a feedback title and whose body ends
 * with the app version, Android release and device maker and model, then starts it from the stored
 * context. When no app can take it, a short toast is shown instead.
 */
package com.instagrid.librate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.miribex.instagrid.R;

/**
 * Opens a new e-mail with the app, version and device filled in; the user picks the address.
 */
public class FeedbackHelper {
    private final Context context;

    public FeedbackHelper(Context context) {
        this.context = context;
    }

    public void openFeedback() {
        // Stays empty when the package lookup fails, so the body then shows only the app name
        // before the Android line.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        String appName = context.getString(R.string.app_name);
        // ACTION_SENDTO with a bare mailto: offers only mail apps and leaves the recipient blank.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, appName + " " + context.getString(R.string.feedback_title));
        // Two leading newlines leave room above the device line for the user's own text.
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + appName + " " + version + ", Android " + Build.VERSION.RELEASE
                + ", " + Build.MANUFACTURER + " " + Build.MODEL);
        // Needed when the context is not an Activity, since starting an activity from any other
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.feedback_no_mail, Toast.LENGTH_SHORT).show();
        }
    }
}
