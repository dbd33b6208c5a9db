/*
 * Shows one brand QR code record passed in the launching bundle and drives its purchase or
 * download from a single button. onCreate reads the record and company id, then onInitView fills
 * the views, so the views must already be bound by findViewByIDS. The button label that onInitView
 * sets then acts as state: sendMail reads it to choose between a confirmed download request and
 * the order screen. Network replies arrive on the handler, and each case matches a request code
 * passed to the HTTP helpers, such as 2 from downLoadQrCode.
 */
package com.welleno.rubberhose.brandQrCode.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.model.BrandQrcode;
import com.welleno.rubberhose.network.BrandQrCodeHttpUtils;
import com.welleno.rubberhose.network.CustomerHttpUtils;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.MyAlertDialog;

import java.math.BigDecimal;
import java.net.URLDecoder;

public class BrandQrCodeDetailActivity extends BaseActivity {

    private BrandQrcode brandQrcode;//品牌二维码基本信息
    private TextView brandName;//品牌或小类名字
    private TextView sumNum;//显示可获取二位码个数
    private ImageView brandPic;//品牌图片
    private TextView top_tv_title;//标题
    private TextView price;//品牌分类的价格
    private TextView submitOrderBt;//确定支付或者发送邮箱
    /**
     * Read from the bundle key "CompanyId" and sent with each download request.
     */
    private  String companyId;
    private  TextView  detailTv;
    private RelativeLayout newCustomerApply;

    @Override
    protected void findViewByIDS() {
        brandName= Utils.findViewsById(this, R.id.brand_name);
        sumNum=Utils.findViewsById(this,R.id.sum_num);
        price=Utils.findViewsById(this,R.id.price_tv);
        detailTv=Utils.findViewsById(this,R.id.detail_tv);
        top_tv_title= Utils.findViewsById(this,R.id.top_tv_title);
        submitOrderBt=Utils.findViewsById(this,R.id.submit_order);
        submitOrderBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送给邮箱
                sendMail(loginuser.getMail());
            }
        });
        brandPic=Utils.findViewsById(this,R.id.brand_pic_img);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_qrcode_detail);
        // The launcher must put a BrandQrcode under "brandInfo", because onInitView uses it
        // without a null check.
        brandQrcode=(BrandQrcode)getBundle().get("brandInfo");
        companyId=getBundle().getString("CompanyId");
        // Must come after setContentView and the bundle reads, since it writes fields of
        // brandQrcode into the bound views.
        onInitView();//设置基本的显示
    }

    private void onInitView(){
         top_tv_title.setText("品牌详情");
        // The name is URL-decoded before display, so "%20" or "+" in the stored name shows as a
        // space.
        brandName.setText(URLDecoder.decode(brandQrcode.getName()));
        sumNum.setText("可获得二维码张数*"+brandQrcode.getSumNum());
        price.setText("¥"+brandQrcode.getBigPrice());
        BigDecimal bigPrice=brandQrcode.getBigPrice();
        // The label 购买 needs three things: a non-null price, a float value above zero and the
        // state text 未购买. For example, price 9.90 with 未购买 gives 购买, while price 0 falls through
        // to the state switch.
        if(bigPrice!=null&&bigPrice.floatValue()>0&&brandQrcode.getStateStr().equals("未购买")){
            submitOrderBt.setText("购买");
        }else{
            // State 0 offers mailing, states 1 to 3 offer a download and state 5 shows a download
            // in progress. Any other state, 4 included, keeps the button's current text.
            switch (brandQrcode.getState()){
                case 0:
                    submitOrderBt.setText("二维码发送至邮箱");
                    break;
                case 1:
                    submitOrderBt.setText("下载");
                    break;
                case 2:
                    submitOrderBt.setText("下载");
                    break;
                case 3:
                    submitOrderBt.setText("下载");
                    break;
                case 5:
                    submitOrderBt.setText("下载中");
                    break;
            }
        }
        detailTv.setText(brandQrcode.getContent());
        ImageLoaderUtils.initImage(this,brandQrcode.getPic(), brandPic, R.drawable.my_ry_icon_33);
    }

    private void onInitData(){
        CustomerHttpUtils.getCustomerCategoryList(this,""+loginuser.getId(),loginuser.getToken(),handler,666);
    }

    /**
     * Anonymous Handler bound to the looper of the thread that builds the activity. Each reply
     * carries its JSON text under the key "result", and msg.what selects the case.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String result=msg.getData().getString("result");
            JSONObject jsonObject= JSON.parseObject(result);
            switch(msg.what){
                // Both branches toast the server's info text, so the user sees its wording either
                // way, and the label stays 下载中.
                case 2://直接下载二维码
                    if(jsonObject.getBoolean("success")){
                        Toast.makeText(BrandQrCodeDetailActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(BrandQrCodeDetailActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case -1://下载被拒绝，提示已由JSONAnalysisUtils显示
                    // Runs onInitView again on the unchanged brandQrcode. For states 0 to 3 this
                    // moves the button off 下载中, so the user can retry.
                    onInitView();
                    break;
                // For request code 11 only failures are shown; a successful reply is silent.
                case 11:
                    if(!jsonObject.getBoolean("success")){
                        Toast.makeText(BrandQrCodeDetailActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * The label chooses the action. "二维码发送至邮箱" or "下载" asks for confirmation, then downloads; "购买"
     * opens QrCodeOrderSubmitActivity. Any other label, including "下载中", does nothing, so no second
     * request starts while one is pending. The mail value appears only in the dialog text.
     */
    public void sendMail(final String mail){
        MyAlertDialog logoutDialog = new MyAlertDialog(this);
        // Both labels are compared after trim, so the text that onInitView sets must match these
        // literals exactly.
        if(submitOrderBt.getText().toString().trim().equals("二维码发送至邮箱")||submitOrderBt.getText().toString().trim().equals("下载")) {
            logoutDialog.builder().setTitle("二维码").setMsg("将品牌二维码发送至" + mail + "\n大约等待5分钟左右自动下载完成，可到您的邮箱内将二维码文档打印出来。").setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            }).setPositiveButton("确认", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Handler replies are queued on this same thread, so even a fast reply is
                    // handled after the next line. Case -1 can therefore reset the label that line
                    // sets.
                    downLoadQrCode();
                    submitOrderBt.setText("下载中");
                }
            }).show();
        }else if(submitOrderBt.getText().toString().trim().equals("购买")){
            Intent intent=new Intent(this, QrCodeOrderSubmitActivity.class);
            // Passes the whole record as the brandQrcode extra, which putExtra accepts only for a
            // Serializable or Parcelable type.
            intent.putExtra("brandQrcode", brandQrcode);
            startActivity(intent);
        }
    }

    public void downLoadQrCode(){
        // Sends user id, token, code id and companyId, with an empty string as the sixth argument,
        // and asks for the reply on request code 2.
        BrandQrCodeHttpUtils.qrCodeDownloadV2(this,""+loginuser.getId(),loginuser.getToken(),""+brandQrcode.getId(),companyId,"",handler,2);
    }

}
