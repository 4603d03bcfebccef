package org.obvivex.lib.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Scans every image of the device on a worker thread and hands the result to the listener on the
 * main thread (null when there is no image). One scan at a time: init replaces the current one.
 */
public class MediaScanManager {
    private static MediaScanManager instance;

    private final Context context;
    private final MediaScanService service;
    private OnMediaScanListener listener;
    private volatile boolean cancelled = false;

    private MediaScanManager(Context context, MediaScanService service) {
        this.context = context.getApplicationContext();
        this.service = service;
    }

    public static synchronized void init(Context context, MediaScanService service) {
        cancel();
        instance = new MediaScanManager(context, service);
    }

    public static synchronized MediaScanManager getInstance() {
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    /**
     * Drops the running scan: its result is not delivered.
     */
    static synchronized void cancel() {
        if (instance != null) {
            instance.cancelled = true;
            instance = null;
        }
    }

    public void setOnMediaScanListener(OnMediaScanListener listener) {
        this.listener = listener;
    }

    public void startScan() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MediaScanResult result = service.scanAll(context);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled || listener == null) return;
                        listener.onMediaScanned(result.getFolders().isEmpty() ? null : result);
                    }
                });
            }
        }, "MediaScan").start();
    }
}
