/*
 * Entry screen for customer management with three choices: two rows open CustomerManageActivity
 * and OfflineCustomerActivity, and a third opens CustomerTypeActivity only for roles that pass
 * lackUserPermissions. Views are bound and the type row is wired in findViewByIDS, while the two
 * list rows are wired in onCreate after setContentView.
 */
package com.welleno.rubberhose.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.customer.activity.CustomerManageActivity;
import com.welleno.rubberhose.me.activity.CustomerTypeActivity;
import com.welleno.rubberhose.utils.ToastUtils;

/**
 * Description: 选择客户类型界面
 */

public class ChooseCustomerTypeActivity extends BaseActivity {
    private LinearLayout tv_type1, tv_type2;
    private TextView top_tv_titile;
    private LinearLayout tv_ll;

    @Override
    protected void findViewByIDS() {
        top_tv_titile = (TextView) findViewsById(R.id.top_tv_title);
        top_tv_titile.setText("商友管理");
        tv_type1 = (LinearLayout) findViewsById(R.id.choose_tv_type1);
        tv_type2 = (LinearLayout) findViewsById(R.id.choose_tv_type2);
        tv_ll = (LinearLayout) findViewsById(R.id.customer_type);
        tv_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A role without permission gets a toast and stays on this screen; nothing is
                // started.
                if (lackUserPermissions()) {
                    ToastUtils.shortToast(getApplicationContext(),"该角色没有权限");
                    return;
                }
                Intent intent = new Intent(ChooseCustomerTypeActivity.this, CustomerTypeActivity.class);
                startActivity(intent);

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_customer_type);
        // tv_type1 and tv_type2 are assigned in findViewByIDS, so that must have run before these
        // listeners are attached.
        tv_type1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChooseCustomerTypeActivity.this, CustomerManageActivity.class);
                startActivity(intent);
            }
        });
        tv_type2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChooseCustomerTypeActivity.this, OfflineCustomerActivity.class);
                startActivity(intent);
            }
        });
    }
}
