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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cosage.zzh.kotlin.EndlessRecyclerOnScrollListener;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.chat.activity.InboxDetailActivity;
import com.welleno.rubberhose.chat.activity.NewsCategoryListActivity;
import com.welleno.rubberhose.chat.adapter.NewsListAdapter;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.main.activity.DailyReportActivity;
import com.welleno.rubberhose.model.NewsInfo;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.MyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Inbox tab: unread badges for the seller, system and daily-report entries, plus a paged message
 * list that reloads from the first page on every resume.
 */
public class InboxFragment extends Fragment {

       private View view_inbox;
       private RelativeLayout rl_saller,rl_systemNews,rl_report;
       private TextView tv_sallerNum,tv_systemNum,tv_reportNum;
       private MyScrollView myScrollView;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout materialRefreshLayout;
    private NewsListAdapter adapter;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Read once, when the fragment is constructed; later logins are not seen by this instance.
     */
    private UserInfo userInfo = MyApplication.getInstance().readLoginUser();
    /**
     * Each request asks for 11 rows but a page advances by 10; the 11th row only signals that
     * another page exists.
     */
    private int startIndex = 0, pageSize = 11;
    private boolean isRequestData = true;

    List<NewsInfo> list=new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
       view_inbox = inflater.inflate(R.layout.fragment_inbox, container,false);
        initViews(view_inbox);
        bindEven();
        return view_inbox;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resetting to 0 makes the response handler clear the list, so returning from a detail
        // screen reloads from the top rather than appending.
        startIndex=0;
        getNewsList();
    }

    private void initViews(View view) {
        rl_report= Utils.findViewsById(view, R.id.inbox_rl_report);

        myScrollView = Utils.findViewsById(view, R.id.inbox_myScrollView);
        myScrollView.fullScroll(ScrollView.FOCUS_UP);

        rl_saller=Utils.findViewsById(view,R.id.inbox_rl_saller);
        rl_systemNews=Utils.findViewsById(view,R.id.inbox_rl_systemNews);
        tv_sallerNum=Utils.findViewsById(view,R.id.inbox_saller_tv_num);
        tv_systemNum=Utils.findViewsById(view,R.id.inbox_system_tv_num);
        tv_reportNum=Utils.findViewsById(view,R.id.inbox_system_tv_daily_report);

        materialRefreshLayout =Utils.findViewsById(view,R.id.inbox_refresh);
        recyclerView = Utils.findViewsById(view,R.id.inbox_rv);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new NewsListAdapter(getActivity(),false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Marks the item read locally so the list updates at once, before the detail
                // screen opens.
                list.get(position).setIsRead(1);
                adapter.notifyDataSetChanged();
                Intent intent=new Intent(getActivity(), InboxDetailActivity.class);
                // The position indexes this fragment's list, which is the same list handed to the
                // adapter in changeData.
                int id=list.get(position).getId();
                intent.putExtra("messageId",id);
                startActivity(intent);
            }
        });
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                if(isRequestData){
                    // Advances by pageSize-1 because only 10 of each 11 rows are kept. Example:
                    // the first page keeps rows 0-9, so the next request starts at 10.
                    startIndex=startIndex+(pageSize-1);
                    getNewsList();
                }
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    private void getNewsList(){
        // Passes 0 where OutboxFragment passes 1; the response comes back to handler as what 666.
        NetworkUtils.messageList(getActivity(),userInfo,0,startIndex,pageSize,handler,null);
    }

   Handler handler=new Handler(){
       @Override
       public void handleMessage(Message msg) {
           switch (msg.what){
               // Reply to the message-list request: badge counts and one page of messages.
               case 666:
                   String result=msg.getData().getString("result");
                   JSONObject jsonObject=JSON.parseObject(result);
                   int sysNoReadSum=jsonObject.getInteger("sysNoReadSum");
                   int sellNoReadSum=jsonObject.getInteger("sellNoReadSum");
                   // The key is spelled "dayFeportSum" in the response; absent, it counts as 0 (as in MainActivity).
                   int reportSum=jsonObject.getInteger("dayFeportSum")==null?0:jsonObject.getInteger("dayFeportSum");
                   // A zero count hides its badge; any other count is shown as text.
                   if(sysNoReadSum==0){
                       tv_systemNum.setVisibility(View.GONE);
                   }else{
                       tv_systemNum.setVisibility(View.VISIBLE);
                       tv_systemNum.setText(""+sysNoReadSum);
                   }
                   if(sellNoReadSum==0){
                       tv_sallerNum.setVisibility(View.GONE);
                   }else{
                       tv_sallerNum.setVisibility(View.VISIBLE);
                       tv_sallerNum.setText(""+sellNoReadSum);
                   }
                   if(reportSum==0){
                       tv_reportNum.setVisibility(View.GONE);
                   }else{
                       tv_reportNum.setVisibility(View.VISIBLE);
                       tv_reportNum.setText(""+reportSum);
                   }
                   List<NewsInfo> infoList=JSONArray.parseArray(jsonObject.getString("list"),NewsInfo.class);
                   Log.e("我的收件列表",result.toString());
                   // startIndex is read when the reply arrives, not when the request was sent, so
                   // a reset between the two still clears.
                   if(startIndex==0){
                        list.clear();
                   }
                   // An empty or missing list ends paging.
                   if (infoList == null || infoList.size() == 0) {
                       isRequestData=false;
                   }else {
                       // Fewer than 11 rows means this is the last page, so every row is kept.
                       if(infoList.size()<pageSize){
                           list.addAll(infoList);
                           isRequestData = false;
                       }else{
                           // A full page of 11: drop the look-ahead row, which the next request
                           // (start + 10) returns first.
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
        // Both entries open the same category screen; type 0 is the seller entry and type 1 is
        // system news.
        rl_saller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), NewsCategoryListActivity.class);
                intent.putExtra("type",0);
                startActivity(intent);
            }
        });
        rl_systemNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),NewsCategoryListActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });

        materialRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
           @Override
           public void onRefresh() {
               // Resets the endless-scroll listener's own state so it can trigger load-more again
               // from the first page.
               endlessRecyclerOnScrollListener.clear();
               startIndex=0;
               getNewsList();
               Intent intent=new Intent();
               // Tells other receivers to refresh their unread counts as well.
               intent.setAction("noReadRefresh");
               getActivity().sendBroadcast(intent);
           }


       });
        rl_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DailyReportActivity.class);
                startActivity(intent);
            }
        });


    }



    private void changeData(){
            // Hands over the whole accumulated list on each reply, not just the new page.
            adapter.addList(list);
            adapter.notifyDataSetChanged();
            materialRefreshLayout.setRefreshing(false);
    }
}
