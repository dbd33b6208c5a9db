// Stand-in for okhttputils (com.zhy.http.okhttp): a built request with optional timeouts, run
// asynchronously by okhttp3; the callback runs on the Android main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class RequestCall {
    private final PostFormBuilder builder;
    private long connTimeOut, readTimeOut, writeTimeOut;

    public RequestCall(PostFormBuilder builder) {
        this.builder = builder;
    }

    public RequestCall connTimeOut(long millis) {
        connTimeOut = millis;
        return this;
    }

    public RequestCall readTimeOut(long millis) {
        readTimeOut = millis;
        return this;
    }

    public RequestCall writeTimeOut(long millis) {
        writeTimeOut = millis;
        return this;
    }

    public void execute(final StringCallback callback) {
        final int id = 0;
        OkHttpClient client = OkHttpUtils.getOkHttpClient();
        if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
            OkHttpClient.Builder b = client.newBuilder();
            if (connTimeOut > 0) b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            if (readTimeOut > 0) b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            client = b.build();
        }
        final Call call;
        try {
            call = client.newCall(builder.buildRequest());
        } catch (final RuntimeException e) {
            OkHttpUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, e, id);
                }
            });
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                postError(callback, c, e, id);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // Only the status code is checked here, while okhttputils also lets the
                    // callback validate the response and reports a cancelled call as an error.
                    if (!response.isSuccessful()) {
                        postError(callback, c, new IOException("request failed, response code: " + response.code()), id);
                        return;
                    }
                    final String body = response.body().string();
                    OkHttpUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body, id);
                        }
                    });
                } catch (IOException e) {
                    postError(callback, c, e, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void postError(final StringCallback callback, final Call call, final Exception e, final int id) {
        OkHttpUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
