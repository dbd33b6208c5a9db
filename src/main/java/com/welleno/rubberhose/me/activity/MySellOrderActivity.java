/*
 * Shows the sales-order screen as a one-page tab pager holding a FreeSellOrderFragment, plus a
 * search entry for free sales orders. findViewByIDS reads the orderDraftType and draftType extras
 * and binds the views. onCreate then creates the titles, the fragment from those extras, the
 * tab-pager link and the search click, in that order. The extras and views must be set before
 * addFragment and initTab run.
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
import com.welleno.rubberhose.me.fragment.FreeSellOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class MySellOrderActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<String> titleList;
    private List<Fragment> fragmentList;
    private MyBuyOrderTabAdapter adapter;
    private int orderDraftType;
    private RelativeLayout rl_search;

    @Override
    protected void findViewByIDS() {
        orderDraftType = getIntent().getIntExtra("orderDraftType", -1);
        draftType = getIntent().getIntExtra("draftType", -1);
        tabLayout = findViewsById(R.id.mySallerOrder_tl_tabview);
        viewPager = findViewsById(R.id.mySallerOrder_vp);
        rl_search = findViewsById(R.id.sallerOrder_rl_search);
    }

    /**
     * Declared below findViewByIDS but assigned there, like orderDraftType. It is -1 when the
     * launching intent lacks the extra.
     */
    private int draftType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_saller_order);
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
                Intent intent = new Intent(MySellOrderActivity.this, SearchOrderActivity.class);
                // Uses the same search screen as the purchase list, told apart only by the
                // OrderType label. The order value 1 matches the purchase screen.
                intent.putExtra("OrderType", "自由销售单");
                intent.putExtra("order", 1);
                startActivity(intent);
            }
        });
    }

    private void addTitle() {
        titleList = new ArrayList<String>();
        titleList.add("销售单");

    }

    private void addFragment() {
        fragmentList = new ArrayList<Fragment>();
        // The fragment receives both extras unchanged, orderDraftType first and then draftType.
        FreeSellOrderFragment tab2 = FreeSellOrderFragment.newInstance(orderDraftType, draftType);
        fragmentList.add(tab2);
    }

    private void initTab() {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(0)));
        adapter = new MyBuyOrderTabAdapter(getSupportFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(adapter);
        // Rebuilds the tab strip from the adapter, replacing the tab added by hand just above.
        tabLayout.setupWithViewPager(viewPager);

    }

}
