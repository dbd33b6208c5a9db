/*
 * Lets the user set a batch price rule for five price rows and sends it to the server for a chosen
 * category, brand or minor category. Each row pairs a base, picked from one shared wheel picker,
 * with an amount typed into its field. Tapping a row stores its index in mSingleType, so the
 * single picker callback knows which row's choice and label to update. A filter screen returns the
 * three ids through onActivityResult. The save button packs each row into an "index,amount" string
 * for NetworkUtils.batchMyProduct, and the reply arrives on handler, which closes the screen on
 * success.
 */
package com.welleno.rubberhose.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cosage.zzh.kotlin.BasePickerView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.main.activity.ScreenActivity;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;

import java.util.ArrayList;

public class UpdateActivity extends BaseActivity{

    /**
     * Picker options. This initializer adds two fixed entries and findViewByIDS appends the user's
     * four price names, so indices 0 and 1 are the fixed bases and 2 to 5 are getName1() to
     * getName4(). The chosen index, not its text, is what gets sent.
     */
    private ArrayList<String> dataList = new ArrayList<String>() {
        {
            add("面价");
            add("进货价");
        }
    };


    /**
     * One wheel picker shared by all five rows. It is created in initEvent and shown by each row's
     * click listener.
     */
    private BasePickerView pickerView;

    private TextView top_tv_title;
    private TextView tv_confirm;
    private RelativeLayout rl_confirm;

    private TextView show_tv_price1;
    private TextView show_tv_price2;
    private TextView show_tv_price3;
    private TextView show_tv_price4;

    // index of the price row the picker is currently editing
    private int mSingleType = 0;
    /**
     * Picker index saved per row and sent as the first half of that row's price string. The
     * defaults line up with dataList: row 0 starts on index 1, the second fixed entry, and rows 1
     * to 4 start on indices 2 to 5, the user's name1 to name4. This matches the labels
     * findViewByIDS puts on tv_price1 to tv_price4.
     */
    private int mChoose0 = 1;
    private int mChoose1 = 2;
    private int mChoose2 = 3;
    private int mChoose3 = 4;
    private int mChoose4 = 5;
    private RelativeLayout rl_price0;
    private TextView tv_price0;
    private EditText et_price0;
    private RelativeLayout rl_price1;
    private TextView tv_price1;
    private EditText et_price1;
    private RelativeLayout rl_price2;
    private TextView tv_price2;
    private EditText et_price2;
    private RelativeLayout rl_price3;
    private TextView tv_price3;
    private EditText et_price3;
    private RelativeLayout rl_price4;
    private TextView tv_price4;
    private EditText et_price4;

    /**
     * Filter ids filled from the filter screen's result. They start empty, so saving is refused
     * until at least one of the three is set.
     */
    private String mBrandId = "";
    private String mMinorCategoryId = "";
    private String mCategoryId = "";

    private String mName;

    private TextView tv_filter;
    private RelativeLayout rl_filer;
    private int mType;

