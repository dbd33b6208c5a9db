/*
 * Builds form parameters for brand, QR-code order and inviter requests and posts them to fixed
 * backend URLs through ZsOkHttpUtils. Each public method clears one static map, fills it and hands
 * it to doPost. Replies go to JSONAnalysisUtils, which delivers them to the caller's Handler as a
 * Message: its what is the given resultCode on success, or -1 on a refusal or a network failure.
 */
package com.welleno.rubberhose.network;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.utils.StringUtils;

import java.util.HashMap;

import okhttp3.Call;

public class BrandQrCodeHttpUtils {
    /**
     * One map serves every method and is cleared at the start of each call, so a new call
     * overwrites the fields of the previous one.
     */
    private static HashMap<String,String> params = new HashMap<>();

    /**
     * Logs the URL, then routes the reply: a parsed JSON object goes to jsonUtils, which checks
     * its success flag, and any error goes to jsonUtilsFailure, which posts what -1 whatever
     * resultCode was given.
     */
    private static void doPost(final Context context, String url, HashMap<String, String> params, final Handler handler, final Integer resultCode){
        Log.e("url",url);
        ZsOkHttpUtils.doPost(url, params, new ZsOkHttpCallBack() {

            @Override
            public void onSuccess(JSONObject result) {
                JSONAnalysisUtils.jsonUtils(result,context,handler,resultCode);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                JSONAnalysisUtils.jsonUtilsFailure(context, handler);
            }
        });

    }

    public static void getBrandList(final Context context, String userId, String token, String keyword,
                                    String brandId, String categoryId, int type, Integer startIndex, Integer pageSize, final Handler handler, final Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);
        // Concatenating with an empty string turns a null Integer into the text "null"; startIndex
        // 0 and pageSize 10 become "0" and "10".
        params.put("startIndex",startIndex+"");
        params.put("pageSize",pageSize+"");
        params.put("type",type+"");
        // keyword is sent only when StringUtils.isEmpty returns false, while brandId and
        // categoryId are always sent, a null one as "null".
        if (!StringUtils.isEmpty(keyword))
            params.put("keyword",keyword+"");
        params.put("brandId",brandId+"");
        params.put("categoryId",categoryId+"");

        doPost(context, "http://backend.example/api/v2/brand/brand-list", params, handler, resultCode);
    }

    public static void newQrcodeOrder(final Context context, String userId, String token, Integer brandId, String mail, String remark, final Handler handler, final Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);
        params.put("brandId",brandId+"");
        // mail and remark are stored as given, null included.
        params.put("mail",mail);
        params.put("remark",remark);
        doPost(context, "http://backend.example/api/qr_order/new-order", params, handler, resultCode);
    }

    public static void getMyQrcodeOrderList(final Context context, String userId, String token,
                                        Integer startIndex, Integer pageSize, final Handler handler, final Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);
        params.put("startIndex",startIndex+"");
        params.put("pageSize",pageSize+"");
        doPost(context, "http://backend.example/api/qr_order/order-list", params, handler, resultCode);
    }

    /**
     * startIndex and pageSize arrive as strings and are stored unchanged, unlike the methods that
     * take Integer paging values.
     */
    public static void getInviter(final Context context, String userId, String token, String keyword, String startIndex, String pageSize, final Handler handler, final Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);
        if(StringUtils.isNotEmpty(keyword))
            params.put("keyword",keyword);
        params.put("startIndex",startIndex);
        params.put("pageSize",pageSize);
        doPost(context, "http://backend.example/api/v2/User/inviter", params, handler, resultCode);
    }

    public static void qrCodeDownload(final Context context, String userId, String token, String otherUserId, String minorCategoryId, final Handler handler,final Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);
        if(!StringUtils.isEmpty(minorCategoryId))
            params.put("minorCategoryId",minorCategoryId);
        // An empty otherUserId is sent as "0", so the field is always present; a value such as
        // "25" is sent unchanged.
        if( StringUtils.isEmpty(otherUserId))
            params.put("otherUserId","0");
        else
            params.put("otherUserId",otherUserId);
        doPost(context, "http://backend.example/api/v3/minorCategory/download", params, handler, resultCode);
    }

    public static void qrCodeDownloadV2(final Context context, String userId, String token, String brandId,String otherUserId, String minorCategoryId, final Handler handler,final Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);
        // Unlike qrCodeDownload, this variant also sends brandId, as "null" when it is null, and
        // posts to the brand download path.
        params.put("brandId",brandId+"");
        if(!StringUtils.isEmpty(minorCategoryId))
            params.put("minorCategoryId",minorCategoryId);
        if( StringUtils.isEmpty(otherUserId))
            params.put("otherUserId","0");
        else
            params.put("otherUserId",otherUserId);
        doPost(context, "http://backend.example/api/v3/brand/download", params, handler, resultCode);
    }

    /**
     * Sends the same three fields as delete_order; only the endpoint path differs.
     */
    public static void cancelQrcodeOrder(final Context context, String userId, String token, Integer orderId, final Handler handler,final Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);
        params.put("orderId",orderId+"");

        doPost(context, "http://backend.example/api/qr_order/cancel-order", params, handler, resultCode);
    }

    public static void delete_order(final Context context, String userId, String token, Integer orderId, final Handler handler,final Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);
        params.put("orderId",orderId+"");

        doPost(context, "http://backend.example/api/qr_order/delete-order", params, handler, resultCode);
    }
}
