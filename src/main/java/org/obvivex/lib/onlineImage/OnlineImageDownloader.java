/*
 * Downloads images over HTTP to a given path on a pool of three worker threads and reports the
 * result on the main thread. Requests are keyed by save path. The first request for a path starts
 * a fetch, and later ones made while it runs only add their listener. deliver removes the path's
 * entry and notifies everyone queued, so a request made after that starts a new fetch. Bytes go to
 * path + ".part" and are renamed into place on success. On failure both files are deleted.
 */
package org.obvivex.lib.onlineImage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches an image by HTTP GET on a worker thread and writes it to a file. The listener hears back
 * on the main thread. A request for a file that is already on its way joins the running one.
 */
public class OnlineImageDownloader {

    /**
     * Created lazily by the synchronized getInstance.
     */
    private static OnlineImageDownloader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * At most three fetches run at once. Later ones wait in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Save path to waiting listeners, guarded by its own monitor. An entry exists exactly while a
     * fetch for that path is queued or running.
     */
    private final Map<String, List<OnImageDownloadListener>> pending = new HashMap<>();

    public interface OnImageDownloadListener {
        void onImageDownloadFailed(Exception e);

        void onImageDownloadSuccess(String savedPath);
    }

    public static synchronized OnlineImageDownloader getInstance() {
        if (instance == null) {
            instance = new OnlineImageDownloader();
        }
        return instance;
    }

    public void downloadImage(Context context, final String url, final String savePath,
                              OnImageDownloadListener listener) {
        // The lookup and the insert share one lock, so two callers racing for the same path start
        // only one fetch. A joining request gets the result of the running fetch, whatever url it
        // passed.
        synchronized (pending) {
            List<OnImageDownloadListener> waiting = pending.get(savePath);
            if (waiting != null) {
                waiting.add(listener);
                return;
            }
            waiting = new ArrayList<>();
            waiting.add(listener);
            pending.put(savePath, waiting);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    fetch(url, savePath);
                } catch (Exception e) {
                    // Leaves neither a partial file nor an older file at either path after a
                    // failed fetch.
                    new File(savePath + ".part").delete();
                    new File(savePath).delete();
                    error = e;
                }
                deliver(savePath, error);
            }
        });
    }

    private void deliver(final String savePath, final Exception error) {
        final List<OnImageDownloadListener> waiting;
        synchronized (pending) {
            // Taken out under the lock before notifying, so no listener can be added to a list
            // that has already been delivered.
            waiting = pending.remove(savePath);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Null listeners are allowed when queuing and are skipped here.
                for (OnImageDownloadListener listener : waiting) {
                    if (listener == null) {
                        continue;
                    }
                    if (error == null) {
                        listener.onImageDownloadSuccess(savePath);
                    } else {
                        listener.onImageDownloadFailed(error);
                    }
                }
            }
        });
    }

    private static void fetch(String url, String savePath) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Timeouts of 10 s to connect and 15 s per read. A timeout surfaces as an IOException and
        // goes through the failure path.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        try {
            int code = conn.getResponseCode();
            // Only status 200 counts as success. Any other code, such as 204 or 404, fails the
            // download.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            File target = new File(savePath);
            // Writing to the side file means the target path only appears once the data is
            // complete.
            File temp = new File(savePath + ".part");
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            // renameTo signals failure by its return value. It becomes an exception here so the
            // caller cleans up and reports the failure.
            if (!temp.renameTo(target)) {
                throw new IOException("Could not move " + temp + " to " + target);
            }
        } finally {
            // Runs on every path, including failures and non-200 responses.
            conn.disconnect();
        }
    }
}
