/*
 * Reads ad settings from Firebase Remote Config: strings from a JSON object stored under
 * "ad_control", and per-key percentages that decide at random whether an ad slot is enabled.
 */
package com.miribex.instagrid.application;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {
    public static String mainBannerKey = "main_banner";
    public static String homeTopNativeKey = "home_top_native";
    public static String galleryBannerKey = "gallery_banner";
    public static String shareNativeKey = "share_native";

    /**
     * Returns "" when "ad_control" is empty, is not valid JSON or lacks the key, because
     * JSONException is caught here.
     */
    public static String getAdControlValue(String key){
        String jsonValue = FirebaseRemoteConfig.getInstance().getString("ad_control");
        if (TextUtils.isEmpty(jsonValue))
            return "";
        try {
            JSONObject jo = new JSONObject(jsonValue);
            return jo.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    private static boolean isWithinPercent(int maxValue,String controlValue) {
        if (controlValue==null || controlValue.length()==0)
            return false;
        // Only unsigned digit strings pass, so values such as "-5", "50%" or "12.5" count as
        // disabled.
        if (!controlValue.matches("^\\d+$"))
            return false;
        Random r = new Random();

        // nextInt(maxValue)+1 gives 1..maxValue. With 100 and "30", draws 1 to 30 pass, about 30%
        // of calls; "0" never passes, and "100" or more always does.
        return r.nextInt(maxValue) + 1 <= Integer.parseInt(controlValue);
    }

    public static boolean isAdEnabled(String adKey){
        String adControlValue = FirebaseRemoteConfig.getInstance()
                .getString(adKey);
        return isWithinPercent(100,adControlValue);
    }
}
