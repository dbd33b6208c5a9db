/*
 * Checks the entered amount, then sends it with the login user's id and token to
 * NetworkUtils.recharge. The reply arrives on handler with code RECHARGE; the server's info text
 * is shown, or 充值成功 when info is empty, and the screen closes.
 */
package com.welleno.rubberhose.me.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;

import java.math.BigDecimal;

/**
 * 钱包充值: posts the amount to /api/v3/walletRecord/recharge and shows the server's "info"
 * (a refusal is shown by NetworkUtils.recharge itself).
 */
public class RechargeActivity extends BaseActivity {
    private static final int RECHARGE = 1;
    private EditText et_money;

    @Override
    protected void findViewByIDS() {
        ((TextView) findViewsById(R.id.top_tv_title)).setText("充值");
        et_money = (EditText) findViewsById(R.id.recharge_et_money);
        findViewsById(R.id.recharge_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = et_money.getText().toString().trim();
                // Allows digits with at most two decimals, and above zero: "12", "12.5" and "0.01"
                // pass, while "12.345", ".5" and "1e3" fail the pattern, and "0.00" fails the
                // signum check.
                if (!money.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(money).signum() <= 0) {
                    ToastUtils.shortToast(mContext, "请输入正确的充值金额");
                    return;
                }
                // The amount goes out as the trimmed text, not as a parsed number.
                NetworkUtils.recharge(mContext, loginuser.getId(), loginuser.getToken(), money, RECHARGE, handler);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the reply to this screen's own request, tagged RECHARGE, is handled.
            if (msg.what == RECHARGE) {
                JSONObject jsonObject = JSON.parseObject(msg.getData().getString("result"));
                String info = jsonObject.getString("info");
                ToastUtils.shortToast(mContext, StringUtils.isEmpty(info) ? "充值成功" : info);
                // The screen closes after any reply that reaches this point.
                finish();
            }
        }
    };
}
