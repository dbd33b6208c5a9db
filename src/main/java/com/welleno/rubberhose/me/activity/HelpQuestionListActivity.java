/*
 * Lists help entries in one of three modes, taken from the "type" extra: 1 for tutorials, 2 for
 * common questions with keyword search, and 3 for a fixed list passed in by another instance of
 * this screen. Modes 1 and 2 page through the server with startIndex and pageSize, asking for one
 * row more than they show so they can tell whether another page exists. Scrolling to the end loads
 * the next page, and pull-to-refresh restarts from the first row. Every reply arrives on the
 * handler as what 666; it is merged into list and then handed to the adapter. Tapping an item
 * opens HelpDetailActivity, or, for a tutorial, another instance of this screen in mode 3 listing
 * its courses.
 */
package com.welleno.rubberhose.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cosage.zzh.kotlin.EndlessRecyclerOnScrollListener;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.me.adapter.HotQuestionAdapter;
import com.welleno.rubberhose.model.HotQuestionInfo;
import com.welleno.rubberhose.model.courses;
import com.welleno.rubberhose.network.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 热点问题列表页面
 */

public class HelpQuestionListActivity extends BaseActivity {


    private TextView tv_title;
    private TextView et_search;
    private ImageView iv_search;
    private RecyclerView rv_hotQuestion;
    private RelativeLayout rl_search;
    /**
     * Display mode from the intent: 1, 2 or 3, as handled in onCreate.
     */
    private int type;
    private boolean isFromQuestion;
    private HotQuestionAdapter adapter;
    /**
     * Offset of the first row to request. While it is 0, the next reply replaces list instead of
     * adding to it.
     */
    private int startIndex = 0;
    /**
     * Each request asks for 11 rows: 10 are shown and the 11th only signals that another page
     * exists.
     */
    private int pageSize = 11;
    /**
     * Cleared once a reply shows there are no more rows, which stops further end-of-scroll loads.
     */
    private boolean isRequestData = true;

    /**
     * Search text. It is null until the search icon is tapped and is sent only with
     * common-question requests.
     */
    private String keyword;
    /**
     * All rows shown so far, across pages. Item clicks read from it by position.
     */
    List<HotQuestionInfo> list = new ArrayList<HotQuestionInfo>();
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private SwipeRefreshLayout materialRefreshLayout;

