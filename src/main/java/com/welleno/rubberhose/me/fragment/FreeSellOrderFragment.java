/*
 * Builds the six-tab screen for free sales orders, where each tab is a SellListFragment created
 * with orderType 1, orderTypeNum 1 and its own state filter. newInstance stores two draft flags in
 * the arguments, and onCreateView reads them back. It then builds titles and pages in the same
 * order, attaches them to a ViewPager through MyBuyOrderTabAdapter, and may jump to the second
 * tab.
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

public class FreeSellOrderFragment extends Fragment {

    private View free_sall_view;
    private List<String> titleList;
    private List<Fragment> fragmentList;
    private MyBuyOrderTabAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int orderDraftType;
    /**
     * Both flags are read from the arguments in initView; only the pair 1 and 6 changes the
     * opening tab.
     */
    private int draftType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        free_sall_view = inflater.inflate(R.layout.fragment_free_saller_order, container, false);
        // initView must come first so the tab layout and pager exist, and both lists must be
        // filled before initTab builds tabs and the adapter from them.
        initView(free_sall_view);
        addTitle();
        addFragment();
        initTab();
        return free_sall_view;
    }

    private void initView(View view) {
        orderDraftType = getArguments().getInt("orderDraftType");
        draftType = getArguments().getInt("draftType");
        tabLayout = Utils.findViewsById(view, R.id.fragment_freesall_tl_tabview);
        viewPager = Utils.findViewsById(view, R.id.fragment_freesall_vp);
    }

    /**
     * The flags travel in the arguments Bundle, so they survive the fragment being recreated and
     * are read back under the same keys.
     */
    public static FreeSellOrderFragment newInstance(int orderDraftType, int draftType) {
        Bundle bundle = new Bundle();
        bundle.putInt("orderDraftType", orderDraftType);
        bundle.putInt("draftType", draftType);
        FreeSellOrderFragment newFragment = new FreeSellOrderFragment();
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
     * Page i pairs with titleList entry i. Here the second tab filters on state 7 (sales drafts),
     * where the buy screens use 6; the closed tab is state -1 on both.
     */
    private void addFragment() {
        fragmentList = new ArrayList<>();
        // Every page shares orderType 1 and orderTypeNum 1; only the first argument, the state
        // filter, differs.
        SellListFragment fragment1 = SellListFragment.newInstance(0, 1, 1);
        SellListFragment fragment2 = SellListFragment.newInstance(7, 1, 1);
        SellListFragment fragment3 = SellListFragment.newInstance(3, 1, 1);
        SellListFragment fragment4 = SellListFragment.newInstance(4, 1, 1);
        SellListFragment fragment5 = SellListFragment.newInstance(5, 1, 1);
        SellListFragment fragment6 = SellListFragment.newInstance(-1, 1, 1);
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        fragmentList.add(fragment3);
        fragmentList.add(fragment4);
        fragmentList.add(fragment5);
        fragmentList.add(fragment6);
    }

    private void initTab() {
        // Scrollable mode keeps each of the six tabs at its natural width rather than squeezing
        // them to fit.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(2)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(3)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(4)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(5)));
        // The pages are added to this fragment's child fragment manager.
        adapter = new MyBuyOrderTabAdapter(getChildFragmentManager(), fragmentList, titleList);
        // Setting the adapter gives the pager its six pages, and both setupWithViewPager and
        // setCurrentItem below rely on it.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Example: newInstance(1, 6) opens index 1, whose page filters on state 7; any other pair
        // opens index 0.
        if (orderDraftType == 1 && draftType == 6) {
            viewPager.setCurrentItem(1);
        }

    }
}
