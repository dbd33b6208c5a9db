// Stand-in for okhttputils (com.zhy.http.okhttp): callback receiving the response body as text,
// called on the Android main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
