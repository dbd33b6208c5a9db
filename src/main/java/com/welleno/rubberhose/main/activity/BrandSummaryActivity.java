/*
 * Shows a brand summary as five tabbed pages of BrandsSummaryFragment, one per time range (all,
 * today, yesterday, last 7 days, last 30 days), and reloads every page when the filter screen
 * returns. findViewByIDS builds the tab titles, then the fragments, then binds the ViewPager to
 * the TabLayout, in that order. Tapping the confirm area opens CheckActivity2. On result code 411,
 * the returned time span, brand and category filters are stored here, pushed into every fragment,
 * and each fragment is asked to fetch again. The four filter strings are shared state that
 * onActivityResult, reSetValue and updata read in turn.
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
import com.welleno.rubberhose.main.fragment.BrandsSummaryFragment;

import java.util.ArrayList;

public class BrandSummaryActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    public ArrayList<Fragment> fragmentList;
    /**
     * Tab labels, filled by addTitle; five slots to match the five fragments built in addFragment.
     */
    private String[] titleList = new String[5];
    private BrandsSummaryFragment allFragment;
    private BrandsSummaryFragment todayFragment;
    private BrandsSummaryFragment yesterdayFragment;
    private BrandsSummaryFragment sevenDaysFragment;
    private BrandsSummaryFragment thirtyDaysFragment;
    private LayoutAdapter layoutAdapter;
    private OptionsPickerView pvOptions;
    private ArrayList<String> optionsItem = new ArrayList<String>();

    /**
     * Default sort values handed to every fragment at construction. Nothing in this class changes
     * them, so later reloads use each fragment's own sort fields instead.
     */
    private int sortSum = 0;
    private int sortPrice = 0;
    private int sortProfit = 0;
    private int sortPercentage = 0;
    /**
     * Current filter values, where an empty string means no filter. They start empty, are set from
     * the filter screen's result, and go back to empty when that result carries no data.
     */
    private String startTime = "";
    private String endTime = "";
    private String brandId = "";
    private String categoryIds = "";

    @Override
    protected void findViewByIDS() {
        // These lookups need the layout set in onCreate to be in place already.
        findViewById(R.id.top_rl_confirm).setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.e_myorder_tablayout1);
        viewPager = (ViewPager) findViewById(R.id.e_myorder_viewpager1);
        TextView tv = (TextView) findViewById(R.id.top_tv_title);
        String mValue = getIntent().getStringExtra("汇总条件");
        tv.setText("按品牌汇总");
        // Must run after tabLayout and viewPager are assigned above, because initTab binds them.
        initMyData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brands);
    }

    /**
     * 初始化数据
     */
    private void initMyData() {
        addTitle();
        addFragment();
        initTab();
    }

    private void addTitle() {
        titleList[0] = "全部";
        titleList[1] = "今日";
        titleList[2] = "昨日";
        titleList[3] = "近7日";
        titleList[4] = "近30日";
    }

    /**
     * 添加5个Fragment页
     */
    private void addFragment() {
        fragmentList = new ArrayList<Fragment>();

        // The type codes -1, 0, 1, 7 and 30 are given in the same order as the tab titles. The
        // fragment returned by setType is the one kept.
        allFragment = new BrandsSummaryFragment();
        allFragment = allFragment.setType(-1, sortSum, sortPrice, sortProfit, sortPercentage, categoryIds, brandId, startTime, endTime);
        todayFragment = new BrandsSummaryFragment();
        todayFragment = todayFragment.setType(0, sortSum, sortPrice, sortProfit, sortPercentage, categoryIds, brandId, startTime, endTime);
        yesterdayFragment = new BrandsSummaryFragment();
        yesterdayFragment = yesterdayFragment.setType(1, sortSum, sortPrice, sortProfit, sortPercentage, categoryIds, brandId, startTime, endTime);
        sevenDaysFragment = new BrandsSummaryFragment();
        sevenDaysFragment = sevenDaysFragment.setType(7, sortSum, sortPrice, sortProfit, sortPercentage, categoryIds, brandId, startTime, endTime);
        thirtyDaysFragment = new BrandsSummaryFragment();
        thirtyDaysFragment = thirtyDaysFragment.setType(30, sortSum, sortPrice, sortProfit, sortPercentage, categoryIds, brandId, startTime, endTime);

        // Added in the same order as titleList, so each index pairs a fragment with its label; for
        // example, index 3 holds the code-7 fragment beside 近7日.
        fragmentList.add(allFragment);
        fragmentList.add(todayFragment);
        fragmentList.add(yesterdayFragment);
        fragmentList.add(sevenDaysFragment);
        fragmentList.add(thirtyDaysFragment);
    }

    /**
     * 初始化Tab，以及tabLayout设置与ViewPager联动
     */
    private void initTab() {
        layoutAdapter = new LayoutAdapter(getSupportFragmentManager(), this, fragmentList, titleList);
        viewPager.setAdapter(layoutAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 5 with only five pages keeps every page's fragment alive while switching
        // tabs, instead of the default of one page on each side.
        viewPager.setOffscreenPageLimit(5);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_rl_confirm:
                // The "ttype" extra tells the filter screen which report it serves. Request code
                // 45 is sent, but onActivityResult switches on resultCode only.
                Intent intent = new Intent(mContext, CheckActivity2.class);
                intent.putExtra("ttype", "按进货报表的品牌汇总");
                startActivityForResult(intent, 45);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 411 is acted on. Any other result leaves the current filters and loaded
        // data as they are.
        switch (resultCode) {
            case 411:
                if (data != null) {
                    // getStringExtra yields null for a missing key, so a filter left out of the
                    // result is stored as null rather than as an empty string.
                    startTime = data.getStringExtra("startTime");
                    endTime = data.getStringExtra("endTime");
                    brandId = data.getStringExtra("brandId");
                    categoryIds = data.getStringExtra("categoryIds");
                    // startIndex is reset first, then the fragments' filter fields are updated,
                    // and only then does updata ask for fresh data.
                    setStartIndex();
                    reSetValue(0);
                    updata();
                } else {
                    // When no data comes back, every filter goes back to empty before the
                    // fragments are reset and reloaded.
                    clear();
                    setStartIndex();
                    reSetValue(-1);
                    updata();
                }
                break;
        }
    }

    //默认index为0
    private void setStartIndex() {
        // Every fragment's startIndex goes back to 0 before a reload, whichever way the filters
        // changed.
        allFragment.startIndex = 0;
        todayFragment.startIndex = 0;
        yesterdayFragment.startIndex = 0;
        sevenDaysFragment.startIndex = 0;
        thirtyDaysFragment.startIndex = 0;
    }

    private void clear() {
        startTime = "";
        endTime = "";
        brandId = "";
        categoryIds = "";
    }

    /**
     * A pos of -1 blanks the four filter fields in every fragment. Any other value copies this
     * activity's current filters into them; the callers here pass only 0 or -1.
     */
    private void reSetValue(int pos) {
        if (-1 == pos) {
            allFragment.brandId = "";
            todayFragment.brandId = "";
            yesterdayFragment.brandId = "";
            sevenDaysFragment.brandId = "";
            thirtyDaysFragment.brandId = "";

            allFragment.categoryIds = "";
            todayFragment.categoryIds = "";
            yesterdayFragment.categoryIds = "";
            sevenDaysFragment.categoryIds = "";
            thirtyDaysFragment.categoryIds = "";

            allFragment.startTime = "";
            todayFragment.startTime = "";
            yesterdayFragment.startTime = "";
            sevenDaysFragment.startTime = "";
            thirtyDaysFragment.startTime = "";

            allFragment.endTime = "";
            todayFragment.endTime = "";
            yesterdayFragment.endTime = "";
            sevenDaysFragment.endTime = "";
            thirtyDaysFragment.endTime = "";
        } else {
            allFragment.brandId = brandId;
            todayFragment.brandId = brandId;
            yesterdayFragment.brandId = brandId;
            sevenDaysFragment.brandId = brandId;
            thirtyDaysFragment.brandId = brandId;

            allFragment.categoryIds = categoryIds;
            todayFragment.categoryIds = categoryIds;
            yesterdayFragment.categoryIds = categoryIds;
            sevenDaysFragment.categoryIds = categoryIds;
            thirtyDaysFragment.categoryIds = categoryIds;

            allFragment.startTime = startTime;
            todayFragment.startTime = startTime;
            yesterdayFragment.startTime = startTime;
            sevenDaysFragment.startTime = startTime;
            thirtyDaysFragment.startTime = startTime;

            allFragment.endTime = endTime;
            todayFragment.endTime = endTime;
            yesterdayFragment.endTime = endTime;
            sevenDaysFragment.endTime = endTime;
            thirtyDaysFragment.endTime = endTime;
        }
    }

    /**
     * Asks all five fragments to fetch again. Each call uses that fragment's own type code and
     * current sort fields. The filters are passed straight from this activity's fields rather than
     * read back from the fragments.
     */
    private void updata() {
        allFragment.GetBrandSummary(-1, allFragment.sortSum, allFragment.sortProfit, allFragment.sortPrice,
                allFragment.sortPercentage, categoryIds, brandId, startTime, endTime);

        todayFragment.GetBrandSummary(0, todayFragment.sortSum, todayFragment.sortProfit, todayFragment.sortPrice,
                todayFragment.sortPercentage, categoryIds, brandId, startTime, endTime);
        yesterdayFragment.GetBrandSummary(1, yesterdayFragment.sortSum, yesterdayFragment.sortProfit, yesterdayFragment.sortPrice,
                yesterdayFragment.sortPercentage, categoryIds, brandId, startTime, endTime);
        sevenDaysFragment.GetBrandSummary(7, sevenDaysFragment.sortSum, sevenDaysFragment.sortProfit, sevenDaysFragment.sortPrice,
                sevenDaysFragment.sortPercentage, categoryIds, brandId, startTime, endTime);
        thirtyDaysFragment.GetBrandSummary(30, thirtyDaysFragment.sortSum, thirtyDaysFragment.sortProfit,
                thirtyDaysFragment.sortPrice, thirtyDaysFragment.sortPercentage, categoryIds, brandId, startTime, endTime);
    }

}
