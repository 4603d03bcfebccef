/*
 * Keeps a counter in the private "rate" preferences and shows a two-button rate dialog on an
 * Activity. The counter methods are static and separate from the dialog, so a caller reads
 * getOpenCount to decide whether to ask, calls showRate, and calls recordShown itself to move the
 * counter on.
 */
package com.instagrid.librate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.miribex.instagrid.R;
import com.miribex.instagrid.application.AppLauncher;

/**
 * The rate prompt. A counter in preferences starts at 1, which means "not asked yet";
 * recordShown moves it on, so the prompt is offered once.
 */
public class RateHelper {
    private static final String PREFS = "rate";
    private static final String KEY_COUNT = "open_count";

    public static int getOpenCount(Context context) {
        // A missing key reads as 1, the "not asked yet" value.
        return prefs(context).getInt(KEY_COUNT, 1);
    }

    public static void recordShown(Context context) {
        // Reads, adds one and writes back, e.g. 1 becomes 2. apply() writes to disk in the
        // background, but later reads in this process already see the new value.
        prefs(context).edit().putInt(KEY_COUNT, getOpenCount(context) + 1).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void showRate(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Dismisses first, then opens the store page for this app's own package
                        // name.
                        AppLauncher.openMarketPage(activity.getPackageName());
                    }
                })
                .setNegativeButton(R.string.rate_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