    @Override
    protected void findViewByIDS() {
        isFromQuestion = getIntent().getBooleanExtra("isFromQuestion", false);
        type = getIntent().getIntExtra("type", -1);
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        rl_search = (RelativeLayout) findViewsById(R.id.helpQuestion_rl_search);
        // Tutorials have no search, so their search bar is hidden.
        if (type == 1) {
            rl_search.setVisibility(View.GONE);
        }
        iv_search = (ImageView) findViewsById(R.id.helpQuestion_iv_search);

        et_search = (TextView) findViewsById(R.id.helpQuestion_cet_input);
        rv_hotQuestion = (RecyclerView) findViewsById(R.id.help_sv_question);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        endlessRecyclerOnScrollListener =
                new EndlessRecyclerOnScrollListener(linearLayoutManager) {
                    @Override
                    public void onLoadMore(int currentPage) {
                        if (isRequestData) {
                            // Advances by pageSize - 1 because each full page drops its probe row;
                            // with pageSize 11 the offsets go 0, 10, 20 and so on.
                            startIndex = startIndex + (pageSize - 1);
                            // Mode 3 has no server paging, so reaching the end loads nothing.
                            switch (type) {
                                case 1:
                                    userCourage();
                                    break;
                                case 2:
                                    normalQuestion();
                                    break;
                            }
                        }
                    }
                };
        rv_hotQuestion.setLayoutManager(linearLayoutManager);
        rv_hotQuestion.setItemAnimator(new DefaultItemAnimator());
        adapter = new HotQuestionAdapter(this);
        rv_hotQuestion.setAdapter(adapter);
        materialRefreshLayout = (SwipeRefreshLayout) findViewsById(R.id.question_list_mrl);
        rv_hotQuestion.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_question_list);
        bindEven();
        Log.e("type", type + "");
        switch (type) {
            case 1:
                tv_title.setText("使用教程");
                userCourage();
                break;
            case 2:
                tv_title.setText("常见问题");
                normalQuestion();
                break;
            case 3:
                String title = getIntent().getStringExtra("title");
                // Mode 3 shows the HotQuestionInfo list passed as a Serializable extra by the
                // tutorial click below, with no network request.
                list = (List<HotQuestionInfo>) getIntent().getSerializableExtra("list");
                tv_title.setText(title);
                adapter.addList(list);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    private void userCourage() {
        NetworkUtils.userCourage(this, startIndex, pageSize, handler, null);
    }

    private void normalQuestion() {
        NetworkUtils.normalQuestion(this, startIndex, pageSize, keyword, handler, null);
    }

    private void bindEven() {
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search takes the current text and restarts paging from offset 0, so the reply
                // replaces the shown rows.
                keyword = et_search.getText().toString();
                // 新的搜索从第一页开始
                startIndex = 0;
                normalQuestion();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tap action depends on the mode. Common questions open a question detail,
                // mode 3 opens a detail, and tutorials open a course list.
                switch (type) {
                    case 2:
                        Intent intent = new Intent(HelpQuestionListActivity.this, HelpDetailActivity.class);
                        intent.putExtra("title", list.get(position).getName());
                        intent.putExtra("content", list.get(position).getContent());
                        intent.putExtra("time", list.get(position).getCreatetimeStr());
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        break;
                    case 3:
                        // Instances opened by the tutorial branch below get no isFromQuestion
                        // extra, so they take the else branch and open a tutorial-style detail
                        // (type 1).
                        if (isFromQuestion) {
                            intent = new Intent(HelpQuestionListActivity.this, HelpDetailActivity.class);
                            intent.putExtra("title", list.get(position).getName());
                            intent.putExtra("content", list.get(position).getContent());
                            intent.putExtra("time", list.get(position).getCreatetimeStr());
                            intent.putExtra("type", 2);
                        } else {
                            intent = new Intent(HelpQuestionListActivity.this, HelpDetailActivity.class);
                            intent.putExtra("title", list.get(position).getName());
                            intent.putExtra("content", list.get(position).getContent());
                            intent.putExtra("time", list.get(position).getCreatetimeStr());
                            intent.putExtra("type", 1);
                        }
                        startActivity(intent);
                        break;
                    case 1:
                        // Copies each course of the tapped tutorial into a HotQuestionInfo,
                        // mapping title to name and timeStr to createtimeStr. It then opens this
                        // screen in mode 3 with those rows.
                        List<HotQuestionInfo> myList = new ArrayList<HotQuestionInfo>();
                        intent = new Intent(HelpQuestionListActivity.this, HelpQuestionListActivity.class);
                        intent.putExtra("type", 3);
                        for (int i = 0; i < list.get(position).getCourses().size(); i++) {
                            HotQuestionInfo hotQuestionInfo = new HotQuestionInfo();
                            hotQuestionInfo.setContent(((courses) list.get(position).getCourses().get(i)).getContent());
                            hotQuestionInfo.setName(((courses) list.get(position).getCourses().get(i)).getTitle());
                            hotQuestionInfo.setCreatetimeStr(((courses) list.get(position).getCourses().get(i)).getTimeStr());
                            myList.add(hotQuestionInfo);
                        }
                        intent.putExtra("title", list.get(position).getName());
                        // Read back by the mode 3 case in onCreate as the list to show.
                        intent.putExtra("list", (Serializable) myList);
                        startActivity(intent);
                        break;
                }
            }
        });

        materialRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                //加载最新
                endlessRecyclerOnScrollListener.clear();
                // Restarting at 0 makes the reply replace the list instead of appending to it.
                startIndex = 0;
                switch (type) {
                    case 1:
                        userCourage();
                        break;
                    case 2:
                        normalQuestion();
                        break;
                    case 3:
                        // Mode 3 has nothing to reload, so the spinner is just stopped.
                        materialRefreshLayout.setRefreshing(false);
                        break;
                }
            }

        });
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666:
                    String result = msg.getData().getString("result");
                    Log.e("热点问题", result);
                    JSONObject jsonObject = JSON.parseObject(result);

                    List<HotQuestionInfo> infoList = JSONArray.parseArray(jsonObject.getString("list"), HotQuestionInfo.class);
                    Log.e("我的项目列表", result.toString());
                    // Offset 0 means a first load, a refresh or a new search, so old rows are
                    // discarded before this page is merged.
                    if (startIndex == 0) {
                        list.clear();
                    }
                    // An empty or missing list adds nothing and stops further paging.
                    if (infoList == null || infoList.size() == 0) {
                        //没有数据了，做处理
                        isRequestData = false;
                    } else if (infoList.size() < pageSize) {
                        list.addAll(infoList);
                        isRequestData = false;
                    } else {
                        //最后面第一个是多余的，直接移除
                        infoList.remove(infoList.size() - 1);
                        list.addAll(infoList);
                        isRequestData = true;
                    }

                    changeData();
                    break;
            }
        }
    };

    private void changeData() {
        // Gives the adapter the whole accumulated list, then stops the refresh spinner started by
        // a pull.
        adapter.addList(list);
        adapter.notifyDataSetChanged();
        materialRefreshLayout.setRefreshing(false);
    }
}
