package org.obvivex.lib.market;

import android.content.Context;

import com.miribex.instagrid.application.AppLauncher;

/** Opens an app's store page, in the store app or else in the browser. */
public class MarketUtil {

    public static void openApp(Context context, String packageName, String source) {
        AppLauncher.openMarketPage(packageName);
    }
}
