// Stand-in for the Talbenix ad SDK's HttpClientHolder (the SDK is not available here): one shared
// OkHttp client that runs a request.
package com.talbenix.sdk.internal.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientHolder {
    public static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static Response execute(Request request) throws IOException {
        return CLIENT.newCall(request).execute();
    }
}
