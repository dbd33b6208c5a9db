/*
 * Shows area summaries in five tabs, each an AreaSummaryFragment for a fixed period passed as -1,
 * 0, 1, 7 or 30 to match the all/today/yesterday/7-day/30-day titles. The top-right button opens
 * CheckActivity1 to choose filters. A 406 result with data copies the chosen time range and
 * province, city and area into every fragment, resets their paging and makes each reload through
 * GetAreaSummary. A 406 result without data blanks those filters everywhere and reloads.
 * findViewByIDS creates bill0 to bill4, and onActivityResult dereferences them, so it must run
 * first.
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
import com.welleno.rubberhose.main.fragment.AreaSummaryFragment;

import java.util.ArrayList;

public class AreaSummaryActivity extends BaseActivity implements View.OnClickListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    public ArrayList<Fragment> fragmentList;
    /**
     * One title per tab, in the same order as fragmentList.
     */
    private String[] titleList = new String[5];
    private LayoutAdapter layoutAdapter;
    private OptionsPickerView pvOptions;
    private ArrayList<String> optionsItem = new ArrayList<String>();
    private AreaSummaryFragment bill0, bill1, bill2, bill3, bill4;
    /**
     * Initial sort values handed to every fragment; all start at 0.
     */
    private int sortSum = 0,sortPrice = 0, sortProfit = 0, sortPercentage = 0;
    private int buyerId = -1;
    /**
     * Filter state shared by all tabs; the empty string means unset.
     */
    private String startTime = "", endTime = "", province = "", city = "", area = "";
    @Override
    protected void findViewByIDS() {
        findViewById(R.id.top_rl_confirm).setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.e_myorder_tablayout1);
        viewPager = (ViewPager) findViewById(R.id.e_myorder_viewpager1);
        TextView tv = (TextView) findViewById(R.id.top_tv_title);
        String type = getIntent().getStringExtra("汇总条件");
        tv.setText("按区域汇总");
        initMyData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_summary);
    }

    /**
     * Titles and fragments must exist before initTab builds the adapter from them.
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

    private void addFragment() {
        fragmentList = new ArrayList<>();
        // The first argument selects the period; -1 is the "全部" tab, and each following bill uses
        // the day count of its title.
        bill0 = new AreaSummaryFragment().setType(-1, sortSum, sortPrice, sortProfit, sortPercentage, province, city, area, startTime, endTime);
        bill1 = new AreaSummaryFragment().setType(0, sortSum, sortPrice, sortProfit, sortPercentage, province, city, area, startTime, endTime);
        bill2 = new AreaSummaryFragment().setType(1, sortSum, sortPrice, sortProfit, sortPercentage, province, city, area, startTime, endTime);
        bill3 = new AreaSummaryFragment().setType(7, sortSum, sortPrice, sortProfit, sortPercentage, province, city, area, startTime, endTime);
        bill4 = new AreaSummaryFragment().setType(30, sortSum, sortPrice, sortProfit, sortPercentage,province, city, area,  startTime, endTime);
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
        // 设置viewpager的缓存界面数，已缓存的界面左右滑动时走onResume方法，而不是最初的onCreate方法。
        viewPager.setOffscreenPageLimit(5);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_rl_confirm:
                Intent i = new Intent(mContext,CheckActivity1.class);
                i.putExtra("ttype","按区域汇总");
                // Request code 26 is passed, but onActivityResult switches on the result code
                // only.
                startActivityForResult(i,26);
                break;
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 406 is handled; any other result leaves the current filters unchanged.
        switch (resultCode){
            case 406:
                if(data != null){
                    startTime = data.getStringExtra("startTime");
                    endTime = data.getStringExtra("endTime");
                    province = data.getStringExtra("province");
                    city = data.getStringExtra("city");
                    area = data.getStringExtra("area");
                    // Paging is reset before the reload so each fragment fetches from its first
                    // page.
                    setStartIndex();
                    // 0 copies the activity's filters into the fragments; -1 blanks them.
                    reSetValue(0);
                    updata();
                } else {
                    // Null data means the filters were cleared, so the activity fields are blanked
                    // too, and the next reload and later selections start empty.
                    clear();
                    setStartIndex();
                    reSetValue(-1);
                    updata();
                }
                break;
        }
    }

    /**
     * Every fragment's offset goes back to 0.
     */
    private void setStartIndex() {
        bill0.startIndex = 0;
        bill1.startIndex = 0;
        bill2.startIndex = 0;
        bill3.startIndex = 0;
        bill4.startIndex = 0;
    }

    private void clear() {
        startTime = "";
        endTime = "";
        area = "";
        city = "";
        province = "";
    }

    /**
     * Any value other than -1 copies the activity's current filter fields.
     */
    private void reSetValue(int pos) {
        if (-1 == pos) {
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
        } else {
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
        }
    }
    private void updata() {
        // Each fragment reloads with its own period and its own current sort fields, plus the
        // shared filters, which match what reSetValue just assigned.
        bill0.GetAreaSummary(-1, bill0.sortSum,bill0.sortProfit, bill0.sortPrice, bill0.sortPercentage, province, city, area, startTime, endTime);
        bill1.GetAreaSummary(0, bill1.sortSum,bill1.sortProfit, bill1.sortPrice, bill1.sortPercentage, province,city, area, startTime, endTime);
        bill2.GetAreaSummary(1, bill2.sortSum,bill2.sortProfit, bill2.sortPrice, bill2.sortPercentage, province,city, area, startTime, endTime);
        bill3.GetAreaSummary(7, bill3.sortSum, bill3.sortProfit, bill3.sortPrice, bill3.sortPercentage, province,city, area, startTime, endTime);
        bill4.GetAreaSummary(30, bill4.sortSum, bill4.sortProfit, bill4.sortPrice, bill4.sortPercentage, province,city, area, startTime, endTime);
    }
}
