/*
 * Collects filter values for an order search and hands them back to the screen that opened it.
 * Each row tap either opens a picker built in this class or starts a chooser screen. The chooser's
 * reply comes back in onActivityResult, which keeps ids in fields and shows names in the views.
 * Search reads the text fields and packs every filter into a result Intent with code 420 and into
 * an EventBusInfo posted on the default EventBus, then finishes. Both the hardware back key and
 * the top-bar back go through back(), which posts an all-empty event only when the main fields are
 * blank.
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
import com.welleno.rubberhose.bean.EventBusInfo;
import com.welleno.rubberhose.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CheckActivity3 extends BaseActivity implements View.OnClickListener {
    private TextView etStart;
    private TextView et_area;
    private TextView etEnd;
    private TimePickerView pvTime;
    private OptionsPickerView pvOptions;
    /**
     * Tells the shared time picker which date field to fill. It is set to startTime (1) or endTime
     * (2) just before the picker is shown, and the picker's callback reads it.
     */
    private int type = 0;
    private int startTime = 1;
    private int endTime = 2;
    private TextView tv_store;
    private EditText tv_customer;
    private TextView tv_salesman;
    private EditText et_num;
    private TextView et_brand;
    private EditText et_making_people;
    /**
     * Id of the chosen trading partner, or -1 when none is chosen. It is set from the reply to
     * request 201 and sent as it is with the search.
     */
    private int sellerId = -1;
    private TextView tv_brand;
    private TextView tv_type;
    private ArrayList<String> optionsItem = new ArrayList<>();
    /**
     * Partner type from the type picker: -1 for all, 0 for platform partners, 1 for non-platform
     * ones. It also decides which chooser the store row opens.
     */
    private int isManual = -1;
    /**
     * Region parts from the area picker. They stay empty until a region is picked and are emptied
     * again by clearAll.
     */
    private String province = "";
    private String city = "";
    private String area = "";
    private String nameOrPhone = "";
    private int categoryId = -1;
    private int categoryType = 0;
    /**
     * Id from the reply to request 401, or -1 if that reply never came.
     */
    private int salesmanUserId = -1;
    private String categoryName;
    private TextView tv_transit;

    @Override
    protected void findViewByIDS() {
        // Read first so the value is ready for the search event. It is 0 when the caller gave no
        // type extra.
        ttttype = getIntent().getIntExtra("type", 0);
        // Builds the type list and the time picker before any listener is set, so the date rows
        // always have a pvTime to show.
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
        TextView tv=(TextView)findViewById(R.id.top_tv_title);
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
        back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check3);
    }

    private void initData() {
        addChoice();
        initime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The type picker is rebuilt on every tap. This also replaces whatever the area picker
            // left in the shared pvOptions field.
            case R.id.rl1://商友类型
                initOptionPicker();
                pvOptions.show();
                break;
            case R.id.rl_store://客商
                // The store row depends on the partner type. With none chosen it only shows a
                // hint; 0 and 1 open different choosers, both under request 201, so one reply
                // branch handles both.
                if (-1 == isManual) {
                    ToastUtils.shortToast(mContext, "请选择商友类型");
                    return;
                }
                if (isManual == 0) {//平台商友
                    Intent intent = new Intent(this, ChoiceCustomerActivity.class);
                    intent.putExtra("ttype", "平台商友");
                    startActivityForResult(intent, 201);
                } else if (1 == isManual) {//非平台商友
                    Intent intent1 = new Intent(this, ChoiceCustomerActivity1.class);
                    intent1.putExtra("ttype", "非平台商友");
                    startActivityForResult(intent1, 201);
                }
                break;
            case R.id.rl_brand:
                Intent intent = new Intent(this, ScreeningActivity.class);
                intent.putExtra("styleType", 0);
                startActivityForResult(intent, 419);
                break;
            case R.id.rl_salesman://运输人员
                Intent i = new Intent(this, ChoiceSalesmanActivity.class);
                startActivityForResult(i, 401);
                break;
            // Both date rows share one picker, and setting type first tells its callback where to
            // write. For example, tapping rl3 sets type to 1, so the chosen day lands in etStart.
            case R.id.rl3:
            case R.id.etStart:
                type = startTime;
                pvTime.show();
                break;
            case R.id.rl4:
            case R.id.etEnd:
                type = endTime;
                pvTime.show();
                break;
            case R.id.rl_area://地区
                // The region lists live in MyApplication, and until they are loaded this tap does
                // nothing.
                if (MyApplication.isLoaded) {
                    ShowPickerView2(this);
                }
                break;
            case R.id.tv_clear://一键清空
                clearAll();
                break;
            case R.id.tv_search:
                // Text fields are trimmed, so a field holding only spaces is sent as an empty
                // string.
                String start_time = etStart.getText().toString().trim();
                String end_time = etEnd.getText().toString().trim();
                String people = et_making_people.getText().toString().trim();
                String number = et_num.getText().toString().trim();
                // The same filters go out twice: as the result Intent for the caller and as an
                // event for any EventBus subscriber.
                Intent intent1 = new Intent();
                intent1.putExtra("isManual", isManual);
                intent1.putExtra("sellerId", sellerId);
                intent1.putExtra("createUserName", people);
                intent1.putExtra("orderId", number);
                intent1.putExtra("startTime", start_time);
                intent1.putExtra("endTime", end_time);
                intent1.putExtra("salesmanUserId", salesmanUserId);
                intent1.putExtra("brandIds", brandId);
                intent1.putExtra("categoryIds", categoryIds);
                intent1.putExtra("province", province);
                intent1.putExtra("city", city);
                intent1.putExtra("area", area);

                // Unlike the Intent, the event also carries ttttype and the number 222 set below.
                EventBusInfo info = new EventBusInfo();
                info.setIsManual(isManual);
                info.setSellerId(sellerId);
                info.setOrderId(number);
                info.setCreateUserName(people);
                info.setStartTime(start_time);
                info.setEndTime(end_time);
                info.setSalesmanUserId(salesmanUserId);
                info.setBrandIds(brandId);
                info.setCategoryIds(categoryIds);
                info.setProvince(province);
                info.setCity(city);
                info.setArea(area);
                info.setType(ttttype);
                info.setNum(222);
                EventBus.getDefault().post(info);
                // The caller receives result code 420. finish follows, so the form closes after
                // one search.
                setResult(420, intent1);
                finish();
                break;
        }
    }

    private void initOptionPicker() {//条件选择器初始化
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes optionsItem, whose order comes from addChoice. Picking its
                // second entry, for example, sets isManual to 0.
                String s = optionsItem.get(options1);
                if ("全部".equals(s)) {
                    isManual = -1;
                } else if ("平台商友".equals(s)) {
                    isManual = 0;
                } else if ("非平台商友".equals(s)) {
                    isManual = 1;
                }
                tv_type.setText(s);

            }
        })
                .setTitleText("选择类型")
                .setLineSpacingMultiplier(2.0f)
                .setSubmitColor(getResources().getColor(R.color.colorBlue))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.colorBlue))//取消按钮文字颜色
                .build();
        pvOptions.setPicker(optionsItem);
    }

    private void initime() {//时间选择器初始化
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months start at zero, so 0 here is January and 11 below is December. The picker
        // only offers days inside this range.
        startDate.set(2000, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2030, 11, 31);

        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String str = sdf.format(date);
                // 1 is the value of startTime. Anything else, including the initial 0, writes to
                // the end field.
                if (type == 1) {
                    etStart.setText(str);
                } else {
                    etEnd.setText(str);
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("选择时间")
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .build();
    }

    private void addChoice() {
        optionsItem.add("全部");
        optionsItem.add("平台商友");
        optionsItem.add("非平台商友");
    }


    /**
     * Builds a three-level province, city and area picker over the lists in MyApplication and
     * shows it at once.
     */
    private void ShowPickerView2(final Activity activity) {// 弹出选择器
        pvOptions = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The three indices must be read in step: options2 indexes the city list of the
                // chosen province, and options3 the area list of that city.
                String tx = MyApplication.options1Items.get(options1).getPickerViewText()
                        + MyApplication.options2Items.get(options1).get(options2)
                        + MyApplication.options3Items.get(options1).get(options2).get(options3);
                province = (String) MyApplication.options1Items.get(options1).getPickerViewText();
                city = (String) MyApplication.options2Items.get(options1).get(options2);
                area = (String) MyApplication.options3Items.get(options1).get(options2).get(options3);
                // The view shows the three parts joined by hyphens, while the fields keep them
                // apart for the search.
                et_area.setText(province + "-" + city + "-" + area);
                // The picker is dismissed only while the activity is still running.
                if (!activity.isFinishing()) {
                    pvOptions.dismiss();
                }
                Log.e("huang", "province==" + tx);
            }
        })

                .setTitleText("选择地区")
                .setTextColorCenter(getResources().getColor(R.color.colorBlack)) //设置选中项文字颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();
        // Because setOutSideCancelable(false) is set above, a tap outside the picker does not
        // close it.
        pvOptions.setPicker(MyApplication.options1Items, MyApplication.options2Items, MyApplication.options3Items);
        if (!activity.isFinishing() && pvOptions != null) {
            pvOptions.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked; the chooser's result code is ignored. A null data
        // Intent leaves every field as it was.
        switch (requestCode) {
            case 33://客户回调
                if (data != null) {
                    String s = data.getStringExtra("id");
                    tv_customer.setText(s);
                }
                break;
            case 201://平台商友
                if (data != null) {
                    // Falls back to -1, the same as no partner, when the reply has no sellerId.
                    sellerId = data.getIntExtra("sellerId", -1);
                    String name = data.getStringExtra("name");
                    tv_store.setText(name);
                }
                break;
            case 401://运输人员
                if (data != null) {
                    String name = data.getStringExtra("name");
                    tv_transit.setText(name);
                    salesmanUserId = data.getIntExtra("salesmanUserId", -1);
                }
                break;
            // Request 419 is the brand screen. Its reply fills both brandId and categoryIds, which
            // the search sends.
            case 419:
                if (data != null) {
                    categoryName = data.getStringExtra("name");
                    et_brand.setText(categoryName);
                    categoryType = data.getIntExtra("type", 0);
                    brandId = data.getStringExtra("id");
                    categoryIds = data.getStringExtra("categoryIds");
                }
                break;
        }
    }

    /**
     * Resets the form to "all", the partner too.
     */
    private void clearAll() {//一键清空
        ToastUtils.shortToast(mContext, "清空成功");
        tv_type.setText("全部");
        tv_customer.setText("");
        tv_transit.setText("");
        et_num.setText("");
        etStart.setText("");
        etEnd.setText("");
        et_area.setText("");
        et_brand.setText("");//品牌
        et_making_people.setText("");
        tv_store.setText("");
        // Ids go back to -1 and strings to empty, the values the fields start with. A search right
        // after clearing therefore sends the same values as an untouched form.
        isManual = -1;
        sellerId = -1;
        categoryIds = "";
        brandId = "";
        salesmanUserId = -1;
        storeId = -1;
        province = "";
        city = "";
        area = "";
    }

    /**
     * These fields are used by onClick, onActivityResult and clearAll, and both strings start
     * empty.
     */
    private String brandId = "";
    private String categoryIds = "";
    private int storeId = -1;
    /**
     * Taken from the opening Intent's type extra and only passed on in the search event.
     */
    private int ttttype;

    private void back() {
        // The empty event is posted only when no partner type is chosen and the store, maker,
        // number and both dates are blank. If any of these is filled, back just closes the screen,
        // with no event and no result.
        if (-1 == isManual &&
                TextUtils.isEmpty(tv_store.getText()) &&
                TextUtils.isEmpty(et_making_people.getText()) &&
                TextUtils.isEmpty(et_num.getText()) &&
                TextUtils.isEmpty(etStart.getText()) &&
                TextUtils.isEmpty(etEnd.getText())) {
            EventBusInfo info = new EventBusInfo();
            info.setIsManual(-1);
            info.setSellerId(-1);
            info.setOrderId("");
            info.setCreateUserName("");
            info.setStartTime("");
            info.setEndTime("");
            info.setSalesmanUserId(-1);
            info.setNum(222);
            EventBus.getDefault().post(info);
            finish();
        } else {
            finish();
        }
    }
}
