/*
 * Shows one customer dynamic passed in by the caller: findViewByIDS reads a CustomerDynamicInfo
 * from the "data" extra and fills the title, content and time views, while onCreate only sets the
 * layout.
 */
package com.welleno.rubberhose.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.CustomerDynamicInfo;

public class DynamicDetailActivity extends BaseActivity {
    private CustomerDynamicInfo info;
    private TextView top_tv_title;
    private TextView tv_title, tv_content, tv_time;

    @Override
    protected void findViewByIDS() {
        // The caller must supply a CustomerDynamicInfo under "data"; every text set below reads
        // from it.
        info = (CustomerDynamicInfo) getIntent().getSerializableExtra("data");
        top_tv_title = (TextView) findViewsById(R.id.top_tv_title);
        // The dynamic's title is shown in the view with id tv_name.
        tv_title = (TextView) findViewsById(R.id.tv_name);
        tv_content = (TextView) findViewsById(R.id.tv_content);
        tv_time = (TextView) findViewsById(R.id.tv_time);
        tv_time.setText(info.getCreateTime());
        tv_content.setText(info.getContent());
        tv_title.setText(info.getTitle());
        top_tv_title.setText("动态详情");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail);
    }
}
