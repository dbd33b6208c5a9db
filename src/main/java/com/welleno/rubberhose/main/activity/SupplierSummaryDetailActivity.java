/*
 * Shows one supplier's purchase details as two tabs, split by payment state, above four summary
 * totals. The seller id, user name and ttype come from the launching intent and are passed both to
 * a summary request and to each tab's SupplierSummaryDetailFragment. The summary answer arrives as
 * a message on handler, which parses the JSON and fills the payed, unpaid, count and profit text
 * views.
 */
package com.welleno.rubberhose.main.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.OptionsPickerView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.main.adapter.LayoutAdapter;
import com.welleno.rubberhose.main.fragment.SupplierSummaryDetailFragment;
import com.welleno.rubberhose.network.NetworkUtilsHYY;

import java.util.ArrayList;

public class SupplierSummaryDetailActivity extends BaseActivity implements View.OnClickListener {
    public ArrayList<Fragment> fragmentList;
    private String[] titleList = new String[2];
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LayoutAdapter layoutAdapter;
    private ArrayList<String> optionsItem = new ArrayList<>();
    private OptionsPickerView pvOptions;
    private int sellerId;
    private SupplierSummaryDetailFragment bill1, bill2;
    private String userName;
    private TextView tv_num, tv_maoli, tv_payed, tv_unpayed;
    private String ttype;

    @Override
    protected void findViewByIDS() {
        ttype = getIntent().getStringExtra("ttype");
        // -5 is used when no sellerId extra was supplied.
        sellerId = getIntent().getIntExtra("sellerId", -5);
        userName = getIntent().getStringExtra("userName");
        // Requests the totals with orderPayment 0; the response is handled later by handler, which
        // fills the four total views.
        GetSupplyDetailSummary(0, sellerId, ttype);
        TextView tv_title = (TextView) findViewById(R.id.tv_name);

        // The title is the user name from the intent followed by a fixed suffix.
        tv_title.setText(userName + "店进货明细");
        tabLayout = (TabLayout) findViewById(R.id.e_myorder_tablayout1);
        viewPager = (ViewPager) findViewById(R.id.e_myorder_viewpager1);
        tv_num = (TextView) findViewById(R.id.textView6);
        tv_maoli = (TextView) findViewById(R.id.textView12);
        tv_payed = (TextView) findViewById(R.id.textView7);
        tv_unpayed = (TextView) findViewById(R.id.textView14);
        initMyData();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supplier_total);
    }

    private void initMyData() {
        addTitle();
        addFragment();
        initTab();
    }

    private void addTitle() {
        titleList[0] = "未付款单据";
        titleList[1] = "已付款单据";
    }

    private void addFragment() {
        fragmentList = new ArrayList<>();
        // Types 0 and 1 line up with titleList[0] and titleList[1], so each tab shows the fragment
        // built with the same index.
        bill1 = SupplierSummaryDetailFragment.setType(0, sellerId, ttype);
        bill2 = SupplierSummaryDetailFragment.setType(1, sellerId, ttype);
        fragmentList.add(bill1);
        fragmentList.add(bill2);

    }

    private void initTab() {
        layoutAdapter = new LayoutAdapter(getSupportFragmentManager(), this, fragmentList, titleList);
        viewPager.setAdapter(layoutAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 2 with two pages keeps both fragments retained while switching tabs.
        viewPager.setOffscreenPageLimit(2);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    /**
     * startIndex and pageSize are sent as the paging arguments of the summary request, starting at
     * 0 with a page size of 1.
     */
    public int startIndex = 0;
    private int pageSize = 1;
    /**
     * Expects the raw response string under the "result" key of the message data and parses it
     * before looking at msg.what.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 1:
                    // The four totals are copied as strings into the views only when the
                    // response's success flag is true; otherwise the views keep their current
                    // text.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        String sumNumber = jsonObject.getString("sumNumber");
                        String totalAlreadyPaid = jsonObject.getString("totalAlreadyPaid");
                        String totalUnpaid = jsonObject.getString("totalUnpaid");
                        String sumProfit = jsonObject.getString("sumProfit");
                        tv_payed.setText(totalAlreadyPaid);
                        tv_num.setText(sumNumber);
                        tv_unpayed.setText(totalUnpaid);
                        tv_maoli.setText(sumProfit);
                    }

                    break;

            }
        }
    };

    /**
     * Builds the request from the logged-in user's id and token plus the given filters, the paging
     * fields and the value 1, and hands it the handler that receives the reply.
     */
    public void GetSupplyDetailSummary( int orderPayment, int sellerId,String ttype) {
        Log.e("huang", "id=" + loginuser.getId() + "=orderPayment=" + orderPayment + "==sellerId==" + sellerId);
        NetworkUtilsHYY.httpGetSupplyDetailSummary(this,  loginuser.getId(), loginuser.getToken(), orderPayment, sellerId,ttype, startIndex, pageSize, 1, handler);
    }


}
