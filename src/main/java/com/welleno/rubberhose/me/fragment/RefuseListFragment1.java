/*
 * Hosts four RefuseFragment1 pages in a ViewPager linked to a TabLayout. Each page gets the same
 * type and string filters from this fragment's arguments but a different state. onCreateView reads
 * the arguments, then initView registers with EventBus, then initMyData fills the titles, then the
 * pages, then the adapter; the adapter needs both arrays, so this order matters. An EventBusInfo1
 * with type 0 pushes new filter values into the first page, reloads it and switches to that tab.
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

public class RefuseListFragment1 extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Tab titles, filled by addTitle in the same order as fragmentList.
     */
    private String[] titleList = new String[4];
    public ArrayList<Fragment> fragmentList;
    private LayoutAdapter layoutAdapter;
    private View refuste_list_view;
    /**
     * Kept as fields so onEvent can reach the first page directly.
     */
    private RefuseFragment1 bill0,bill1,bill2,bill3;
    private int type;
    private String name;
    private String productName;
    private String orderId;
    private String beginTime;
    private String endTime;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        refuste_list_view = inflater.inflate(R.layout.fragment_refuse_list1, container, false);
        // Read before initView, because addFragment passes these values to every page. The
        // one-argument newInstance leaves every string null.
        type = getArguments().getInt("type");
        name = getArguments().getString("name");
        productName = getArguments().getString("productName");
        orderId = getArguments().getString("orderId");
        beginTime = getArguments().getString("beginTime");
        endTime = getArguments().getString("endTime");
        initView(refuste_list_view);
        return refuste_list_view;
    }

    private void initView(View  view) {
        // The guard prevents a double registration if the view is recreated; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tabLayout = (TabLayout) view.findViewById(R.id.e_myorder_tablayout14);
        viewPager = (ViewPager) view.findViewById(R.id.e_myorder_viewpager14);
        initMyData();
    }
    public static RefuseListFragment1 newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        RefuseListFragment1 orderFragment = new RefuseListFragment1();
        orderFragment.setArguments(bundle);
        return orderFragment;
    }

    public static RefuseListFragment1 newInstance(int type,String name, String productName,String orderId, String beginTime,String endTime){
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("name",name);
        bundle.putString("productName",productName);
        bundle.putString("orderId",orderId);
        bundle.putString("beginTime",beginTime);
        bundle.putString("endTime",endTime);
        RefuseListFragment1 orderFragment = new RefuseListFragment1();
        orderFragment.setArguments(bundle);
        return orderFragment;
    }

    private void initMyData() {
        addTitle();
        addFragment();
        initTab();
    }
    private void addTitle() {
        titleList[0] = "全部";
        titleList[1] = "草稿";
        titleList[2] = "待确认";
        titleList[3] = "完成";
    }
    /**
     * The tab positions map to states 0, 1, 3 and 2, so the third tab gets state 3 and the fourth
     * gets state 2.
     */
    private void addFragment(){
        fragmentList = new ArrayList<Fragment>();
        bill0 =new RefuseFragment1();
        bill0 = RefuseFragment1.newInstance(type,0,name,productName,orderId,beginTime,endTime);

        bill1 =new RefuseFragment1();
        bill1 = RefuseFragment1.newInstance(type,1,name,productName,orderId,beginTime,endTime);

        bill2 =new RefuseFragment1();
        bill2 = RefuseFragment1.newInstance(type,3,name,productName,orderId,beginTime,endTime);

        bill3 =new RefuseFragment1();
        bill3 = RefuseFragment1.newInstance(type,2,name,productName,orderId,beginTime,endTime);

        fragmentList.add(bill0);
        fragmentList.add(bill1);
        fragmentList.add(bill2);
        fragmentList.add(bill3);
    }
    private void initTab() {
        layoutAdapter = new LayoutAdapter(getChildFragmentManager(), getActivity(), fragmentList, titleList);
        viewPager.setAdapter(layoutAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 4 is more than the three other pages, so each page stays alive once it is
        // created.
        viewPager.setOffscreenPageLimit(4);
        // Neither factory here stores orderDraftType, so with them getInt yields 0 and the pager
        // stays on the first tab.
        if (getArguments().getInt("orderDraftType") == 1) {
            viewPager.setCurrentItem(1);
        }

    }
    /**
     * EventBus delivers events here because of the method name. Only type 0 is handled: it assigns
     * bill0's filters, resets its startIndex to 0, calls its getRefuseOrderList, and then shows
     * tab 0. Other types are ignored.
     */
    public void onEvent(EventBusInfo1 info) {
        if (info.getType() == 0) {
            bill0.state = info.getState();
            bill0.name = info.getName();
            bill0.productName = info.getProductName();
            bill0.orderId = info.getOrderId();
            bill0.beginTime = info.getStartTime();
            bill0.endTime = info.getEndTime();
            bill0.startIndex = 0;
            bill0.getRefuseOrderList();
            viewPager.setCurrentItem(0);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

}
