/*
 * Shows return orders in three fixed tabs, 全部, 草稿 and 完成, each backed by a RefuseListFragment
 * built with its own index. findViewByIDS reads the launch extras, binds the views, sets the title
 * and attaches the search click. onCreate then builds titles and fragments in matching order and
 * links them to the pager. initTab chooses the starting page from orderDraftType, so that extra
 * must already have been read.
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
import com.welleno.rubberhose.me.fragment.RefuseListFragment;
import com.welleno.rubberhose.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyRefuseOrderActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titleList;
    private List<Fragment> fragmentList;
    private MyBuyOrderTabAdapter adapter;
    private TextView tv_title;
    private int draftType;
    private int orderDraftType;
    private RelativeLayout rl_search;

    @Override
    protected void findViewByIDS() {
        //orderDraftType 等于1，就是从草稿跳转过来的
        orderDraftType = getIntent().getIntExtra("orderDraftType", -1);
        draftType = getIntent().getIntExtra("draftType", -1);


        tabLayout = Utils.findViewsById(this, R.id.refuse_order_tl_tabview);
        viewPager = Utils.findViewsById(this, R.id.refuse_order_vp);
        tv_title = Utils.findViewsById(this,R.id.top_tv_title);
        tv_title.setText("退货单");
        rl_search = Utils.findViewsById(this,R.id.backOrder_rl_search);
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyRefuseOrderActivity.this,SearchOrderActivity.class);
                intent.putExtra("OrderType", "退货单");
                // order 0 marks a return-order search, where the purchase and sales screens send
                // 1.
                intent.putExtra("order",0);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_refuse_order);

        addTitle();
        addFragment();
        initTab();
    }

    private void addTitle() {
        titleList = new ArrayList<String>();
        // Titles and fragments share positions: 全部 pairs with newInstance(0), 草稿 with 1 and 完成
        // with 2. Reordering one list requires reordering the other the same way.
        titleList.add("全部");
        titleList.add("草稿");
        titleList.add("完成");
    }

    private void addFragment() {
        fragmentList = new ArrayList<Fragment>();
        RefuseListFragment tab1 = RefuseListFragment.newInstance(0);
        RefuseListFragment tab2 = RefuseListFragment.newInstance(1);
        RefuseListFragment tab3 = RefuseListFragment.newInstance(2);
        fragmentList.add(tab1);
        fragmentList.add(tab2);
        fragmentList.add(tab3);
    }

    private void initTab() {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(2)));
        adapter = new MyBuyOrderTabAdapter(getSupportFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Applied after setupWithViewPager, so it overrides the scrollable mode set at the top and
        // the three tabs share the bar width.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        if (orderDraftType == 1) { //等于1，就是从草稿跳转过来的
            // Page 1 is the 草稿 tab. Any other value, including the -1 default, leaves the pager on
            // page 0.
            viewPager.setCurrentItem(1);
        }
    }
}
