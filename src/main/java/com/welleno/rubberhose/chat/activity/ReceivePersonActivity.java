/*
 * Shows a paged list of receiving people for the message whose id comes in the intent, fetched
 * from the server. onCreate sets up pull-to-refresh and an end-of-list scroll trigger, then loads
 * the first page. Every load goes through getPersonList, which tags the reply with the start index
 * it was sent with and hands it to the shared handler. The handler parses the JSON rows, replaces
 * or extends the gathered list, decides whether more pages exist and pushes the whole list to the
 * adapter. startIndex, replyIndex and isRequestData are shared by the scroll listener, the refresh
 * listener and the handler.
 */
package com.welleno.rubberhose.chat.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.chat.adapter.ReceivePersonAdapter;
import com.welleno.rubberhose.model.ReceivePersonInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 *  接收对象
 */

public class ReceivePersonActivity extends BaseActivity {

    private TextView tv_title;

    private ReceivePersonAdapter adapter;    //接收人员列表数据适配器

    private RecyclerView recyclerView;

    private int lastVisibleItemPosition;    // 最后一个可见子项的位置

    private SwipeRefreshLayout swipe_refresh;   //下拉刷新控件

    private int messageId;      //消息id

    /**
     * Offset sent with the next request. A refresh resets it to 0 and each extra page moves it
     * forward by pageSize - 1, so with the default page size it runs 0, 10, 20.
     */
    private int startIndex = 0; // 列表中开始位置

    private int replyIndex = 0; // start index of the request whose reply is being handled
    /**
     * One row more than a page shows is requested: a full reply of 11 keeps 10 rows and uses the
     * eleventh only as a sign that another page exists.
     */
    private int pageSize = 11; // 每页加载条数
    /**
     * Set false while a page load is pending and when a page comes back with fewer than pageSize
     * rows or with none.
     */
    private boolean isRequestData = true;   //是否可以继续请求数据

    /**
     * Rows gathered over all loaded pages; cleared when a reply for start index 0 arrives, and
     * handed whole to the adapter after each reply.
     */
    List<ReceivePersonInfo> list = new ArrayList<ReceivePersonInfo>();

    /**
     * Receives the replies forwarded from getPersonList; only code 666 is handled and other codes
     * are ignored.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg){
            switch (msg.what){

                case 666:      //获取收件列表
                    // A load-more reply overtaken by a refresh is not shown.
                    if (startIndex == 0 && replyIndex != 0) {
                        break;
                    }
                    String result = msg.getData().getString("result");
                    JSONObject object = JSON.parseObject(result);
                    // The reply must be a JSON object whose list field holds the rows; a null or
                    // empty list is treated below like an empty page.
                    List<ReceivePersonInfo> infoList = JSONArray.parseArray(object.getString("list"),ReceivePersonInfo.class);
                    Log.e("我的收件列表",result.toString());
                    // A reply for the first page replaces everything shown, so a refresh never
                    // appends to old rows.
                    if (startIndex == 0) {
                        list.clear();
                    }
                    if (infoList != null &&infoList.size() !=0) {
                        // Fewer rows than requested means the server has no more, so further loads
                        // stop; for example, 7 rows back for a request of 11 are all kept.
                        if (infoList.size()<pageSize) {
                            list.addAll(infoList);
                            isRequestData = false;
                        }else {
                            // A full page of 11: the eleventh row is dropped because the next
                            // request, with its start moved forward by 10, returns it as its first
                            // row.
                            infoList.remove(infoList.size()-1);
                            list.addAll(infoList);
                            isRequestData = true;
                        }
                    }else {
                        isRequestData = false;
                    }
                    changeData();
                    // The spinner is stopped one second later rather than at once; this runs after
                    // every handled reply, load-more replies included.
                    swipe_refresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipe_refresh.setRefreshing(false);
                        }
                    }, 1000);
                    break;
            }
        }
    };

    @Override
    protected void findViewByIDS() {
        tv_title = (TextView) Utils.findViewsById(this,R.id.top_tv_title);
        tv_title.setText("接收对象");
        // -1 when the intent carries no message id; the value is passed to the request as it is.
        messageId = getIntent().getIntExtra("messageId",-1);
        swipe_refresh = (SwipeRefreshLayout)Utils.findViewsById(this, R.id.swipe_refresh2);      //下拉刷新控件
        recyclerView = (RecyclerView)Utils.findViewsById(this, R.id.receive_person_rv);        //接收人员列表
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ReceivePersonAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_person);
        // bindEven uses swipe_refresh and recyclerView, which findViewByIDS assigns, so both must
        // be set before this call.
        bindEven();
        getPersonList();
    }

    private void getPersonList() {
        // The start index is captured now so the reply can be compared with startIndex, which a
        // refresh may reset while this request is pending.
        final int requestIndex = startIndex;
        NetworkUtils.getReceiverList(this, loginuser,messageId,startIndex,pageSize,new Handler(){
            public void handleMessage(Message msg){
                // Set before forwarding so the handler's stale-reply check sees the index this
                // request was sent with.
                replyIndex = requestIndex;
                handler.handleMessage(msg);
            }
        });
    }

    private void bindEven() {
        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe_refresh.setRefreshing(true);
                // Back to the first page; its reply clears the list and sets isRequestData again.
                startIndex = 0;
                getPersonList();            //获取接收人员列表
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 判断RecyclerView的状态 是空闲时，同时，是最后一个可见的item，才加载分页
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Loads only when scrolling has stopped with the last item in view, no request is
                // pending and the last reply showed more rows exist.
                if (visibleItemCount > 0
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition == totalItemCount - 1 && isRequestData) {
                    //  由于第一次加载是从0到lastVisibleItemPosition 所以上个页面最后一个和这个页面的第一个会重复,所以去掉一个
                    startIndex = startIndex + (pageSize-1);
                    // Blocks further scroll-triggered loads until this request's reply sets the
                    // flag again.
                    isRequestData = false;
                    getPersonList();            //获取接收人员列表
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Updated on every scroll so the idle check above knows whether the last row is
                // visible; the cast holds because findViewByIDS installs a LinearLayoutManager.
                lastVisibleItemPosition = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
            }
        });
    }

    private void changeData() {
        // The whole gathered list is passed each time, not only the newest page.
        adapter.addList(list);
        adapter.notifyDataSetChanged();
    }
}
