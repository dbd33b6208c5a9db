/*
 * Shows one brand QR code order, passed in the launch bundle under "qrOrder", and lets the user
 * delete it. onCreate reads the order and hands it to onInitView, which fills the views and turns
 * the pay button into a delete button. Deleting sends the order id through BrandQrCodeHttpUtils.
 * The handler then shows the server's info text and closes the screen.
 */
package com.welleno.rubberhose.brandQrCode.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.model.QrOrder;
import com.welleno.rubberhose.network.BrandQrCodeHttpUtils;
import com.welleno.rubberhose.network.CustomerHttpUtils;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.Utils;

/**
 * 二维码订单详情
 */
public class QrCodeOrderDetailActivity extends BaseActivity {


    /**
     * Set once in onCreate from the bundle; every view in onInitView reads from it, so it must be
     * present.
     */
    private QrOrder qrOrder;
    private TextView brandName;
    private TextView sumNum;
    private TextView price;
    private TextView mail;
    private TextView time;
    private ImageView brandPic;
    private TextView remark;
    private TextView orderCodeTv;
    private TextView order_state_tv;
    private RelativeLayout newCustomerApply;
    private Button cancelBtn;
    private Button goPayBtn;


    @Override
    protected void findViewByIDS() {

        brandName = Utils.findViewsById(this, R.id.brand_name);
        sumNum = Utils.findViewsById(this, R.id.sum_num_tv);
        price = Utils.findViewsById(this, R.id.price_tv);
        time = Utils.findViewsById(this, R.id.timeTv);
        mail = Utils.findViewsById(this, R.id.mail_tv);
        remark = Utils.findViewsById(this, R.id.remark);
        orderCodeTv = Utils.findViewsById(this, R.id.order_code_tv);
        order_state_tv = findViewsById(R.id.order_state_tv);
        brandPic = Utils.findViewsById(this, R.id.brand_pic_img);

        cancelBtn = Utils.findViewsById(this, R.id.cancel_btn);
        goPayBtn = Utils.findViewsById(this, R.id.go_pay_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // This pay listener is replaced in onInitView, which puts a delete action on the same
        // button.
        goPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //去付款
                Intent intent = new Intent(QrCodeOrderDetailActivity.this, ChoosePayActivity.class);
                startActivityForResult(intent, 3);
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_order_detail);
        // The cast needs a QrOrder stored under "qrOrder" in the launch bundle.
        qrOrder = (QrOrder) getBundle().get("qrOrder");
        // Runs after setContentView and relies on findViewByIDS having already found every view it
        // writes to.
        onInitView();
    }

    private void onInitView() {
        // Only one action is offered: the cancel button is hidden and the other button is
        // relabelled as delete.
        cancelBtn.setVisibility(View.GONE);
        goPayBtn.setVisibility(View.VISIBLE);
        goPayBtn.setText("删除订单");

        brandName.setText(qrOrder.getBrandName());
        sumNum.setText("二维码张数x" + qrOrder.getSumNum());
        price.setText("¥" + qrOrder.getBigPrice());
        mail.setText(qrOrder.getMail());
        remark.setText(qrOrder.getRemark());
        time.setText(qrOrder.getCreatetimeStr());
        // The order number shown is the record id, so id 57 shows as 订单编号:57.
        orderCodeTv.setText("订单编号:" + qrOrder.getId());
        ImageLoaderUtils.initImage(QrCodeOrderDetailActivity.this, qrOrder.getBrandPic(), brandPic, R.drawable.my_ry_icon_33);
        order_state_tv.setText(qrOrder.getStateStr());
        // Replaces the pay listener set in findViewByIDS, so a tap deletes the order instead of
        // opening ChoosePayActivity.
        goPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteOrder(qrOrder.getId());
            }
        });
    }


    public void deleteOrder(int orderId) {
        // Reply code 2 closes this screen after the toast; the handler checks no success flag
        // before it does so.
        BrandQrCodeHttpUtils.delete_order(this, "" + loginuser.getId(), loginuser.getToken(), orderId, handler, 2);

    }

    /**
     * 获取客户分类列表
     */
    private void onInitData() {
        CustomerHttpUtils.getCustomerCategoryList(this, "" + loginuser.getId(), loginuser.getToken(), handler, 666);
    }

    /*======================handler处理===========================*/

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            // The reply is parsed before the switch, so every message must carry a "result" JSON
            // string.
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {

                case 2:
                    Toast.makeText(QrCodeOrderDetailActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                // Reply code 666 only logs the raw text.
                case 666:
                    Log.e("客户列表", result);
                    break;
            }
        }
    };
}
