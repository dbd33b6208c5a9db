/*
 * Shows return orders split into two fixed tabs, 我发起的 and 我收到的, backed by RefuseListFragment1 and
 * RefuseListFragment2. Both fragments get the same filter values, which start empty, and the first
 * also gets orderDraftType in its arguments bundle. The search button opens SearchOrderActivity1
 * and passes the index of the tab currently showing.
 */
package com.welleno.rubberhose.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.me.adapter.MyBuyOrderTabAdapter;
import com.welleno.rubberhose.me.fragment.RefuseListFragment1;
import com.welleno.rubberhose.me.fragment.RefuseListFragment2;
import com.welleno.rubberhose.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyRefuseOrderActivity1 extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titleList;
    private List<Fragment> fragmentList;
    private MyBuyOrderTabAdapter adapter;
    private TextView tv_title;
    private int draftType;
    private int orderDraftType;
    private RelativeLayout rl_search;

    //传递给列表页的筛选参数
    private String name = "";
    /**
     * All five filter strings are read only when the fragments are created in addFragment, so
     * reassigning them afterwards does not reach fragments already built.
     */
    private String productName = "";
    private String orderId = "";
    private String beginTime = "";
    private String endTime = "";

    @Override
    protected void findViewByIDS() {
        //orderDraftType 等于1，就是从草稿跳转过来的
        orderDraftType = getIntent().getIntExtra("orderDraftType", -1);
        draftType = getIntent().getIntExtra("draftType", -1);


        tabLayout = Utils.findViewsById(this, R.id.refuse_order_tl_tabview);
        viewPager = Utils.findViewsById(this, R.id.refuse_order_vp);

        rl_search = Utils.findViewsById(this,R.id.backOrder_rl_search);
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyRefuseOrderActivity1.this,SearchOrderActivity1.class);
                intent.putExtra("OrderType", "退货单");
                intent.putExtra("order",0);
                // Sends the visible page index: 0 for 我发起的 or 1 for 我收到的.
                intent.putExtra("CurrentItem",viewPager.getCurrentItem());
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_refuse_order1);

        addTitle();
        addFragment();
        initTab();

    }

    private void addTitle() {
        titleList = new ArrayList<String>();
        titleList.add("我发起的");
        titleList.add("我收到的");
    }

    private void addFragment() {
        fragmentList = new ArrayList<Fragment>();
        RefuseListFragment1 tab1 = RefuseListFragment1.newInstance(0,name,productName,orderId,beginTime,endTime);
        // The drafts shortcut (orderDraftType 1) opens the 草稿 tab of 我发起的.
        tab1.getArguments().putInt("orderDraftType", orderDraftType);
        // The index 1 here, against 0 for the first tab, matches each fragment to its title
        // position.
        RefuseListFragment2 tab2 = RefuseListFragment2.newInstance(1,name,productName,orderId,beginTime,endTime);
        fragmentList.add(tab1);
        fragmentList.add(tab2);
    }

    private void initTab() {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(1)));
        adapter = new MyBuyOrderTabAdapter(getSupportFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Set after setupWithViewPager so the two tabs are fixed-width rather than scrollable. No
        // starting page is chosen here, so the pager opens on 我发起的.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
    }
}
