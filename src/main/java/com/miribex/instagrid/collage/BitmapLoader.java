/*
 * Decodes a list of image content URIs into bitmaps on a worker thread and reports through
 * BitmapLoadCallback on the thread that created the loader. startLoading posts onLoadStart, runs
 * loadBitmap on each URI in order, then posts onLoadFinished with the decoded list, or
 * onLoadFailed if an Exception escapes. loadBitmap reads the file path and orientation from the
 * content resolver, decodes through BitmapLoader2 with maxSize and turns the result upright.
 */
package com.miribex.instagrid.collage;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.bitmap.BitmapLoader2;

public class BitmapLoader {

    // 此处使用Handler，用于返回主线程，只能在主线程进行UI相关操作
    private final Handler mainHandler = new Handler();

    // 获取上下文与uri地址，用于读取图片
    private Context context;
    /**
     * Iterated on the worker thread, so changing it during a load can throw there and end in
     * onLoadFailed.
     */
    private List<Uri> uriList;
    // 回调接口
    private BitmapLoadCallback callback;
    private int maxSize;

    /**
     * Build this on the main thread: mainHandler uses the no-argument Handler, which binds to the
     * creating thread's Looper, and every callback runs there.
     */
    public BitmapLoader(Context context, List<Uri> uriList, int maxSize) {
        this.context = context;
        this.uriList = uriList;
        this.maxSize = maxSize;
    }

    private Bitmap loadBitmap(Uri uri) {
        // 从ContentResolver获得数据流
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        String path = null;
        String degress = null;
        try {
            // No cursor or no row leaves path null, so the URI is skipped.
            if (cursor != null && cursor.moveToFirst()) {
                // 获取图片路径
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // 获取对应方向信息
                degress = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
            }
        } finally {
            // Closing in finally releases the cursor even when a column read throws.
            if (cursor != null) cursor.close();
        }

        // 不成功情况
        if (path == null) return null;

        // 将图片按大小读取出来，防止OOM
        Bitmap bitmap = BitmapLoader2.decodeSampledBitmap(path, maxSize);

        // 获取方向信息
        int digree = 0;
        // Null or empty orientation means no turn; a non-numeric value makes parseInt throw,
        // failing the whole batch through startLoading's catch.
        if (degress != null && !"".equals(degress))
            digree = Integer.parseInt(degress);

        // 恢复图片方向
        if (digree != 0 && bitmap != null) {
            Matrix m = new Matrix();
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            m.setRotate(digree); // 顺时针旋转digree度

            // A 90 or 270 degree turn swaps the sides, so 400x300 becomes 300x400.
            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
            // createBitmap can return the source itself, so the original is recycled only when a
            // different bitmap came back.
            if (bitmap != rotateBitmap && bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            bitmap = rotateBitmap;
        }
        return bitmap;
    }

    // 方法初始化相关参数
    public static void load(Context context, List<Uri> uriList, int maxSize, BitmapLoadCallback callback) {
        BitmapLoader loader = new BitmapLoader(context, uriList, maxSize);
        loader.setCallback(callback);
        loader.startLoading();
    }

    // 开启子线程读取图片
    public void startLoading() {
        // 开始读取
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 回调开始执行
                    mainHandler.post(new Runnable() {
                        // Posted, not called, so onLoadStart may run after decoding has started;
                        // it still comes before the later posts, which go through the same queue.
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onLoadStart();
                            }
                        }
                    });

                    // 存储已经读取图片的列表
                    List<Bitmap> bitmaps = new ArrayList<>();
                    // 遍历读取每一张图片路径
                    for (Uri uri : uriList) {
                        // 读取图片方法，loadBitmap()
                        Bitmap bmp = loadBitmap(uri);
                        // Failed URIs are dropped, so the list can be shorter than uriList: three
                        // URIs with an unreadable middle one give two bitmaps, and positions no
                        // longer match.
                        if (bmp != null && !bmp.isRecycled()) {
                            bitmaps.add(bmp);
                        }
                    }

                    // 主线程，需要用到Handler
                    // 回调已经读取完毕
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // callback is read when the task runs, so a later setCallback, even
                            // with null, decides who is called.
                            if (callback != null) {
                                callback.onLoadFinished(bitmaps);
                            }
                        }
                    });
                } catch (Exception e) {
                    // read fail
                    mainHandler.post(new Runnable() {
                        // Only Exceptions reach here; bitmaps decoded before the failure are not
                        // delivered.
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onLoadFailed();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    // 接口定义
    public interface BitmapLoadCallback {
        void onLoadStart();

        void onLoadFinished(List<Bitmap> bitmaps);

        void onLoadFailed();
    }

    public void setCallback(BitmapLoadCallback callback) {
        this.callback = callback;
    }
}
