/*
 * Shows a five-tab summary screen built from SalesmanSummaryFragment pages, one per period code,
 * and reloads all of them when a filter screen returns a result. Setup runs findViewByIDS, then
 * initMyData, which calls addTitle, addFragment and initTab in that order, so titles and fragments
 * exist before the adapter is built. The activity's startTime, endTime and salesmanUserId fields
 * hold the filter state. onActivityResult updates them, pushes them into each fragment's public
 * fields and asks every fragment to fetch again, so the five fragment fields must already be set
 * when a result arrives.
 */
package com.welleno.rubberhose.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.main.adapter.LayoutAdapter;
import com.welleno.rubberhose.main.fragment.SalesmanSummaryFragment;

import java.util.ArrayList;

public class SalesmanSummaryActivity extends BaseActivity implements View.OnClickListener{
    private OptionsPickerView pvOptions;//单选框
    private TabLayout tabLayout;
    private ViewPager viewPager;
    public ArrayList<Fragment> fragmentList;
    /**
     * Fixed at five slots, one per tab; addTitle fills them by index in the same order that
     * addFragment adds the pages.
     */
    private String[] titleList = new String[5];
    private ArrayList<String> optionsItem = new ArrayList<>();
    private LayoutAdapter layoutAdapter;

    //排序
    private int sortSum = 0;
    private int sortPrice = 0;
    private int sortProfit = 0;
    private int sortPercentage = 0;

    /**
     * Kept as separate fields alongside fragmentList so result handling can write filter values
     * into each page and trigger its fetch directly.
     */
    private SalesmanSummaryFragment allFragment,todayFragment,yesterdayFragment,weekFragment,monthFragment;

