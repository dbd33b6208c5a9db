/*
 * Shows the sales report as five swipeable tabs, one SalesReportFragment per time range, plus a
 * picker that opens one of five summary screens. Setup runs in a fixed order: picker labels, tab
 * titles, fragments, and finally the adapter that pairs titles with fragments by index. Every
 * fragment receives the same four sort settings, all starting at 2. Choosing a picker entry starts
 * the matching activity. The platform and non-platform customer entries both open
 * CustomerSummaryActivity and are told apart only by the "ttype" extra.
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
import com.welleno.rubberhose.main.fragment.SalesReportFragment;

import java.util.ArrayList;

/**
 * 销售报表
 */

public class SalesReportActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private LayoutAdapter layoutAdapter;
    public ArrayList<Fragment> fragmentList;
    /**
     * Five slots, one for each fragment built in addFragment.
     */
    private String[] titleList = new String[5];
    private SalesReportFragment bill0, bill1, bill2, bill3, bill4;

    private OptionsPickerView pvOptions;
    private ArrayList<String> optionsItem = new ArrayList<>();
    /**
     * Never reassigned here, so every tab starts with the same sort values.
     */
    private int sortSum = 2;
    private int sortPrice = 2;
    private int sortProfit = 2;
    private int sortPercentage = 2;

    @Override
    protected void findViewByIDS() {
        findViewById(R.id.top_rl_confirm).setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.e_myorder_tablayout1);
        viewPager = (ViewPager) findViewById(R.id.e_myorder_viewpager1);
        ((TextView) findViewById(R.id.top_tv_title)).setText("销售报表");
        // Runs after the views above are found, since initTab attaches the adapter to viewPager
        // and tabLayout.
        initMyData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbb);
    }

    private void initMyData() {
        addChoice();
        addTitle();
        addFragment();
        initTab();
    }

    //标题
    private void addTitle() {
        titleList[0] = "全部";
        titleList[1] = "今日";
        titleList[2] = "昨日";
        titleList[3] = "近7日";
        titleList[4] = "近30日";
    }

    //添加tab布局
    private void addFragment() {
        fragmentList = new ArrayList<>();
        // The first argument matches the tab title at the same index: -1 for the first tab, then
        // 0, 1, 7 and 30.
        bill0 = new SalesReportFragment().setType(-1, sortSum, sortPrice, sortProfit, sortPercentage);
        bill1 = new SalesReportFragment().setType(0, sortSum, sortPrice, sortProfit, sortPercentage);
        bill2 = new SalesReportFragment().setType(1, sortSum, sortPrice, sortProfit, sortPercentage);
        bill3 = new SalesReportFragment().setType(7, sortSum, sortPrice, sortProfit, sortPercentage);
        bill4 = new SalesReportFragment().setType(30, sortSum, sortPrice, sortProfit, sortPercentage);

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
        // Each page has at most four neighbours, so a limit of 5 keeps all five fragments alive
        // after they are first created.
        viewPager.setOffscreenPageLimit(5);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_rl_confirm:  //汇总跳转
                // A new picker is built on each tap and replaces the previous one in pvOptions,
                // which the selection handler uses to dismiss it.
                initOptionPicker();
                pvOptions.show();
                break;


        }
    }

    /**
     * The order of these labels is the order shown in the picker. Each label must match a switch
     * case in initOptionPicker exactly.
     */
    private void addChoice() {
        optionsItem.add("按业务员汇总");
        optionsItem.add("按平台客户汇总");
        optionsItem.add("按非平台客户汇总");
        optionsItem.add("按品牌汇总");
        optionsItem.add("按区域汇总");
    }

    private void initOptionPicker() {//条件选择器初始化

        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = optionsItem.get(options1);
                // options1 indexes optionsItem, so for example 2 gives the non-platform customer
                // label. The switch then branches on that text.
                switch (tx) {
                    // The salesman, brand and area summaries are started without any extra.
                    case "按业务员汇总":   //业务员汇总
                        Intent intent = new Intent(mContext, SalesmanSummaryActivity.class);
                        startActivity(intent);
                        if (pvOptions != null) {
                            pvOptions.dismiss();
                        }
                        break;
                    case "按平台客户汇总":  //平台客户
                        Intent intent2 = new Intent(mContext, CustomerSummaryActivity.class);
                        intent2.putExtra("ttype", "按销售报表的平台客户");
                        startActivity(intent2);
                        if (pvOptions != null) {
                            pvOptions.dismiss();
                        }
                        break;
                    // Same target as the previous case; only the "ttype" value differs.
                    case "按非平台客户汇总":  //非平台客户
                        Intent intent3 = new Intent(mContext, CustomerSummaryActivity.class);
                        intent3.putExtra("ttype", "按销售报表的非平台客户");
                        startActivity(intent3);
                        if (pvOptions != null) {
                            pvOptions.dismiss();
                        }
                        break;
                    case "按品牌汇总":  //品牌
                        Intent intent4 = new Intent(mContext, BrandSummaryActivity1.class);
                        startActivity(intent4);
                        if (pvOptions != null) {
                            pvOptions.dismiss();
                        }
                        break;
                    case "按区域汇总":  //区域
                        Intent intent5 = new Intent(mContext, AreaSummaryActivity.class);
                        startActivity(intent5);
                        if (pvOptions != null) {
                            pvOptions.dismiss();
                        }
                        break;
                }

            }
        })
                .setTitleText("汇总条件")
                .setLineSpacingMultiplier(2)
                .setSubmitColor(getResources().getColor(R.color.colorBlue))
                .setCancelColor(getResources().getColor(R.color.colorBlue))
                .build();

        // The picker has one level, so options2 and options3 carry no meaning in the listener.
        pvOptions.setPicker(optionsItem);
    }


}
