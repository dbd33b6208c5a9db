/*
 * Shows a basic report as five tabs, each holding a BasicReportFragment for one period code: -1,
 * 0, 1, 7 and 30, paired by position with the titles 全部 to 近30日. The activity keeps one set of
 * query fields and a summary type. Two flows change them: the query screen's result and the
 * summary picker. Each flow resets the fragments' paging, writes new values into all five
 * fragments' public fields, then calls httpGetBasicalReport on each fragment with the activity's
 * own values. Setup must fill titles and fragments before the pager adapter is built, and the bill
 * fields must exist before any refresh, because every refresh path uses them directly.
 */
package com.welleno.rubberhose.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.main.adapter.LayoutAdapter;
import com.welleno.rubberhose.main.fragment.BasicReportFragment;

import java.util.ArrayList;

/**
 * 基本报表
 */
public class BasicReportActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    //标题数组
    private String[] titleList = new String[5];
    //标题家的碎片列表
    public ArrayList<Fragment> fragmentList;
    private LayoutAdapter layoutAdapter;
    /**
     * Held directly, as well as inside fragmentList, so the refresh paths can write each
     * fragment's public query fields and call it. They stay null until addFragment runs.
     */
    private BasicReportFragment bill0, bill1, bill2, bill3, bill4;
    //选项
    private OptionsPickerView pvOptions;
    /**
     * Picker rows in display order. addChoice appends to this list, so running it again would add
     * duplicate rows.
     */
    private ArrayList<String> optionsItem = new ArrayList<>();

    //汇总方式: 0.全部 1.按进货单汇总 2.按销售单汇总
    private int type = 0;

    //查询参数
    private int orderType = 0;
    /**
     * Query strings default to empty and the ids below to -1. clear restores exactly these
     * defaults, and onActivityResult overwrites them from the query screen's extras.
     */
    private String orderId = "";
    private String customerId = "";
    private String createUserName = "";
    private String startTime = "";
    private String endTime = "";
    private String categoryIds = "";
    private String brandIds = "";
    /**
     * Region fields are not passed to setType when the fragments are built. They reach a fragment
     * only through httpGetBasicalReport and reSetValue.
     */
    private String province = "", city = "", area = "";
    /**
     * -1 means unset here, and the same value is used in clear, in both reSetValue1 methods and as
     * the getIntExtra default.
     */
    private int salesmanUserId = -1;
    private int storeId = -1;

    /**
     * Looks up views from activity_basic_report, so it needs the content view set in onCreate. It
     * then builds the picker rows, titles, fragments and tabs through initMyData.
     */
    @Override
    protected void findViewByIDS() {
        findViewById(R.id.top_rl_confirm).setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.e_myorder_tablayout1);
        viewPager = (ViewPager) findViewById(R.id.e_myorder_viewpager1);
        TextView tv = (TextView) findViewById(R.id.top_tv_title);
        findViewById(R.id.tv_port).setOnClickListener(this);
        tv.setText("基础报表");
        initMyData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_report);
    }

    /**
     * Order matters: initTab hands fragmentList and titleList to the adapter, so both must be
     * filled before it runs.
     */
    private void initMyData() {
        addChoice();
        addTitle();
        addFragment();
        initTab();
    }

    /**
     * Five titles, one per fragment added in addFragment. The array is fixed at length 5, so a new
     * tab needs a larger array and a matching fragment.
     */
    private void addTitle() {
        titleList[0] = "全部";
        titleList[1] = "今日";
        titleList[2] = "昨日";
        titleList[3] = "近7日";
        titleList[4] = "近30日";
    }

    private void addFragment() {
        fragmentList = new ArrayList<Fragment>();
        // The first argument is the period code for the tab at the same position: -1 with 全部, 0
        // with 今日, 1 with 昨日, 7 with 近7日 and 30 with 近30日. The rest are the activity's query
        // fields, which still hold their defaults at this point.
        bill0 = BasicReportFragment.setType(-1, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId);
        bill1 = BasicReportFragment.setType(0, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId);
        bill2 = BasicReportFragment.setType(1, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId);
        bill3 = BasicReportFragment.setType(7, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId);
        bill4 = BasicReportFragment.setType(30, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId);

        // List order sets the tab order, so it must follow titleList.
        fragmentList.add(bill0);
        fragmentList.add(bill1);
        fragmentList.add(bill2);
        fragmentList.add(bill3);
        fragmentList.add(bill4);
    }

    private void initTab() {
        layoutAdapter = new LayoutAdapter(getSupportFragmentManager(), this, fragmentList, titleList);
        viewPager.setAdapter(layoutAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // ViewPager keeps this many pages on each side of the current one. With five pages, every
        // fragment stays alive from any tab, so all five can be refreshed together.
        viewPager.setOffscreenPageLimit(5);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_rl_confirm:
                //查询
                Intent i = new Intent(mContext, CheckActivity.class);
                // The reply is handled in onActivityResult, which matches on result code 403 and
                // does not check request code 2.
                i.putExtra("id", 4);
                startActivityForResult(i, 2);
                break;
            case R.id.tv_port:
                //筛选
                initOptionPicker();
                pvOptions.show();
                break;
            default:
                break;
        }
    }

    /**
     * Row order differs from the type codes: row 1 is sales (type 2) and row 2 is purchase (type
     * 1). That is why onOptionsSelect matches rows by text rather than by index.
     */
    private void addChoice() {
        optionsItem.add("全部");
        optionsItem.add("按销售单汇总");
        optionsItem.add("按进货单汇总");
    }

    private void initOptionPicker() {
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the chosen row index. For example, picking row 1 gives 按销售单汇总, which
                // sets type to 2.
                String name = optionsItem.get(options1);
                // Each branch keeps the new type but clears every other query field with clear(1).
                // It then resets paging, writes the type and the cleared values into the
                // fragments, and asks all five fragments to reload with the activity's fields,
                // which are now defaults.
                if ("全部".equals(name)) {
                    type = 0;
                    clear(1);
                    setStartIndex();
                    reSetValue1(0);
                    bill0.httpGetBasicalReport(-1, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId, province, city, area);
                    bill1.httpGetBasicalReport(0, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId, province, city, area);
                    bill2.httpGetBasicalReport(1, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId, province, city, area);
                    bill3.httpGetBasicalReport(7, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId, province, city, area);
                    bill4.httpGetBasicalReport(30, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId, province, city, area);
                } else if ("按销售单汇总".equals(name)) {
                    type = 2;//按照销售单汇总
                    clear(1);
                    setStartIndex();
                    reSetValue1(2);
                    bill0.httpGetBasicalReport(-1, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId, province, city, area);
                    bill1.httpGetBasicalReport(0, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId, province, city, area);
                    bill2.httpGetBasicalReport(1, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId, province, city, area);
                    bill3.httpGetBasicalReport(7, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId, province, city, area);
                    bill4.httpGetBasicalReport(30, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId, province, city, area);

                } else if ("按进货单汇总".equals(name)) {
                    // Sets 1 even though this is the third row; see addChoice.
                    type = 1;//按照进货单汇总
                    clear(1);
                    setStartIndex();
                    reSetValue1(1);
                    bill0.httpGetBasicalReport(-1, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId, province, city, area);
                    bill1.httpGetBasicalReport(0, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId, province, city, area);
                    bill2.httpGetBasicalReport(1, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId, province, city, area);
                    bill3.httpGetBasicalReport(7, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId, province, city, area);
                    bill4.httpGetBasicalReport(30, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId, province, city, area);
                }
            }
        }).
                setTitleText("汇总条件").
                setLineSpacingMultiplier(2.0f).
                setSubmitColor(getResources().getColor(R.color.colorBlue)).
                setCancelColor(getResources().getColor(R.color.colorBlue)).
                build();
        // Rows come from optionsItem, and its strings must match those compared in
        // onOptionsSelect, or a selection changes nothing.
        pvOptions.setPicker(optionsItem);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Switches on resultCode, not requestCode, so any screen started for a result that returns
        // 403 takes this path.
        switch (resultCode) {
            case 403:
                if (data != null) {
                    // getStringExtra returns null for an absent key, so the string fields may hold
                    // null afterwards rather than empty strings. The int extras fall back to 0 or
                    // -1.
                    orderType = data.getIntExtra("orderType", 0);
                    orderId = data.getStringExtra("orderId");
                    customerId = data.getStringExtra("customerId");
                    createUserName = data.getStringExtra("createUserName");
                    startTime = data.getStringExtra("startTime");
                    endTime = data.getStringExtra("endTime");
                    categoryIds = data.getStringExtra("categoryIds");
                    brandIds = data.getStringExtra("brandIds");
                    salesmanUserId = data.getIntExtra("salesmanUserId", -1);
                    storeId = data.getIntExtra("storeId", -1);
                    province = data.getStringExtra("province");
                    city = data.getStringExtra("city");
                    area = data.getStringExtra("area");
                    // Fragments get their paging reset and the new values copied in before the
                    // reload. reSetValue also forces type to 0, so a summary type chosen in the
                    // picker is not kept after a query.
                    setStartIndex();
                    reSetValue();
                    updata();
                } else {
                    // With no data, clear(0) resets the type as well as every query field.
                    // reSetValue1() then writes the same defaults into the fragments before the
                    // reload.
                    clear(0);
                    setStartIndex();
                    reSetValue1();
                    updata();
                }
                break;
            default:
                break;
        }
    }

    /**
     * pos 0 also resets the summary type, and any other value keeps it. The picker relies on this
     * to clear filters without losing its new choice.
     */
    private void clear(int pos) {
        if (pos == 0)
            type = 0;
        orderType = 0;
        orderId = "";
        customerId = "";
        createUserName = "";
        startTime = "";
        endTime = "";
        storeId = -1;
        salesmanUserId = -1;
        categoryIds = "";
        brandIds = "";
        province = "";
        city = "";
        area = "";
    }

    /**
     * 将碎片的分页置为第0页
     */
    private void setStartIndex() {
        // Both refresh flows call this before their reload requests.
        bill0.startIndex = 0;
        bill1.startIndex = 0;
        bill2.startIndex = 0;
        bill3.startIndex = 0;
        bill4.startIndex = 0;
    }

    /**
     * 给所有的碎片重置值
     */
    private void reSetValue() {
        // Copies the activity's query fields into each fragment's public fields and sets type to 0
        // in the activity and in every fragment. It must run after the fields are assigned, or the
        // fragments receive the old values.
        type = 0;
        bill0.type = 0;
        bill1.type = 0;
        bill2.type = 0;
        bill3.type = 0;
        bill4.type = 0;
        bill0.orderType = orderType;
        bill1.orderType = orderType;
        bill2.orderType = orderType;
        bill3.orderType = orderType;
        bill4.orderType = orderType;
        bill0.orderId = orderId;
        bill1.orderId = orderId;
        bill2.orderId = orderId;
        bill3.orderId = orderId;
        bill4.orderId = orderId;
        bill0.customerId = customerId;
        bill1.customerId = customerId;
        bill2.customerId = customerId;
        bill3.customerId = customerId;
        bill4.customerId = customerId;
        bill0.createUserName = createUserName;
        bill1.createUserName = createUserName;
        bill2.createUserName = createUserName;
        bill3.createUserName = createUserName;
        bill4.createUserName = createUserName;
        bill0.startTime = startTime;
        bill1.startTime = startTime;
        bill2.startTime = startTime;
        bill3.startTime = startTime;
        bill4.startTime = startTime;
        bill0.endTime = endTime;
        bill1.endTime = endTime;
        bill2.endTime = endTime;
        bill3.endTime = endTime;
        bill4.endTime = endTime;
        bill0.categoryIds = categoryIds;
        bill1.categoryIds = categoryIds;
        bill2.categoryIds = categoryIds;
        bill3.categoryIds = categoryIds;
        bill4.categoryIds = categoryIds;
        bill0.brandIds = brandIds;
        bill1.brandIds = brandIds;
        bill2.brandIds = brandIds;
        bill3.brandIds = brandIds;
        bill4.brandIds = brandIds;
        bill0.salesmanUserId = salesmanUserId;
        bill1.salesmanUserId = salesmanUserId;
        bill2.salesmanUserId = salesmanUserId;
        bill3.salesmanUserId = salesmanUserId;
        bill4.salesmanUserId = salesmanUserId;
        bill0.storeId = storeId;
        bill1.storeId = storeId;
        bill2.storeId = storeId;
        bill3.storeId = storeId;
        bill4.storeId = storeId;
        bill0.province = province;
        bill1.province = province;
        bill2.province = province;
        bill3.province = province;
        bill4.province = province;
        bill0.city = city;
        bill1.city = city;
        bill2.city = city;
        bill3.city = city;
        bill4.city = city;
        bill0.area = area;
        bill1.area = area;
        bill2.area = area;
        bill3.area = area;
        bill4.area = area;
    }

    /**
     * 清除所用有查询条件
     */
    private void reSetValue1() {
        // Sets type to 0 in the activity and in each fragment, and writes the same defaults clear
        // uses into every fragment. Unlike reSetValue1(int), it also changes the activity's own
        // type.
        type = 0;
        bill0.type = 0;
        bill1.type = 0;
        bill2.type = 0;
        bill3.type = 0;
        bill4.type = 0;
        bill0.orderType = 0;
        bill1.orderType = 0;
        bill2.orderType = 0;
        bill3.orderType = 0;
        bill4.orderType = 0;
        bill0.orderId = "";
        bill1.orderId = "";
        bill2.orderId = "";
        bill3.orderId = "";
        bill4.orderId = "";
        bill0.customerId = "";
        bill1.customerId = "";
        bill2.customerId = "";
        bill3.customerId = "";
        bill4.customerId = "";
        bill0.createUserName = "";
        bill1.createUserName = "";
        bill2.createUserName = "";
        bill3.createUserName = "";
        bill4.createUserName = "";
        bill0.startTime = "";
        bill1.startTime = "";
        bill2.startTime = "";
        bill3.startTime = "";
        bill4.startTime = "";
        bill0.endTime = "";
        bill1.endTime = "";
        bill2.endTime = "";
        bill3.endTime = "";
        bill4.endTime = "";
        bill0.categoryIds = "";
        bill1.categoryIds = "";
        bill2.categoryIds = "";
        bill3.categoryIds = "";
        bill4.categoryIds = "";
        bill0.brandIds = "";
        bill1.brandIds = "";
        bill2.brandIds = "";
        bill3.brandIds = "";
        bill4.brandIds = "";
        bill0.salesmanUserId = -1;
        bill1.salesmanUserId = -1;
        bill2.salesmanUserId = -1;
        bill3.salesmanUserId = -1;
        bill4.salesmanUserId = -1;
        bill0.storeId = -1;
        bill1.storeId = -1;
        bill2.storeId = -1;
        bill3.storeId = -1;
        bill4.storeId = -1;
        bill0.province = "";
        bill1.province = "";
        bill2.province = "";
        bill3.province = "";
        bill4.province = "";
        bill0.city = "";
        bill1.city = "";
        bill2.city = "";
        bill3.city = "";
        bill4.city = "";
        bill0.area = "";
        bill1.area = "";
        bill2.area = "";
        bill3.area = "";
        bill4.area = "";
    }

    /**
     * pos becomes each fragment's type, and values other than 0, 1 or 2 leave the fragment types
     * unchanged. The other fragment fields always get defaults, while the activity's own fields
     * are left as they are.
     */
    private void reSetValue1(int pos) {
        if (pos == 0) {
            bill0.type = 0;
            bill1.type = 0;
            bill2.type = 0;
            bill3.type = 0;
            bill4.type = 0;
        } else if (1 == pos) {
            bill0.type = 1;
            bill1.type = 1;
            bill2.type = 1;
            bill3.type = 1;
            bill4.type = 1;
        } else if (2 == pos) {
            bill0.type = 2;
            bill1.type = 2;
            bill2.type = 2;
            bill3.type = 2;
            bill4.type = 2;
        }
        bill0.orderType = 0;
        bill1.orderType = 0;
        bill2.orderType = 0;
        bill3.orderType = 0;
        bill4.orderType = 0;
        bill0.orderId = "";
        bill1.orderId = "";
        bill2.orderId = "";
        bill3.orderId = "";
        bill4.orderId = "";
        bill0.customerId = "";
        bill1.customerId = "";
        bill2.customerId = "";
        bill3.customerId = "";
        bill4.customerId = "";
        bill0.createUserName = "";
        bill1.createUserName = "";
        bill2.createUserName = "";
        bill3.createUserName = "";
        bill4.createUserName = "";
        bill0.startTime = "";
        bill1.startTime = "";
        bill2.startTime = "";
        bill3.startTime = "";
        bill4.startTime = "";
        bill0.endTime = "";
        bill1.endTime = "";
        bill2.endTime = "";
        bill3.endTime = "";
        bill4.endTime = "";
        bill0.categoryIds = "";
        bill1.categoryIds = "";
        bill2.categoryIds = "";
        bill3.categoryIds = "";
        bill4.categoryIds = "";
        bill0.brandIds = "";
        bill1.brandIds = "";
        bill2.brandIds = "";
        bill3.brandIds = "";
        bill4.brandIds = "";
        bill0.salesmanUserId = -1;
        bill1.salesmanUserId = -1;
        bill2.salesmanUserId = -1;
        bill3.salesmanUserId = -1;
        bill4.salesmanUserId = -1;
        bill0.storeId = -1;
        bill1.storeId = -1;
        bill2.storeId = -1;
        bill3.storeId = -1;
        bill4.storeId = -1;
        bill0.province = "";
        bill1.province = "";
        bill2.province = "";
        bill3.province = "";
        bill4.province = "";
        bill0.city = "";
        bill1.city = "";
        bill2.city = "";
        bill3.city = "";
        bill4.city = "";
        bill0.area = "";
        bill1.area = "";
        bill2.area = "";
        bill3.area = "";
        bill4.area = "";
    }

    /**
     * Reloads each fragment with its period code and the activity's current fields, in the same
     * code order as addFragment. Callers reset the fragments' paging and fields first.
     */
    private void updata() {
        bill0.httpGetBasicalReport(-1, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId, province, city, area);
        bill1.httpGetBasicalReport(0, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId, province, city, area);
        bill2.httpGetBasicalReport(1, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId, province, city, area);
        bill3.httpGetBasicalReport(7, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId, province, city, area);
        bill4.httpGetBasicalReport(30, type, orderType, orderId, customerId, createUserName, startTime, endTime, categoryIds, brandIds, salesmanUserId, storeId, province, city, area);
    }
}
