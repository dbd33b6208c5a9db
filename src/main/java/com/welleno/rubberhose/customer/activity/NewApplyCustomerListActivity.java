/*
 * Shows pending customer applications in a list whose rows can be swiped to delete. Each onResume
 * fetches up to 30 applications through applyList. The 666 reply replaces applyUserList and feeds
 * it to the adapter. Tapping a row opens that applicant's details. The delete item in the right
 * swipe menu sends customerApplyDelete, and its reply (code 2) removes the matching entry locally.
 * applyUserList is shared by the click, swipe and reply handlers, and it is null until the first
 * 666 reply.
 */
package com.welleno.rubberhose.customer.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.customer.adapter.NewApplyCustomerAdapter;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.ApplyUser;
import com.welleno.rubberhose.network.CustomerHttpUtils;
import com.welleno.rubberhose.utils.Utils;

import java.util.Iterator;
import java.util.List;

public class NewApplyCustomerListActivity extends BaseActivity {
    private TextView topTvTitle;
    private SwipeMenuRecyclerView newApplyRecyclerView;
    /**
     * Null when the adapter is built and reassigned on each 666 reply. Both click handlers index
     * it by adapter position, so those positions must match this list.
     */
    private List<ApplyUser> applyUserList;
    private NewApplyCustomerAdapter newApplyCustomerAdapter;
    private RelativeLayout newCustomerApply;

    @Override
    protected void findViewByIDS() {
        newApplyRecyclerView = (SwipeMenuRecyclerView)Utils.findViewsById(this, R.id.newApply_recycleview);
        newApplyRecyclerView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        newApplyRecyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。
        // The adapter starts with a null list, and rows arrive later through addList.
        newApplyCustomerAdapter = new NewApplyCustomerAdapter(this, applyUserList);
        newApplyRecyclerView.setAdapter(newApplyCustomerAdapter);



        newApplyRecyclerView.setSwipeMenuCreator(swipeMenuCreator);// 设置菜单创建器。
        // 设置菜单Item点击监听。
        newApplyRecyclerView.setSwipeMenuItemClickListener(new OnSwipeMenuItemClickListener() {
            @Override
            public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
                // Sends the application's own id (getId), not the applicant's user id that the row
                // click uses.
                deleteApplyUser(applyUserList.get(adapterPosition).getId());
            }
        });
        topTvTitle = (TextView)Utils.findViewsById(NewApplyCustomerListActivity.this,R.id.top_tv_title);
        topTvTitle.setText("新商友申请");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_apply);
        // onBindEvent needs newApplyCustomerAdapter, which findViewByIDS creates, so that must
        // already have run.
        onBindEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list each time the screen returns to the front, e.g. after
        // an applicant's details are closed.
        onInitData();
    }

    private void onInitData(){
        CustomerHttpUtils.applyList(this, loginuser.getId()+ "",loginuser.getToken(), 0, 30,handler,666);
    }

    private void onBindEvent(){
        newApplyCustomerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                ApplyUser applyUser = applyUserList.get(position);
                Intent intent = new Intent(NewApplyCustomerListActivity.this,CustomerDetailActivity.class);
                // The detail page gets the applicant's userId, not the application id.
                intent.putExtra("referUserId",applyUser.getUserId());
                startActivity(intent);
            }
        });
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String result= msg.getData().getString("result");
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what){
                case 666:
                    Log.e("客户列表",result);
                    applyUserList = JSONArray.parseArray(jsonObject.getString("list"), ApplyUser.class);
                    newApplyCustomerAdapter.addList(applyUserList);
                    newApplyCustomerAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    Toast.makeText(NewApplyCustomerListActivity.this, "删除申请记录成功", Toast.LENGTH_SHORT).show();
                    // The reply's applyId picks the entry to drop, compared with equals so boxed
                    // ids match by value. Only the first match is removed. If none matches, the
                    // list is unchanged but still refreshed.
                    Integer applyId = jsonObject.getInteger("applyId");
                    Iterator<ApplyUser> iterator = applyUserList.iterator();
                    while (iterator.hasNext()) {
                        ApplyUser applyUser = iterator.next();
                        if (applyUser.getId().equals(applyId)) {
                            iterator.remove();
                            break;
                        }
                    }
                    newApplyCustomerAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };


    /**
     * Passed to setHeight for each delete item, and never reassigned in this class.
     */
    int height = -1; // 菜单项高度


	/**
     * 菜单创建器。在Item要创建菜单的时候调用。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // A red item 150 wide with white "删除" text. It is the only menu item added, so the
            // click listener ignores menuPosition and direction.
            SwipeMenuItem deleteItem = new SwipeMenuItem(mContext).setBackgroundDrawable(R.drawable.btn_selector)
                    .setTextSize(16).setText("删除").setTextColor(Color.WHITE).setBackgroundColor(Color.RED).setWidth(150).setHeight(height);

            swipeRightMenu.addMenuItem(deleteItem);// 在Item右侧添加一个菜单。

        }
    };

    private void deleteApplyUser(int applyId){
		    // The reply arrives on handler as code 2.
		    CustomerHttpUtils.customerApplyDelete(this, loginuser.getId(),loginuser.getToken(), applyId,handler,2);
    }

}
