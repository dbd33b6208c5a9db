/*
 * Turns a parsed server reply into a Handler Message whose Bundle holds JSON text under the key
 * "result". A reply with success true is passed whole, with what set to resultCode; otherwise the
 * info text is toasted and a smaller object is sent with what -1.
 */
package com.welleno.rubberhose.network;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.utils.ToastUtils;

import java.util.HashMap;

public class JSONAnalysisUtils {
    public static void jsonUtils(JSONObject result, Context context, Handler handler, Integer resultCode){
        // result must contain success: fastjson's getBoolean returns null for a missing key, and
        // negating that null throws a NullPointerException during unboxing.
        if (!result.getBoolean("success")){
            ToastUtils.shortToast(context,result.getString("info"));
            JSONObject object = new JSONObject();
            // On refusal the message text is stored under "result", not "info".
            object.put("result",result.getString("info"));
            object.put("success",false);
            Bundle bundle = new Bundle();
            bundle.putString("result",object.toString());
            Message message = new Message();
            message.what = -1;
            message.setData(bundle);
            handler.sendMessage(message);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("result",result.toString());
        Message message = new Message();
        message.what = resultCode;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /** A request that got no reply reaches the screen as a refusal would: a toast and what -1. */
    public static void jsonUtilsFailure(Context context, Handler handler){
        JSONObject failure = new JSONObject();
        failure.put("success", false);
        failure.put("info", "网络请求失败，请稍后重试");
        jsonUtils(failure, context, handler, -1);
    }

    /**
     * Unlike jsonUtilsFailure, this shows no toast and keeps the caller's resultCode, so the
     * handler must check success to tell it apart from a real reply.
     */
    public static void jsonUtilsError(Context context, Handler handler, Integer resultCode){
        Bundle bundle = new Bundle();
        HashMap mhashMap = new HashMap();
        mhashMap.put("success",false);
        mhashMap.put("info","错误，请检查网络");
        bundle.putString("result", JSONObject.toJSONString(mhashMap));
        Message message = new Message();
        message.what = resultCode;
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
