/*
 * Reads location extras from the starting Intent and writes them into three TextViews of
 * activity_baidu_map; the activity keeps no other state.
 */
package com.welleno.rubberhose.chat.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;

/**
 * 查看位置: shows the "address", "latitude" and "longitude" (double) extras as text (no map SDK).
 */
public class BaiduMapActivity extends BaseActivity {

    @Override
    protected void findViewByIDS() {
        ((TextView) findViewsById(R.id.top_tv_title)).setText("位置");
        // A missing address is replaced by an empty string before display.
        String address = getIntent().getStringExtra("address");
        ((TextView) findViewsById(R.id.baidu_map_tv_address)).setText(address == null ? "" : address);
        ((TextView) findViewsById(R.id.baidu_map_tv_location)).setText("纬度：" + getIntent().getDoubleExtra("latitude", 0)
                + "\n经度：" + getIntent().getDoubleExtra("longitude", 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
    }
}
