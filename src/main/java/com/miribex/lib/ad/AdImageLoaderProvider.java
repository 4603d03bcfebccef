/*
 * Lazily sets up the shared Universal Image Loader singleton with a 10 MB disk cache on the first
 * getImageLoader call, then returns that same singleton on every call.
 */
package com.miribex.lib.ad;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AdImageLoaderProvider {
    private static boolean initialized = false;
    private static boolean autoInit = true;


    public static ImageLoader getImageLoader(Context context){
        // The flags are checked again inside the class lock so that two threads racing here run
        // initImageLoader only once.
        if(autoInit && !initialized){
            synchronized (AdImageLoaderProvider.class){
                if(autoInit && !initialized){
                    initImageLoader(context);
                    initialized = true;
                }
            }
        }

        return ImageLoader.getInstance();
    }

    private static void initImageLoader(final Context context) {

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .diskCacheSize(10 * 1024 * 1024)//10M
                .build();

        ImageLoader.getInstance().init(config);
    }
}
