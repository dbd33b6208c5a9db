/*
 * Loads one report by the id passed in the intent, fills eight figures and a title from it, and
 * links two rows to the sell-order and buy-order lists. findViewByIDS reads the id and finds the
 * views. onCreate then posts to detail-reportForm, and on success the whole response is mapped to
 * ReportFormInfo and initDataView writes it into the views. Opening the buy-order list depends on
 * lackUserPermissions.
 */
package com.welleno.rubberhose.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.ReportFormInfo;
import com.welleno.rubberhose.me.activity.MyBuyOrderActivity;
import com.welleno.rubberhose.me.activity.MySellOrderActivity;
import com.welleno.rubberhose.network.ZsOkHttpCallBack;
import com.welleno.rubberhose.network.ZsOkHttpUtils;
import com.welleno.rubberhose.utils.HttpMap;
import com.welleno.rubberhose.utils.ToastUtils;

import java.math.BigDecimal;

import okhttp3.Call;

public class DailyReportDetailActivity extends BaseActivity {
    private TextView top_tv_title;
    /**
     * The report id from the "id" extra, or 0 when the extra is absent.
     */
    int id;
    private ReportFormInfo reportFormInfo;
    private TextView tv_xsbs;
    private TextView tv_xsl;
    private TextView tv_jhbs;
    private TextView tv_jhl;
    private TextView tv_xsml;
    private TextView tv_xscb;
    private TextView tv_xsze;
    private TextView tv_jhze;
    private TextView tv_title;
    private LinearLayout ll_1;
    private LinearLayout ll_2;

    @Override
    protected void findViewByIDS() {
        top_tv_title = (TextView) findViewsById(R.id.top_tv_title);
        top_tv_title.setText("报表详情");
        // The id is read here and used in the request body that getData sends.
        id = getIntent().getIntExtra("id", 0);
        tv_xsbs = (TextView) findViewsById(R.id.tv_xsbs);
        tv_xsl = (TextView) findViewsById(R.id.tv_xsl);
        tv_jhbs = (TextView) findViewsById(R.id.tv_jhbs);
        tv_jhl = (TextView) findViewsById(R.id.tv_jhl);
        tv_xsml = (TextView) findViewsById(R.id.tv_xsml);
        tv_xscb = (TextView) findViewsById(R.id.tv_xscb);
        tv_xsze = (TextView) findViewsById(R.id.tv_xsze);
        tv_jhze = (TextView) findViewsById(R.id.tv_jhze);
        tv_title = (TextView) findViewsById(R.id.tv_title);
        ll_1 = (LinearLayout) findViewsById(R.id.ll_1);
        ll_2 = (LinearLayout) findViewsById(R.id.ll_2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_report);
        getData();
    }

    private void getData() {
        ZsOkHttpUtils.doPost("http://admin.backend.example/api/v3/reportForm/detail-reportForm", new HttpMap() {
            {
                putLogin(loginuser);
                // Appending to an empty string turns the int into text, e.g. 42 becomes "42".
                put("id", id + "");
            }
        }, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // The whole response object, not a nested field, is converted to ReportFormInfo by
                // turning it back into a JSON string and parsing that.
                reportFormInfo = JSONObject.parseObject(result.toJSONString(), ReportFormInfo.class);
                initDataView();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.shortToast(getApplicationContext(), "获取报表详情失败");
            }
        });
    }

    private void initDataView() {
        // The counts are turned into text by appending them to an empty string, e.g. 3 becomes
        // "3".
        tv_xsbs.setText(reportFormInfo.getSaleNumber() + "");
        tv_xsl.setText(reportFormInfo.getSaleCount() + "");
        tv_jhbs.setText(reportFormInfo.getBuyNumber() + "");
        tv_jhl.setText(reportFormInfo.getBuyCount() + "");
        // Money is shown with a ¥ prefix and two decimals; ROUND_HALF_DOWN sends an exact half
        // down, so 12.345 shows as 12.34 while 12.346 shows as 12.35.
        tv_xsml.setText("¥" + reportFormInfo.getSaleProfit().setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());
        tv_xscb.setText("¥" + reportFormInfo.getSaleCost().setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());
        tv_xsze.setText("¥" + reportFormInfo.getSaleTotalPrice().setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());
        tv_jhze.setText("¥" + reportFormInfo.getBuyTotalPrice().setScale(2, BigDecimal.ROUND_HALF_DOWN).toString());
        tv_title.setText(reportFormInfo.getYearMonthDayStr() + "报表");
        // The row listeners are only set once data has arrived, so before a successful load the
        // rows do nothing when tapped.
        ll_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DailyReportDetailActivity.this, MySellOrderActivity.class);
                startActivity(intent);
            }
        });
        ll_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A role without the permission gets a toast instead of the buy-order screen.
                if (lackUserPermissions()) {
                    ToastUtils.shortToast(getApplicationContext(), "该角色没有权限");
                } else {
                    Intent intent = new Intent(DailyReportDetailActivity.this, MyBuyOrderActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
}
