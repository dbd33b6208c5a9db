/*
 * Sends product requests. Each public method rebuilds the shared form map with the call's values
 * and hands it to doPost, which posts it through ZsOkHttpUtils.doPost. A parsed reply goes to
 * JSONAnalysisUtils.jsonUtils with the caller's context, handler and resultCode. A failure becomes
 * a Handler message whose what is -1. The caller's Handler is the only way results come back, and
 * resultCode tells one request's reply from another.
 */
package com.welleno.rubberhose.network;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.model.MyProduct;
import com.welleno.rubberhose.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Description: 商品信息接口
 */

public class ProductHttpUtils {
    /**
     * Shared by every request method here. Each method clears it before filling it, so keys from
     * an earlier request, such as keyword or price1, are not sent again.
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
                Log.e("http", "onError: "+e.getMessage());
                // The error text is wrapped as JSON under "result" and stored under the bundle key
                // "result", the key that handlers such as MyStoreSelectListActivity read for
                // replies. The what value of -1 keeps it apart from any resultCode.
                JSONObject object=new JSONObject();
                object.put("result",e.getMessage());
                Bundle b=new Bundle();
                b.putString("result",object.toString());
                Message message=new Message();
                message.what=-1;
                message.setData(b);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * 商品列表
     *
     *
     */
    public static void getProductList(String combinationId,Context context, String userId, String token, Integer referUserId, Integer startIndex, Integer pageSize, String keyword, String categoryId, Integer categoryType, Integer type, Integer productId, String brandId, String minorCategoryId, String isManual,final Handler handler, final Integer resultCode){
        params.clear();
        params.put("userId",userId);

        //为"0"时传空字符串
        if(combinationId.equals("0")){
            combinationId = "";
        }
        // combinationId must not be null, since equals is called on it above. Every other value,
        // including an empty string, is sent as given.
        params.put("combinationId",combinationId);
        params.put("token",token);
        // Integer values are joined to an empty string, so a null becomes the text "null":
        // startIndex null sends startIndex=null.
        params.put("startIndex",startIndex+"");
        params.put("pageSize",pageSize+"");
        params.put("referUserId",referUserId+"");
        params.put("type",type+"");
        // An empty keyword is left out of the request, while an empty categoryId, brandId or
        // minorCategoryId below is sent as "0"; for example categoryId "" sends categoryId=0.
        if (StringUtils.isNotEmpty(keyword)){
            params.put("keyword",keyword);
        }
        params.put("categoryId", StringUtils.isEmpty(categoryId)?"0":categoryId);
        params.put("categoryType",categoryType+"");

        params.put("brandId",StringUtils.isEmpty(brandId)?"0":brandId);
        params.put("minorCategoryId",StringUtils.isEmpty(minorCategoryId)?"0":minorCategoryId);
        params.put("productId",productId+"");
        params.put("isManual",isManual +"");

        doPost(context,"http://admin.shop.example/api/v2/product_order/product-list",params,handler,resultCode);
    }

    /**
     * 修改单位
     * @param userId
     * @param token
     * @param myProductList
     * @param handler
     * @param resultCode
     */
    public static void changeUnit(Context context ,String userId, String token,List<MyProduct> myProductList,Handler handler, Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);
        // Each product adds three indexed keys: two products give list[0].sumNum,
        // list[0].productId, list[0].assistId and the same three with [1]. An empty list sends
        // only userId and token. assistId takes the product's getId() value.
        for(int i=0;i<myProductList.size();i++){
            params.put("list["+i+"].sumNum",myProductList.get(i).getSumNum()+"");
            params.put("list["+i+"].productId",myProductList.get(i).getProductId()+"");
            params.put("list["+i+"].assistId",myProductList.get(i).getId()+"");
        }

        doPost(context,"http://admin.shop.example/api/v2/assistConfig/change-unit",params,handler,resultCode);
    }

    /**
     * 编辑商品
     * type为0时才传入price1-4
     *
     * @param userId
     * @param token
     * @param myProductId
     * @param productId
     * @param type
     * @param price1
     * @param price2
     * @param price3
     * @param price4
     * @param sumNum
     * @param unitId
     * @param handler
     * @param resultCode
     */
    public static void editProduct(Context context,String userId, String token, Integer myProductId, Integer productId,Integer type ,String price1,String price2,String price3,String price4,Integer sumNum,Integer unitId, Handler handler, Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);
        params.put("myProductId",myProductId+"");
        params.put("productId",productId+"");
        params.put("type",type+"");
        // type must not be null, since unboxing it for this test would throw. The four prices are
        // sent only when type is 0, and a null price is sent as the text "null".
        if(type==0){
            params.put("price1",price1+"");
            params.put("price2",price2+"");
            params.put("price3",price3+"");
            params.put("price4",price4+"");
        }
        params.put("sumNum",sumNum+"");
        params.put("unitId",unitId+"");

        doPost(context,"http://admin.shop.example/api/product_order/modify-replenish-product",params,handler,resultCode);

    }
}
