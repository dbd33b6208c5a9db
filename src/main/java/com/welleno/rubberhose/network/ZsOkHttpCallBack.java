/*
 * Receives the outcome of a ZsOkHttpUtils request: either a parsed JSON object or the failure.
 */
package com.welleno.rubberhose.network;

import com.alibaba.fastjson.JSONObject;

import okhttp3.Call;

public interface ZsOkHttpCallBack {
    void onSuccess(JSONObject result);

    void onError(Call call, Exception e, int id);
}
