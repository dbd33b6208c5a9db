/*
 * Shows a two-tab screen, a SlidingTabLayout over a ViewPager, with one fragment per goods list.
 * onCreate fills the title array and the fragment list, then hands both to LayoutAdapter. Tab i
 * shows titleList[i] for fragmentList.get(i), so both must keep the same length and order.
 */
package com.welleno.rubberhose.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.activity.fragment.AreaGoodFragment;
import com.welleno.rubberhose.activity.fragment.CompanyFragment;
import com.welleno.rubberhose.adapter.LayoutAdapter;
import com.welleno.rubberhose.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BrandActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private String titleList[];

    private List<Fragment> fragmentList;

    private LayoutAdapter adapter;

    @Override
    protected void findViewByIDS() {
        tabLayout = (SlidingTabLayout) findViewsById(R.id.brand_qrcode_tl_tabview);
        viewPager = (ViewPager) findViewsById(R.id.brand_qrcode_vp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        // Order matters here: initTab reads titleList and fragmentList, and it also needs the
        // views found in findViewByIDS.
        addTitle();
        addFragment();
        initTab();
        bindEven();
    }

    private void bindEven() {
    }

    private void addTitle() {
        titleList = new String[]{"平台商品", "公司商品"};
    }

    private void addFragment() {
        fragmentList = new ArrayList<>();

        AreaGoodFragment areaGoodFragment= new AreaGoodFragment();
        CompanyFragment companyFragment = new CompanyFragment();

        fragmentList.add(areaGoodFragment);
        fragmentList.add(companyFragment);

    }

    private void initTab() {
        adapter = new LayoutAdapter(this.getSupportFragmentManager(),this,fragmentList,titleList);
        // The adapter is set before setViewPager because the tab strip builds its tabs from the
        // pager's adapter.
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

}
