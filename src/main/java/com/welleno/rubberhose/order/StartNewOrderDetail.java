/*
 * Static helper that builds an explicit Intent for StockOrderDetailActivity with three extras and
 * starts it from the given activity.
 */
package com.welleno.rubberhose.order;

import android.app.Activity;
import android.content.Intent;

import com.welleno.rubberhose.me.activity.StockOrderDetailActivity;

/**
 * 打开进货单详情（StockOrderDetailActivity），与进货单列表打开详情时传的参数相同
 */
public class StartNewOrderDetail {

    /**
     * @param orderId    订单 id（"orderId"）
     * @param orderState 列表的订单状态（"orderState"）
     * @param titleName  详情页标题（"name"），例如 "自由进货单详情"
     */
    public static void startOrder(Activity activity, int orderId, int orderState, String titleName) {
        Intent intent = new Intent(activity, StockOrderDetailActivity.class);
        // The detail screen reads these by key, so a key renamed here would not be found there.
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderState", orderState);
        intent.putExtra("name", titleName);
        activity.startActivity(intent);
    }
}