    @Override
    protected void findViewByIDS() {

        // Appended after the two fixed entries, so these names take indices 2 to 5. They must be
        // in the list before initEvent hands dataList to the picker.
        dataList.add(loginuser.getMyPrice().getName1());
        dataList.add(loginuser.getMyPrice().getName2());
        dataList.add(loginuser.getMyPrice().getName3());
        dataList.add(loginuser.getMyPrice().getName4());

        top_tv_title = findViewsById(R.id.top_tv_title);
        rl_confirm = findViewsById(R.id.top_rl_confirm);
        rl_confirm.setVisibility(View.VISIBLE);
        tv_confirm = findViewsById(R.id.top_tv_confirm);
        tv_confirm.setText("保存");
        top_tv_title.setText("批量改价");


        rl_filer = findViewsById(R.id.repertory_screen_rl_categoryChoose);
        tv_filter = findViewsById(R.id.repertory_screen_tv_catetory);

        rl_price0 = findViewsById(R.id.rl_price0);
        rl_price0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onPicked reads this value to route the selection to row 0. Rows 1 to 4 follow
                // the same pattern with their own index.
                mSingleType = 0;
                pickerView.show();
            }
        });
        rl_price1 = findViewsById(R.id.rl_price1);
        rl_price1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSingleType = 1;
                pickerView.show();
            }
        });
        rl_price2 = findViewsById(R.id.rl_price2);
        rl_price2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSingleType = 2;
                pickerView.show();
            }
        });
        rl_price3 = findViewsById(R.id.rl_price3);
        rl_price3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSingleType = 3;
                pickerView.show();
            }
        });
        rl_price4 = findViewsById(R.id.rl_price4);
        rl_price4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSingleType = 4;
                pickerView.show();
            }
        });
        et_price0 = findViewsById(R.id.et_price0);
        et_price1 = findViewsById(R.id.et_price1);
        et_price2 = findViewsById(R.id.et_price2);
        et_price3 = findViewsById(R.id.et_price3);
        et_price4 = findViewsById(R.id.et_price4);

        tv_price0 = findViewsById(R.id.tv_price0);
        tv_price1 = findViewsById(R.id.tv_price1);
        tv_price2 = findViewsById(R.id.tv_price2);
        tv_price3 = findViewsById(R.id.tv_price3);
        tv_price4 = findViewsById(R.id.tv_price4);

        show_tv_price1 = findViewsById(R.id.tv_price_1);
        show_tv_price2 = findViewsById(R.id.tv_price_2);
        show_tv_price3 = findViewsById(R.id.tv_price_3);
        show_tv_price4 = findViewsById(R.id.tv_price_4);


        // The headings and the row labels both start from the user's four price names, consistent
        // with the default mChoose1 to mChoose4 indices.
        show_tv_price1.setText(loginuser.getMyPrice().getName1());
        show_tv_price2.setText(loginuser.getMyPrice().getName2());
        show_tv_price3.setText(loginuser.getMyPrice().getName3());
        show_tv_price4.setText(loginuser.getMyPrice().getName4());

        tv_price1.setText(loginuser.getMyPrice().getName1());
        tv_price2.setText(loginuser.getMyPrice().getName2());
        tv_price3.setText(loginuser.getMyPrice().getName3());
        tv_price4.setText(loginuser.getMyPrice().getName4());

        et_price0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap on an amount field replaces whatever was typed with 0. The other four
                // fields behave the same.
                et_price0.setText("0");
            }
        });
        et_price1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_price1.setText("0");
            }
        });
        et_price2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_price2.setText("0");
            }
        });
        et_price3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_price3.setText("0");
            }
        });
        et_price4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_price4.setText("0");
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initEvent, which uses rl_filer, rl_confirm and the dataList
        // entries that findViewByIDS fills in, so those must already be bound.
        setContentView(R.layout.activity_update);

        initEvent();
    }

    private void initEvent() {
        // options1 is the position in dataList; only the first wheel is used, and options2 and
        // options3 are ignored.
        pickerView = new BasePickerView().init(this).setData(dataList).start(new BasePickerView.PickerListener() {
            @Override
            public void onPicked(int options1, int options2, int options3) {
                // Example: after tapping row 2 and picking position 3, mChoose2 becomes 3 and
                // tv_price2 shows getName2(). A value outside 0 to 4 matches no case and changes
                // nothing.
                switch (mSingleType) {
                    case 0:
                        mChoose0 = options1;
                        tv_price0.setText(dataList.get(options1));
                        break;
                    case 1:
                        mChoose1 = options1;
                        tv_price1.setText(dataList.get(options1));
                        break;
                    case 2:
                        mChoose2 = options1;
                        tv_price2.setText(dataList.get(options1));
                        break;
                    case 3:
                        mChoose3 = options1;
                        tv_price3.setText(dataList.get(options1));
                        break;
                    case 4:
                        mChoose4 = options1;
                        tv_price4.setText(dataList.get(options1));
                        break;
                }
            }

            // Cancelling leaves the row's earlier index and label as they were.
            @Override
            public void onCancel() {

            }
        });

        rl_filer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the filter screen with request code 1; the ids come back through
                // onActivityResult.
                Intent intent = new Intent(UpdateActivity.this, ScreenActivity.class);
                intent.putExtra("styleType",1);
                intent.putExtra("showOpen", false);
                startActivityForResult(intent,1);
            }
        });

        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row becomes "index,amount" from its stored picker index and the raw field
                // text. For example, mChoose1 = 2 with "15" typed gives "2,15", and an empty field
                // gives "2,".
                String price0 = mChoose0 + "," +et_price0.getText().toString();
                String price1 = mChoose1 + "," +et_price1.getText().toString();
                String price2 = mChoose2 + "," +et_price2.getText().toString();
                String price3 = mChoose3 + "," +et_price3.getText().toString();
                String price4 = mChoose4 + "," +et_price4.getText().toString();

                // At least one of category, brand or minor category must be non-empty; otherwise
                // only a toast is shown and nothing is sent.
                if(StringUtils.isEmpty(mCategoryId)&&StringUtils.isEmpty(mBrandId)&&StringUtils.isEmpty(mMinorCategoryId)){
                    ToastUtils.shortToast(UpdateActivity.this, "请先选择类别");
                }else{
                    // The user id is turned into a string by concatenation, and the server reply
                    // is posted to handler.
                    NetworkUtils.batchMyProduct(UpdateActivity.this,
                            ""+loginuser.getId(),
                            loginuser.getToken(),
                            mCategoryId,mBrandId,mMinorCategoryId
                    ,price0,price1,price2,price3,price4,
                            handler);
                }
            }
        });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only resultCode 1 with non-null data; requestCode is not checked. All three ids
        // are overwritten each time, so an extra the filter screen leaves out becomes null.
        if (data != null && resultCode == 1) {
            mCategoryId = data.getStringExtra("categoryId");
            mMinorCategoryId = data.getStringExtra("minorCategoryId");
            mBrandId = data.getStringExtra("brandId");
            mName = data.getStringExtra("name");
            onInitData();
        }
    }

    private void onInitData() {
        // Shows the name returned for the chosen filter.
        tv_filter.setText(mName);
    }

    /**
     * Gets the server reply as a JSON string under the "result" key of the message data. The reply
     * is logged and parsed before msg.what is examined.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result"); // 获取key-value数据
            Log.e("result", result);
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                // what 1 is the batch price reply. On success a toast is shown and the screen
                // closes; when success is false the screen stays open and nothing is shown.
                case 1:
                    if (jsonObject.getBoolean("success")) {
                        ToastUtils.shortToast(UpdateActivity.this, "修改成功");
                        finish();
                    }
                    break;
            }
        }
    };
}
