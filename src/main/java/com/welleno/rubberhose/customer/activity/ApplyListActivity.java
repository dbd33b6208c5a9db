/*
 * Shows the customer apply layout and, on creation, calls CustomerHttpUtils.applyList with
 * loginuser's id and token and the arguments 1 and 30. When the handler receives message 666, the
 * activity closes without reading the response.
 */
package com.welleno.rubberhose.customer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.network.CustomerHttpUtils;

public class ApplyListActivity extends BaseActivity {

    private EditText et_phone;

    private Button btn_register;

    private EditText et_pwd;

    private EditText et_code;

    /**
     * Only code 666 is handled. It is the code passed to applyList in onInitData, so the two
     * values must stay equal.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void findViewByIDS() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_apply);
        onInitData();
    }

    private void onInitData() {
        CustomerHttpUtils.applyList(this, loginuser.getId()+"", loginuser.getToken(), 1, 30
                , handler, 666);
    }
}
