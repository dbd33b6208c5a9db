/*
 * Sets up a five-tab pager of returns report pages, one ReturnFragment per day range. Every page
 * is built with the same type, sort keys and filters, read from this fragment's arguments.
 * onCreateView reads the arguments and finds the tab bar and pager. initMyData then fills the
 * titles, creates the pages and binds them. Tab i shows titleList[i] over fragmentList[i].
 */
package com.welleno.rubberhose.main.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.OptionsPickerView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseFragment;
import com.welleno.rubberhose.main.adapter.LayoutAdapter;

import java.util.ArrayList;

public class ReturnReportFragment extends BaseFragment {
    /**
     * Pages for the day values -1, 0, 1, 7 and 30, in tab order.
     */
    private ReturnFragment bill0, bill1, bill2, bill3, bill4;

    public ArrayList<Fragment> fragmentList;
    private String[] titleList = new String[5];
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LayoutAdapter layoutAdapter;
    /**
     * The arguments replace these defaults, null values included.
     */
    private String orderId = "", customerId = "", createUserName = "", startTime = "", endTime = "";
    private int isManual, sellerId;
    private int type = 0;

    private OptionsPickerView pvOptions;
    private ArrayList<String> optionsItem = new ArrayList<>();
    private int day = 0;
    private int sortPrice, sortSum;

    /**
     * Stores the report settings in arguments under the keys that onCreateView reads back.
     */
    public static ReturnReportFragment setType(int type,int sortPrice, int sortSum, int isManual, int sellerId, String orderId, String createUserName, String startTime, String endTime) {
        ReturnReportFragment fragment = new ReturnReportFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("sortPrice", sortPrice);
        bundle.putInt("sortSum", sortSum);
        bundle.putInt("isManual", isManual);
        bundle.putInt("sellerId", sellerId);
        bundle.putString("orderId", orderId);
        bundle.putString("createUserName", createUserName);
        bundle.putString("startTime", startTime);
        bundle.putString("endTime", endTime);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_return_report, container, false);
        type = getArguments().getInt("type");
        day = getArguments().getInt("day");
        orderId = getArguments().getString("orderId");
        sortPrice = getArguments().getInt("sortPrice");
        sortSum = getArguments().getInt("sortSum");
        isManual = getArguments().getInt("isManual");
        sellerId = getArguments().getInt("sellerId");
        orderId = getArguments().getString("orderId");
        createUserName = getArguments().getString("createUserName");
        startTime = getArguments().getString("startTime");
        endTime = getArguments().getString("endTime");

        tabLayout = (TabLayout) view.findViewById(R.id.e_myorder_tablayout14);
        viewPager = (ViewPager) view.findViewById(R.id.e_myorder_viewpager14);
        initMyData();
        return view;
    }

    /**
     * Order matters: addTitle and addFragment fill the arrays that initTab hands to the adapter.
     */
    private void initMyData() {
        addTitle();
        addFragment();
        initTab();
    }

    /**
     * Index order must match fragmentList: index 0 is the day -1 page, followed by the pages for
     * days 0, 1, 7 and 30.
     */
    private void addTitle() {
        titleList[0] = "全部";
        titleList[1] = "今日";
        titleList[2] = "昨日";
        titleList[3] = "近7日";
        titleList[4] = "近30日";
    }

    /**
     * Each page gets its own day value and the shared settings stored in its arguments; changing
     * these fields here afterwards does not reach pages already built.
     */
    private void addFragment() {
        fragmentList = new ArrayList<>();
        bill0 = new ReturnFragment();
        bill0 = ReturnFragment.setType(-1, type,sortPrice, sortSum, isManual, sellerId,
                orderId, createUserName, startTime, endTime);
        bill1 = new ReturnFragment();
        bill1 = ReturnFragment.setType(0,type, sortPrice, sortSum, isManual, sellerId,orderId, createUserName, startTime, endTime);
        bill2 = new ReturnFragment();
        bill2 = ReturnFragment.setType(1, type,sortPrice, sortSum, isManual, sellerId, orderId, createUserName, startTime, endTime);
        bill3 = new ReturnFragment();
        bill3 = ReturnFragment.setType(7, type, sortPrice,sortSum,isManual, sellerId, orderId, createUserName, startTime, endTime);
        bill4 = new ReturnFragment();
        bill4 = ReturnFragment.setType(30,type, sortPrice, sortSum,isManual, sellerId, orderId, createUserName, startTime, endTime);
        fragmentList.add(bill0);
        fragmentList.add(bill1);
        fragmentList.add(bill2);
        fragmentList.add(bill3);
        fragmentList.add(bill4);

    }

    private void initTab() {
        // The child fragment manager makes the pages belong to this fragment.
        layoutAdapter = new LayoutAdapter(getChildFragmentManager(), getActivity(), fragmentList, titleList);
        viewPager.setAdapter(layoutAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 5 covers the four other pages, so each page keeps its view, loaded rows and
        // paging state while another tab is shown.
        viewPager.setOffscreenPageLimit(5);
    }

}
