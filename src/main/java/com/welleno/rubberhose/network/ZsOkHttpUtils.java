/*
 * Posts form fields or files with the OkHttpUtils library and turns each reply into a
 * ZsOkHttpCallBack call through one shared callbackFor adapter. Requests are started without
 * waiting, and results arrive only through the callback. The form map is read into the request
 * builder while doPost runs.
 */
package com.welleno.rubberhose.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ZsOkHttpUtils {
    /**
     * Makes a new object on each call rather than returning one shared instance. The context field
     * is static, so setContext on any of these objects changes it for all of them.
     */
    public static ZsOkHttpUtils myInstant() {
        ZsOkHttpUtils zsOkHttpUtils = new ZsOkHttpUtils();
        return zsOkHttpUtils;
    }

    private static Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        ZsOkHttpUtils.context = context;
    }



    public static void doPost(String url, HashMap<String, String> hashMap, final ZsOkHttpCallBack zsOk) {
        PostFormBuilder okb = OkHttpUtils.post().url(url);
        // Every map entry becomes one form field.
        for(Map.Entry<String, String> entry:hashMap.entrySet()){
            okb.addParams(entry.getKey(),entry.getValue());
        }
        okb.build()
                .execute(callbackFor(zsOk));
    }

    /**
     * Hands a JSON reply to onSuccess; a failed request, a reply that is not JSON and an empty
     * body go to onError.
     */
    private static StringCallback callbackFor(final ZsOkHttpCallBack zsOk) {
        return new StringCallback() {
            @Override
            public void onError(Call call, Exception e,int id) {
                zsOk.onError(call, e,id);
            }

            @Override
            public void onResponse(String response, int id) {
                com.alibaba.fastjson.JSONObject JSresult;
                try {
                    JSresult = JSON.parseObject(response);
                } catch (RuntimeException e) {
                    // call is passed as null on this path and the next, so onError code must not
                    // rely on it.
                    zsOk.onError(null, e, id);
                    return;
                }
                if (JSresult == null) {
                    zsOk.onError(null, new Exception("Empty response body"), id);
                    return;
                }
                zsOk.onSuccess(JSresult);
            }
        };
    }


    /**
     * 上传文件
     * @param url
     * @param fileHashMap
     * @param zsOkHttpCallBack
     */
    public static void upFileLoad(String url, HashMap<String,File> fileHashMap,final ZsOkHttpCallBack zsOkHttpCallBack){

        PostFormBuilder post = OkHttpUtils.post().url(url);
        for(Map.Entry<String, File> entry:fileHashMap.entrySet()){
            // The map keys are not used: every file goes under the form field "file", with the
            // File's path text as its file name.
            post.addFile("file",""+entry.getValue(),entry.getValue());
        }
        // The connect timeout is 60*1000 = 60000 ms (one minute); read and write each allow
        // 10*60*1000 = 600000 ms (ten minutes).
        post.build().connTimeOut(60*1000)
                .readTimeOut(10*60*1000)
                .writeTimeOut(10*60*1000)
                .execute(callbackFor(zsOkHttpCallBack));
    }
}
