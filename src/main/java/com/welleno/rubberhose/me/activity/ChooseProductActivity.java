/*
 * Shows the product-choosing layout; it looks up no views and adds no behavior of its own.
 */
package com.welleno.rubberhose.me.activity;

import android.os.Bundle;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;

public class ChooseProductActivity extends BaseActivity {
    @Override
    protected void findViewByIDS() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_product);
    }
}
