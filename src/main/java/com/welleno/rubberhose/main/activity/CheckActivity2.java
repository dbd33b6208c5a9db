/*
 * Builds a filter screen for purchase reports, whose mode comes from the "ttype" intent extra, and
 * returns the chosen conditions to the caller as a result. The mode decides which filter rows are
 * visible, which supplier chooser opens and which result code and extras go back. Supplier, brand,
 * date, type and area values are gathered through child activities (via startActivityForResult and
 * onActivityResult) and through pickers. The fields hold that state between clicks until search or
 * back hands it over. The two supplier modes send sellerId and dates with code 414, and the brand
 * mode sends brand and category ids and dates with code 411.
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

public class CheckActivity2 extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_salesman, rl_customer, rl_type, rl_start, rl_end, rl_area, rl_brand;
    /**
     * Says which date field the shared time picker fills: it is set to startTime (1) or endTime
     * (2) just before the picker opens, and any value other than 1 writes to the end field.
     */
    private int type = 0;
    private int startTime = 1;
    private int endTime = 2;
    private TimePickerView pvTime;
    /**
     * Shared by the type picker and the area picker; each open rebuilds it, so it always refers to
     * whichever picker was built last.
     */
    private OptionsPickerView pvOptions;
    private TextView etStart, etEnd, et_area, et_brand;
    private TextView tv_type, tv_customer, tv_transit;
    private ArrayList<String> optionsItem = new ArrayList<>();
    /**
     * brandId, categoryIds and sellerId start empty or -1, meaning "not chosen"; back() and
     * clearAll() depend on -1 being the unset sellerId.
     */
    private String brandId = "";
    private String categoryIds = "";
    private int sellerId = -1;
    private String categoryName;
    private int orderType;//类型
    private String province = "";
    private String city = "";
    private String area = "";
    private String nameOrPhone = "";
    private EditText et_num;
    private EditText et_making_people;
    private int categoryType = 0;
    private String ttype;

    @Override
    protected void findViewByIDS() {
        // ttype must be read before initData and the visibility checks below, since both the row
        // layout and later click handling depend on it.
        ttype = getIntent().getStringExtra("ttype");
        // Builds the option list and time picker before any view is looked up; the time picker's
        // callback reads etStart and etEnd only when it fires, by which time they are assigned.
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
        // Only the rows for the current mode are made visible: both supplier modes show the
        // supplier row and both dates, and the brand mode shows the brand row and both dates. Any
        // other ttype leaves the layout's default visibility.
        if ("按进货报表的平台供应商汇总".equals(ttype)) {
            rl_customer.setVisibility(View.VISIBLE);
            rl_start.setVisibility(View.VISIBLE);
            rl_end.setVisibility(View.VISIBLE);
        } else if ("按进货报表的非平台供应商汇总".equals(ttype)) {
            rl_customer.setVisibility(View.VISIBLE);
            rl_start.setVisibility(View.VISIBLE);
            rl_end.setVisibility(View.VISIBLE);
        } else if ("按进货报表的品牌汇总".equals(ttype)) {
            rl_brand.setVisibility(View.VISIBLE);
            rl_start.setVisibility(View.VISIBLE);
            rl_end.setVisibility(View.VISIBLE);
        }

    }
    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view lookups in findViewByIDS rely on this layout being set first.
        setContentView(R.layout.activity_check2);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        addChoice();
        initime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_salesman: {//选择业务员
                Intent i = new Intent(this, ChoiceSalesmanActivity.class);
                startActivityForResult(i, 401);
                break;
            }
            // Both supplier modes use request code 412, but the platform mode opens
            // ChoiceCustomerActivity, while every other ttype opens ChoiceCustomerActivity1 with
            // its own ttype extra.
            case R.id.rl_customer://选择平台供应商
                if ("按进货报表的平台供应商汇总".equals(ttype)) {
                    Intent i = new Intent(this, ChoiceCustomerActivity.class);
                    i.putExtra("ttype", "平台供应商");
                    startActivityForResult(i, 412);
                } else {
                    Intent i = new Intent(this, ChoiceCustomerActivity1.class);
                    i.putExtra("ttype", "非平台供应商");
                    startActivityForResult(i, 412);
                }
                break;
            case R.id.rl1://选择类型
                // The picker is rebuilt on every click because pvOptions may currently hold the
                // area picker.
                initOptionPicker();
                pvOptions.show();
                break;
            case R.id.rl3://时间
            case R.id.etStart:
                // Recording the target before showing the picker lets the single pvTime instance
                // serve both date fields.
                type = startTime;
                pvTime.show();
                break;
            case R.id.rl4://时间
            case R.id.etEnd:
                type = endTime;
                pvTime.show();
                break;
            case R.id.rl_area://查找客户地区
                // The area picker reads MyApplication's region lists, so it opens only once those
                // are marked loaded; otherwise the click does nothing.
                if (MyApplication.isLoaded) {
                    ShowPickerView2(this);
                }
                break;
            case R.id.rl_brand://选择品牌
                Intent intent2 = new Intent(this, ScreeningActivity.class);
                intent2.putExtra("styleType", 0);
                startActivityForResult(intent2, 402);
                break;
            case R.id.tv_clear://清除条件
                clearAll();
                break;
            case R.id.tv_search:
                // A ttype matching none of the three modes makes search do nothing.
                if ("按进货报表的平台供应商汇总".equals(ttype)) {
                    Intent intent = new Intent();
                    intent.putExtra("sellerId", sellerId);
                    intent.putExtra("startTime", etStart.getText().toString().trim());
                    intent.putExtra("endTime", etEnd.getText().toString().trim());
                    // The supplier modes return even with no conditions set: sellerId -1 and empty
                    // date strings.
                    setResult(414, intent);
                    finish();

                } else if ("按进货报表的非平台供应商汇总".equals(ttype)) {
                    Intent intent = new Intent();
                    intent.putExtra("sellerId", sellerId);
                    intent.putExtra("startTime", etStart.getText().toString().trim());
                    intent.putExtra("endTime", etEnd.getText().toString().trim());
                    setResult(414, intent);
                    finish();

                } else if ("按进货报表的品牌汇总".equals(ttype)) {
                    // The non-short-circuit & still evaluates all three checks, and the result is
                    // true only when brand, start and end are all empty. In that case a toast is
                    // shown and the screen stays open.
                    if (TextUtils.isEmpty(et_brand.getText()) & TextUtils.isEmpty(etStart.getText()) & TextUtils.isEmpty(etEnd.getText())) {
                        ToastUtils.shortToast(CheckActivity2.this, "至少输入一个搜索条件");
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("brandId", brandId);
                        intent.putExtra("categoryIds", categoryIds);
                        intent.putExtra("startTime", etStart.getText().toString().trim());
                        intent.putExtra("endTime", etEnd.getText().toString().trim());
                        setResult(411, intent);
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * 类型
     */
    private void initOptionPicker() {
        // Selection maps the chosen label to orderType by text: the five labels from addChoice
        // give 0 to 4 in list order, so picking the third entry sets orderType 2.
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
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
                .setLineSpacingMultiplier(2f)
                .setSubmitColor(getResources().getColor(R.color.colorBlue))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.colorBlue))//取消按钮文字颜色
                .build();
        // A single list makes this a one-level picker; options1 is an index into optionsItem.
        pvOptions.setPicker(optionsItem);//一级选择器

    }

    /**
     * 选择时间
     */
    private void initime() {
        //控制时间范围(2000-01-23到2030-12-31)
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar selectedDate = Calendar.getInstance();
        // Calendar.set with month 0 and 11 gives January and December, since Calendar months are
        // zero-based.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2000, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2030, 11, 31);

        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Only the date is kept, as a four-digit year, two-digit month and two-digit day
                // joined by hyphens, matching the date-only columns enabled by setType below.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//日期格式
                String str = sdf.format(date);
                if (type == 1) {
                    etStart.setText(str);
                } else {
                    etEnd.setText(str);
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("选择时间")
                .setDate(selectedDate)// 默认选中当前时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("", "", "", "", "", "")//不显示单位文字
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .build();
    }

    /**
     * The order here fixes each label's position in the type picker; the mapping to orderType is
     * done by text, not position.
     */
    private void addChoice() {
        optionsItem.add("全部");
        optionsItem.add("进货单");
        optionsItem.add("销售单");
        optionsItem.add("自由进货单");
        optionsItem.add("自由销售单");
    }

    /**
     * 选择地区  最后一节
     *
     * @param activity
     */
    private void ShowPickerView2(final Activity activity) {// 弹出自定义地区选择器
        //条件选择器
        pvOptions = new OptionsPickerView.Builder(activity, new OptionsPickerView.OnOptionsSelectListener() {
            // The three indices walk MyApplication's nested lists: options1 picks a province,
            // options2 a city within it, options3 an area within that city.
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = MyApplication.options1Items.get(options1).getPickerViewText()
                        + MyApplication.options2Items.get(options1).get(options2)
                        + MyApplication.options3Items.get(options1).get(options2).get(options3);
                province = MyApplication.options1Items.get(options1).getPickerViewText();
                city = MyApplication.options2Items.get(options1).get(options2);
                area = MyApplication.options3Items.get(options1).get(options2).get(options3);
                // The display joins the three parts with hyphens, while tx concatenates them
                // without separators and is only logged.
                et_area.setText(province + "-" + city + "-" + area);

                // Dismissing is skipped while the activity is finishing so the dialog is not
                // touched after the window starts going away.
                if (!activity.isFinishing()) {
                    pvOptions.dismiss();
                }
                Log.e("picker", "province==" + tx);
            }
        })
                .setTitleText("选择地区")
                .setTextColorCenter(getResources().getColor(R.color.colorBlack)) //设置选中项文字颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)//点击外部不关闭
                .build();

        pvOptions.setPicker(MyApplication.options1Items, MyApplication.options2Items, MyApplication.options3Items);//三级选择器
        // Same finishing guard before showing; pvOptions was just assigned, so the null check
        // always passes here.
        if (!activity.isFinishing() && pvOptions != null) {
            pvOptions.show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any child result carrying data updates the fields; a child
        // that returns no Intent leaves them unchanged.
        switch (requestCode) {
            case 413:
            case 412:
                if (data != null) {
                    // A missing sellerId extra falls back to -1, the same "not chosen" value
                    // back() tests for.
                    sellerId = data.getIntExtra("sellerId", -1);
                    String name = data.getStringExtra("name");
                    tv_customer.setText(name);
                }
                break;
            case 402:
                if (data != null) {
                    categoryName = data.getStringExtra("name");
                    et_brand.setText(categoryName);
                    categoryType = data.getIntExtra("type", 0);
                    // getStringExtra returns null when the child omits an extra, so brandId and
                    // categoryIds can become null rather than empty here.
                    brandId = data.getStringExtra("id");
                    categoryIds = data.getStringExtra("categoryIds");
                }
                break;
        }
    }

    /**
     * 清除所有搜索条件
     */
    private void clearAll() {
        // Resets every visible filter and the ids sent on search, so a following search or back
        // sees nothing selected.
        ToastUtils.shortToast(mContext, "清空成功");
        tv_type.setText("全部");
        tv_customer.setText("");
        tv_transit.setText("");
        et_num.setText("");
        etStart.setText("");
        etEnd.setText("");
        et_area.setText("");//省市区
        et_brand.setText("");
        et_making_people.setText("");
        //id
        brandId = "";
        categoryIds = "";
        sellerId = -1;
    }

    private void back(){
        if ("按进货报表的平台供应商汇总".equals(ttype) || "按进货报表的非平台供应商汇总".equals(ttype)){
            // With no supplier and no dates, back sets 414 without data. Otherwise it finishes
            // without setting a result, so the caller gets the default cancelled code and keeps
            // its previous filters.
            if (-1 == sellerId && TextUtils.isEmpty(etStart.getText()) && TextUtils.isEmpty(etEnd.getText())) {
                setResult(414);
                finish();
            }else {
                finish();
            }
        }else {
            // Every ttype other than the two supplier modes takes this branch: with brand and both
            // dates empty it returns 411 without data, otherwise it finishes without setting a
            // result.
            if ((TextUtils.isEmpty(et_brand.getText())) & TextUtils.isEmpty(etStart.getText()) & TextUtils.isEmpty(etEnd.getText())) {
                setResult(411);
                finish();
            }else {
                finish();
            }
        }
    }
}
