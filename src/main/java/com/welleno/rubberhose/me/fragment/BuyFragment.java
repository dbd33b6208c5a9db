/*
 * Builds a scrollable six-tab order screen in which every tab is a BuyListFragment page created
 * with orderType 0 and orderTypeNum 2, each page with its own state filter. newInstance stores two
 * draft flags in the arguments bundle, and onCreateView reads them back. It then builds the titles
 * and pages in matching order and wires them into a ViewPager through MyBuyOrderTabAdapter on the
 * child fragment manager. When the flags are orderDraftType 0 and draftType 6, the pager opens on
 * the second tab instead of the first.
 */
package com.welleno.rubberhose.me.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class BuyFragment extends Fragment {

    private View buy_view;
    private List<String> titleList;
    private List<Fragment> fragmentList;
    private MyBuyOrderTabAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Both flags are read from the arguments in initView; together they only decide the starting
     * tab in initTab.
     */
    private int orderDraftType;
    private int draftType;
    private Integer orderType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        buy_view = inflater.inflate(R.layout.fragment_buy, container, false);
        // initView must run first because initTab uses the tab layout and pager it finds; addTitle
        // and addFragment must both run before initTab, which reads both lists.
        initView(buy_view);
        addTitle();
        addFragment();
        initTab();
        return buy_view;
    }

    private void initView(View view) {
        orderDraftType =getArguments().getInt("orderDraftType");
        draftType=getArguments().getInt("draftType");
        tabLayout = Utils.findViewsById(view, R.id.fragment_buy_tl_tabview);
        viewPager = Utils.findViewsById(view, R.id.fragment_buy_vp);
    }

    /**
     * The flags go into the arguments Bundle so they are still there when the system recreates the
     * fragment; initView reads them back under the same two keys.
     */
    public static BuyFragment newInstance(int orderDraftType,int draftType) {
        Bundle bundle = new Bundle();
        bundle.putInt("orderDraftType",orderDraftType);
        bundle.putInt("draftType",draftType);
        BuyFragment newFragment = new BuyFragment();
        newFragment.setArguments(bundle);
        return newFragment;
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

    /**
     * Pages are in the same order as titleList, so page i shows under title i; the first argument
     * is the state filter (0, 6, 3, 4, 5, -1), and 0 and 2 are the order type and order-type
     * number that BuyListFragment uses when picking a detail title.
     */
    private void addFragment() {
        fragmentList = new ArrayList<>();
        BuyListFragment fragment1 = BuyListFragment.newInstance(0, 0, 2);
        BuyListFragment fragment2 = BuyListFragment.newInstance(6, 0, 2);
        BuyListFragment fragment3 = BuyListFragment.newInstance(3, 0, 2);
        BuyListFragment fragment4 = BuyListFragment.newInstance(4, 0, 2);
        BuyListFragment fragment5 = BuyListFragment.newInstance(5, 0, 2);
        BuyListFragment fragment6 = BuyListFragment.newInstance(-1, 0, 2);
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        fragmentList.add(fragment3);
        fragmentList.add(fragment4);
        fragmentList.add(fragment5);
        fragmentList.add(fragment6);
    }

    TabLayout.Tab tabLayout0, tabLayout1, tabLayout2, tabLayout3, tabLayout4, tabLayout5;

    private void initTab() {
        tabLayout0 = tabLayout.newTab().setText(titleList.get(0));
        tabLayout1 = tabLayout.newTab().setText(titleList.get(1));
        tabLayout2 = tabLayout.newTab().setText(titleList.get(2));
        tabLayout3 = tabLayout.newTab().setText(titleList.get(3));
        tabLayout4 = tabLayout.newTab().setText(titleList.get(4));
        tabLayout5 = tabLayout.newTab().setText(titleList.get(5));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addTab(tabLayout0);
        tabLayout.addTab(tabLayout1);
        tabLayout.addTab(tabLayout2);
        tabLayout.addTab(tabLayout3);
        tabLayout.addTab(tabLayout4);
        tabLayout.addTab(tabLayout5);
        // The child fragment manager keeps the page fragments nested in this fragment rather than
        // in the activity.
        adapter = new MyBuyOrderTabAdapter(getChildFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Example: newInstance(0, 6) lands on index 1, the draft tab whose page filters on state
        // 6; any other pair stays on index 0.
        if (orderDraftType==0 &&draftType==6){
            viewPager.setCurrentItem(1);
        }
    }
}
