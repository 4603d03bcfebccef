/*
 * Sets up process-wide state at app start. It records the application context and heap class,
 * loads text typefaces and starts the sticker and ad libraries. It then fetches Remote Config and,
 * when the fetch completes either way, passes the configured ad unit ids to InterstitialAdManager
 * and preloads ads. Static fields hold state shared across screens, such as selected images, a
 * bitmap and busy flags, and getMaxImageSize derives an image side limit from the heap size.
 */
package com.miribex.instagrid.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.obvivex.libsticker.online.manager.OnlineStickerManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.text.font.FontManager;
import org.obvivex.lib.text.font.FontTypefaceList;

public class InstaGridApplication extends Application {
    public static boolean isEnabledByDefault = true;
    static Context appContext;

    private static Bitmap bitmap = null;
    private static Uri imageUri = null;
    private static boolean enabled = true;
    public static ArrayList<ImageMediaItem> selectedImages = new ArrayList<ImageMediaItem>();
    public static boolean isLoadingImages = false;
    public static boolean isSaving = false;

    /**
     * Returns the maximum image side in pixels. Below SDK 14 it comes from a fixed table by level
     * and memory flags, and unknown levels give 960. From SDK 14 it is computed from the heap
     * class, which needs appContext, and appContext is set only in onCreate.
     */
    public static int getMaxImageSize(String level) {
        if (getSdkVersion() < 14) {

            if ("high".equals(level)) {
                // The memory flags are set only in onCreate; before that all are false, so each
                // row returns its middle value.
                if (isLowMemoryDevice) {
                    return 800;
                } else if (isHighMemoryDevice) {
                    return 1280;
                } else {
                    return 960;
                }
            } else if ("middle".equals(level)) {
                if (isLowMemoryDevice) {
                    return 600;
                } else if (isHighMemoryDevice) {
                    return 960;
                } else {
                    return 800;
                }
            } else if ("lower".equals(level)) {
                if (isLowMemoryDevice) {
                    return 480;
                } else if (isHighMemoryDevice) {
                    return 720;
                } else {
                    return 612;
                }
            } else {
                return 960;
            }

        }

        ActivityManager activityManager = (ActivityManager) InstaGridApplication.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClassMB = activityManager.getMemoryClass();
        // Heaps of 48 MB or less get 800 whatever the level.
        if (memoryClassMB <= 48) {
            return 800;
        }
        // Side length of a square image that fits into a share of the heap
        float maxPixels = ((memoryClassMB) * 0.084f / 4) * 1000000;
        int MAX_WIDTH_HEIGHT = (int) Math.sqrt(maxPixels);
        if (MAX_WIDTH_HEIGHT > 2000) {
            MAX_WIDTH_HEIGHT = 2000;
        }
        return MAX_WIDTH_HEIGHT;
    }

    public static boolean isLowMemoryDevice = false;
    public static boolean isHighMemoryDevice = false;
    public static boolean isMidMemoryDevice = false;

    public static Context getAppContext() {
        return InstaGridApplication.appContext;
    }

    public static void setBitmap(Bitmap bitmap) {
        InstaGridApplication.bitmap = bitmap;
    }

    public static void setImageUri(Uri uri) {
        InstaGridApplication.imageUri = uri;
    }

    public static Bitmap getBitmap() {
        return InstaGridApplication.bitmap;
    }

    public static boolean isEnabled() {
        return enabled;

    }

    /**
     * Parses the string SDK field. If it is not a number, 0 is returned, which sends
     * getMaxImageSize into its pre-14 table.
     */
    public static int getSdkVersion() {

        int sdkVersion = 0;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            Log.e("InstaGridApplication", e.toString());
        }
        return sdkVersion;

    }

    int memoryClass = 0;


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(context);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        memoryClass = activityManager.getMemoryClass();
        // 32 MB or less is low, 33 to 63 is mid, and 64 or more is high, so exactly one flag ends
        // up true.
        isLowMemoryDevice = activityManager.getMemoryClass() <= 32;
        if (activityManager.getMemoryClass() > 32 && activityManager.getMemoryClass() < 64)
            isMidMemoryDevice = true;

        isHighMemoryDevice = !(activityManager.getMemoryClass() < 64);
        // Builds one typeface per font resource and gives the same list to FontTypefaceList and
        // InstaTextView. Any Throwable is caught, so a font failure does not abort onCreate.
        try {
            List<Typeface> tfList = new LinkedList<>();
            FontManager TextFontManager = new FontManager(this);
            int count = TextFontManager.getCount();
            for (int index = 0; index < count; index++) {
                tfList.add(TextFontManager.getRes(index).getTypeface(getApplicationContext()));
            }
            FontTypefaceList.setTfList(tfList);
            InstaTextView.setTfList(tfList);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            OnlineStickerManager.init(getApplicationContext(), "android_InstaMirror", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both calls share one try. If MobileAds.initialize throws, Remote Config is never
        // fetched, initAds never runs and the exception is dropped.
        try{
            MobileAds.initialize(this,"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
            initRemoteConfig();
        }catch (Exception e){

        }


        // An empty VM policy lets file:// URIs be shared without FileUriExposedException
        if (Build.VERSION.SDK_INT >= 23) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }

    }

    /**
     * initAds runs whether or not the fetch succeeds, so after a failed fetch it reads the
     * previously activated or default values.
     */
    private void initRemoteConfig() {

        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        if (remoteConfig != null) {
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            remoteConfig.setConfigSettings(configSettings);
            long cacheExpiration = 7200; // 2 hours in seconds.

            remoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        // Fetched values become visible to getString only after activation.
                        remoteConfig.activateFetched();
                    }
                    initAds(InstaGridApplication.this);

                }
            });

        }

    }

     /**
      * "level_group" is a comma-separated, ordered list of waterfall unit ids, and "level_all" is
      * the single fallback unit. Parts are not trimmed, so "a, b" yields "a" and " b"; an empty
      * group gives an empty waterfall.
      */
     void initAds(Context context){
        List<String> idList = new ArrayList<>();
        String adUnitIdGroup = FirebaseRemoteConfig.getInstance()
                .getString("level_group");
        String adUnitId = FirebaseRemoteConfig.getInstance()
                .getString("level_all");

        if (adUnitIdGroup!=null && adUnitIdGroup.length()>0){
            String[] groups = adUnitIdGroup.split(",");
            for (int i = 0; i < groups.length; i++) {
                idList.add(groups[i]);
            }
        }

        // The context must be set first because both setters build InterstitialAd objects from it,
        // and both setters must run before preloadAd, which uses singleAd.
        InterstitialAdManager.getInstance().setContext(context.getApplicationContext());
        InterstitialAdManager.getInstance().setAdUnitIds(idList);
        InterstitialAdManager.getInstance().setAdUnitId(adUnitId);
        InterstitialAdManager.getInstance().preloadAd();
    }

}