    /**
     * -1 means no salesman filter; it is also the value clear() restores and the default read from
     * the result Intent.
     */
    private int salesmanUserId=-1;
    /**
     * Empty strings mean no date range; clear() and reSetValue(-1) reset to these values.
     */
    private String startTime="",endTime="";//开始结束时间
    @Override
    protected void findViewByIDS() {
        findViewById(R.id.top_rl_confirm).setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.e_myorder_tablayout1);
        viewPager = (ViewPager) findViewById(R.id.e_myorder_viewpager1);
        ((TextView)findViewById(R.id.top_tv_title)).setText("按业务员汇总");
        // Needs the layout set in onCreate, because initTab uses the tabLayout and viewPager found
        // above, and findViewById returns null without a content view.
        initMyData();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salemans);
    }

    private void initMyData() {
        addTitle();
        addFragment();
        initTab();
    }

    private void addTitle(){
        titleList[0] = "全部";
        titleList[1] = "今日";
        titleList[2] = "昨日";
        titleList[3] = "近7日";
        titleList[4] = "近30日";
    }

    private void addFragment() {
        fragmentList = new ArrayList<>();
        // Every page gets the same sort and filter values and differs only in its first argument:
        // -1, 0, 1, 7 and 30 match titleList entries 0 to 4 by index.
        allFragment = SalesmanSummaryFragment.setType(-1,sortSum,sortProfit,sortPrice,sortPercentage,salesmanUserId,startTime
                ,endTime);
        todayFragment = SalesmanSummaryFragment.setType(0,sortSum,sortProfit,sortPrice,sortPercentage,salesmanUserId,startTime
                ,endTime);
        yesterdayFragment = SalesmanSummaryFragment.setType(1,sortSum,sortProfit,sortPrice,sortPercentage,salesmanUserId,
                startTime,endTime);
        weekFragment = SalesmanSummaryFragment.setType(7,sortSum,sortProfit,sortPrice,sortPercentage,salesmanUserId,startTime
                ,endTime);
        monthFragment = SalesmanSummaryFragment.setType(30,sortSum,sortProfit,sortPrice,sortPercentage,salesmanUserId,startTime
                ,endTime);
        fragmentList.add(allFragment);
        fragmentList.add(todayFragment);
        fragmentList.add(yesterdayFragment);
        fragmentList.add(weekFragment);
        fragmentList.add(monthFragment);
    }

    private void initTab() {
        layoutAdapter = new LayoutAdapter(getSupportFragmentManager(), this, fragmentList, titleList);
        viewPager.setAdapter(layoutAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // With five pages, a limit of 4 keeps every other page within range from any tab, so all
        // five fragments stay attached once created.
        viewPager.setOffscreenPageLimit(4);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_rl_confirm:
                Intent intent=new Intent(mContext, CheckActivity1.class);
                intent.putExtra("ttype","按业务员汇总");
                // Request code 32; onActivityResult below switches only on the result code and not
                // on this value.
                startActivityForResult(intent,32);
                break;
        }
    }

    @Override
    protected void onActivityResult( int requestCode,  int resultCode,  Intent data) {

        // Only result code 404 is handled; any other result, including a cancel, leaves the
        // filters and pages unchanged.
        switch (resultCode){
            case 404:
                if(data!=null) {
                    startTime = data.getStringExtra("startTime");
                    endTime = data.getStringExtra("endTime");
                    // A missing extra falls back to -1, the same value as no salesman filter.
                    salesmanUserId = data.getIntExtra("salesmanUserId", -1);
                    //按业务人员汇总的访问总接口方法
                    setStartIndex();
                    // Any argument other than -1 copies the new filters into the fragments;
                    // startIndex was zeroed first so each fragment fetches from index 0 again.
                    reSetValue(0);
                    updata();

                }else {
                    // A result with no data clears the filter: the activity fields go back to -1
                    // and empty strings, and reSetValue(-1) writes the same defaults into each
                    // fragment.
                    clear();
                    setStartIndex();
                    reSetValue(-1);
                    updata();
                }

                break;
            default:
                break;
        }
    }

    private void setStartIndex(){
        allFragment.startIndex=0;
        todayFragment.startIndex=0;
        yesterdayFragment.startIndex=0;
        weekFragment.startIndex=0;
        monthFragment.startIndex=0;
    }

    private void clear(){
        startTime="";
        endTime="";
        salesmanUserId=-1;
    }

    /**
     * pos works only as a flag: -1 writes default filters, and any other value copies the
     * activity's current filters into all five fragments.
     */
    private void reSetValue(int pos){
        if(-1==pos){
            allFragment.salesmanUserId=-1;
            todayFragment.salesmanUserId=-1;
            yesterdayFragment.salesmanUserId=-1;
            weekFragment.salesmanUserId=-1;
            monthFragment.salesmanUserId=-1;

            allFragment.startTime="";
            todayFragment.startTime="";
            yesterdayFragment.startTime="";
            weekFragment.startTime="";
            monthFragment.startTime="";
            allFragment.endTime="";
            todayFragment.endTime="";
            yesterdayFragment.endTime="";
            weekFragment.endTime="";
            monthFragment.endTime="";
        }else {
            allFragment.salesmanUserId=salesmanUserId;
            todayFragment.salesmanUserId=salesmanUserId;
            yesterdayFragment.salesmanUserId=salesmanUserId;
            weekFragment.salesmanUserId=salesmanUserId;
            monthFragment.salesmanUserId=salesmanUserId;

            allFragment.startTime=startTime;
            todayFragment.startTime=startTime;
            yesterdayFragment.startTime=startTime;
            weekFragment.startTime=startTime;
            monthFragment.startTime=startTime;
            allFragment.endTime=endTime;
            todayFragment.endTime=endTime;
            yesterdayFragment.endTime=endTime;
            weekFragment.endTime=endTime;
            monthFragment.endTime=endTime;
        }
    }

    /**
     * Sort arguments come from each fragment's own fields, so any sort values a fragment holds are
     * kept, while the user and date filters come from the activity.
     */
    private void  updata(){
        allFragment.GetSalesManSummary(-1,allFragment.sortSum,allFragment.sortProfit,allFragment.sortPrice,allFragment
                .sortPercentage,salesmanUserId,startTime,endTime);
        todayFragment.GetSalesManSummary(0,todayFragment.sortSum,todayFragment.sortProfit,todayFragment
                .sortPrice,todayFragment.sortPercentage,salesmanUserId,startTime,endTime);
        yesterdayFragment.GetSalesManSummary(1,yesterdayFragment.sortSum,yesterdayFragment.sortProfit,yesterdayFragment
                        .sortPrice,yesterdayFragment.sortPercentage,salesmanUserId,startTime,endTime);
        weekFragment.GetSalesManSummary(7,weekFragment.sortSum,weekFragment.sortProfit,weekFragment.sortPrice,weekFragment
                        .sortPercentage,salesmanUserId,startTime,endTime);
        monthFragment.GetSalesManSummary(30,monthFragment.sortSum,monthFragment.sortProfit,monthFragment.sortPrice,monthFragment
                .sortPercentage,salesmanUserId,startTime,endTime);
    }

}
