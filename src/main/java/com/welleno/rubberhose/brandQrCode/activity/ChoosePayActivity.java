/*
 * Checkout screen. findViewByIDS sets the title, filldata shows the amount with an HTML font tag,
 * and bindEvent sets both payment rows to call this activity's onClick, which dispatches on view
 * id.
 */
package com.welleno.rubberhose.brandQrCode.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.utils.Utils;

public class ChoosePayActivity extends BaseActivity implements View.OnClickListener{
    private TextView topTvTitle;
    private String  moneyPay;
    private LinearLayout   mAliPayLL;
    private LinearLayout  mWeiXinPayLL;
    private String  prepayId="";
    private String  billID;
    private TextView  mPayMoneyTv;
    private int isPayAll=0;
    private String  billStr;
    private StringBuffer sb;

    @Override
    protected void findViewByIDS() {
        topTvTitle= Utils.findViewsById(this,R.id.top_tv_title);
        topTvTitle.setText("收银台");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_pay);
    }

    /**
     * mAliPayLL and mWeiXinPayLL must be bound before this runs.
     */
    private  void bindEvent(){
        mAliPayLL.setOnClickListener(this);
        mWeiXinPayLL.setOnClickListener(this);
    }

    private void filldata(){
        // Html.fromHtml turns the font tag into a colour span, so only the ￥ sign and amount
        // appear red. For moneyPay 12.50 the text reads 支付金额  ￥12.50.
        mPayMoneyTv.setText(Html.fromHtml("支付金额  <font color='#EA2000'>￥"+moneyPay+"</font>"));

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){

        }
    }
}
