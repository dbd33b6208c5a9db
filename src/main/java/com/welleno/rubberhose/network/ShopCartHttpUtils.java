/*
 * Sends shopping-cart requests (list, remove, add) the same way as the product requests: each
 * method clears and refills the shared form map and calls doPost. A parsed reply goes to
 * JSONAnalysisUtils.jsonUtils with the caller's resultCode. Any failure goes to
 * JSONAnalysisUtils.jsonUtilsFailure, which gets no resultCode and no error detail.
 */
package com.welleno.rubberhose.network;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Description: 购物车
 */

public class ShopCartHttpUtils {
    /**
     * Shared by all three request methods and cleared first in each, so no key from a previous
     * cart request is sent again.
     */
    private static HashMap<String, String> params = new HashMap<>();

    private static void doPost(final Context context, String url, HashMap<String, String> params, final Handler handler, final Integer resultCode) {
        ZsOkHttpUtils.doPost(url,params,new ZsOkHttpCallBack() {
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


    /**
     * 获取购物车的商品
     *
     * @param context
     * @param userId
     * @param token
     * @param type
     * @param startIndex
     * @param pageSize
     * @param handler
     * @param resultCode
     */
    public static void getShopCartProductList(Context context, String userId, String token, Integer type, Integer startIndex, Integer pageSize, Handler handler, Integer resultCode) {
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        // A null Integer is sent as the text "null" because of the string join.
        params.put("type", type + "");
        params.put("startIndex", startIndex + "");
        params.put("pageSize", pageSize + "");

        doPost(context, "http://admin.shop.example/api/product_order/cart-list", params, handler, resultCode);
    }

    /**
     * 删除商品
     *
     * @param context
     * @param userId
     * @param token
     * @param cardIds    购物车id
     * @param handler
     * @param resultCode
     */
    public static void deleteShopCartProduct(Context context, String userId, String token, String cardIds, Handler handler, Integer resultCode) {
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        // The parameter cardIds is sent unchanged, as one string under the key cartIds, so the
        // caller builds its full value.
        params.put("cartIds", cardIds );

        doPost(context, "http://admin.shop.example/api/product_order/remove-from-cart", params, handler, resultCode);
    }



    /**
     * 添加商品
     *
     * @param context
     * @param userId
     * @param token
     * @param myProductId
     * @param type
     * @param sumNum
     * @param handler
     * @param resultCode
     */
    public static void addShopCartProduct(Context context, String userId, String token, Integer myProductId, Integer type, Integer sumNum, Handler handler, Integer resultCode) {
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        params.put("myProductId", myProductId + "");
        params.put("type", type+"");
        params.put("sumNum", sumNum+"");
        doPost(context, "http://admin.shop.example/api/product_order/add-to-cart", params, handler, resultCode);
    }
}
