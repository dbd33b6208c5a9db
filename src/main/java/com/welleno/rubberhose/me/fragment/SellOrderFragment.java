/*
 * Builds a scrollable six-tab pager of SellListFragment lists for sale orders, one per status
 * filter, all with orderType 0 and orderTypeNum 1. onCreateView reads the arguments and views
 * first, then fills titles and fragments before initTab, which needs both lists to build the
 * adapter. The orderDraftType and draftType arguments only decide whether the pager opens on the
 * draft tab.
 */
package com.welleno.rubberhose.me.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.me.adapter.MyBuyOrderTabAdapter;
import com.welleno.rubberhose.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SellOrderFragment extends Fragment {
    private View sall_view;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragmentList;
    private List<String> titleList;
    private MyBuyOrderTabAdapter adapter;
    private int orderDraftType;
    private int draftType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sall_view = inflater.inflate(R.layout.fragment_saller_order, container, false);
        initView(sall_view);
        addTitle();
        addFragment();
        initTab();
        return sall_view;
    }

    private void initView(View view) {
        // Both values are used only in initTab, to pick the starting tab.
        orderDraftType = getArguments().getInt("orderDraftType");
        draftType = getArguments().getInt("draftType");
        tabLayout = (TabLayout) Utils.findViewsById(view, R.id.fragment_sall_tl_tabview);
        viewPager = (ViewPager) Utils.findViewsById(view, R.id.fragment_sall_vp);
    }

    private void addTitle() {
        titleList = new ArrayList<>();
        titleList.add("全部");
        titleList.add("草稿");
        titleList.add("待发货");
        titleList.add("待收货");
        titleList.add("已完成");
        titleList.add("已关闭");
    }

    public static SellOrderFragment newInstance(int orderDraftType, int draftType) {
        Bundle args = new Bundle();
        args.putInt("orderDraftType", orderDraftType);
        args.putInt("draftType", draftType);
        SellOrderFragment aii = new SellOrderFragment();
        aii.setArguments(args);
        return aii;
    }

    private void addFragment() {
        fragmentList = new ArrayList<>();
        // The first argument is the stateType filter for each tab, in title order: 0 for 全部, 7 for
        // 草稿, 3, 4 and 5 for the next three, and -1 for 已关闭. 7 is also the state SellListFragment
        // treats as a draft when an item is clicked.
        SellListFragment e_order_allfragment1 = SellListFragment.newInstance(0, 0, 1);
        SellListFragment e_order_allfragment2 = SellListFragment.newInstance(7, 0, 1);
        SellListFragment e_order_allfragment3 = SellListFragment.newInstance(3, 0, 1);
        SellListFragment e_order_allfragment4 = SellListFragment.newInstance(4, 0, 1);
        SellListFragment e_order_allfragment5 = SellListFragment.newInstance(5, 0, 1);
        SellListFragment e_order_allfragment6 = SellListFragment.newInstance(-1, 0, 1);
        fragmentList.add(e_order_allfragment1);
        fragmentList.add(e_order_allfragment2);
        fragmentList.add(e_order_allfragment3);
        fragmentList.add(e_order_allfragment4);
        fragmentList.add(e_order_allfragment5);
        fragmentList.add(e_order_allfragment6);
    }

    private void initTab() {
        // Scrollable mode lets the six titles keep their width instead of being squeezed into the
        // screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(2)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(3)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(4)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(5)));
        // The adapter receives the same fragmentList and titleList, so index i in each must
        // describe the same tab.
        adapter = new MyBuyOrderTabAdapter(getChildFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Only this exact pair of values opens on index 1, the 草稿 tab; any other values leave the
        // pager on the first tab.
        if (orderDraftType == 0 && draftType == 6) {
            viewPager.setCurrentItem(1);
        }
    }
}
