/*
 * Shows customer sales summaries in five tabs, one CustomerSummaryFragment per period, and lets
 * the user filter all five by buyer and time range. The ttype extra chooses between the
 * platform-customer and non-platform-customer variants: it sets the title, is handed to each
 * fragment and decides what CheckActivity1 receives. findViewByIDS builds the titles, then the
 * fragments, then the tabs, because the adapter needs both to be filled. When CheckActivity1
 * returns result code 408, the filter is copied into the activity fields and every fragment, each
 * fragment's paging restarts at 0, and every fragment reloads.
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
import com.welleno.rubberhose.main.fragment.CustomerSummaryFragment;

import java.util.ArrayList;

public class CustomerSummaryActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LayoutAdapter layoutAdapter;

    public ArrayList<Fragment> fragmentList;
    /**
     * Index-aligned with fragmentList: the title at each index labels the fragment at the same
     * index.
     */
    private String[] titleList = new String[5];
    private CustomerSummaryFragment bill0, bill1, bill2, bill3, bill4;

    private OptionsPickerView pvOptions;
    private ArrayList<String> optionsItem = new ArrayList<>();

    /**
     * All four sort fields stay 0 here and only seed the fragments; later reloads read each
     * fragment's own sort fields instead.
     */
    private int sortSum = 0; //销售额排序
    private int sortPrice = 0; //均价排序
    private int sortProfit = 0; //毛利
    private int sortPercentage = 0;//占比

    /**
     * Buyer -1 with empty start and end times means no filter; clear() restores exactly these
     * values.
     */
    private int buyerId = -1;
    private String startTime = "";
    private String endTime = "";

    private String ttype;

    @Override
    protected void findViewByIDS() {
        ttype=getIntent().getStringExtra("ttype");
        findViewById(R.id.top_rl_confirm).setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.e_myorder_tablayout1);
        viewPager = (ViewPager) findViewById(R.id.e_myorder_viewpager1);
        TextView tv= (TextView) findViewById(R.id.top_tv_title);
        // Only the exact platform-customer string selects the platform title; any other value,
        // including a missing extra, gives the non-platform title.
        if ("按销售报表的平台客户".equals(ttype)){
            tv.setText("按平台客户汇总");
        }else{
            tv.setText("按非平台客户汇总");
        }
        initMyData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_summary);
    }

    private void initMyData() {
        addTitle();
        addFragment();
        initTab();
    }

    private void addTitle() {
        titleList[0] = "全部";
        titleList[1] = "今日";
        titleList[2] = "昨日";
        titleList[3] = "近7日";
        titleList[4] = "近30日";
    }

    private void addFragment() {
        fragmentList = new ArrayList<>();
        bill0 = new CustomerSummaryFragment();
        // The first setType argument is the period for the tab at the same index: -1 goes with 全部,
        // 0 with 今日, 1 with 昨日, 7 with 近7日 and 30 with 近30日. The fragment that setType returns is
        // the one stored and listed.
        bill0 = bill0.setType(-1, sortSum, sortPrice, sortProfit, sortPercentage, buyerId, startTime, endTime,ttype);
        bill1 = new CustomerSummaryFragment();
        bill1 = bill1.setType(0, sortSum, sortPrice, sortProfit, sortPercentage, buyerId, startTime, endTime,ttype);
        bill2 = new CustomerSummaryFragment();
        bill2 = bill2.setType(1, sortSum, sortPrice, sortProfit, sortPercentage, buyerId, startTime, endTime,ttype);
        bill3 = new CustomerSummaryFragment();
        bill3 = bill3.setType(7, sortSum, sortPrice, sortProfit, sortPercentage, buyerId, startTime, endTime,ttype);
        bill4 = new CustomerSummaryFragment();
        bill4 = bill4.setType(30, sortSum, sortPrice, sortProfit, sortPercentage, buyerId, startTime, endTime,ttype);

        fragmentList.add(bill0);
        fragmentList.add(bill1);
        fragmentList.add(bill2);
        fragmentList.add(bill3);
        fragmentList.add(bill4);
    }

    private void initTab() {
        layoutAdapter = new LayoutAdapter(getSupportFragmentManager(), this, fragmentList, titleList);
        viewPager.setAdapter(layoutAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // With five pages, a limit of 5 keeps every fragment retained, so setStartIndex,
        // reSetValue and updata reach all five.
        viewPager.setOffscreenPageLimit(5);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_rl_confirm:
                if ("按销售报表的平台客户".equals(ttype)){
                    Intent i = new Intent(mContext, CheckActivity1.class);
                    i.putExtra("ttype", "按销售报表的平台客户");
                    // Request codes 65 and 75 tell the two variants apart, but onActivityResult
                    // checks only the result code.
                    startActivityForResult(i, 65);
                }else{
                    Intent i = new Intent(mContext, CheckActivity1.class);
                    i.putExtra("ttype", "按销售报表的非平台客户");
                    startActivityForResult(i, 75);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 408 is handled. With data, the returned startTime, endTime and buyerId
        // (default -1) become the filter; without data, the filter is cleared. In both cases
        // paging restarts and all five fragments reload with the same filter.
        switch (resultCode) {
            case 408:
                if (data != null) {
                    startTime = data.getStringExtra("startTime");
                    endTime = data.getStringExtra("endTime");
                    buyerId = data.getIntExtra("buyerId", -1);
                    setStartIndex();
                    reSetValue(0);
                    updata();
                } else {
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

    /**
     * Puts every fragment's startIndex back to 0 so each reload begins at offset 0.
     */
    private void setStartIndex() {
        bill0.startIndex = 0;
        bill1.startIndex = 0;
        bill2.startIndex = 0;
        bill3.startIndex = 0;
        bill4.startIndex = 0;
    }

    /**
     * pos -1 writes the no-filter defaults into every fragment; any other value copies the
     * activity's current buyerId, startTime and endTime. Only -1 and 0 are passed here.
     */
    private void reSetValue(int pos) {
        if (-1 == pos) {
            bill0.buyerId = -1;
            bill1.buyerId = -1;
            bill2.buyerId = -1;
            bill3.buyerId = -1;
            bill4.buyerId = -1;
            bill0.startTime = "";
            bill1.startTime = "";
            bill2.startTime = "";
            bill3.startTime = "";
            bill4.startTime = "";
            bill0.endTime = "";
            bill1.endTime = "";
            bill2.endTime = "";
            bill3.endTime = "";
            bill4.endTime = "";
        } else {
            bill0.buyerId = buyerId;
            bill1.buyerId = buyerId;
            bill2.buyerId = buyerId;
            bill3.buyerId = buyerId;
            bill4.buyerId = buyerId;
            bill0.startTime = startTime;
            bill1.startTime = startTime;
            bill2.startTime = startTime;
            bill3.startTime = startTime;
            bill4.startTime = startTime;
            bill0.endTime = endTime;
            bill1.endTime = endTime;
            bill2.endTime = endTime;
            bill3.endTime = endTime;
            bill4.endTime = endTime;
        }
    }

    private void clear() {
        buyerId = -1;
        startTime = "";
        endTime = "";
    }

    /**
     * Each fragment reloads with its own period and sort fields but with the shared filter held by
     * the activity.
     */
    private void updata() {
        bill0.GetCustomerSummary(-1, bill0.sortSum, bill0.sortProfit, bill0.sortPrice, bill0.sortPercentage, buyerId, startTime, endTime,ttype);
        bill1.GetCustomerSummary(0, bill1.sortSum, bill1.sortProfit, bill1.sortPrice, bill1.sortPercentage, buyerId, startTime, endTime,ttype);
        bill2.GetCustomerSummary(1, bill2.sortSum, bill2.sortProfit, bill2.sortPrice, bill2.sortPercentage, buyerId, startTime, endTime,ttype);
        bill3.GetCustomerSummary(7, bill3.sortSum, bill3.sortProfit, bill3.sortPrice, bill3.sortPercentage, buyerId, startTime, endTime,ttype);
        bill4.GetCustomerSummary(30, bill4.sortSum, bill4.sortProfit, bill4.sortPrice, bill4.sortPercentage, buyerId, startTime, endTime,ttype);
    }
}
