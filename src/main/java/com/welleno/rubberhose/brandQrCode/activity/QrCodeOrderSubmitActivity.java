/*
 * Confirms a new brand QR code order for the BrandQrcode passed in the launch bundle under
 * "brandQrcode". The screen shows the package and fills the mail field from the signed-in user.
 * Submitting sends the order only when the mail is not blank. The create request replies to the
 * handler with code 2: on success it opens ChoosePayActivity with the returned order id, and
 * otherwise it shows the server's info text.
 */
package com.welleno.rubberhose.brandQrCode.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.model.BrandQrcode;
import com.welleno.rubberhose.model.QrOrder;
import com.welleno.rubberhose.network.BrandQrCodeHttpUtils;
import com.welleno.rubberhose.network.CustomerHttpUtils;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.Utils;

import org.apache.commons.lang.StringUtils;

/**
 * 二维码订单提交界面
 */
public class QrCodeOrderSubmitActivity extends BaseActivity {

    /**
     * Set once in onCreate; onInitView and the submit click both read from it.
     */
    private BrandQrcode brandQrcode;

    private RelativeLayout newCustomerApply;

    private TextView brandName;
    private TextView sumNum;
    private TextView price;
    private EditText mailEdit;
    private EditText remarkEdit;
    private ImageView brandPic;


    /**
     * Read from the edit fields on each submit tap, so any edits made after the prefill are what
     * get sent.
     */
    private String mail;
    private String remark;


    private TextView submitOrderBt;
    private TextView topTvTitle;


    @Override
    protected void findViewByIDS() {


        topTvTitle = Utils.findViewsById(this, R.id.top_tv_title);
        topTvTitle.setText("确认订单");

        brandName = Utils.findViewsById(this, R.id.brand_name);
        sumNum = Utils.findViewsById(this, R.id.sum_num);
        price = Utils.findViewsById(this, R.id.price_tv);

        mailEdit = Utils.findViewsById(this, R.id.mail_edit);
        remarkEdit = Utils.findViewsById(this, R.id.remark_edit);

        brandPic = Utils.findViewsById(this, R.id.brand_pic_img);

        submitOrderBt = Utils.findViewsById(this, R.id.submit_order);

        submitOrderBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mail = mailEdit.getText().toString();
                remark = remarkEdit.getText().toString();
                // isBlank also rejects a mail made only of spaces, so "  " shows the prompt and
                // sends nothing; the remark may be empty.
                if (StringUtils.isBlank(mail)) {
                    Toast.makeText(QrCodeOrderSubmitActivity.this, "请填写邮箱地址", Toast.LENGTH_SHORT).show();
                } else {
                    // Sends the package id, mail and remark; the reply arrives with code 2.
                    BrandQrCodeHttpUtils.newQrcodeOrder(QrCodeOrderSubmitActivity.this, "" + loginuser.getId(), loginuser.getToken(), brandQrcode.getId(), mail, remark, handler, 2);
                }

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_qrcode_order_detail);
        brandQrcode = (BrandQrcode) getBundle().get("brandQrcode");
        // Relies on findViewByIDS having already found the views that onInitView writes to.
        onInitView();
    }

    private void onInitView() {


        brandName.setText(brandQrcode.getName());
        // Label plus count, so a package of 100 shows 可获得二维码张数*100.
        sumNum.setText("可获得二维码张数*" + brandQrcode.getSumNum());
        // The price is shown as plain text with no currency sign.
        price.setText("" + brandQrcode.getBigPrice());
        // Prefills the field with the user's stored mail, which the user can overwrite before
        // submitting.
        mailEdit.setText(loginuser.getMail());
        ImageLoaderUtils.initImage(QrCodeOrderSubmitActivity.this, brandQrcode.getPic(), brandPic, R.drawable.my_ry_icon_33);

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
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {

                case 2:

                    // getBoolean returns a Boolean that is unboxed here, so a reply without
                    // "success" fails instead of taking the else branch.
                    if (jsonObject.getBoolean("success")) {
                        Intent intent = new Intent(QrCodeOrderSubmitActivity.this, ChoosePayActivity.class);
                        // getIntValue gives 0 when "orderId" is absent, so ChoosePayActivity would
                        // then receive 0.
                        intent.putExtra("orderId", jsonObject.getIntValue("orderId"));
                        startActivityForResult(intent, 3);
                    } else {
                        Toast.makeText(QrCodeOrderSubmitActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    }

                    break;

                case 666:
                    Log.e("客户列表", result);
                    // Reads "list" as a single QrOrder and overwrites the name, price and count
                    // that onInitView set.
                    QrOrder qrOrder = JSONArray.parseObject(jsonObject.getString("list"), QrOrder.class);

                    brandName.setText(qrOrder.getBrandName());
                    // intValue drops the fraction, so a price of 12.5 shows as 12.
                    price.setText(String.valueOf(qrOrder.getPrice().intValue()));
                    sumNum.setText(String.valueOf(qrOrder.getSumNum().intValue()));
                    break;
            }
        }
    };
}
