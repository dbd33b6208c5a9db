/*
 * Shows the supplier purchase summary as five tabbed pages, one per reporting period, and lets the
 * user refine every page through a separate filter screen. The ttype extra picks the platform or
 * non-platform variant, which decides both the title and which filter request is sent. Each page
 * is a SupplierSummaryFragment kept in bill0 to bill4 and in fragmentList. When the filter screen
 * returns, the activity resets paging on all five, pushes the new or cleared seller and date
 * filters into them, and re-queries each with its own sort settings.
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
import com.welleno.rubberhose.main.fragment.SupplierSummaryFragment;

import java.util.ArrayList;

public class SupplierSummaryActivity extends BaseActivity implements View.OnClickListener {

    public ArrayList<Fragment> fragmentList;
    /**
     * Five tab titles whose index order matches fragmentList, so the adapter pairs titleList[i]
     * with the i-th fragment.
     */
    private String[] titleList = new String[5];
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LayoutAdapter layoutAdapter;
    private ArrayList<String> optionsItem = new ArrayList<>();
    private OptionsPickerView pvOptions;

    /**
     * Empty start and end times plus sellerId -1 mean no filter; clear() restores exactly these
     * values.
     */
    private String startTime = "";
    private String endTime = "";
    private int sellerId = -1;
    private int type;
    /**
     * The four sort fields are never assigned in this class, so every fragment is created with 0
     * for each; later refreshes read the sort values back from the fragments instead.
     */
    private int sortSum;
    private int sortProfit;
    private int sortPrice;
    private int sortPercentage;
    private String ttype;
    /**
     * The five fragments are held directly so filter values and startIndex can be written into
     * each without looking them up through the adapter.
     */
    private SupplierSummaryFragment bill0, bill1, bill2, bill3, bill4;


    @Override
    protected void findViewByIDS() {
        findViewById(R.id.top_rl_confirm).setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.e_myorder_tablayout1);
        viewPager = (ViewPager) findViewById(R.id.e_myorder_viewpager1);
        TextView tv = (TextView) findViewById(R.id.top_tv_title);

        ttype = getIntent().getStringExtra("ttype");
        // Putting the constant first means a missing ttype extra (null) takes the non-platform
        // branch instead of throwing.
        if ("按进货报表的平台供应商汇总".equals(ttype)) {
            tv.setText("按平台供应商汇总");
        } else {
            tv.setText("按非平台供应商汇总");
        }

        // Titles and fragments must exist before initTab, because the adapter is built from both
        // lists.
        initMyData();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suppliers);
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
        // The first argument is the period code for each tab: -1 for all, then 0, 1, 7 and 30, in
        // the same order as titleList, so titleList[3] labels bill3, created with 7.
        bill0 = SupplierSummaryFragment.setType(-1, sortSum, sortProfit, sortPrice, sortPercentage, sellerId, startTime, endTime, ttype);
        bill1 = SupplierSummaryFragment.setType(0, sortSum, sortProfit, sortPrice, sortPercentage, sellerId, startTime, endTime, ttype);
        bill2 = SupplierSummaryFragment.setType(1, sortSum, sortProfit, sortPrice, sortPercentage, sellerId, startTime, endTime, ttype);
        bill3 = SupplierSummaryFragment.setType(7, sortSum, sortProfit, sortPrice, sortPercentage, sellerId, startTime, endTime, ttype);
        bill4 = SupplierSummaryFragment.setType(30, sortSum, sortProfit, sortPrice, sortPercentage, sellerId, startTime, endTime, ttype);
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
        // With five pages and a limit of 5, every page stays retained once created, so the direct
        // calls in updata reach fragments that are still alive.
        viewPager.setOffscreenPageLimit(5);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_rl_confirm:
                // Both branches open CheckActivity2 with the matching ttype; the request codes
                // differ (32 and 33), but the result handler branches on resultCode only, so both
                // share one path.
                if ("按进货报表的平台供应商汇总".equals(ttype)) {
                    //平台供应商筛选
                    Intent i = new Intent(mContext, CheckActivity2.class);
                    i.putExtra("ttype", "按进货报表的平台供应商汇总");
                    startActivityForResult(i, 32);
                } else {
                    //非平台供应商筛选
                    Intent i = new Intent(mContext, CheckActivity2.class);
                    i.putExtra("ttype", "按进货报表的非平台供应商汇总");
                    startActivityForResult(i, 33);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only resultCode 414 is handled; any other result leaves the filters and pages unchanged.
        switch (resultCode) {
            case 414:
                if (data != null) {
                    startTime = data.getStringExtra("startTime");
                    endTime = data.getStringExtra("endTime");
                    sellerId = data.getIntExtra("sellerId", -1);

                    // Paging goes back to index 0 before the refetch, so the filtered results
                    // start from the first page.
                    setStartIndex();
                    // Any pos other than -1 copies the activity's new sellerId and time range into
                    // all five fragments.
                    reSetValue(0);
                    updata();
                } else {
                    setStartIndex();
                    reSetValue(-1);
                    // updata sends the activity's own sellerId and times, so they must be cleared
                    // here first; without this the previous filter would be sent again despite the
                    // fragments being reset.
                    clear();
                    updata();
                }

        }
    }

    private void setStartIndex() {
        bill0.startIndex = 0;
        bill1.startIndex = 0;
        bill2.startIndex = 0;
        bill3.startIndex = 0;
        bill4.startIndex = 0;
    }

    /**
     * pos -1 resets every fragment to the no-filter defaults; any other value copies the current
     * activity filter values.
     */
    private void reSetValue(int pos) {
        if (-1 == pos) {
            bill0.sellerId = -1;
            bill1.sellerId = -1;
            bill2.sellerId = -1;
            bill3.sellerId = -1;
            bill4.sellerId = -1;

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
            bill0.sellerId = sellerId;
            bill1.sellerId = sellerId;
            bill2.sellerId = sellerId;
            bill3.sellerId = sellerId;
            bill4.sellerId = sellerId;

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
        sellerId = -1;
        startTime = "";
        endTime = "";

    }

    private void updata() {
        // Each call reuses the fragment's own period code and current sort fields, so a sort
        // chosen in a tab survives a filter change, while seller and dates come from the activity.
        bill0.GetSupplySummary(-1, bill0.sortSum, bill0.sortProfit, bill0.sortPrice, bill0.sortPercentage, sellerId, startTime, endTime, ttype);
        bill1.GetSupplySummary(0, bill1.sortSum, bill1.sortProfit, bill1.sortPrice, bill1.sortPercentage, sellerId, startTime, endTime, ttype);
        bill2.GetSupplySummary(1, bill2.sortSum, bill2.sortProfit, bill2.sortPrice, bill2.sortPercentage, sellerId, startTime, endTime, ttype);
        bill3.GetSupplySummary(7, bill3.sortSum, bill3.sortProfit, bill3.sortPrice, bill3.sortPercentage, sellerId, startTime, endTime, ttype);
        bill4.GetSupplySummary(30, bill4.sortSum, bill4.sortProfit, bill4.sortPrice, bill4.sortPercentage, sellerId, startTime, endTime, ttype);
    }


}
