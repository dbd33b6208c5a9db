/*
 * Shows the help center: a list of hot questions and entry rows for the software intro, the usage
 * tutorials, the common questions and feedback. On create it requests the hot questions and the
 * intro text, and both replies land on one handler, told apart by what (666 for the list, 0 for
 * the intro). Tapping a hot question opens HelpDetailActivity in question mode (type 2). The intro
 * row opens the same activity in intro mode (type 4) with the stored text. The tutorial and
 * common-question rows open HelpQuestionListActivity with type 1 or 2.
 */
package com.welleno.rubberhose.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.me.adapter.HotQuestionAdapter;
import com.welleno.rubberhose.model.HotQuestionInfo;
import com.welleno.rubberhose.network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心
 */

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private RecyclerView rv_hotQuestion;
    private HotQuestionAdapter adapter;
    /**
     * Rows from the hot question reply. It is handed to the adapter, and item clicks read from it
     * by position, so the two must stay in the same order.
     */
    List<HotQuestionInfo> list = new ArrayList<HotQuestionInfo>();
    /**
     * Intro HTML from the what 0 reply. It is null until that reply arrives; a tap before then
     * passes null content, which HelpDetailActivity shows as empty text.
     */
    private String introduce;

    @Override
    protected void findViewByIDS() {
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText(R.string.help_center);

        rv_hotQuestion = (RecyclerView) findViewsById(R.id.help_sv_question);
        rv_hotQuestion.setLayoutManager(new LinearLayoutManager(this));
        rv_hotQuestion.setItemAnimator(new DefaultItemAnimator());
        adapter = new HotQuestionAdapter(this);
        rv_hotQuestion.setAdapter(adapter);
        findViewById(R.id.help_rl_feekback).setOnClickListener(this);
        findViewById(R.id.help_rl_normalQuestion).setOnClickListener(this);
        findViewById(R.id.help_rl_softInstro).setOnClickListener(this);
        findViewById(R.id.help_rl_useCourage).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        getHotQuestion();
        getSoftIntro();
        bindEven();
    }

    private void bindEven() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(HelpCenterActivity.this, HelpDetailActivity.class);
                // Name, content and time are read from the same list the adapter was given, at the
                // tapped position.
                intent.putExtra("title", list.get(position).getName());
                intent.putExtra("content", list.get(position).getContent());
                intent.putExtra("time", list.get(position).getCreatetimeStr());
                // Type 2 makes the detail screen show a question title and an update time.
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
    }

    private void getHotQuestion() {
        NetworkUtils.hotQuestion(this, handler);
    }

    private void getSoftIntro() {
        // The reply arrives on handler as what 0 and fills introduce.
        NetworkUtils.softInfroduce(this, handler, null);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help_rl_softInstro:
                Intent intent = new Intent(HelpCenterActivity.this, HelpDetailActivity.class);
                intent.putExtra("title", "软件介绍");
                intent.putExtra("content", introduce);
                // Type 4 hides the detail screen's title row, and no time is sent.
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            case R.id.help_rl_useCourage:
                Intent intentstudy = new Intent(HelpCenterActivity.this, HelpQuestionListActivity.class);
                // Type 1 opens the tutorial list, which hides its search bar.
                intentstudy.putExtra("type", 1);
                startActivity(intentstudy);
                break;
            case R.id.help_rl_normalQuestion:
                Intent intentNormalQ = new Intent(HelpCenterActivity.this, HelpQuestionListActivity.class);
                intentNormalQ.putExtra("type", 2);
                // The list screen reads this flag when its own items open a detail screen.
                intentNormalQ.putExtra("isFromQuestion", true);
                startActivity(intentNormalQ);
                break;
            case R.id.help_rl_feekback:
                startActivity(FeedbackActivity.class);
                break;
        }
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Intro reply: only the "content" field is kept, for the next tap on the intro
                // row.
                case 0:
                    String result1 = msg.getData().getString("result");
                    Log.e("软件介绍", result1);
                    JSONObject jsonObject1 = JSON.parseObject(result1);
                    introduce = jsonObject1.getString("content");
                    break;
                case 666:
                    String result = msg.getData().getString("result");
                    Log.e("热点问题", result);
                    JSONObject jsonObject = JSON.parseObject(result);
                    // The field is replaced by the parsed list, so later item clicks index into
                    // the new rows.
                    list = JSONArray.parseArray(jsonObject.getString("list"), HotQuestionInfo.class);
                    adapter.addList(list);
                    break;
            }
        }
    };
}
