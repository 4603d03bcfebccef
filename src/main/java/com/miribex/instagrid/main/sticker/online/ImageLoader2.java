/*
 * Shows bitmaps in ImageViews from a local file, from a URL saved to a local file, or through
 * BitmapLoader2's asset loader, keeping decoded bitmaps in an LruCache keyed by path. Each display
 * call first runs on a five-thread pool, where it checks the cache: hits are posted to the main
 * handler, and misses are decoded inside a posted runnable, cached and then shown.
 * displayImageWithDownload records the latest path asked for each view, so a download that
 * finishes late does not overwrite a newer image. The cache, pool and view-to-path map are shared
 * by every caller of the getInstance object.
 */
package com.miribex.instagrid.main.sticker.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import org.obvivex.lib.bitmap.BitmapLoader2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader2 {
    private static ImageLoader2 instance;
    /**
     * Keyed by the path string passed to the display methods; entries are weighed in bytes by
     * sizeOf.
     */
    private LruCache<String, Bitmap> memoryCache;
    private ExecutorService executor = Executors.newFixedThreadPool(5); // 使用线程池管理多线程任务
    /**
     * Bound to the looper of the thread that builds the loader, so every posted decode and
     * setImageBitmap runs there.
     */
    private final Handler mainHandler = new Handler(); // 在主线程中更新 UI
    /**
     * Weak keys let views that are no longer referenced drop out of the map; the synchronized
     * wrapper guards access from the calling thread and the posted runnables.
     */
    private final Map<ImageView, String> viewPaths = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    public ImageLoader2() {
        // 定义 LruCache 的最大缓存大小（这里是总可用内存的 25%）
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 4L);

        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // 定义每个 Bitmap 的大小
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /**
     * Lazily creates one shared loader; synchronized so two first calls can't build two instances.
     */
    public static synchronized ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    // 显示图片
    public void displayImage(final Context context, final String path, final ImageView imageView, final int defaultImageResId) {
        // A null or empty path leaves the view as it was.
        if (path == null || path.isEmpty()) return;

        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = memoryCache.get(path);
                // A recycled bitmap can't be drawn, so it is treated as a miss and decoded again.
                if (bitmap != null && !bitmap.isRecycled()) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // 在主线程中更新 UI
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } else {
                    File file = new File(path);
                    // A missing file leaves the view unchanged; this method never downloads.
                    if (file.exists()) {
                        // 如果本地文件存在，则直接加载
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The decode runs inside the posted runnable, on the handler's
                                // thread rather than the pool.
                                Bitmap bitmap = BitmapLoader2.loadFileSampled(context, path, defaultImageResId);
                                // A null result leaves the view unchanged and nothing is cached.
                                if (path != null && !path.isEmpty() && bitmap != null && !bitmap.isRecycled()) {
                                    memoryCache.put(path, bitmap);
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    public void displayImageWithDownload(final Context context, final String url, final String path,
                                         final ImageView imageView, final int defaultImageResId) {
        if (path == null || path.isEmpty()) return;
        // Recorded before the task is queued, so a later call for the same view replaces it; the
        // check after the download compares against this entry.
        viewPaths.put(imageView, path);

        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = memoryCache.get(path);
                if (bitmap != null && !bitmap.isRecycled()) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // 在主线程中更新 UI
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } else {
                    File file = new File(path);
                    // Only downloads when the file is absent, so a file already on disk is reused
                    // without a network request.
                    if (!file.exists()) {
                        try {
                            // Blocks this pool thread until the file is written or an exception is
                            // thrown; on failure nothing is posted, so the view keeps its current
                            // image.
                            downloadFile(url, path); // 下载文件
                            // 加载下载的文件
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Drops the result if the view has since been asked for
                                    // another path, as with a recycled list cell.
                                    if (!path.equals(viewPaths.get(imageView))) return;
                                    Bitmap bitmap = BitmapLoader2.loadFileSampled(context, path, defaultImageResId);
                                    if (path != null && !path.isEmpty() && bitmap != null && !bitmap.isRecycled()) {
                                        memoryCache.put(path, bitmap);
                                        imageView.setImageBitmap(bitmap);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // 错误处理，可以选择不加载图片
                        }
                    } else {
                        // 如果本地文件存在，则直接加载
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = BitmapLoader2.loadFileSampled(context, path, defaultImageResId);
                                if (path != null && !path.isEmpty() && bitmap != null && !bitmap.isRecycled()) {
                                    memoryCache.put(path, bitmap);
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    // 下载文件
    public void downloadFile(String url, String path) throws IOException {
        // Writes to path plus ".part" and renames only after the whole body is copied, so the
        // final path appears only for a finished copy, which the exists() checks above rely on.
        // Example: "a/b.png" downloads into "a/b.png.part". A non-200 status is thrown with the
        // code as its message.
        HttpURLConnection conn = null;
        FileOutputStream os = null;
        InputStream is = null;
        URL urlObject = new URL(url);

        conn = (HttpURLConnection) urlObject.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        try {
            // 判断请求Url是否成功
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new RuntimeException(String.valueOf(conn.getResponseCode()));
            }

            // 获取文件大小
            int contentLength = conn.getContentLength();

            // 输入流
            is = conn.getInputStream();

            // 输出流，保存字节
            os = new FileOutputStream(path + ".part");

            // 定义缓冲字节数组
            byte[] buffer = new byte[4 * 1024];
            int bytesRead;

            // 直到读取到文件结尾，为-1
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            // Closed and set to null before renaming so the data is flushed to disk and the
            // finally block doesn't close it again.
            os.close();
            os = null;
            if (!new File(path + ".part").renameTo(new File(path))) {
                throw new IOException("Could not move " + path + ".part to " + path);
            }

        } catch (Exception e) {
            // On any failure the partial file is deleted and the same exception is rethrown to the
            // caller.
            e.printStackTrace();
            new File(path + ".part").delete();
            // When the path lies under external storage, the storage root joined by "//" to the
            // rest of the path is deleted too. Example: root "/sdcard" and path "/sdcard/s/a.png"
            // deletes "/sdcard///s/a.png".
            String path1 = Environment.getExternalStorageDirectory().getPath();
            if (path.contains(path1)) {
                String ma = path.replace(path1, "");
                new File(path1 + "//" + ma).delete();
            }
            throw e;
        } finally {
            // Runs in every outcome; os is only non-null here when the copy stopped before the
            // rename.
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
    }

    //显示resource图片
    public void displayResourceImage(final Context context, final String path, final ImageView imageView, final int defaultImageResId) {
        if (path == null || path.isEmpty()) return;

        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Shares the cache with the file loaders, so an asset and a file with the same
                // path string share one entry.
                final Bitmap bitmap = memoryCache.get(path);

                if (bitmap != null && !bitmap.isRecycled()) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // 在主线程中更新 UI
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                } else {
                    // 如果在缓存中没有找到图片，则从资源中加载图片
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Decodes through BitmapLoader2.loadAssetSampled with the app's
                            // Resources, again on the handler's thread.
                            Bitmap bitmap = BitmapLoader2.loadAssetSampled(context.getResources(), path, defaultImageResId);
                            if (path != null && !path.isEmpty() && bitmap != null && !bitmap.isRecycled()) {
                                memoryCache.put(path, bitmap);
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        });
    }

}
