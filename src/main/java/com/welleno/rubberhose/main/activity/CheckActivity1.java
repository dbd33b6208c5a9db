/*
 * Collects search filters for a report screen and hands them back to the activity that started it.
 * The launch extra "ttype" decides which filter rows become visible, which check the search button
 * runs, and which result code is returned: 404 for the salesman mode, 408 for both customer modes,
 * 405 for brand and 406 for area. The date rows share one time picker. The type and area rows
 * share the pvOptions field. Customer, salesman and brand choices come from child activities whose
 * replies arrive in onActivityResult. Search and back both test the same unset markers (-1 ids,
 * empty strings, empty text), and clearAll restores them.
 */
package com.welleno.rubberhose.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CheckActivity1 extends BaseActivity implements View.OnClickListener {
    /**
     * Tells the shared time picker which field to fill next. It is set to startTime or endTime
     * just before pvTime is shown, and any value other than startTime makes the picker fill the
     * end field.
     */
    private int type = 0;
    /**
     * startTime and endTime are only distinct markers compared against type, not dates.
     */
    private int startTime = 1;
    private int endTime = 2;
    private TextView tv_type, etStart, etEnd, et_area;
    private TimePickerView pvTime;
    private OptionsPickerView pvOptions;
    /**
     * Labels for the order-type picker, filled once by addChoice; their order is the index order
     * that onOptionsSelect reads.
     */
    private ArrayList<String> optionsItem = new ArrayList<String>();
    private int orderType;
    private RelativeLayout rl_salesman;
    private RelativeLayout rl_customer;
    private RelativeLayout rl_type, rl_start, rl_end, rl_area, rl_brand;
    private TextView tv_customer, et_brand;
    private TextView tv_transit;
    private EditText et_num, et_making_people;
    /**
     * -1 means no salesman or customer has been chosen; search and back test for it, and clearAll
     * restores it.
     */
    private int salesmanUserId = -1;
    private int buyerId = -1;
    /**
     * An empty string means not chosen for the brand and area filters; the area search check
     * compares against "".
     */
    private String brandId = "";
    private String categoryIds = "";
    private String province = "";
    private String city = "";
    private String area = "";
    private String nameOrPhone = "";
    private String ttype;
    private String categoryName;
    private int categoryType = 0;

    @Override
    protected void findViewByIDS() {
        // If the extra is missing, ttype is null, no mode branch below matches, and this code
        // changes no row visibility.
        ttype = getIntent().getStringExtra("ttype");
        // The pickers are built before the views are looked up; the time picker only touches
        // etStart and etEnd when a date is picked, by which time they are assigned below.
        initData();
        rl_salesman = (RelativeLayout) findViewById(R.id.rl_salesman);
        rl_customer = (RelativeLayout) findViewById(R.id.rl_customer);
        rl_type = (RelativeLayout) findViewById(R.id.rl1);
        rl_start = (RelativeLayout) findViewById(R.id.rl3);
        rl_end = (RelativeLayout) findViewById(R.id.rl4);
        rl_area = (RelativeLayout) findViewById(R.id.rl_area);
        rl_brand = (RelativeLayout) findViewById(R.id.rl_brand);
        rl_salesman.setOnClickListener(this);
        rl_customer.setOnClickListener(this);
        rl_type.setOnClickListener(this);
        rl_start.setOnClickListener(this);
        rl_end.setOnClickListener(this);
        rl_area.setOnClickListener(this);
        rl_brand.setOnClickListener(this);
        findViewById(R.id.tv_clear).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        tv_type = (TextView) findViewById(R.id.tv_type);
        TextView tv = (TextView) findViewById(R.id.top_tv_title);
        etStart = (TextView) findViewById(R.id.etStart);
        etEnd = (TextView) findViewById(R.id.etEnd);
        et_area = (TextView) findViewById(R.id.et_area);
        tv_customer = (TextView) findViewById(R.id.tv_customer);
        tv_transit = (TextView) findViewById(R.id.tv_transit);
        et_num = (EditText) findViewById(R.id.et_num);
        et_brand = (TextView) findViewById(R.id.et_brand);
        et_making_people = (EditText) findViewById(R.id.et_making_people);
        tv.setText("查询");
        findViewById(R.id.top_rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // Each mode reveals its own chooser row plus both date rows; the two customer modes reveal
        // the same rows and differ only in which chooser activity opens.
        if ("按业务员汇总".equals(ttype)) {
            rl_salesman.setVisibility(View.VISIBLE);
            rl_start.setVisibility(View.VISIBLE);
            rl_end.setVisibility(View.VISIBLE);
        } else if ("按销售报表的平台客户".equals(ttype)) {
            rl_customer.setVisibility(View.VISIBLE);
            rl_start.setVisibility(View.VISIBLE);
            rl_end.setVisibility(View.VISIBLE);
        } else if ("按销售报表的非平台客户".equals(ttype)) {
            rl_customer.setVisibility(View.VISIBLE);
            rl_start.setVisibility(View.VISIBLE);
            rl_end.setVisibility(View.VISIBLE);
        } else if ("按品牌汇总".equals(ttype)) {
            rl_brand.setVisibility(View.VISIBLE);
            rl_start.setVisibility(View.VISIBLE);
            rl_end.setVisibility(View.VISIBLE);
        } else if ("按区域汇总".equals(ttype)) {
            rl_area.setVisibility(View.VISIBLE);
            rl_start.setVisibility(View.VISIBLE);
            rl_end.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Routes the system back key through back(), so it returns the same result codes as the title
     * bar's back button.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById lookup in findViewByIDS can find its
        // views.
        setContentView(R.layout.activity_check1);
    }

    /**
     * addChoice appends, so a second call would duplicate every order-type label.
     */
    private void initData() {
        addChoice();
        initime();
    }

    @Override
    public void onClick(View v) {
        // Rows that open other activities use request codes 400, 410, 401 and 402, and
        // onActivityResult switches on these codes to store the reply.
        switch (v.getId()) {
            case R.id.rl1:
                // Rebuilt on every click because the area picker also reassigns pvOptions, so the
                // field may hold the other picker.
                initOptionPicker();
                pvOptions.show();
                break;
            case R.id.rl_customer:
                // Request 400 is used for the first customer mode and 410 for every other mode;
                // onActivityResult handles both codes alike.
                if ("按销售报表的平台客户".equals(ttype)) {
                    Intent i = new Intent(this, ChoiceCustomerActivity.class);
                    i.putExtra("ttype", "按销售报表的平台客户");
                    startActivityForResult(i, 400);
                } else {
                    Intent i = new Intent(CheckActivity1.this, ChoiceCustomerActivity1.class);
                    i.putExtra("ttype", "按销售报表的非平台客户");
                    startActivityForResult(i, 410);
                }
                break;
            case R.id.rl_brand:
                Intent intent2 = new Intent(this, ScreeningActivity.class);
                intent2.putExtra("styleType", 0);
                startActivityForResult(intent2, 402);
                break;
            case R.id.rl_salesman:
                Intent i = new Intent(CheckActivity1.this, ChoiceSalesmanActivity.class);
                startActivityForResult(i, 401);
                break;
            case R.id.etStart:
            // Both date rows only record which field to fill and show the one shared picker; the
            // chosen date is written in onTimeSelect.
            case R.id.rl3:
                type = startTime;
                pvTime.show();
                break;
            case R.id.etEnd:
            case R.id.rl4:
                type = endTime;
                pvTime.show();
                break;
            case R.id.rl_area:
                // The area picker reads region lists held in MyApplication, so a tap does nothing
                // until isLoaded is true.
                if (MyApplication.isLoaded) {
                    ShowPickerView2(this);
                }
                break;
            case R.id.tv_clear:
                clearAll();
                break;
            case R.id.tv_search:
                // The salesman mode runs no empty-filter check and may return salesmanUserId -1
                // with empty dates. Every other mode shows a toast and stays open when nothing is
                // set. A ttype matching no mode makes search do nothing.
                if ("按业务员汇总".equals(ttype)) {
                    Intent intent = new Intent();
                    intent.putExtra("salesmanUserId", salesmanUserId);
                    intent.putExtra("startTime", etStart.getText().toString().trim());
                    intent.putExtra("endTime", etEnd.getText().toString().trim());
                    setResult(404, intent);
                    finish();
                } else if ("按销售报表的平台客户".equals(ttype)) {
                    // Search is blocked only when all three are unset; a customer, a start date or
                    // an end date alone is enough.
                    if (-1 == buyerId && TextUtils.isEmpty(etStart.getText()) && TextUtils.isEmpty(etEnd.getText())) {
                        ToastUtils.shortToast(CheckActivity1.this, "至少输入一个搜索条件");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("buyerId", buyerId);
                    // Dates are sent as the trimmed field text, so an unset date arrives as an
                    // empty string.
                    intent.putExtra("startTime", etStart.getText().toString().trim());
                    intent.putExtra("endTime", etEnd.getText().toString().trim());
                    setResult(408, intent);
                    finish();
                } else if ("按销售报表的非平台客户".equals(ttype)) {
                    if (-1 == buyerId && TextUtils.isEmpty(etStart.getText()) && TextUtils.isEmpty(etEnd.getText())) {
                        ToastUtils.shortToast(CheckActivity1.this, "至少输入一个搜索条件");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("buyerId", buyerId);
                    intent.putExtra("startTime", etStart.getText().toString().trim());
                    intent.putExtra("endTime", etEnd.getText().toString().trim());
                    setResult(408, intent);
                    finish();
                } else if ("按品牌汇总".equals(ttype)) {
                    // The check reads the displayed brand text, while the result carries brandId
                    // and categoryIds from the brand chooser; clearAll empties all of these
                    // together.
                    if (TextUtils.isEmpty(et_brand.getText()) && TextUtils.isEmpty(etStart.getText()) && TextUtils.isEmpty(etEnd.getText())) {
                        ToastUtils.shortToast(CheckActivity1.this, "至少输入一个搜索条件");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("brandId", brandId);
                    intent.putExtra("categoryIds", categoryIds);
                    intent.putExtra("startTime", etStart.getText().toString().trim());
                    intent.putExtra("endTime", etEnd.getText().toString().trim());
                    setResult(405, intent);
                    finish();
                } else if ("按区域汇总".equals(ttype)) {
                    // ShowPickerView2 sets province, city and area together, so either all three
                    // are empty or none is.
                    if ("".equals(province) && "".equals(city) && "".equals(area) && TextUtils.isEmpty(etStart.getText()) && TextUtils.isEmpty(etEnd.getText())) {
                        ToastUtils.shortToast(CheckActivity1.this, "至少输入一个搜索条件");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("province", province);
                    intent.putExtra("city", city);
                    intent.putExtra("area", area);
                    intent.putExtra("startTime", etStart.getText().toString().trim());
                    intent.putExtra("endTime", etEnd.getText().toString().trim());
                    setResult(406, intent);
                    finish();
                }
                break;
        }
    }


    private void initOptionPicker() {
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the chosen row's index in optionsItem. Labels map to orderType 0 to
                // 4 in list order, so the third label gives 2. A label not listed leaves orderType
                // unchanged.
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
        }).setTitleText("选择类型").setLineSpacingMultiplier(2.0f).setSubmitColor(getResources().getColor(R.color.colorBlue)).setCancelColor(getResources().getColor(R.color.colorBlue)).build();
        pvOptions.setPicker(optionsItem);
    }

    private void initime() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based: month 0 here is the first month, and 11 on the end date
        // is the last. The picker cannot scroll outside this range.
        startDate.set(2000, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2030, 11, 31);
        // setType's array enables only the year, month and day wheels, and setDate opens the
        // picker on the current date.
        pvTime = new TimePickerView.Builder(CheckActivity1.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Produces a four-digit year, two-digit month and two-digit day joined by hyphens,
                // which is the text search later sends as startTime or endTime.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String str = sdf.format(date);
                if (type == startTime) {
                    etStart.setText(str);
                } else {
                    etEnd.setText(str);
                }
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setTitleText("选择时间").setDate(selectedDate).setRangDate(startDate, endDate).setLabel("", "", "", "", "", "").isCenterLabel(false).build();
    }

    private void addChoice() {
        optionsItem.add("全部");
        optionsItem.add("进货单");
        optionsItem.add("销售单");
        optionsItem.add("自由进货单");
        optionsItem.add("自由销售单");
    }

    /**
     * Builds a fresh three-level picker on each call and stores it in the shared pvOptions.
     * options2Items is indexed by province position, and options3Items by province then city
     * position.
     */
    private void ShowPickerView2(final Activity activity) {
        pvOptions = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = MyApplication.options1Items.get(options1).getPickerViewText() + MyApplication.options2Items.get(options1).get(option2) + MyApplication.options3Items.get(options1).get(option2).get(options3);

                // All three values are replaced on every selection; et_area shows them joined with
                // hyphens for display.
                province = MyApplication.options1Items.get(options1).getPickerViewText();
                city = MyApplication.options2Items.get(options1).get(option2);
                area = MyApplication.options3Items.get(options1).get(option2).get(options3);
                et_area.setText(province + "-" + city + "-" + area);

                // Dismissal is skipped while the activity is finishing. Outside taps cannot close
                // this picker because setOutSideCancelable is false.
                if (!activity.isFinishing()) {
                    pvOptions.dismiss();
                }
                Log.e("huang", "province==" + tx);

            }
        }).setTitleText("选择地区").setTextColorCenter(getResources().getColor(R.color.colorBlack)).setContentTextSize(20).setOutSideCancelable(false).build();
        pvOptions.setPicker(MyApplication.options1Items, MyApplication.options2Items, MyApplication.options3Items);
        if (!activity.isFinishing()) {
            if (pvOptions != null)
                pvOptions.show();

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on requestCode alone and ignores resultCode; a null data intent leaves the
        // current filters unchanged.
        switch (requestCode) {
            case 400:
            case 410:
                if (data != null) {
                    // Both customer pickers hand the id back as sellerId in the sales-report modes.
                    buyerId = data.getIntExtra("sellerId", -1);
                    String name = data.getStringExtra("name");
                    tv_customer.setText(name);
                }
                break;
            case 401:
                if (data != null) {
                    String name = data.getStringExtra("name");
                    // tv_transit shows the salesman name; a reply without salesmanUserId stores
                    // -1, which search and back treat as no salesman.
                    salesmanUserId = data.getIntExtra("salesmanUserId", -1);
                    tv_transit.setText(name);
                }
                break;
            case 402:
                if (data != null) {
                    categoryName = data.getStringExtra("name");
                    et_brand.setText(categoryName);
                    categoryType = data.getIntExtra("type", 0);
                    // getStringExtra returns null for a missing extra, so these can become null
                    // instead of the empty-string default.
                    brandId = data.getStringExtra("id");
                    categoryIds = data.getStringExtra("categoryIds");
                }
                break;
        }
    }

    /**
     * Resets every filter to the values search and back treat as unset; the type label returns to
     * the first picker label rather than to empty.
     */
    private void clearAll() {
        ToastUtils.shortToast(mContext, "清空成功");
        tv_type.setText("全部");
        tv_customer.setText("");
        tv_transit.setText("");
        et_num.setText("");
        etStart.setText("");
        etEnd.setText("");
        et_area.setText("");
        et_brand.setText("");
        et_making_people.setText("");
        salesmanUserId = -1;
        buyerId = -1;
        brandId = "";
        categoryIds = "";
        province = "";
        city = "";
        area = "";
    }

    /**
     * With no filter set, finishes with the mode's result code and no data. With any filter set,
     * finishes without setting a result, so the caller receives the default cancelled code. The
     * area mode here tests the et_area text rather than the province, city and area fields that
     * search checks.
     */
    private void back() {
        if ("按销售报表的平台客户".equals(ttype) || "按销售报表的非平台客户".equals(ttype)) {
            if (-1 == buyerId && TextUtils.isEmpty(etStart.getText()) && TextUtils.isEmpty(etEnd.getText())) {
                setResult(408);
                finish();
            } else {
                finish();
            }
        } else if ("按业务员汇总".equals(ttype)) {
            if (-1 == salesmanUserId && TextUtils.isEmpty(etStart.getText()) && TextUtils.isEmpty(etEnd.getText())) {
                setResult(404);
                finish();
            } else {
                finish();
            }
        } else if ("按品牌汇总".equals(ttype)) {
            if (TextUtils.isEmpty(et_brand.getText()) && TextUtils.isEmpty(etStart.getText()) && TextUtils.isEmpty(etEnd.getText())) {
                setResult(405);
                finish();
            } else {
                finish();
            }
        } else if ("按区域汇总".equals(ttype)) {
            if (TextUtils.isEmpty(et_area.getText()) && TextUtils.isEmpty(etStart.getText()) && TextUtils.isEmpty(etEnd.getText())) {
                setResult(406);
                finish();
            } else {
                finish();
            }
        } else {
            // A missing or unmatched ttype simply finishes without a result.
            finish();
        }
    }
}
