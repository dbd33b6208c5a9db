/*
 * Shows one help entry whose display type, title, HTML content and time all come from intent
 * extras. Type 2 is a question, type 1 a tutorial and type 4 the software intro. Each type sets
 * its own top bar text and title-row visibility, and the content is rendered as HTML.
 */
package com.welleno.rubberhose.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.zzhoujay.richtext.RichText;

/**
 * 帮助、问题、软件介绍详情，显示区别只用逻辑控制
 */

public class HelpDetailActivity extends BaseActivity {

    private String time;
    private int type;
    private TextView tv_title, tv_content, tv_quesTitle, tv_time;
    private String title;
    private String content;
    private RelativeLayout rl_quesTitle;

    @Override
    protected void findViewByIDS() {
        // Defaults to -1 when the extra is missing. That matches no case below, so no text is set
        // at all.
        type = getIntent().getIntExtra("type", -1);
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        time = getIntent().getStringExtra("time");
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_content = (TextView) findViewsById(R.id.help_detail_tv_content);
        tv_quesTitle = (TextView) findViewsById(R.id.helpDetail_tv_qustTitle);
        tv_time = (TextView) findViewsById(R.id.helpDetail_tv_time);
        rl_quesTitle = (RelativeLayout) findViewsById(R.id.helpDetail_rl_quseTitle);
        // Backslashes become forward slashes before the HTML is rendered. A
        // missing content extra is treated as empty.
        content = content == null ? "" : content.replace("\\", "/");
        switch (type) {
            case 2:
                tv_title.setText("问题详情");
                tv_time.setText("更新于"+time);
                tv_quesTitle.setText(title);
                RichText.fromHtml(content).into(tv_content);
                break;
            case 1:
                tv_title.setText("教程详情");
                tv_time.setText("更新于"+time);
                tv_quesTitle.setText(title);
                // Tutorial mode shows the title row explicitly. Question mode leaves it as the
                // layout sets it.
                rl_quesTitle.setVisibility(View.VISIBLE);
                RichText.fromHtml(content).into(tv_content);
                break;
            case 4:
                tv_title.setText("软件介绍");
                tv_quesTitle.setText(title);
                // Intro mode hides the title row and never fills the time view; the help center
                // sends no time for it.
                rl_quesTitle.setVisibility(View.GONE);
                RichText.fromHtml(content).into(tv_content);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detail);
    }
}
