/*
 * Collects order search filters (order type, date range, store, salesman, brand and category,
 * region, customer, order number and creator) and returns them to the calling screen as extras on
 * a result Intent with code 403. findViewByIDS builds the type list and date picker through
 * initData before wiring the click handlers that show them. Store, salesman and brand come from
 * child screens whose results land in onActivityResult and are kept in fields beside their view
 * texts. Search reads both, and clearAll resets both together.
 */
package com.welleno.rubberhose.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.order.activity.MyStoreSelectListActivity;
import com.welleno.rubberhose.utils.ToastUtils;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CheckActivity extends BaseActivity implements View.OnClickListener {
    private TextView etEnd;
    /**
     * Tells the shared date picker which field to fill: onClick sets it to startTime (1) or
     * endTime (2) before showing, and onTimeSelect writes etStart when it is 1 and etEnd for any
     * other value.
     */
    private int type = 0;
    private TextView etStart;
    private int startTime = 1;
    private int endTime = 2;
    private TimePickerView pvTime;
    private OptionsPickerView pvOptions;
    private ArrayList<String> optionsItem = new ArrayList<>();
    private TextView tv_type, tv_store;
    /**
     * 0 means all orders and 1 to 4 follow the picker names, and the value is sent as-is with the
     * search result.
     */
    private int orderType = 0;
    private TextView et_area;
    private String province = "", city = "", area = "";
    private EditText tv_customer;
    private TextView tv_transit;
    private EditText et_num;
    private TextView et_brand;
    private EditText et_making_people;
    private String nameOrPhone = "";
    private int categoryId = -1, categoryType = 0;
    private String categoryName;
    /**
     * -1 stands for no salesman chosen; clearAll restores it and search forwards it unchanged, as
     * it does for storeId.
     */
    private int salesmanUserId = -1;
    private String brandId = "", categoryIds = "";
    private int storeId = -1;
    private TextView tv_brand;
    private TextView tv_salesman;

    @Override
    protected void findViewByIDS() {
        // Must run before any click because the date cases in onClick call pvTime.show() on the
        // picker built here.
        initData();
        findViewById(R.id.rl_store).setOnClickListener(this);
        findViewById(R.id.rl_salesman).setOnClickListener(this);
        findViewById(R.id.rl_customer).setOnClickListener(this);
        findViewById(R.id.rl1).setOnClickListener(this);
        findViewById(R.id.rl3).setOnClickListener(this);
        findViewById(R.id.rl4).setOnClickListener(this);
        findViewById(R.id.tv_clear).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.rl_area).setOnClickListener(this);
        findViewById(R.id.rl_brand).setOnClickListener(this);
        tv_store = (TextView) findViewById(R.id.tv_store);
        tv_type = (TextView) findViewById(R.id.tv_type);
        TextView tv = (TextView) findViewById(R.id.top_tv_title);
        etStart = (TextView) findViewById(R.id.etStart);
        etEnd = (TextView) findViewById(R.id.etEnd);
        et_area = (TextView) findViewById(R.id.et_area);
        tv_customer = (EditText) findViewById(R.id.tv_customer);
        tv_transit = (TextView) findViewById(R.id.tv_transit);
        et_num = (EditText) findViewById(R.id.et_num);
        et_brand = (TextView) findViewById(R.id.et_brand);
        et_making_people = (EditText) findViewById(R.id.et_making_people);
        findViewById(R.id.top_rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        tv.setText("查询");
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through back() so it ends the screen the same way as the top
        // bar's back button.
        back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
    }

    private void initData() {
        // Fills optionsItem first, since initOptionPicker hands this list to the type picker.
        addChoice();
        initime();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl1:
                // The type picker is rebuilt on every tap, and pvOptions is also reused by the
                // region picker, so each picker rebuilds it before showing.
                initOptionPicker();
                pvOptions.show();
                break;
            case R.id.rl_store:
                Intent inten = new Intent(this, MyStoreSelectListActivity.class);
                // Request codes 3, 419 and 401 must match the cases in onActivityResult, which use
                // them to decide which fields to fill.
                startActivityForResult(inten, 3);
                break;
            case R.id.rl_brand:
                Intent intent2 = new Intent(this, ScreeningActivity.class);
                intent2.putExtra("styleType", 0);
                startActivityForResult(intent2, 419);
                break;
            case R.id.rl_salesman:
                Intent i = new Intent(this, ChoiceSalesmanActivity.class);
                startActivityForResult(i, 401);
                break;
            case R.id.rl3:
            case R.id.etStart:
                // type is set before show() so the selection callback knows which text view
                // receives the date.
                type = startTime;
                pvTime.show();
                break;
            case R.id.rl4:
            case R.id.etEnd:
                type = endTime;
                pvTime.show();
                break;
            case R.id.rl_area:
                // The region lists in MyApplication must be loaded first; until then a tap on the
                // area row does nothing.
                if (MyApplication.isLoaded) {
                    ShowPickerView2(this);
                }

                break;
            case R.id.tv_clear:
                clearAll();
                break;
            case R.id.tv_search:
                // All values are trimmed strings, and a blank field is sent as an empty string;
                // the dates are in the yyyy-MM-dd form written by the date picker.
                String start_time = etStart.getText().toString().trim();
                String end_time = etEnd.getText().toString().trim();
                String people = et_making_people.getText().toString().trim();
                String number = et_num.getText().toString().trim();
                String customer = tv_customer.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("orderType", orderType);
                intent.putExtra("orderId", number);
                intent.putExtra("customerId", customer);
                intent.putExtra("createUserName", people);
                intent.putExtra("startTime", start_time);
                intent.putExtra("endTime", end_time);
                intent.putExtra("storeId", storeId);
                intent.putExtra("salesmanUserId", salesmanUserId);
                intent.putExtra("categoryIds", categoryIds);
                intent.putExtra("brandIds", brandId);
                intent.putExtra("province", province);
                intent.putExtra("city", city);
                intent.putExtra("area", area);
                // The caller reads code 403 to get the filters, and finish() hands the Intent back
                // to it.
                setResult(403, intent);
                finish();
                break;
        }
    }

    private void initOptionPicker() {
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes optionsItem, and the chosen text is mapped back to a number by
                // string comparison, so these labels must match addChoice exactly; choosing index
                // 2, "销售单", gives orderType 2.
                String name = optionsItem.get(options1);
                if ("全部".equals(name)) {
                    orderType = 0;
                } else if ("进货单".equals(name)) {
                    orderType = 1;
                } else if ("销售单".equals(name)) {
                    orderType = 2;
                } else if ("自由进货单".equals(name)) {
                    orderType = 3;
                } else if ("自由销售单".equals(name)) {
                    orderType = 4;
                }
                tv_type.setText(name);
            }
        })
                .setTitleText("选择类型")
                .setLineSpacingMultiplier(2)
                .setSubmitColor(getResources().getColor(R.color.colorBlue))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.colorBlue))//取消按钮文字颜色
                .build();
        // A single list gives a one-level picker, so only options1 is meaningful in the callback.
        pvOptions.setPicker(optionsItem);

    }

    private void initime() {
        //时间选择器

        //控制时间范围
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 here and 11 below are the first and last month of
        // the year, and together these set the picker's allowed range.
        startDate.set(2000, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2030, 11, 31);
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Only the date is kept, because setType below shows year, month and day and hides
                // the time columns.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String str = sdf.format(date);
                if (type == 1) {
                    etStart.setText("" + str);
                } else {
                    etEnd.setText("" + str);
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("选择时间")
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("", "", "", "", "", "")//设置空字符串以隐藏单位提示   hide label
                .isCenterLabel(false) //是否显示为对齐样式
                .build();
    }

    /**
     * Order sets the picker indices, and the first entry, "全部", is also the text clearAll
     * restores.
     */
    private void addChoice() {
        optionsItem.add("全部");
        optionsItem.add("进货单");
        optionsItem.add("销售单");
        optionsItem.add("自由进货单");
        optionsItem.add("自由销售单");
    }


    private void ShowPickerView2(final Activity activity) {// 弹出条件选择器


        pvOptions = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = MyApplication.options1Items.get(options1).getPickerViewText()
                        + MyApplication.options2Items.get(options1).get(options2)
                        + MyApplication.options3Items.get(options1).get(options2).get(options3);
                // The three MyApplication lists run parallel: options1 picks the province,
                // options2 a city within it, and options3 an area within that city.
                province = MyApplication.options1Items.get(options1).getPickerViewText();
                city = MyApplication.options2Items.get(options1).get(options2);
                area = MyApplication.options3Items.get(options1).get(options2).get(options3);
                // Shown joined with hyphens, while the three parts stay in separate fields for the
                // search Intent.
                et_area.setText(province + "-" + city + "-" + area);
                if (!activity.isFinishing()) {
                    pvOptions.dismiss();
                }
                Log.e("tester", "province==" + tx);
            }
        })
                .setTitleText("选择地区")
                .setTextColorCenter(getResources().getColor(R.color.colorBlack)) //设置选中项文字颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();
        // Passing three nested lists makes a linked picker in which each column depends on the
        // choice in the column before it.
        pvOptions.setPicker(MyApplication.options1Items, MyApplication.options2Items, MyApplication.options3Items);
        if (!activity.isFinishing() && pvOptions != null) {
            pvOptions.show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 3:
                if (data != null) {
                    storeId = data.getIntExtra("sellerStoreId", -1);
                    // The store name arrives URL-encoded; the one-argument decode uses the
                    // platform default charset.
                    tv_store.setText(URLDecoder.decode(data.getStringExtra("sellerStoreName")));
                }
                break;
            case 33:
                if (data != null) {
                    String s = data.getStringExtra("id");
                    tv_customer.setText(s);
                }
                break;
            case 401:
                if (data != null) {
                    String name = data.getStringExtra("name");
                    tv_transit.setText(name);
                    salesmanUserId = data.getIntExtra("salesmanUserId", -1);
                }
                break;
            case 419:
                if (data != null) {
                    // The brand screen returns a display name, a type, an id kept as brandId and
                    // categoryIds; only brandId and categoryIds go out with the search.
                    categoryName = data.getStringExtra("name");
                    et_brand.setText(categoryName);
                    categoryType = data.getIntExtra("type", 0);
                    brandId = data.getStringExtra("id");
                    categoryIds = data.getStringExtra("categoryIds");
                }
                break;
        }
    }

    private void clearAll() {
        ToastUtils.shortToast(mContext, "清空成功");
        // Resets the type text to the label that matches orderType 0 below, keeping view and field
        // in step.
        tv_type.setText("全部");
        tv_customer.setText("");
        tv_transit.setText("");
        tv_store.setText("");
        et_num.setText("");
        etStart.setText("");
        etEnd.setText("");
        et_area.setText("");
        et_brand.setText("");
        et_making_people.setText("");
        orderType = 0;
        categoryIds = "";
        brandId = "";
        salesmanUserId = -1;
        storeId = -1;
        province = "";
        city = "";
        area = "";

    }

    private void back() {
        // Checks orderType and eight text views; the region text and fields are not part of this
        // test.
        if (orderType == 0 && TextUtils.isEmpty(tv_customer.getText()) && TextUtils.isEmpty(et_making_people.getText())
                && TextUtils.isEmpty(et_num.getText()) && TextUtils.isEmpty(etStart.getText()) && TextUtils.isEmpty(etEnd.getText())
                && TextUtils.isEmpty(et_brand.getText()) && TextUtils.isEmpty(tv_transit.getText()) && TextUtils.isEmpty(tv_store.getText())) {
            // With no filters entered, the caller still gets code 403, but without an Intent, so
            // it gets no extras.
            setResult(403);
            finish();
        } else {
            // Otherwise the screen closes without setting a result, so the caller receives the
            // default cancelled result and any entered filters are dropped.
            finish();
        }
    }
}
