/*
 * Switches the stock warning on or off, with two limits when it is on, for products in a chosen
 * category, brand or minor category, and sends the setting to the server. The checkbox image
 * toggles mIsWarn between 0 and 1 and shows or hides the limit fields. The filter screen returns
 * the ids through onActivityResult. The save button validates the input and calls
 * NetworkUtils.batchWarning, whose reply on handler either closes the screen or shows an error
 * toast.
 */
package com.welleno.rubberhose.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.main.activity.ScreenActivity;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;

public class UpdateWarningActivity extends BaseActivity{

    private TextView top_tv_title;
    private RelativeLayout rl_confirm;
    private TextView tv_confirm;


    private RelativeLayout rl_filer;
    private TextView tv_filter;
    private ImageView iv_isAuto;

    /**
     * Filter ids from the filter screen. They start empty, so saving is refused until one is
     * chosen.
     */
    private String mBrandId = "";
    private String mMinorCategoryId = "";
    private String mCategoryId = "";
    private String mName;

    private LinearLayout ll_limit;
    private EditText et_num1;
    private EditText et_num2;

    /**
     * Warning switch sent as "0" or "1". It starts at 0, and only the checkbox listener changes
     * it.
     */
    private int mIsWarn = 0;

    @Override
    protected void findViewByIDS() {
        top_tv_title = findViewsById(R.id.top_tv_title);
        top_tv_title.setText("批量修改库存预警");
        rl_confirm = findViewsById(R.id.top_rl_confirm);
        rl_confirm.setVisibility(View.VISIBLE);
        tv_confirm = findViewsById(R.id.top_tv_confirm);


        rl_filer = findViewsById(R.id.repertory_screen_rl_categoryChoose);
        tv_filter = findViewsById(R.id.repertory_screen_tv_catetory);
        iv_isAuto = findViewsById(R.id.is_auto_input_iv);
        ll_limit = findViewsById(R.id.ll_limit);

        iv_isAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // toggle the stock warning and show or hide its limits
                if (mIsWarn == 0) {
                    iv_isAuto.setImageResource(R.drawable.yes_icon_03);
                    mIsWarn = 1;
                    ll_limit.setVisibility(View.VISIBLE);
                } else {
                    iv_isAuto.setImageResource(R.drawable.no_icon_03);
                    mIsWarn = 0;
                    ll_limit.setVisibility(View.GONE);
                }
            }
        });

        tv_confirm.setText("保存");
        top_tv_title.setText("批量修改库存预警");

        et_num1 = findViewsById(R.id.et_num1);
        et_num2 = findViewsById(R.id.et_num2);

        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Limits are checked only when the warning is on. Both fields must be filled, and
                // the first must be at least the second: 10 and 3 pass, 5 and 5 pass, 3 and 10 are
                // rejected.
                if(mIsWarn == 1){
                    if (StringUtils.isEmpty(et_num1.getText().toString()) || StringUtils.isEmpty(et_num2.getText().toString())) {
                        ToastUtils.shortToast(UpdateWarningActivity.this, "设置数量不能为空");
                        return;
                    }
                    if (Integer.parseInt(et_num1.getText().toString()) < Integer.parseInt(et_num2.getText().toString())) {
                        ToastUtils.shortToast(UpdateWarningActivity.this, "上限要大于下限!");
                        return;
                    }
                }
                // A filter must be chosen first: at least one of the three ids must be non-empty.
                if(StringUtils.isEmpty(mCategoryId)&&StringUtils.isEmpty(mBrandId)&&StringUtils.isEmpty(mMinorCategoryId)){
                    ToastUtils.shortToast(UpdateWarningActivity.this, "请先选择类别");
                }else{
                    // The warning flag goes as a string, and both limit fields are sent as typed
                    // even when the warning is off, in which case they were not validated.
                    NetworkUtils.batchWarning(UpdateWarningActivity.this,
                            ""+loginuser.getId(),loginuser.getToken(),mIsWarn+"",et_num1.getText().toString(),et_num2.getText().toString(),
                            mCategoryId,mBrandId,mMinorCategoryId,
                            handler);
                }
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_warning);

        initEvent();
    }

    private void initEvent() {

        rl_filer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the filter screen with request code 1; the ids come back in
                // onActivityResult.
                Intent intent = new Intent(UpdateWarningActivity.this, ScreenActivity.class);
                intent.putExtra("showOpen", false);
                 intent.putExtra("styleType",1);
                startActivityForResult(intent,1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only resultCode 1 with non-null data, whatever the requestCode. A missing extra
        // becomes null and replaces the earlier id.
        if (data != null && resultCode == 1) {
            mCategoryId = data.getStringExtra("categoryId");
            mMinorCategoryId = data.getStringExtra("minorCategoryId");
            mBrandId = data.getStringExtra("brandId");
            mName = data.getStringExtra("name");
            onInitData();
        }
    }

    private void onInitData() {
        tv_filter.setText(mName);
    }

    /**
     * Parses the reply before checking msg.what. For what 1, success closes the screen, and
     * failure shows an error toast while keeping the entered values.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result"); // 获取key-value数据
            Log.e("result", result);
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 1:
                    if (jsonObject.getBoolean("success")) {
                        ToastUtils.shortToast(UpdateWarningActivity.this, "修改成功");
                        finish();
                    } else {
                        ToastUtils.shortToast(UpdateWarningActivity.this, "错误，请联系管理员");
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
