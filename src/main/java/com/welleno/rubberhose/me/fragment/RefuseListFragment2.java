/*
 * Hosts a three-tab pager of RefuseFragment2 lists that share the same type and search filters and
 * differ only in the status value each tab is created with. onCreateView reads the arguments set
 * by newInstance. initView then registers with EventBus and builds the titles, the child fragments
 * and the adapter, in that order, because the adapter needs both arrays filled. A type-1
 * EventBusInfo1 event pushes new filters into the first tab's fragment and reloads it.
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
import com.welleno.rubberhose.bean.EventBusInfo1;
import com.welleno.rubberhose.main.adapter.LayoutAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class RefuseListFragment2 extends Fragment {
    private View refuste_list_view;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LayoutAdapter layoutAdapter;
    /**
     * Filled in the same order as titleList, so index i of both describes one tab.
     */
    public ArrayList<Fragment> fragmentList;
    private String[] titleList = new String[3];
    private int type;
    private RefuseFragment2 bill1, bill2, bill3;
    private String name, productName, orderId, beginTime, endTime;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        refuste_list_view = inflater.inflate(R.layout.fragment_refuse_list2, container, false);
        // getArguments must be non-null, which both newInstance methods ensure. With the short
        // factory the string filters are absent and read back as null.
        type = getArguments().getInt("type");
        name = getArguments().getString("name");
        productName = getArguments().getString("productName");
        orderId = getArguments().getString("orderId");
        beginTime = getArguments().getString("beginTime");
        endTime = getArguments().getString("endTime");
        initView(refuste_list_view);
        return refuste_list_view;
    }
    private void initView(View view) {
        // The check keeps a recreated view from registering twice. onCreateView can run again on
        // the same fragment instance, while registration lasts until onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tabLayout = (TabLayout) view.findViewById(R.id.e_myorder_tablayout14);
        viewPager = (ViewPager) view.findViewById(R.id.e_myorder_viewpager14);
        initMyData();
    }

    /**
     * Sets only type, so the five filter strings later read as null.
     */
    public static RefuseListFragment2
    newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        RefuseListFragment2 aii = new RefuseListFragment2();
        aii.setArguments(args);
        return aii;
    }

    public static RefuseListFragment2
    newInstance(int type, String name, String productName, String orderId, String beginTime, String endTime) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("name", name);
        args.putString("productName", productName);
        args.putString("orderId", orderId);
        args.putString("beginTime", beginTime);
        args.putString("endTime", endTime);
        RefuseListFragment2 aii = new RefuseListFragment2();
        aii.setArguments(args);
        return aii;
    }

    private void initMyData() {
        addTitle();
        addFragment();
        initTab();
    }
    private void addTitle() {
        titleList[0] = "全部";
        titleList[1] = "待确认";
        titleList[2] = "完成";
    }
    private void addFragment() {
        fragmentList = new ArrayList<>();
        new RefuseFragment2();
        // Each tab gets the same filters plus a status value paired with the title at its index: 0
        // for 全部, 3 for 待确认 and 2 for 完成.
        bill1 = RefuseFragment2.newInstance(type, 0, name, productName, orderId, beginTime, endTime);
        new RefuseFragment2();
        bill2 = RefuseFragment2.newInstance(type, 3, name, productName, orderId, beginTime, endTime);
        new RefuseFragment2();
        bill3 = RefuseFragment2.newInstance(type, 2, name, productName, orderId, beginTime, endTime);
        fragmentList.add(bill1);
        fragmentList.add(bill2);
        fragmentList.add(bill3);
    }
    private void initTab() {
        layoutAdapter = new LayoutAdapter(getChildFragmentManager(),getActivity(),fragmentList,titleList);
        viewPager.setAdapter(layoutAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // With three pages, a limit of 3 keeps every tab's fragment retained when swiping between
        // them.
        viewPager.setOffscreenPageLimit(3);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }
    /**
     * Called by greenrobot EventBus for each posted EventBusInfo1 while this fragment is
     * registered; events of any type other than 1 are ignored.
     */
    public void onEvent(EventBusInfo1 info) {
        if (1 == info.getType()) {
            bill1.state = info.getState();
            bill1.name = info.getName();
            bill1.productName = info.getProductName();
            bill1.orderId = info.getOrderId();
            bill1.beginTime = info.getStartTime();
            bill1.endTime = info.getEndTime();
            // Rewinding the paging offset makes getRefuseOrderList fetch from the first page with
            // the new filters instead of appending to the old results.
            bill1.startIndex2 = 0;
            bill1.getRefuseOrderList();
            // Switches to the first tab so the reloaded list is the one on screen.
            viewPager.setCurrentItem(0);
        }
    }
}
