/*
 * Displays the activity_saller_order_detail layout and binds no views or data in code.
 */
package com.welleno.rubberhose.main.activity;

import android.os.Bundle;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;

//交易订单详情
public class SallerOrderDetailActivity extends BaseActivity {

    @Override
    protected void findViewByIDS() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saller_order_detail);
    }
}
