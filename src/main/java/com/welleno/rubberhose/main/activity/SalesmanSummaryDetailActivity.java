/*
 * Shows a two-tab detail screen whose fragment kind is chosen by the ttype extra: salesman, brand
 * or area summary detail. findViewByIDS reads all extras before initMyData, because addTitle
 * depends on userType and addFragment depends on ttype. Each branch builds a pair of fragments
 * with setType first argument 0 and 1, which match the two tab titles by position. initTab then
 * hands both lists to LayoutAdapter1.
 */
package com.welleno.rubberhose.main.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.main.adapter.LayoutAdapter1;
import com.welleno.rubberhose.main.fragment.AreaSummaryDetailFragment;
import com.welleno.rubberhose.main.fragment.BrandSummaryDetailFragment;
import com.welleno.rubberhose.main.fragment.SalesmanSummaryDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class SalesmanSummaryDetailActivity extends BaseActivity implements View.OnClickListener{
    private OptionsPickerView pvOptions;//单选框
    private TabLayout tabLayout;
    private ViewPager viewPager;
    public ArrayList<Fragment> fragmentList;
    private List<String> titleList = new ArrayList<String>();
    private ArrayList<String> optionsItem = new ArrayList<>();
    private LayoutAdapter1 layoutAdapter;
    private SalesmanSummaryDetailFragment salesFragment,freeSalesFragment;
    private BrandSummaryDetailFragment brandFragment,freeBrandFragment;
    private AreaSummaryDetailFragment areaFragment,freeAreaFragment;
    private String ttype,province,city,area;
    private int salesmanUserId,brandId,userType;

    @Override
    protected void findViewByIDS() {
        province = getIntent().getStringExtra("province");
        city = getIntent().getStringExtra("city");
        area = getIntent().getStringExtra("area");
        // Missing int extras default to -6. Missing string extras come back null and are passed on
        // unchanged to AreaSummaryDetailFragment.setType.
        salesmanUserId = getIntent().getIntExtra("salesmanUserId",-6);
        brandId = getIntent().getIntExtra("brandId",-6);
        userType= getIntent().getIntExtra("userType",-6);
        ttype = getIntent().getStringExtra("ttype");
        tabLayout = (TabLayout) findViewById(R.id.e_myorder_tablayout1);
        viewPager = (ViewPager) findViewById(R.id.e_myorder_viewpager1);
        initMyData();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales);
    }

    private void initMyData() {
        addTitle();
        addFragment();
        initTab();
    }


    private void addTitle(){
        titleList.clear();
        titleList.add("销售单");
        titleList.add("自由销售单");
        // userType 1 replaces both titles with the other pair; any other value, including the -6
        // default, keeps the first pair.
        if(1==userType){
            titleList.clear();
            titleList.add("进货单");
            titleList.add("自由进货单");
        }
    }

    private void addFragment() {
        fragmentList = new ArrayList<>();
        // Calling equals on the literal keeps a null ttype from throwing; if no branch matches,
        // fragmentList stays empty.
        if("按销售报表的业务员汇总".equals(ttype)){
                salesFragment = new SalesmanSummaryDetailFragment();
                salesFragment = SalesmanSummaryDetailFragment.setType(0,salesmanUserId);
                freeSalesFragment = new SalesmanSummaryDetailFragment();
                freeSalesFragment = SalesmanSummaryDetailFragment.setType(1,salesmanUserId);
            fragmentList.add(salesFragment);
            fragmentList.add(freeSalesFragment);
        }else if("按销售报表的品牌汇总".equals(ttype)||"按进货报表的品牌汇总".equals(ttype)){
            brandFragment= new BrandSummaryDetailFragment();
            // Brand detail also receives userType, so one branch serves both report variants named
            // in the condition.
            brandFragment= BrandSummaryDetailFragment.setType(0,brandId,userType);
            freeBrandFragment= new BrandSummaryDetailFragment();
            freeBrandFragment= BrandSummaryDetailFragment.setType(1,brandId,userType);
            fragmentList.add(brandFragment);
            fragmentList.add(freeBrandFragment);
        }else if("按销售报表的区域汇总".equals(ttype)){
            areaFragment = new AreaSummaryDetailFragment();
            areaFragment = AreaSummaryDetailFragment.setType(0,province,city,area);
            freeAreaFragment = new AreaSummaryDetailFragment();
            freeAreaFragment = AreaSummaryDetailFragment.setType(1,province,city,area);
            fragmentList.add(areaFragment);
            fragmentList.add(freeAreaFragment);
        }
    }

    private void initTab() {
        layoutAdapter = new LayoutAdapter1(getSupportFragmentManager(), this, fragmentList, titleList);
        viewPager.setAdapter(layoutAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 2 covers both pages, so neither fragment is dropped when switching tabs.
        viewPager.setOffscreenPageLimit(2);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

}
