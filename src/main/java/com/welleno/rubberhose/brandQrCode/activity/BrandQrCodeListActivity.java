/*
 * Shows two tabs, all codes and downloaded codes, for the QR code source chosen by the fromType
 * extra. findViewByIDS reads the extras and binds the tab and pager views. onCreate then builds
 * the titles, creates both fragments with the same company id, type and brand id, and links the
 * TabLayout to the ViewPager through MyBuyOrderTabAdapter. addTitle and addFragment must run
 * before initTab, which reads both lists.
 */
package com.welleno.rubberhose.brandQrCode.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.main.fragment.BrandAllFragment;
import com.welleno.rubberhose.main.fragment.BrandDownloadFragment;
import com.welleno.rubberhose.me.adapter.MyBuyOrderTabAdapter;
import com.welleno.rubberhose.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class BrandQrCodeListActivity  extends BaseActivity {

    private List<Fragment> fragmentList;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyBuyOrderTabAdapter adapter;
    private List<String> titleList;
    private int fromType;//类型记录（0代表公司二维码，1代表品牌小类二维码，2代表平台）
    private TextView topTvTitle;
    private  String companyId="";//公司id
    private String brandId="";// 品牌二维码所属品牌id

    @Override
    protected void findViewByIDS() {
        // Defaults to 0, the company type, when the extra is absent.
        fromType=getIntent().getIntExtra("fromType",0);
        topTvTitle= Utils.findViewsById(this,R.id.top_tv_title);
        // A fromType other than 0, 1 or 2 leaves this empty title.
        String title="";
        if(fromType==2){
            title="平台二维码";
        }else if(fromType==0){
            title="公司二维码";
        }else if(fromType==1){
           title="品牌小类";
        }
        topTvTitle.setText(title);
        tabLayout=(TabLayout)findViewsById(R.id.brand_qrcode_tl_tabview);
        viewPager=(ViewPager)findViewsById(R.id.brand_qrcode_vp);
        // getStringExtra returns null for an absent extra, which replaces the empty-string
        // defaults, and both fragments then receive null.
        companyId=getIntent().getStringExtra("companyId");
        brandId=getIntent().getStringExtra("brandId");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_qrcode_list);
        addTitle();
        addFragment();
        initTab();
        bindEven();
    }

    private void bindEven(){


    }

    private void  addTitle(){
        titleList=new ArrayList<>();
        titleList.add("全部");
        titleList.add("已下载");
    }
    private void addFragment(){
        fragmentList=new ArrayList<>();
        BrandAllFragment platformAllFragment=BrandAllFragment.newInstance(companyId,fromType,brandId);
        BrandDownloadFragment  platformDownloadFragment=BrandDownloadFragment.newInstance(companyId,fromType,brandId);
        fragmentList.add(platformAllFragment);
        fragmentList.add(platformDownloadFragment);
    }
    private void initTab(){
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager removes these tabs and rebuilds them from the adapter's page titles,
        // so the adapter decides what the tabs finally show.
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(1)));
        adapter=new MyBuyOrderTabAdapter(getSupportFragmentManager(),fragmentList,titleList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

    }
}
