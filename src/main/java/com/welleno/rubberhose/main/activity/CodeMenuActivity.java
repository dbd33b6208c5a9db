/*
 * Shows a three-entry QR code management menu titled "二维码管理". Each entry opens CombinActivity with
 * a different openType extra (0, 1 or 2), so one target screen serves all three entries, told
 * apart only by that value.
 */
package com.welleno.rubberhose.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;

public class CodeMenuActivity extends BaseActivity{

    private LinearLayout ll_combinCode;
    private LinearLayout ll_brandCode;
    private LinearLayout ll_goodCode;
    private TextView top_tv_title;

    @Override
    protected void findViewByIDS() {
        ll_combinCode = (LinearLayout) findViewsById(R.id.ll_combin_code);
        ll_brandCode = (LinearLayout) findViewsById(R.id.ll_brand_code);
        ll_goodCode = (LinearLayout) findViewsById(R.id.ll_good_code);

        top_tv_title = (TextView) findViewsById(R.id.top_tv_title);
        top_tv_title.setText("二维码管理");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_menu);
        // bindEven needs the three row fields that findViewByIDS assigns, so that setup must have
        // run before this call.
        bindEven();
    }

    private void bindEven() {

        // openType 0 is sent for the combin row, 1 for the brand row and 2 for the good row;
        // CombinActivity gets no other extra from here.
        ll_combinCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(CodeMenuActivity.this,CombinActivity.class);
                intent.putExtra("openType",0);
                startActivity(intent);
            }
        });

        ll_brandCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(CodeMenuActivity.this,CombinActivity.class);
                intent.putExtra("openType",1);
                startActivity(intent);
            }
        });

        ll_goodCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(CodeMenuActivity.this,CombinActivity.class);
                intent.putExtra("openType",2);
                startActivity(intent);
            }
        });

    }
}
