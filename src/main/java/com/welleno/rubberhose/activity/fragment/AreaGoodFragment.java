/*
 * Shows two tabbed pages, an all list and a downloaded list. onCreateView finds the tab strip and
 * the pager, then builds the title list and the fragment list in matching order. It hands both
 * lists to one adapter and links the strip to the pager. The titles and fragments must exist
 * before initTab runs, because initTab reads them by index.
 */
package com.welleno.rubberhose.activity.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseFragment;
import com.welleno.rubberhose.main.fragment.BrandAllFragment;
import com.welleno.rubberhose.main.fragment.BrandDownloadFragment;
import com.welleno.rubberhose.me.adapter.MyBuyOrderTabAdapter;
import com.welleno.rubberhose.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AreaGoodFragment extends BaseFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titleList;
    private List<Fragment> fragmentList;
    private MyBuyOrderTabAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_area_good, container, false);

        // The order matters: initTab uses tabLayout, titleList and fragmentList, so it must run
        // after the three calls before it.
        initView(view);
        addTitle();
        addFragment();
        initTab();
        bindEven();
        return view;
    }

    private void bindEven() {

    }

    void initView(View view) {
        //获取布局控件
        tabLayout = Utils.findViewsById(view, R.id.brand_qrcode_tl_tabview);
        viewPager = Utils.findViewsById(view, R.id.brand_qrcode_vp);
    }

    private void addTitle() {
        titleList = new ArrayList<>();
        titleList.add("全部");
        titleList.add("已下载");
    }

    private void addFragment() {
        fragmentList = new ArrayList<>();

        // Index 0 of this list pairs with title index 0, and index 1 with title index 1, because
        // the adapter receives both lists together.
        BrandAllFragment brandAllFragment = BrandAllFragment.newInstance("0", 2, "");
        BrandDownloadFragment brandDownloadFragment = BrandDownloadFragment.newInstance("0", 2, "");

        fragmentList.add(brandAllFragment);
        fragmentList.add(brandDownloadFragment);
    }

    private void initTab() {
        //设置tablayout的模式
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        //注入标签
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(1)));
        //设置Adapter
        adapter = new MyBuyOrderTabAdapter(getChildFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(adapter);
        //将ViewPager与TabLayout关联
        tabLayout.setupWithViewPager(viewPager);
    }
}
