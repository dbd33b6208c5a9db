/*
 * Shows the purchase-order screen as a one-page tab pager whose only page is a FreeBuyFragment,
 * plus a search entry for free purchase orders. findViewByIDS reads the orderDraftType and
 * draftType extras and binds the views. onCreate then builds the title list, builds the fragment
 * from those extras, links TabLayout to ViewPager and attaches the search click, in that order.
 * The extras and views must therefore be set before addFragment and initTab run.
 */
package com.welleno.rubberhose.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.me.adapter.MyBuyOrderTabAdapter;
import com.welleno.rubberhose.me.fragment.FreeBuyFragment;

import java.util.ArrayList;
import java.util.List;

public class MyBuyOrderActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titleList;
    private List<Fragment> fragmentList;
    private MyBuyOrderTabAdapter adapter;
    private int orderDraftType;
    private RelativeLayout rl_search;

    @Override
    protected void findViewByIDS() {
        // Both extras fall back to -1 when the launching intent omits them, and their only use is
        // to be handed to the fragment unchanged.
        orderDraftType = getIntent().getIntExtra("orderDraftType", -1);
        draftType = getIntent().getIntExtra("draftType", -1);
        tabLayout = findViewsById(R.id.myBuyOrder_tl_tabview);
        viewPager = findViewsById(R.id.myBuyOrder_vp);
        rl_search = findViewsById(R.id.sallerOrder_rl_search);
    }

    /**
     * Declared below findViewByIDS but assigned there, like orderDraftType.
     */
    private int draftType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_buy_order);
        addTitle();
        addFragment();
        initTab();
        bindEven();
    }

    private void bindEven() {
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("search", "1");
                Intent intent = new Intent(MyBuyOrderActivity.this, SearchOrderActivity.class);
                // The order extra is 1 here, as on the sales screen, while the return-order
                // screens send 0.
                intent.putExtra("OrderType", "自由进货单");
                intent.putExtra("order", 1);
                startActivity(intent);
            }
        });
    }

    private void addTitle() {
        titleList = new ArrayList<String>();
        titleList.add("进货单");

    }

    private void addFragment() {
        fragmentList = new ArrayList<Fragment>();
        FreeBuyFragment tab2 = FreeBuyFragment.newInstance(orderDraftType , draftType);
        fragmentList.add(tab2);
    }

    private void initTab() {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // setupWithViewPager below clears the tab strip and rebuilds it from the adapter, so this
        // hand-added tab is replaced rather than kept.
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(0)));
        adapter = new MyBuyOrderTabAdapter(getSupportFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

}
