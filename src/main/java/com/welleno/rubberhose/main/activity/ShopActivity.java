/*
 * Shows the cart screen: sets the title to 购物车 and puts one ShopCartFragment into
 * shop_fl_container.
 */
package com.welleno.rubberhose.main.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.shopCart.fragment.ShopCartFragment;

/**
 * 购物车：hosts ShopCartFragment (进货车 / 销售车 tabs).
 */
public class ShopActivity extends BaseActivity {

    @Override
    protected void findViewByIDS() {
        ((TextView) findViewsById(R.id.top_tv_title)).setText("购物车");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        // Only on a fresh start: after recreation the FragmentManager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.shop_fl_container, new ShopCartFragment()).commit();
        }
    }
}
