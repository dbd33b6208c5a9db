/*
 * Shows the purchase report as five swipeable tabs, each an OrderReportFragment for one time
 * range, and offers a picker that jumps to a summary screen. initMyData fills the picker options,
 * the tab titles and the fragments before wiring them into the ViewPager. titleList and
 * fragmentList must stay in the same order because the adapter pairs them by index. Tapping the
 * confirm area of the top bar builds a fresh picker and shows it. Choosing an option opens
 * SupplierSummaryActivity or BrandSummaryActivity with a "ttype" extra naming the kind of summary.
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
import com.welleno.rubberhose.main.fragment.OrderReportFragment;

import java.util.ArrayList;

/**
 * 进货报表
 */

public class OrderReportActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LayoutAdapter layoutAdapter;
    public ArrayList<Fragment> fragmentList;
    /**
     * Fixed at five slots, one for each of the five fragments built in addFragment.
     */
    private String[] titleList = new String[5];
    private OrderReportFragment bill0, bill1,bill2,bill3,bill4;
    private OptionsPickerView pvOptions;
    private ArrayList<String> optionsItem = new ArrayList<>();
    /**
     * Both sort values start at 2 and are passed unchanged to every fragment; nothing in this
     * class reassigns them.
     */
    private int sortSum = 2;
    private int sortPrice = 2;

    @Override
    protected void findViewByIDS() {
        findViewById(R.id.top_rl_confirm).setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.e_myorder_tablayout1);
        viewPager = (ViewPager) findViewById(R.id.e_myorder_viewpager1);
        ((TextView) findViewById(R.id.top_tv_title)).setText("进货报表");
        // addChoice, addTitle and addFragment only fill data. initTab must come last because it
        // hands that data to the adapter.
        initMyData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_report);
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
        // The first argument pairs with the title at the same index: -1 for the first tab, then 0,
        // 1, 7 and 30 for the tabs that follow.
        bill0 = new OrderReportFragment().setType(-1, sortSum, sortPrice);
        bill1 = new OrderReportFragment().setType(0, sortSum, sortPrice);
        bill2 = new OrderReportFragment().setType(1, sortSum, sortPrice);
        bill3 = new OrderReportFragment().setType(7, sortSum, sortPrice);
        bill4 = new OrderReportFragment().setType(30, sortSum, sortPrice);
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
        // A limit of 5 is more than the four neighbours any page can have. All five fragments
        // therefore stay in memory once created and keep their state when the user switches tabs.
        viewPager.setOffscreenPageLimit(5);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_rl_confirm:  //汇总跳转
                // The picker is rebuilt on every tap, and pvOptions then points at the new one,
                // which the selection handler uses to dismiss it.
                initOptionPicker();
                pvOptions.show();
                break;
        }
    }

    private void addChoice() {
        optionsItem.add("按平台供应商汇总");
        optionsItem.add("按非平台供应商汇总");
        optionsItem.add("按品牌汇总");
    }

    private void initOptionPicker() {//条件选择器初始化

        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = optionsItem.get(options1);
                // options1 is the index into optionsItem, and the switch then matches on the label
                // text. The case strings must equal those added in addChoice, or a selection does
                // nothing.
                switch (tx) {
                    case "按平台供应商汇总":  //平台供应商
                        Intent intent = new Intent(mContext, SupplierSummaryActivity.class);
                        intent.putExtra("ttype", "按进货报表的平台供应商汇总");
                        startActivity(intent);
                        // Closes the picker after the summary screen has been launched.
                        if (pvOptions != null) {
                            pvOptions.dismiss();
                        }
                        break;
                    case "按非平台供应商汇总":  //非平台供应商

                        Intent intent2 = new Intent(mContext, SupplierSummaryActivity.class);
                        intent2.putExtra("ttype", "按进货报表的非平台供应商汇总");
                        startActivity(intent2);
                        if (pvOptions != null) {
                            pvOptions.dismiss();
                        }
                        break;

                    case "按品牌汇总":  //品牌
                        Intent intent3 = new Intent(mContext, BrandSummaryActivity.class);
                        intent3.putExtra("ttype", "按进货报表的品牌汇总");
                        startActivity(intent3);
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

        // The picker has a single level, so the second and third positions passed to the listener
        // carry no meaning.
        pvOptions.setPicker(optionsItem);
    }

}
