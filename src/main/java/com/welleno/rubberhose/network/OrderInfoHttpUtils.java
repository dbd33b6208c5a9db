/*
 * Builds form-style key/value maps for order, pricing and product requests and posts them through
 * one shared helper that sends the reply to an Android Handler. Each public method clears the
 * single static parameter map, fills it from its arguments or an OrderInfo, and passes it with a
 * URL to doPost. On success the JSON reply goes to JSONAnalysisUtils together with the caller's
 * resultCode; on failure the handler gets a message whose what is -1. Order lines are sent as
 * indexed keys such as orderItems[0].productId, one index per item in list order.
 */
package com.welleno.rubberhose.network;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.model.OrderInfo;
import com.welleno.rubberhose.model.OrderItem;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.apache.commons.lang.StringUtils;

/**
 * All members are static, so this class keeps no per-instance state; the only shared state is the
 * params map below.
 */
public class OrderInfoHttpUtils {
    /**
     * One map reused by every request method: each method clears it, fills it and hands it to
     * doPost. Its contents belong to the most recent call, so the map is only meaningful between a
     * method's clear() and its doPost call.
     */
    private static HashMap<String, String> params = new HashMap<>();

    /**
     * Sends the request and routes the outcome to the handler. Success and failure arrive
     * differently: success goes through JSONAnalysisUtils with resultCode, while failure always
     * arrives as what = -1, so a handler serving several requests cannot tell from what alone
     * which one failed.
     */
    private static void doPost(final Context context, String url , HashMap<String, String> params, final Handler handler, final Integer resultCode) {
        ZsOkHttpUtils.doPost(url, params, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // Parsing of the reply and delivery to the handler happen in JSONAnalysisUtils,
                // keyed by the caller's resultCode.
                JSONAnalysisUtils.jsonUtils(result, context, handler, resultCode);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("http", "onError: " + e.getMessage());
                // Wraps the exception message as {"result": message} so the handler reads the
                // "result" bundle string for both outcomes; a null message is stored under that
                // key as null.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("result", e.getMessage());
                Bundle bundle = new Bundle();
                bundle.putString("result", jsonObject.toString());
                Message message = new Message();
                // A fixed -1 rather than resultCode marks the failure path for every request.
                message.what = -1;
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Asks for the user's store list; the request carries only the user id and token.
     */
    public static void myStoreList(Context context, String userId, String token, Handler handler, Integer resultCode) {
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        doPost(context, "https://admin.orders.example/api/product/store-list", params, handler, resultCode);
    }

    /**
     * Sends a stock order where the current user is the buyer. An isDraft value of 1 selects the
     * draft endpoint; any other value submits the order. Scalar fields use + "", so a null getter
     * value is sent as the text "null".
     */
    public static void newStockOrder(Context context, String userId, String token, OrderInfo orderInfo, int isDraft, Handler handler, Integer resultCode) {
        params.clear();
        params.put("buyerId", userId);
        params.put("token", token);
        // orderId is sent only when present; with no orderId the key is absent rather than "null",
        // so a new order can be told apart from one being resubmitted.
        if (orderInfo.getOrderId() != null) {
            params.put("orderId", orderInfo.getOrderId() + "");
        }
        params.put("sellerId", orderInfo.getSellerId() + "");
        params.put("type", orderInfo.getType() + "");
        params.put("isManual", orderInfo.getIsManual() + "");
        params.put("address", orderInfo.getAddress() + "");
        params.put("wholesaleName", orderInfo.getWholesaleName() + "");
        params.put("userName", orderInfo.getUserName() + "");
        params.put("phone", orderInfo.getPhone() + "");
        params.put("storeId", orderInfo.getStoreId() + "");
        params.put("totalPrice", orderInfo.getTotalPrice() + "");
        params.put("upperPrice", orderInfo.getUpperPrice() + "");
        params.put("province", orderInfo.getProvince() + "");
        params.put("city", orderInfo.getCity() + "");
        params.put("area", orderInfo.getArea() + "");
        params.put("discount", orderInfo.getDiscount() + "");
        params.put("sumNum", orderInfo.getSumNum() + "");
        // remark, and cartIds below, are added only when not blank, so an empty or whitespace-only
        // value leaves the key out. The cart ids come from getCarIds and are sent under the key
        // cartIds.
        if (!StringUtils.isBlank(orderInfo.getRemark())) {
            params.put("remark", orderInfo.getRemark() + "");
        }
        params.put("businessTime", orderInfo.getBusinessTime() + "");
        params.put("sendType", orderInfo.getSendType() + "");
        params.put("paymentType", orderInfo.getPaymentType() + "");
        if (!StringUtils.isBlank(orderInfo.getCarIds())) {
            params.put("cartIds", orderInfo.getCarIds() + "");
        }
        // index numbers the item keys from 0 in the order getOrderItems returns them, giving
        // orderItems[0].x, orderItems[1].x and so on without gaps.
        int index = 0;
        for (OrderItem orderItem : orderInfo.getOrderItems()) {
            // An item counts as selected when it has a productId; that choice decides which unit
            // config feeds assistUnitSum.
            boolean isSelected = orderItem.getProductId() != null;
            // Null type, productId and myProductId become "0" instead of "null". productName is
            // stored as is, so a null name is put into the map as null.
            params.put("orderItems[" + index + "].type", orderItem.getType() == null ? 0 + "" : orderItem.getType().intValue() + "");
            params.put("orderItems[" + index + "].productId", orderItem.getProductId() == null ? "0" : orderItem.getProductId() + "");
            params.put("orderItems[" + index + "].myProductId", orderItem.getMyProductId() == null ? "0" : orderItem.getMyProductId() + "");
            params.put("orderItems[" + index + "].productName", orderItem.getProductName());
            if (isSelected) {
                // Unit sums are encoded as sumNum#name; a base config with sumNum 1 and name box
                // gives "1#box". A selected item needs both getBaseAssistConfig() and
                // getLastAssistConfig() to be non-null here.
                params.put("orderItems[" + index + "].basicUnitSum", orderItem.getBaseAssistConfig().getSumNum()+ "#" + orderItem.getBaseAssistConfig().getName());
                params.put("orderItems[" + index + "].assistUnitSum", orderItem.getLastAssistConfig().getSumNum() + "#" + orderItem.getLastAssistConfig().getName());
                params.put("orderItems[" + index + "].showUnit", orderItem.getShowUnit() + "");
            } else {
                // Without a productId the base config fills both basicUnitSum and assistUnitSum,
                // so both keys carry the same value, e.g. "1#box" twice.
                params.put("orderItems[" + index + "].basicUnitSum", orderItem.getBaseAssistConfig().getSumNum()+ "#" + orderItem.getBaseAssistConfig().getName());
                params.put("orderItems[" + index + "].assistUnitSum", orderItem.getBaseAssistConfig().getSumNum() + "#" + orderItem.getBaseAssistConfig().getName());
                params.put("orderItems[" + index + "].showUnit", orderItem.getShowUnit() + "");
            }
            // A missing discount is sent as "100"; a present one is cut to its integer part by
            // intValue.
            params.put("orderItems[" + index + "].discount", orderItem.getDiscount() != null ? orderItem.getDiscount().intValue() + "" : 100 + "");
            // This order type reads getBigPrice0 and falls back to "0.00" when it is null; the
            // sell and return orders below read getBigPrice with no fallback.
            params.put("orderItems[" + index + "].bigPrice", orderItem.getBigPrice0() == null ? "0.00" : orderItem.getBigPrice0() + "");
            params.put("orderItems[" + index + "].bigTotalPrice", orderItem.getBigTotalPrice() + "");
            index ++;
        }
        String url = "https://admin.orders.example/api/v2/orderInfo/new-replenish-order";
        // Only the exact value 1 picks the draft endpoint.
        if(isDraft == 1){
            url = "https://admin.orders.example/api/v2/orderInfo/draft-replenish-order";
        }
        doPost(context, url, params, handler, resultCode);
    }

    /**
     * Requests the seller's prices for the listed products. sellerId is sent as referUserId and
     * orderType as given.
     */
    public static void getSellerPrice(Context context, String userId, String token, Integer sellerId, List<OrderItem> list, String orderType, Handler handler, Integer resultCode) {
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        params.put("referUserId", sellerId + "");
        params.put("orderType", orderType);
        // index moves only for products that are sent, keeping the list keys contiguous:
        // productIds [5, null, 0, 8] give list[0].productId=5 and list[1].productId=8.
        int index = 0;
        for (OrderItem product : list) {
            // Null and zero product ids are skipped, so an empty or all-zero list sends no list
            // keys.
            if (product.getProductId() != null && product.getProductId() != 0) {
                params.put("list[" + index + "].productId", product.getProductId() + "");
                index++;
            }
        }
        doPost(context, "https://admin.orders.example/api/v2/product_order/get-seller-price", params, handler, resultCode);
    }


    /**
     * Sends a sale order with the current user as seller and the order's buyer as buyerId. Items
     * carry the same keys as stock orders plus defaultIndex. isDraft of 1 selects the draft
     * endpoint.
     */
    public static void newSellOrder(Context context, String userId, String token, OrderInfo orderInfo, int isDraft, String salesmanUserId, Handler handler, Integer resultCode) {
        params.clear();
        // getBuyerId() + "" sends "null" when the order has no buyer id.
        params.put("buyerId", orderInfo.getBuyerId() + "");
        params.put("token", token);
        if (orderInfo.getOrderId() != null) {
            params.put("orderId", orderInfo.getOrderId() + "");
        }
        params.put("sellerId", userId);
        params.put("type", orderInfo.getType() + "");
        params.put("isManual", orderInfo.getIsManual() + "");
        params.put("wholesaleName", orderInfo.getWholesaleName() + "");
        params.put("address", orderInfo.getAddress() + "");
        params.put("userName", orderInfo.getUserName() + "");
        params.put("sellerProvince", orderInfo.getSellerProvince() + "");
        params.put("sellerCity", orderInfo.getSellerCity() + "");
        params.put("sellerArea", orderInfo.getSellerArea() + "");
        params.put("area", orderInfo.getArea() + "");
        params.put("province", orderInfo.getProvince() + "");
        params.put("city", orderInfo.getCity() + "");
        params.put("phone", orderInfo.getPhone() + "");
        params.put("totalPrice", orderInfo.getTotalPrice() + "");
        params.put("upperPrice", orderInfo.getUpperPrice() + "");
        params.put("discount", orderInfo.getDiscount() + "");
        params.put("sumNum", orderInfo.getSumNum() + "");
        if (!StringUtils.isBlank(orderInfo.getRemark())) {
            params.put("remark", orderInfo.getRemark() + "");
        }
        params.put("businessTime", orderInfo.getBusinessTime() + "");
        params.put("sendType", orderInfo.getSendType() + "");
        params.put("paymentType", orderInfo.getPaymentType() + "");
        if (!StringUtils.isBlank(orderInfo.getCarIds())) {
            params.put("cartIds", orderInfo.getCarIds() + "");
        }
        int index = 0;
        for (OrderItem orderItem : orderInfo.getOrderItems()) {
            // Same selection rule as in stock orders: a non-null productId uses the last assist
            // config for assistUnitSum, otherwise the base config fills both unit sums.
            boolean isSelected = orderItem.getProductId() != null;
            params.put("orderItems[" + index + "].type", orderItem.getType() == null ? 0 + "" : orderItem.getType().intValue() + "");
            params.put("orderItems[" + index + "].productId", orderItem.getProductId() == null ? "0" : orderItem.getProductId() + "");
            params.put("orderItems[" + index + "].myProductId", orderItem.getMyProductId() == null ? "0" : orderItem.getMyProductId() + "");
            params.put("orderItems[" + index + "].productName", orderItem.getProductName());
            if (isSelected) {
                params.put("orderItems[" + index + "].basicUnitSum", orderItem.getBaseAssistConfig().getSumNum()+ "#" + orderItem.getBaseAssistConfig().getName());
                params.put("orderItems[" + index + "].assistUnitSum", orderItem.getLastAssistConfig().getSumNum() + "#" + orderItem.getLastAssistConfig().getName());
                params.put("orderItems[" + index + "].showUnit", orderItem.getShowUnit()+"");
            } else {
                params.put("orderItems[" + index + "].basicUnitSum", orderItem.getBaseAssistConfig().getSumNum()+ "#" + orderItem.getBaseAssistConfig().getName());
                params.put("orderItems[" + index + "].assistUnitSum", orderItem.getBaseAssistConfig().getSumNum() + "#" + orderItem.getBaseAssistConfig().getName());
                params.put("orderItems[" + index + "].showUnit", orderItem.getShowUnit()+"");
            }
            params.put("orderItems[" + index + "].discount", orderItem.getDiscount() != null ? orderItem.getDiscount().intValue() + "" : 100 + "");
            // With no fallback, a null big price is sent as the text "null".
            params.put("orderItems[" + index + "].bigPrice", orderItem.getBigPrice() + "");
            params.put("orderItems[" + index + "].bigTotalPrice", orderItem.getBigTotalPrice() + "");
            params.put("orderItems[" + index + "].defaultIndex", orderItem.getDefaultIndex() + "");
            params.put("sellerStoreId", orderInfo.getSellerStoreId() + "");
            index ++;
        }
        // The seller's address, phone, fax and user name are each added only when not blank, so
        // the server sees these keys only for filled fields.
        if(StringUtils.isNotBlank(orderInfo.getSellerAddress())){
            params.put("sellerAddress", orderInfo.getSellerAddress()+"");
        }
        if(StringUtils.isNotBlank(orderInfo.getSellerPhone())){
            params.put("sellerPhone", orderInfo.getSellerPhone()+"");
        }
        if(StringUtils.isNotBlank(orderInfo.getSellerFax())){
            params.put("sellerFax", orderInfo.getSellerFax()+"");
        }
        if(StringUtils.isNotBlank(orderInfo.getSellerUserName())){
            params.put("sellerUserName", orderInfo.getSellerUserName()+"");
        }
        // A null salesmanUserId leaves the key out; an empty string is still sent.
        if(salesmanUserId != null){
            params.put("salesmanUserId", salesmanUserId);
        }
        String url = "https://admin.orders.example/api/v2/orderInfo/new-sell-order";
        if(isDraft == 1){
            url = "https://admin.orders.example/api/v2/orderInfo/draft-sell-order";
        }
        doPost(context, url, params, handler, resultCode);
    }

    /**
     * Builds a return order from an order whose roles are swapped: the order's seller becomes
     * buyerId and its buyer becomes sellerId. The type is fixed at "2", and an isDraft value of 1
     * selects the draft return endpoint.
     */
    public static void newReturnedOrder(Context context, String userId, String token, OrderInfo orderInfo, int isDraft, Handler handler, Integer resultCode) {
        params.clear();
        // Because of the swap, the order's own name, address and phone are sent below under the
        // seller* keys.
        params.put("buyerId", orderInfo.getSellerId() + "");
        params.put("token", token);
        if (orderInfo.getOrderId() != null) {
            params.put("orderId", orderInfo.getOrderId() + "");
        }
        // Type is always "2" here, whatever getType returns.
        params.put("type", "2");
        params.put("sellerId", orderInfo.getBuyerId() + "");
        params.put("isManual", orderInfo.getIsManual() + "");
        params.put("sellerWholesaleName", orderInfo.getWholesaleName() + "");
        params.put("sellerAddress", orderInfo.getAddress() + "");
        params.put("sellerUserName", orderInfo.getUserName() + "");
        params.put("sellerPhone", orderInfo.getPhone() + "");
        params.put("totalPrice", orderInfo.getTotalPrice() + "");
        params.put("upperPrice", orderInfo.getUpperPrice() + "");
        params.put("discount", orderInfo.getDiscount() + "");
        params.put("sumNum", orderInfo.getSumNum() + "");
        if (!StringUtils.isBlank(orderInfo.getRemark())) {
            params.put("remark", orderInfo.getRemark() + "");
        }
        params.put("businessTime", orderInfo.getBusinessTime() + "");

        // Location is swapped the same way: seller location fills province, city and area, and the
        // order's own location fills the seller* keys.
        params.put("province", orderInfo.getSellerProvince() + "");
        params.put("city", orderInfo.getSellerCity() + "");
        params.put("area", orderInfo.getSellerArea() + "");

        // These three values have no + "", so a null location is stored as null rather than as the
        // text "null".
        params.put("sellerProvince", orderInfo.getProvince());
        params.put("sellerCity", orderInfo.getCity());
        params.put("sellerArea", orderInfo.getArea());

        int index = 0;
        for (OrderItem orderItem : orderInfo.getOrderItems()) {
            boolean isSelected = orderItem.getProductId() != null;
            // Unlike the stock and sale orders, a null item type is sent as "null" here instead of
            // "0".
            params.put("orderItems[" + index + "].type", orderItem.getType()+"");
            params.put("orderItems[" + index + "].productId", orderItem.getProductId() == null ? "0" : orderItem.getProductId() + "");
            params.put("orderItems[" + index + "].myProductId", orderItem.getMyProductId() == null ? "0" : orderItem.getMyProductId() + "");
            params.put("orderItems[" + index + "].productName", orderItem.getProductName());
            if (isSelected) {
                params.put("orderItems[" + index + "].basicUnitSum", orderItem.getBaseAssistConfig().getSumNum()+ "#" + orderItem.getBaseAssistConfig().getName());
                params.put("orderItems[" + index + "].assistUnitSum", orderItem.getLastAssistConfig().getSumNum() + "#" + orderItem.getLastAssistConfig().getName());
                params.put("orderItems[" + index + "].showUnit", orderItem.getShowUnit()+"");
            } else {
                params.put("orderItems[" + index + "].basicUnitSum", orderItem.getBaseAssistConfig().getSumNum()+ "#" + orderItem.getBaseAssistConfig().getName());
                params.put("orderItems[" + index + "].assistUnitSum", orderItem.getBaseAssistConfig().getSumNum() + "#" + orderItem.getBaseAssistConfig().getName());
                params.put("orderItems[" + index + "].showUnit", orderItem.getShowUnit()+"");
            }
            params.put("orderItems[" + index + "].discount", orderItem.getDiscount() != null ? orderItem.getDiscount().intValue() + "" : 100 + "");
            params.put("orderItems[" + index + "].bigPrice", orderItem.getBigPrice() + "");
            params.put("orderItems[" + index + "].bigTotalPrice", orderItem.getBigTotalPrice() + "");
            params.put("orderItems[" + index + "].defaultIndex", orderItem.getDefaultIndex() + "");
            index ++;
        }
        // address, phone, fax and userName take the seller values, or an empty string when blank,
        // so these four keys are always present. address, phone and userName are set only here in
        // this method, so no earlier value is overwritten.
        if(StringUtils.isNotBlank(orderInfo.getSellerAddress())){
            params.put("address", orderInfo.getSellerAddress()+"");
        }else{
            params.put("address", "");
        }
        if(StringUtils.isNotBlank(orderInfo.getSellerPhone())){
            params.put("phone", orderInfo.getSellerPhone()+"");
        }else{
            params.put("phone", "");
        }

        if(StringUtils.isNotBlank(orderInfo.getSellerFax())){
            params.put("fax", orderInfo.getSellerFax()+"");
        }else{
            params.put("fax", "");
        }

        if(StringUtils.isNotBlank(orderInfo.getSellerUserName())){
            params.put("userName", orderInfo.getSellerUserName()+"");
        }else{
            params.put("userName", "");
        }

        // The seller's store id is sent as storeId, matching the swapped roles.
        params.put("storeId", orderInfo.getSellerStoreId()+"");
        String url = "https://admin.orders.example/api/v2/product_order/return-order";
        if(isDraft == 1){
            url = "https://admin.orders.example/api/v2/product_order/draft-return-order";
        }
        doPost(context, url, params, handler, resultCode);
    }

    /**
     * Confirms a refund using the order's roles as they stand: buyer to buyerId, seller to
     * sellerId and seller* fields to seller* keys. Type is fixed at "2". Item keys match
     * newReturnedOrder, including defaultIndex and a null type sent as "null".
     */
    public static void newReturnedOrder1(Context context, String userId, String token, OrderInfo orderInfo, int isDraft, Handler handler, Integer resultCode) {
        params.clear();
        // A null buyer id or seller id is sent as the text "null".
        params.put("buyerId", orderInfo.getBuyerId() + "");
        params.put("token", token);
        if (orderInfo.getOrderId() != null) {
            params.put("orderId", orderInfo.getOrderId() + "");
        }
        params.put("type", "2");
        params.put("sellerId", orderInfo.getSellerId() + "");
        params.put("isManual", orderInfo.getIsManual() + "");
        // The seller's wholesale name, address, name and phone are read from their seller getters
        // and sent with + "", so nulls become "null".
        params.put("sellerWholesaleName", orderInfo.getSellerWholesaleName() + "");
        params.put("sellerAddress", orderInfo.getSellerAddress() + "");
        params.put("sellerUserName", orderInfo.getSellerUserName() + "");
        params.put("sellerPhone", orderInfo.getSellerPhone() + "");
        params.put("totalPrice", orderInfo.getTotalPrice() + "");
        params.put("upperPrice", orderInfo.getUpperPrice() + "");
        params.put("discount", orderInfo.getDiscount() + "");
        params.put("sumNum", orderInfo.getSumNum() + "");
        if (!StringUtils.isBlank(orderInfo.getRemark())) {
            params.put("remark", orderInfo.getRemark() + "");
        }
        params.put("businessTime", orderInfo.getBusinessTime() + "");

        // The order's own location goes to province, city and area, while the seller location
        // below is put without + "", keeping nulls as null.
        params.put("province", orderInfo.getProvince()+ "");
        params.put("city", orderInfo.getCity() + "");
        params.put("area", orderInfo.getArea() + "");

        params.put("sellerProvince", orderInfo.getSellerProvince());
        params.put("sellerCity", orderInfo.getSellerCity());
        params.put("sellerArea", orderInfo.getSellerArea());
        int index = 0;
        for (OrderItem orderItem : orderInfo.getOrderItems()) {
            boolean isSelected = orderItem.getProductId() != null;
            params.put("orderItems[" + index + "].type", orderItem.getType()+"");
            params.put("orderItems[" + index + "].productId", orderItem.getProductId() == null ? "0" : orderItem.getProductId() + "");
            params.put("orderItems[" + index + "].myProductId", orderItem.getMyProductId() == null ? "0" : orderItem.getMyProductId() + "");
            params.put("orderItems[" + index + "].productName", orderItem.getProductName());
            if (isSelected) {
                params.put("orderItems[" + index + "].basicUnitSum", orderItem.getBaseAssistConfig().getSumNum()+ "#" + orderItem.getBaseAssistConfig().getName());
                params.put("orderItems[" + index + "].assistUnitSum", orderItem.getLastAssistConfig().getSumNum() + "#" + orderItem.getLastAssistConfig().getName());
                params.put("orderItems[" + index + "].showUnit", orderItem.getShowUnit()+"");
            } else {
                params.put("orderItems[" + index + "].basicUnitSum", orderItem.getBaseAssistConfig().getSumNum()+ "#" + orderItem.getBaseAssistConfig().getName());
                params.put("orderItems[" + index + "].assistUnitSum", orderItem.getBaseAssistConfig().getSumNum() + "#" + orderItem.getBaseAssistConfig().getName());
                params.put("orderItems[" + index + "].showUnit", orderItem.getShowUnit()+"");
            }
            params.put("orderItems[" + index + "].discount", orderItem.getDiscount() != null ? orderItem.getDiscount().intValue() + "" : 100 + "");
            params.put("orderItems[" + index + "].bigPrice", orderItem.getBigPrice() + "");
            params.put("orderItems[" + index + "].bigTotalPrice", orderItem.getBigTotalPrice() + "");
            params.put("orderItems[" + index + "].defaultIndex", orderItem.getDefaultIndex() + "");
            index ++;
        }
        // The order's own address, phone, fax and user name are sent, with an empty string when
        // blank, so all four keys are always present.
        if(StringUtils.isNotBlank(orderInfo.getAddress())){
            params.put("address", orderInfo.getAddress()+"");
        }else{
            params.put("address", "");
        }
        if(StringUtils.isNotBlank(orderInfo.getPhone())){
            params.put("phone", orderInfo.getPhone()+"");
        }else{
            params.put("phone", "");
        }
        if(StringUtils.isNotBlank(orderInfo.getFax())){
            params.put("fax", orderInfo.getFax()+"");
        }else{
            params.put("fax", "");
        }
        if(StringUtils.isNotBlank(orderInfo.getUserName())){
            params.put("userName", orderInfo.getUserName()+"");
        }else{
            params.put("userName", "");
        }

        // The seller store is sent as sellerStoreId here, not storeId as in newReturnedOrder.
        params.put("sellerStoreId", orderInfo.getSellerStoreId()+"");
        // A single confirm endpoint is used, with no draft variant chosen.
        String url = "https://admin.orders.example/api/v2/product_order/confirm-refundOrder";
        doPost(context, url, params, handler, resultCode);
    }

    /**
     * Fetches one product's details for another user. referUserId, productId and type are sent
     * with + "", so null arguments become "null".
     */
    public static void productDetailFromSys(Context context, String userId, String token, Integer referUserId, Integer productId, Integer type, Handler handler, Integer resultCode) {
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        params.put("referUserId", referUserId + "");
        params.put("productId", productId + "");
        params.put("type", type + "");
        doPost(context, "https://admin.orders.example/api/product_order/product-info", params, handler, resultCode);
    }

    /**
     * Deletes an order by id; type is sent alongside and a null id or type is sent as "null".
     */
    public static void deleteDraftOrder(Context context, String userId, String token, Integer orderId, Integer type, Handler handler, Integer resultCode) {
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        params.put("orderId", orderId + "");
        params.put("type", type+"");
        doPost(context, "https://admin.orders.example/api/v2/orderInfo/delete-order", params, handler, resultCode);
    }

    /**
     * Removes an order on the seller side; only the user id, token and order id are sent.
     */
    public static void sellerDeleteOrder(Context context, String userId, String token, Integer orderId, Handler handler, Integer resultCode) {
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        params.put("orderId", orderId + "");
        doPost(context, "https://admin.orders.example/api/product_order/seller-delete-order", params, handler, resultCode);
    }
}
