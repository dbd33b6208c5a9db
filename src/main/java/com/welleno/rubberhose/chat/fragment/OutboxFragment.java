/*
 * Lists the user's sent messages page by page in a RecyclerView with pull-to-refresh and endless
 * scrolling. getNewsList requests one page from startIndex. The handler merges the reply into
 * list, sets isRequestData to show whether more pages exist, then changeData hands list to the
 * adapter and updates the empty notice. Refresh and onResume set startIndex back to 0 so the next
 * reply replaces the list, while scrolling to the end advances startIndex and appends. Tapping a
 * row opens its detail by message id, and the add icon opens SendMovementActivity.
 */
package com.welleno.rubberhose.chat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.cosage.zzh.kotlin.EndlessRecyclerOnScrollListener;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.chat.activity.OutboxDetailActivity;
import com.welleno.rubberhose.chat.adapter.NewsListAdapter;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.me.activity.SendMovementActivity;
import com.welleno.rubberhose.model.NewsInfo;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class OutboxFragment extends Fragment {
    private View view_out;
    private ImageView iv_add;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout materialRefreshLayout;
    private NewsListAdapter adapter;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Read once when the fragment is constructed; every request uses this user.
     */
    private UserInfo userInfo = MyApplication.getInstance().readLoginUser();
    /**
     * pageSize is one more than the rows kept per page, because the extra row only signals that
     * another page exists.
     */
    private int startIndex = 0, pageSize = 11;
    /**
     * Cleared once a reply shows there is no further page, which stops onLoadMore from requesting.
     */
    private boolean isRequestData = true;
    private EmptyView emptyView;
    List<NewsInfo> list=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view_out = inflater.inflate(R.layout.fragment_outbox, container, false);
        initViews(view_out);
        getNewsList();
        bindEven();
        return view_out;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to 0 makes the reply replace list instead of appending, so coming back to this
        // screen shows a fresh first page.
        startIndex=0;
        getNewsList();
    }


    private void initViews(View view) {
        emptyView = new EmptyView(view);
        iv_add = Utils.findViewsById(view, R.id.outbox_iv_add);
        materialRefreshLayout = Utils.findViewsById(view, R.id.inbox_refresh);
        recyclerView = Utils.findViewsById(view, R.id.inbox_rv);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                if(isRequestData){
                    // Advances by the 10 rows actually kept, e.g. 0 to 10 to 20, since the handler
                    // drops the 11th row of a full page.
                    startIndex=startIndex+(pageSize-1);
                    getNewsList();
                }
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
        adapter = new NewsListAdapter(getActivity(),true);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent=new Intent(getActivity(), OutboxDetailActivity.class);
                // Looks the id up in list, so list's order must match the adapter's rows.
                int id=list.get(position).getId();
                intent.putExtra("messageId",id);
                startActivity(intent);
            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), SendMovementActivity.class);
                startActivity(intent);
            }
        });
    }

    private void getNewsList(){
        // The reply comes back through handler, which acts only on what code 666.
        NetworkUtils.messageList(getActivity(),userInfo,1,startIndex,pageSize,handler,null);
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 666:
                    String result=msg.getData().getString("result");
                    Log.e("发件列表",result);
                    List<NewsInfo> infoList=JSONArray.parseArray(JSON.parseObject(result).getString("list"),NewsInfo.class);
                    // A reply for the first page drops the earlier rows, so refresh and resume do
                    // not duplicate them.
                    if (startIndex == 0)
                        list.clear();
                    // An empty or missing list means there are no more pages.
                    if (infoList == null || infoList.size() == 0) {
                            isRequestData=false;
                    }else {
                        // Fewer than 11 rows, e.g. 7: all are kept and paging stops.
                        if(infoList.size()<pageSize){
                            list.addAll(infoList);
                            isRequestData = false;
                        }else{
                            // Eleven or more rows: the last one is removed so 10 are shown, and
                            // with startIndex then moved up by 10 it comes back as the first row
                            // of the next page.
                            infoList.remove(infoList.size()-1);
                            list.addAll(infoList);
                            isRequestData = true;
                        }
                    }
                    changeData();
                    break;
            }
        }
    };



    private void bindEven(){
        materialRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               // Calls clear on the scroll listener so its paging state starts over along with
               // startIndex.
               endlessRecyclerOnScrollListener.clear();
                startIndex=0;
                getNewsList();
            }
        });

    }

    private void changeData(){
        // An empty list after a reply shows the no-mail notice; otherwise the notice is hidden.
        if (list.size() == 0) {
            emptyView.setNotify("没有邮件");
        } else
            emptyView.setEmptyViewGone();
        adapter.addList(list);
        adapter.notifyDataSetChanged();
        // Stops the pull-to-refresh spinner after every reply, including appended pages.
        materialRefreshLayout.setRefreshing(false);
    }

}
