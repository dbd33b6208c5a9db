/*
 * Shows the completed-trade screen: it reads the order identifiers from the launching intent,
 * posts them with the login to fetch a reward amount, and displays that amount in two text views.
 * A button opens the purchase order detail screen for the same orderId.
 */
package com.welleno.rubberhose.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
import com.welleno.rubberhose.network.ZsOkHttpCallBack;
import com.welleno.rubberhose.network.ZsOkHttpUtils;
import com.welleno.rubberhose.utils.HttpMap;

import java.math.BigDecimal;

import okhttp3.Call;

public class TradeActivity extends BaseActivity {
    private TextView top_tv_title, tv_money, tv_remark, tv_goOrder;
    String groupId;//分组id
    Integer orderId;//进货单id
    String orderNumber;//订单
    String wholesaleName;//批发名

    @Override
    protected void findViewByIDS() {

        top_tv_title = (TextView) findViewsById(R.id.top_tv_title);
        top_tv_title.setText("交易成功");
        groupId = getIntent().getStringExtra("groupId");//分组id
        orderNumber = getIntent().getStringExtra("orderNumber");//订单
        wholesaleName = getIntent().getStringExtra("wholesaleName");//批发名
        // orderId falls back to 0 when the extra is absent, and that value is what the detail
        // button forwards.
        orderId = getIntent().getIntExtra("orderId", 0);//进货单id
        tv_remark = (TextView) findViewsById(R.id.tv_remark);
        tv_money = (TextView) findViewsById(R.id.tv_money);
        tv_goOrder = (TextView) findViewsById(R.id.tv_goOrder);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade);
        // initView needs tv_goOrder already assigned by findViewByIDS, and getData needs the
        // intent fields read there, so both run only after setContentView.
        initView();
        getData();
    }

    private void initView() {
        tv_goOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TradeActivity.this, SellListOrderDetailActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("name", "进货单详情");
                startActivity(intent);
            }
        });
    }

    private void getData() {


        // The login fields plus groupId, orderNumber and wholesaleName form the post body; the
        // reply is read as JSON in onSuccess.
        ZsOkHttpUtils.doPost("http://server.example/api/v3/user/get-red-money", new HttpMap() {
            {
                putLogin(loginuser);
                put("groupId", groupId);//分组id
                put("orderNumber", orderNumber);//订单
                put("wholesaleName", wholesaleName);//批发名
            }
        }, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // redPrice is read as a BigDecimal so the shown amount keeps the server's exact
                // decimal digits, and the same value is used in both the amount view and the
                // remark text.
                BigDecimal money = result.getBigDecimal("redPrice");
                tv_money.setText(money.toString());
                tv_remark.setText("恭喜你获得" + money + "下单红包奖励");
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });

    }
}
