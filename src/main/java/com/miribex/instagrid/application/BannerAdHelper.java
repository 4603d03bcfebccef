/*
 * Holds ad slot ids and names and shows a named ad inside a given container.
 */
package com.miribex.instagrid.application;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.cyvirix.sysad.banner.SysAdManager;

public class BannerAdHelper {

    public static int[] adSlotIds = {
        20889,20890,20891
    };

    public static String[] adSlotNames = {"home_button","home_top_native"};

    public static void showBanner(Activity activity, ViewGroup container, String name){
        // The container is made visible before the ad request, whatever the request's outcome.
        container.setVisibility(View.VISIBLE);
        SysAdManager.getInstance().showAd(activity,container,name);
    }
}
