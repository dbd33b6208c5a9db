/*
 * Shows the return report as two tabs, one for returns the user started and one for returns the
 * user received. Each tab is a ReturnReportFragment built with the same default filter values. The
 * back control closes the screen. The right control opens CheckActivity3 for filtering and passes
 * the index of the visible tab as "type".
 */
package com.welleno.rubberhose.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.main.adapter.LayoutAdapter;
import com.welleno.rubberhose.main.fragment.ReturnReportFragment;

import java.util.ArrayList;

/**
 * 退货报表
 */

public class ReturnReportActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LayoutAdapter layoutAdapter;
    public ArrayList<Fragment> fragmentList;
    private String[] titleList = new String[2];
    private ReturnReportFragment bill1, bill2;

    private int type = 0;//在哪个调货 0，我发起  1 我收到的
    private String orderId = "";
    private String createUserName = "";
    private String startTime = "";
    private String endTime = "";

    /**
     * -1 and the empty strings above are the default filter values given to both fragments; none
     * of these fields is reassigned in this class.
     */
    private int isManual = -1;
    private int sellerId = -1;
    private int sortPrice = 2;
    private int sortSum = 2;

    @Override
    protected void findViewByIDS() {
        findViewById(R.id.top_rl_right).setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.e_myorder_tablayout12);
        viewPager = (ViewPager) findViewById(R.id.e_myorder_viewpager12);
        findViewById(R.id.top_rl_back).setOnClickListener(this);
        initMyData();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_report);
    }

    //加载数据
    private void initMyData() {
        addTitle();
        addFragment();
        // initTab runs last because the adapter needs the titles and fragments filled by the two
        // calls before it.
        initTab();
    }


    //标题
    private void addTitle() {
        titleList[0] = "我发起的";
        titleList[1] = "我收到的";
    }

    //添加tab布局
    private void addFragment() {
        fragmentList = new ArrayList<>();
        // The first argument is the tab's kind: 0 for the first title and 1 for the second,
        // matching the order of titleList.
        bill1 = new ReturnReportFragment().setType(0,  sortPrice, sortSum,isManual,sellerId,orderId, createUserName, startTime, endTime);
        bill2 = new ReturnReportFragment().setType(1,  sortPrice, sortSum,isManual,sellerId,orderId, createUserName, startTime, endTime);
        fragmentList.add(bill1);
        fragmentList.add(bill2);
    }

    private void initTab() {
        layoutAdapter = new LayoutAdapter(getSupportFragmentManager(), this, fragmentList, titleList);
        viewPager.setAdapter(layoutAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // With only two pages, a limit of 2 keeps both fragments alive.
        viewPager.setOffscreenPageLimit(2);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_rl_back:  //返回
                finish();
                break;
            case    R.id.top_rl_right:  //筛选
                Intent intent = new Intent(this,CheckActivity3.class);
                Log.e("tester", "type==========" + viewPager.getCurrentItem());
                // getCurrentItem returns 0 or 1 here, the same values used as the fragments' first
                // argument.
                intent.putExtra("type", viewPager.getCurrentItem());
                // Request code 200 marks the result coming back from the filter screen.
                startActivityForResult(intent,200);
                break;


        }
    }

}
