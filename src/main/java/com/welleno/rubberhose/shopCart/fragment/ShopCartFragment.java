/*
 * Shows two cart tabs in a ViewPager and deletes the selected cart rows of whichever tab is on
 * screen. onCreateView finds the views, fills the title and fragment lists, and then binds them to
 * the TabLayout and pager, so both lists must be filled before initTab runs. The delete icon asks
 * the current page for its comma-joined cart ids. It sends them through ShopCartHttpUtils with
 * this handler and code 666, and stores the ids and the page index in fields. When the reply
 * arrives, the handler reads those fields and tells the same page to drop the deleted rows.
 */
package com.welleno.rubberhose.shopCart.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.chat.adapter.NewsTabAdapter;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.ShopCartHttpUtils;
import com.welleno.rubberhose.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ShopCartFragment extends Fragment {
    private View chat_view;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private NewsTabAdapter adapter;
    private ImageView deleteIcon;
    private List<Fragment> fragmentList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    /**
     * Read once when the fragment object is built; every delete request sends the id and token
     * from this snapshot.
     */
    private UserInfo userInfo = MyApplication.getInstance().readLoginUser();
    /**
     * Set on each delete click and read later by the handler. cartIdsIndex is the pager position
     * the ids came from.
     */
    private String cartIds;
    private int cartIdsIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chat_view = inflater.inflate(R.layout.fragment_shop_cart, container, false);
        initViews(chat_view);
        addTitle();
        addFragment();
        initTab();
        return chat_view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View view) {
        tabLayout = Utils.findViewsById(view, R.id.news_tablayout);
        viewPager = Utils.findViewsById(view, R.id.news_vp_viewpager);
        deleteIcon = Utils.findViewsById(view, R.id.delete_icon);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 is cast to StockGoodsFragment and any other page to SellGoodsFragment,
                // matching the order in which addFragment adds them. Changing that order breaks
                // these casts here and in the handler.
                int index=viewPager.getCurrentItem();
                cartIdsIndex=index;
                if (index==0){
                    cartIds=((StockGoodsFragment) (fragmentList.get(index))).getCartIds();
                }else {
                    cartIds=((SellGoodsFragment) (fragmentList.get(index))).getCartIds();

                }
                Log.e("aaa", "onClick: "+ JSONObject.toJSONString(cartIds) );
                // A blank string means nothing is selected, for example when getCartIds finds no
                // row with isSelected 1 and returns "". In that case no request is sent and a
                // toast is shown instead.
                if (StringUtils.isNotBlank(cartIds)){
                    ShopCartHttpUtils.deleteShopCartProduct(getActivity(), userInfo.getId() + "", userInfo.getToken(),cartIds, handler, 666);
                }else {
                    Toast.makeText(getActivity(),"请至少选择一个商品",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void addTitle() {
        titleList.clear();
        titleList.add("进货车");
        titleList.add("销售车");
    }

    private void addFragment() {
        fragmentList.clear();
        StockGoodsFragment stockGoodsFragment = new StockGoodsFragment();
        SellGoodsFragment sellGoodsFragment = new SellGoodsFragment();
        fragmentList.add(stockGoodsFragment);
        fragmentList.add(sellGoodsFragment);
    }

    private void initTab() {
        // Reads titleList entries 0 and 1, so addTitle must have run first. setupWithViewPager
        // then links tab taps and pager swipes in both directions.
        tabLayout.removeAllTabs();
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titleList.get(1)));
        adapter = new NewsTabAdapter(getChildFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The reply carries the response body under the "result" key, and its "info" field is
            // shown as-is in a toast.
            String result = msg.getData().getString("result");
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what){
                case 666:
                    Toast.makeText(getActivity(),jsonObject.getString("info"),Toast.LENGTH_SHORT).show();
                    // This uses the cartIds and the tab index both saved at click time, so the
                    // tab the delete was sent from is refreshed even if another tab is showing.
                    int index=cartIdsIndex;
                    if (index==0){
                        ((StockGoodsFragment) (fragmentList.get(index))).refreshAdapter(cartIds);
                    }else {
                        ((SellGoodsFragment) (fragmentList.get(index))).refreshAdapter(cartIds);
                    }
                    break;
            }
        }
    };
}
