/*
 * Records an OkHttp request, and optionally its response, as plain public fields that can be
 * serialized, rebuilt into a request and sent again. build fills the fields from a live request.
 * retry uses those fields to resend the request and reports whether no further attempt is needed.
 */
package com.talbenix.sdk.internal.http;

import android.text.TextUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

// 缓存HTTP请求的参数，根据条件重试
public class HttpCacheEntity implements Serializable {

    public String url;
    public String method;
    public String postBody;
    public int code;
    public String result;

    // 记录请求时间
    public long createTime;
    /**
     * Every value of every header is kept, so repeated headers survive the round trip through
     * retry.
     */
    public Map<String, List<String>> headers;

    /**
     * Returns null only for a null request. Any exception is printed, and this is returned with
     * whatever fields were filled before it. Reading the response body with string() consumes and
     * closes it, so the caller's response body cannot be read again.
     */
    public HttpCacheEntity build(Request request, Response response) {
        if (request == null) {
            return null;
        }
        try {
            Request initRequest = request.newBuilder().build();
            url = initRequest.url().toString();
            method = initRequest.method() ;
            headers = initRequest.headers().toMultimap();
            Buffer buffer = new Buffer();
            RequestBody requestBody = initRequest.body();
            if (requestBody != null) {
                // The request body is copied into a buffer and decoded as UTF-8 text; a request
                // without a body leaves postBody null.
                requestBody.writeTo(buffer);
                postBody = buffer.readUtf8();
            }
            createTime = System.currentTimeMillis();
            if (response != null) {
                Response initResponse = response.newBuilder().build();
                code = initResponse.code();
                ResponseBody body = initResponse.body();
                if (body != null) {
                    result = body.string();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * True means no further attempt is needed: there is no URL, the stored or new code is 400, or
     * the resend succeeded. False means the resend got another code, returned null or threw an
     * IOException. For example, a stored 500 that now returns 200 gives true, and one that returns
     * 503 gives false.
     */
    public boolean retry() {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        // 状态码为400时不再重试
        if (400 ==  code) {
            return true;
        }
        try {
            Request.Builder builder = new Request.Builder()
                    .url(url);
            if (headers != null) {
                for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                    List<String> values = header.getValue();
                    if (values == null || values.isEmpty()) {
                        continue;
                    }
                    for (String value : values) {
                        builder.addHeader(header.getKey(), value);
                    }
                }
            }
            Response response;
            // A request without a body is resent without one; an empty body is resent as an empty
            // string, which POST, PUT and PATCH require.
            if (postBody == null) {

                response = HttpClientHolder.execute(builder.method(method, null).build());
            } else {
                Request request = builder.method(method, RequestBody.create(HttpClientHolder.MEDIA_TYPE, postBody)).build();
                response = HttpClientHolder.execute(request);
            }
            // 根据返回的状态码判定是否重试成功
            if (response != null && response.code() == 400) {
                return true;
            }
            if (response != null && response.isSuccessful()) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String toString() {
        return "http error:"
                + "url=" + url
                + ",method=" + method
                + ",postBody=" + postBody
                + ",header=" + headers
                + ",code=" + code
                + "||result=" + result;
    }
}
