package org.obvivex.lib.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.miribex.lib.ad.AdImageLoaderProvider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.obvivex.lib.service.ImageMediaItem;

/**
 * Gallery thumbnails, decoded off the main thread and kept in one memory cache shared by the
 * photo cells, the folder list and the choose bar. The app's shared universal-image-loader does
 * the work.
 */
public class AsyncImageLoader {
    private static AsyncImageLoader instance;

    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public static synchronized AsyncImageLoader getInstance() {
        if (instance == null) {
            instance = new AsyncImageLoader();
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail of the item (about size x size), or null and then hands the
     * loaded one to the callback on the main thread. The callers pass 30 as the fourth argument;
     * it does not change the thumbnail.
     */
    public Bitmap loadImage(Context context, ImageMediaItem item, int size, int unused,
                            final ImageLoadCallback callback) {
        if (item == null || item.getFilePath() == null) return null;
        ImageLoader loader = AdImageLoaderProvider.getImageLoader(context.getApplicationContext());
        String uri = ImageDownloader.Scheme.FILE.wrap(item.getFilePath());
        ImageSize targetSize = new ImageSize(size, size);
        Bitmap cached = loader.getMemoryCache().get(MemoryCacheUtils.generateKey(uri, targetSize));
        if (cached != null && !cached.isRecycled()) return cached;
        loader.loadImage(uri, targetSize, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (callback != null && loadedImage != null) callback.onImageLoaded(loadedImage, imageUri);
            }
        });
        return null;
    }

    /**
     * Frees the cached thumbnails.
     */
    public void clearCache() {
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * Stops the running loads and frees the cached thumbnails; later loads start anew.
     */
    public void stop() {
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().stop();
        clearCache();
    }

    public void resume() {
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().resume();
    }
}
