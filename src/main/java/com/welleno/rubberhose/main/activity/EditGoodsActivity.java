/*
 * Shows the edit-goods layout and nothing more: no views are bound, no data is loaded and no
 * handlers are set.
 */
package com.welleno.rubberhose.main.activity;

import android.os.Bundle;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;

public class EditGoodsActivity extends BaseActivity {
    @Override
    protected void findViewByIDS() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_goods);

    }
}
