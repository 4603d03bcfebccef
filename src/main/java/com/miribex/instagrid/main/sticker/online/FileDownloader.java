/*
 * Copies one URL to a local file on a background thread and reports progress, errors and the final
 * result to a DownloadListener through a Handler. execute stores the source URL and destination
 * path and starts a thread; run calls download and then posts notifyResult with its outcome. The
 * byte counters are fields written by the worker thread and read by the posted progress runnables.
 * The Handler takes the looper of the thread that builds the downloader, so every listener
 * callback runs on that thread.
 */
package com.miribex.instagrid.main.sticker.online;

import android.os.Handler;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader implements Runnable {
    private Handler handler = new Handler();
    private DownloadListener listener;
    private int bytesRead = 0;
    private long totalBytes = 0;
    private int contentLength = 0;
    private String[] urls;

    /**
     * onResult receives a Boolean success flag and onProgress a single percentage from 0 to 100.
     */
    public interface DownloadListener {
        void onResult(Object o);

        void onError();

        void onProgress(Integer... progress);
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    protected void notifyResult(boolean result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    protected void publishProgress(Integer... progress) {
        if (listener != null) {
            listener.onProgress(progress);
            Log.d("mag", "values=" + progress[0]);
        }
    }

    /**
     * params[0] is the source URL and params[1] the destination file path; each call starts a new
     * thread.
     */
    public void execute(String... params) {
        this.urls = params;
        new Thread(this).start();
    }

    /**
     * Returns true only when a destination is set, the server reported a nonzero length, and
     * either the bytes read match that length or the length was unknown (negative) and the copy
     * finished. Example: length 10000 with 10000 bytes read gives true; length -1 with a finished
     * copy also gives true.
     */
    protected boolean download() {
        InputStream is = null;
        FileOutputStream os = null;
        boolean completed = false;
        try {
            URL url = new URL(urls[0]);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //设置连接超时为5秒
            conn.setConnectTimeout(5000);
            //设置请求类型为Get类型
            conn.setRequestMethod("GET");
            //设置可输入
            conn.setDoInput(true);
            //判断请求Url是否成功
            if (conn.getResponseCode() != 200) {
                // The status code becomes the exception message, and the catch block below turns
                // it into onError and a false result.
                throw new RuntimeException(String.valueOf(conn.getResponseCode()));
            }
            //获取文件大小
            contentLength = conn.getContentLength();
            Log.i("mag", "lenght:" + contentLength);
            //输入流
            is = conn.getInputStream();
            //输出流，保存字节
            os = new FileOutputStream(urls[1]);
            Log.i("mag", "AsyncDownloadFileLoad   doInBackground   URL params[0]:" + urls[0] + "  file params[1]:" + urls[1]);
            //定义缓冲字节数组
            byte[] buffer = new byte[4 * 1024];
            //直到读取到文件结尾，为-1
            while ((bytesRead = is.read(buffer)) != -1) {
                // Progress example: 4096 of 16384 bytes posts 25. The runnable reads the fields
                // when it runs, so it can report a later total than this chunk's.
                totalBytes += bytesRead;
                Log.i("mag", "total:" + totalBytes);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips progress while the length is unknown, avoiding a division by zero
                        // or a negative percentage.
                        if (contentLength > 0) {
                            publishProgress((int) (totalBytes * 100 / contentLength));
                        }
                    }
                });
                os.write(buffer, 0, bytesRead);
            }
            is.close();
            os.close();
            completed = true;
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError();
                    }
                }
            });
        } finally {
            // Closes the streams again here so a failure partway through still releases them; an
            // IOException from closing is ignored.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException ignored) {
            }
        }
        if (urls[1] != null && contentLength != 0 && (contentLength == totalBytes || (contentLength < 0 && completed))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void run() {
        // download runs on this worker thread; only the outcome is posted back to the handler's
        // thread.
        final boolean success = download();
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyResult(success);
            }
        });
    }
}
