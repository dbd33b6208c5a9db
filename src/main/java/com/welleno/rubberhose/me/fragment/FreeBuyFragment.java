/*
 * Builds the six-tab screen for free purchase orders, where every page is a BuyListFragment with
 * orderType 1 and orderTypeNum 2 and only the state filter differs. The two draft flags given to
 * newInstance are stored in the arguments and read in initView. Titles and pages are built in
 * matching order and bound to a ViewPager through MyBuyOrderTabAdapter. The pair orderDraftType 1
 * and draftType 6 opens the pager on the second tab.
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

public class FreeBuyFragment extends Fragment {

    private View free_buy_view;
    private List<String> titleList;
    private List<Fragment> fragmentList;
    private MyBuyOrderTabAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int orderDraftType;
    /**
     * Both flags are read from the arguments in initView and used only to choose the opening tab.
     */
    private int draftType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        free_buy_view = inflater.inflate(R.layout.fragment_free_buy, container, false);
        // initView has to run before initTab because it finds the tab layout and pager; the title
        // and page lists must both exist before initTab reads them.
        initView(free_buy_view);
        addTitle();
        addFragment();
        initTab();
        return free_buy_view;
    }

    private void initView(View view) {
        orderDraftType = getArguments().getInt("orderDraftType");
        draftType = getArguments().getInt("draftType");
        tabLayout = Utils.findViewsById(view, R.id.fragment_freebuy_tl_tabview);
        viewPager = Utils.findViewsById(view, R.id.fragment_freebuy_vp);
    }

    /**
     * Keeping the flags in the arguments Bundle means a recreated fragment still finds them under
     * the same keys.
     */
    public static FreeBuyFragment newInstance(int orderDraftType, int draftType) {
        Bundle bundle = new Bundle();
        bundle.putInt("orderDraftType", orderDraftType);
        bundle.putInt("draftType", draftType);
        FreeBuyFragment newFragment = new FreeBuyFragment();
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
     * Page i pairs with titleList entry i, and the state filters run 0, 6, 3, 4, 5, -1; orderType
     * 1 makes BuyListFragment choose the free-order detail title.
     */
    private void addFragment() {
        fragmentList = new ArrayList<>();
        BuyListFragment fragment1 = BuyListFragment.newInstance(0, 1, 2);
        BuyListFragment fragment2 = BuyListFragment.newInstance(6, 1, 2);
        BuyListFragment fragment3 = BuyListFragment.newInstance(3, 1, 2);
        BuyListFragment fragment4 = BuyListFragment.newInstance(4, 1, 2);
        BuyListFragment fragment5 = BuyListFragment.newInstance(5, 1, 2);
        BuyListFragment fragment6 = BuyListFragment.newInstance(-1, 1, 2);
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        fragmentList.add(fragment3);
        fragmentList.add(fragment4);
        fragmentList.add(fragment5);
        fragmentList.add(fragment6);
    }

    private void initTab() {
        // Scrollable mode lets the six tabs keep their natural width instead of being squeezed to
        // fit the screen.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(2)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(3)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(4)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(5)));
        // The pages are added to this fragment's child manager, as in BuyFragment.
        adapter = new MyBuyOrderTabAdapter(getChildFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(adapter);
        // This links tab taps and page swipes, and it relies on the adapter set just above.
        tabLayout.setupWithViewPager(viewPager);
        // Example: newInstance(1, 6) opens index 1, the page filtering on state 6, while
        // newInstance(0, 6) stays on index 0.
        if (orderDraftType == 1 && draftType == 6) {
            viewPager.setCurrentItem(1);
        }
    }
}
