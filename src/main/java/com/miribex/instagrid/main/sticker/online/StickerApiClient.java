/*
 * Posts a form request for sticker groups to one of five hosts picked at random and hands the raw
 * response text to a callback. create builds a client with its own OkHttpClient; requestGroups
 * assembles the URL and the single "statue" field and enqueues the call. Every outcome is
 * re-posted to the main looper: an IOException goes to onFailure2, a successful body string to
 * onSuccess.
 */
package com.miribex.instagrid.main.sticker.online;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class StickerApiClient {
    private OkHttpClient httpClient = new OkHttpClient();
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    private StickerApiClient(Context context) {
        this.context = context;
    }

    public static StickerApiClient create(Context context) {
        return new StickerApiClient(context);
    }

    /**
     * Joins a randomly chosen host prefix with the decoded endpoint path, so each request may go
     * to a different host.
     */
    private String buildServerUrl() {
        List<String> servers = new ArrayList<>();
        servers.add("http://s1.");
        servers.add("http://s2.");
        servers.add("http://s3.");
        servers.add("http://s4.");
        servers.add("http://s5.");

        // Decoded on every call; the bytes become a String with the platform default charset.
        String endpoint = new String(Base64.decode(
                "cGljc2pvaW4uY29tL01hdGVyaWFsX2xpYnJhcnkvcHVibGljL1YxL0luc3RhU3F1YXJlTGl0ZS9nZXRHcm91cFN0aWNrZXJz".getBytes(),
                Base64.DEFAULT));

        // nextInt(size) yields 0 to size - 1, giving each host an equal chance.
        int index = new Random().nextInt(servers.size());
        if (index >= servers.size()) index = 0;

        return servers.get(index) + endpoint;
    }

    private FormBody.Builder addStatusParam(FormBody.Builder builder) {
        // Since StatusFlags.isActive returns false, the field is sent as "2".
        builder.add("statue", StatusFlags.isActive() ? "1" : "2");
        return builder;
    }

    public void requestGroups(final StickerCallback callback) {
        String serverUrl = buildServerUrl();
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder = addStatusParam(formBuilder);
        FormBody formBody = formBuilder.build();

        Request request = new Request.Builder()
                .url(serverUrl)
                .post(formBody)
                .build();

        // enqueue runs the call on OkHttp's threads; each branch below re-posts to the main looper
        // so StickerCallback methods always run on the main thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure2(e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Responses outside the 2xx range are closed here and turned into an IOException
                // carrying the status code, for example "Unexpected code 500".
                if (!response.isSuccessful()) {
                    final IOException error = new IOException("Unexpected code " + response.code());
                    response.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure2(error);
                            }
                        }
                    });
                    return;
                }
                ResponseBody responseBody = response.body();
                // Reads the whole body on the OkHttp thread before posting; string() also closes
                // the body.
                final String result = responseBody.string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Both methods run on the main thread; a null callback makes requestGroups drop the outcome.
     */
    public interface StickerCallback {
        void onFailure2(IOException e);

        void onSuccess(String result);
    }
}
