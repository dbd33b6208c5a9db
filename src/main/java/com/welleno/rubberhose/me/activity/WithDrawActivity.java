/*
 * Validates a withdrawal form and submits it through NetworkUtils.presentRecord, passing the
 * activity's handler so the reply comes back as a WITHDRAW message. The checks run in order and
 * stop at the first failure: amount format and sign, then the balance cap, then the bank fields.
 * The handler turns the reply into a toast and closes the screen.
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
 * 提现: "totalPrice" extra is the available balance as shown by MyWalletActivity. Posts the bank
 * card and amount to /api/v3/presentRecord/presentRecord (records: WithDrawRecordActivity).
 */
public class WithDrawActivity extends BaseActivity {
    /**
     * Code given to presentRecord and matched in handleMessage; messages with any other code are
     * ignored.
     */
    private static final int WITHDRAW = 1;
    private EditText et_price, et_name, et_bankName, et_cardNumber, et_bankBranch, et_province, et_city, et_area;
    /**
     * Kept as the raw extra. It is displayed as-is, or as empty when absent, and balance() parses
     * it again on each check.
     */
    private String totalPrice;

    @Override
    protected void findViewByIDS() {
        ((TextView) findViewsById(R.id.top_tv_title)).setText("提现");
        totalPrice = getIntent().getStringExtra("totalPrice");
        ((TextView) findViewsById(R.id.with_draw_tv_balance)).setText("可提现余额：" + (totalPrice == null ? "" : totalPrice));
        et_price = (EditText) findViewsById(R.id.with_draw_et_price);
        et_name = (EditText) findViewsById(R.id.with_draw_et_name);
        et_bankName = (EditText) findViewsById(R.id.with_draw_et_bank_name);
        et_cardNumber = (EditText) findViewsById(R.id.with_draw_et_card_number);
        et_bankBranch = (EditText) findViewsById(R.id.with_draw_et_bank_branch);
        et_province = (EditText) findViewsById(R.id.with_draw_et_province);
        et_city = (EditText) findViewsById(R.id.with_draw_et_city);
        et_area = (EditText) findViewsById(R.id.with_draw_et_area);
        findViewsById(R.id.with_draw_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withDraw();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw);
    }

    /**
     * Trimming means leading or trailing spaces neither break the amount pattern nor make a blank
     * field count as filled.
     */
    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    private void withDraw() {
        String price = text(et_price);
        // Example: 3 and 12.5 pass; 12.345, .5 and -1 fail the pattern; 0.00 matches but has
        // signum 0. BigDecimal is built only after the pattern matches, so it cannot throw here.
        if (!price.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(price).signum() <= 0) {
            ToastUtils.shortToast(mContext, "请输入正确的提现金额");
            return;
        }
        // Skipped when the extra is absent or not numeric. With a balance of 100.00, an amount of
        // 100 passes because compareTo ignores scale, and 100.01 is rejected.
        if (balance() != null && new BigDecimal(price).compareTo(balance()) > 0) {
            ToastUtils.shortToast(mContext, "提现金额不能大于可提现余额");
            return;
        }
        // Area is left out of this check and is sent as typed, even if empty.
        if (StringUtils.isEmpty(text(et_name)) || StringUtils.isEmpty(text(et_bankName)) || StringUtils.isEmpty(text(et_cardNumber))
                || StringUtils.isEmpty(text(et_bankBranch)) || StringUtils.isEmpty(text(et_province)) || StringUtils.isEmpty(text(et_city))) {
            ToastUtils.shortToast(mContext, "请填写完整的银行卡信息");
            return;
        }
        // The trimmed amount text is sent, so 12.50 goes out as 12.50.
        NetworkUtils.presentRecord(mContext, loginuser.getId(), loginuser.getToken(), text(et_bankName), text(et_name),
                text(et_cardNumber), text(et_bankBranch), text(et_province), text(et_city), text(et_area), price, WITHDRAW, handler);
    }

    /**
     * The balance from the extra, or null when it is not a number.
     */
    private BigDecimal balance() {
        try {
            // A null extra fails on trim and non-numeric text fails in the constructor; both throw
            // RuntimeExceptions.
            return new BigDecimal(totalPrice.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WITHDRAW) {
                JSONObject jsonObject = JSON.parseObject(msg.getData().getString("result"));
                String info = jsonObject.getString("info");
                // Falls back to a fixed submitted message when the reply has no info, and finishes
                // in either case.
                ToastUtils.shortToast(mContext, StringUtils.isEmpty(info) ? "提现申请已提交" : info);
                finish();
            }
        }
    };
}
