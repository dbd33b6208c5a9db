/*
 * Shows one buyer's sales detail: a header with totals and two tabs of
 * CustomerSummaryDetailFragment, one for unpaid documents and one for paid documents.
 * findViewByIDS reads ttype, buyerId and userName from the intent, requests the totals with
 * orderPayment 0, and then builds the tabs. The reply arrives in handler as message 1 and fills
 * the four header labels.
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
import com.welleno.rubberhose.main.fragment.CustomerSummaryDetailFragment;
import com.welleno.rubberhose.network.NetworkUtilsHYY;

import java.util.ArrayList;

public class CustomerSummaryDetailActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LayoutAdapter layoutAdapter;

    public ArrayList<Fragment> fragmentList;
    private String[] titleList = new String[2];
    private CustomerSummaryDetailFragment bill1, bill2;

    private OptionsPickerView pvOptions;

    private ArrayList<String> optionsItem = new ArrayList<>();

    private int buyerId;
    private String ttype;
    private String userName;
    /**
     * startIndex 0 and pageSize 1 are sent with the totals request, and nothing here changes them.
     */
    public int startIndex = 0;
    private TextView tv_num,tv_unpayed,tv_payed,tv_maoli;
    private int pageSize = 1;

    @Override
    protected void findViewByIDS() {
        ttype = getIntent().getStringExtra("ttype");
        // -5 is used when the intent carries no buyerId.
        buyerId=getIntent().getIntExtra("buyerId",-5);
        userName=getIntent().getStringExtra("userName");
        // The handler writes to tv_num and the other header labels, so they must be assigned by
        // the time the reply is handled.
        GetCustomerDetailSummary(0,buyerId,ttype);
        TextView title= (TextView) findViewById(R.id.tv_name);
        title.setText(userName+"店销售明细");
        tabLayout = (TabLayout) findViewById(R.id.e_myorder_tablayout1);
        viewPager = (ViewPager) findViewById(R.id.e_myorder_viewpager1);
        tv_num= (TextView) findViewById(R.id.textView6);
        tv_unpayed= (TextView) findViewById(R.id.textView12);
        tv_payed= (TextView) findViewById(R.id.textView7);
        tv_maoli= (TextView) findViewById(R.id.textView14);
        initMyData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.salemanss);
    }

    private void initMyData() {
        addTitle();
        addFragment();
        initTab();
    }

    private void addTitle() {
        titleList[0] = "未收款单据";
        titleList[1] = "已收款单据";
    }

    private void addFragment() {
        fragmentList = new ArrayList<>();
        bill1 = new CustomerSummaryDetailFragment();
        // setType 0 is the unpaid tab and 1 the paid tab, matching the titleList order; the
        // returned fragment is the one stored.
        bill1 = bill1.setType(0, buyerId, ttype);
        bill2 = new CustomerSummaryDetailFragment();
        bill2 = bill2.setType(1, buyerId, ttype);
        fragmentList.add(bill1);
        fragmentList.add(bill2);
    }

    private void initTab() {
        layoutAdapter = new LayoutAdapter(getSupportFragmentManager(), this, fragmentList, titleList);
        viewPager.setAdapter(layoutAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 2 with two pages keeps both fragments retained.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    public void GetCustomerDetailSummary(int orderPayment,int buyerId,String ttype) {
        Log.e("huang", "id=" + loginuser.getId() + "=orderPayment=" + orderPayment+"==buyerId=="+buyerId);
        NetworkUtilsHYY.httpGetCustomerDetailSummary(this, loginuser.getId(), loginuser.getToken(), orderPayment, buyerId, ttype, startIndex, pageSize, 1, handler);
    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The result is parsed as JSON before the switch, whatever the message code. Only code
            // 1 updates the header, and only when success is true, so a failed reply leaves the
            // labels unchanged.
            String result = msg.getData().getString("result");
            Log.e("huang-销售报表-按客户汇总-------", result);

            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 1:
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // The server's strings are shown as they are: sumNumber in tv_num,
                        // totalUnpaid in tv_unpayed, totalAlreadyPaid in tv_payed and sumProfit in
                        // tv_maoli.
                        String sumNumber=jsonObject.getString("sumNumber");
                        String totalAlreadyPaid=jsonObject.getString("totalAlreadyPaid");
                        String totalUnpaid=jsonObject.getString("totalUnpaid");
                        String sumProfit=jsonObject.getString("sumProfit");
                        tv_payed.setText(totalAlreadyPaid);
                        tv_num.setText(sumNumber);
                        tv_unpayed.setText(totalUnpaid);
                        tv_maoli.setText(sumProfit);
                    }
                    break;
            }
        }
    };
}
