package com.welleno.rubberhose;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.main.activity.AreaSummaryActivity;
import com.welleno.rubberhose.main.activity.BasicReportActivity;
import com.welleno.rubberhose.main.activity.BrandSummaryActivity;
import com.welleno.rubberhose.main.activity.BrandSummaryActivity1;
import com.welleno.rubberhose.main.activity.CheckActivity;
import com.welleno.rubberhose.main.activity.CheckActivity1;
import com.welleno.rubberhose.main.activity.CheckActivity2;
import com.welleno.rubberhose.main.activity.CheckActivity3;
import com.welleno.rubberhose.main.activity.ChoiceCustomerActivity;
import com.welleno.rubberhose.main.activity.ChoiceCustomerActivity1;
import com.welleno.rubberhose.main.activity.ChoiceSalesmanActivity;
import com.welleno.rubberhose.main.activity.CustomerSummaryActivity;
import com.welleno.rubberhose.main.activity.CustomerSummaryDetailActivity;
import com.welleno.rubberhose.main.activity.DailyReportActivity;
import com.welleno.rubberhose.main.activity.DailyReportDetailActivity;
import com.welleno.rubberhose.main.activity.OrderReportActivity;
import com.welleno.rubberhose.main.activity.ReturnReportActivity;
import com.welleno.rubberhose.main.activity.SalesReportActivity;
import com.welleno.rubberhose.main.activity.ScreeningActivity;
import com.welleno.rubberhose.main.activity.SalesmanSummaryActivity;
import com.welleno.rubberhose.main.activity.SalesmanSummaryDetailActivity;
import com.welleno.rubberhose.main.activity.StatisticsActivity;
import com.welleno.rubberhose.main.activity.SupplierSummaryActivity;
import com.welleno.rubberhose.main.activity.SupplierSummaryDetailActivity;
import com.welleno.rubberhose.main.fragment.ReturnReportFragment;
import com.welleno.rubberhose.me.activity.MyBuyOrderActivity;
import com.welleno.rubberhose.me.activity.MySellOrderActivity;
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
import com.welleno.rubberhose.me.activity.StockOrderDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reports and statistics, computed by the backend from the orders it holds. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest extends AppTestSupport {

    /** The basic report is open to all; sales, purchase and return reports need a paid membership; a role gate. */
    @Test
    public void statisticsMenuGatesThreeReportsOnMembership() {
        Shop shop = new Shop();
        StatisticsActivity menu = statistics(shop);
        String[] names = {"销售报表", "进货报表", "退货报表"};
        for (String name : names) {
            tapRow(list(menu, R.id.recycleView), name);
            assertEquals("未开通会员服务,不能查看" + name, lastToast());
            assertNull(nextStarted());
        }
        tapRow(list(menu, R.id.recycleView), "基础报表");
        follow(BasicReportActivity.class);

        shop.paid();
        menu = statistics(shop);
        List<Class<? extends Activity>> screens = Arrays.asList(SalesReportActivity.class, OrderReportActivity.class,
                ReturnReportActivity.class);
        for (int row = 0; row < 3; row++) {
            tapRow(list(menu, R.id.recycleView), names[row]);
            follow(screens.get(row));
        }

        MainActivity restricted = loginAs("13800000002");
        android.widget.GridView grid = (android.widget.GridView) restricted.findViewById(R.id.fragment_main_gv_bottom);
        grid.getAdapter().getView(7, null, grid).findViewById(R.id.item_fragment_mine_rl).performClick();
        assertEquals("该角色没有权限", lastToast());
        assertNull(nextStarted());
    }

    /** The basic report's figures per date tab; the query form keeps one salesman's orders; a row opens the order. */
    @Test
    public void basicReportTotalsPerTabFilterBySalesmanAndOpenTheOrder() {
        Shop shop = new Shop().standardOrders();
        tapRow(list(statistics(shop), R.id.recycleView), "基础报表");
        BasicReportActivity report = follow(BasicReportActivity.class);
        String[] expected = {
                "销售量=21 进货量=74 笔数=5 笔数=3 总额=431.00 总额=840.00 成本=360.00 毛利=71.00",
                "销售量=10 进货量=50 笔数=1 笔数=1 总额=120.00 总额=450.00 成本=100.00 毛利=20.00",
                "销售量=2 进货量=0 笔数=1 笔数=0 总额=140.00 总额=0.00 成本=120.00 毛利=20.00",
                "销售量=17 进货量=54 笔数=3 笔数=2 总额=315.00 总额=670.00 成本=270.00 毛利=45.00",
                "销售量=18 进货量=74 笔数=4 笔数=3 总额=395.00 总额=840.00 成本=330.00 毛利=65.00"};
        for (int tab = 0; tab < 5; tab++) {
            View page = page(report.fragmentList, tab);
            String want = expected[tab];
            waitFor(() -> want.equals(cells(page)));
        }

        report.findViewById(R.id.top_rl_confirm).performClick();
        CheckActivity check = follow(CheckActivity.class);
        chooseSalesman(check, shop);
        check.findViewById(R.id.tv_search).performClick();
        handBack(report, check);
        View all = page(report.fragmentList, 0);
        waitFor(() -> cells(all).startsWith("销售量=15 进货量=0 笔数=2 笔数=0 总额=175.00"));
        RecyclerView rows = (RecyclerView) all.findViewById(R.id.recycleView1);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        tapRow(rows, shop.s1.getString("orderNumber"));
        SellListOrderDetailActivity detail = follow(SellListOrderDetailActivity.class);
        assertEquals(shop.s1.getIntValue("id"), detail.getIntent().getIntExtra("orderId", 0));
        waitFor(() -> screenText(detail.getWindow().getDecorView()).contains("海丰液压件商行"));
    }

    /** The query form's area keeps that area's orders (the area was picked and never sent). */
    @Test
    public void basicReportQueryKeepsThePickedArea() {
        Shop shop = new Shop().standardOrders();
        tapRow(list(statistics(shop), R.id.recycleView), "基础报表");
        BasicReportActivity report = follow(BasicReportActivity.class);
        View all = page(report.fragmentList, 0);
        waitFor(() -> cells(all).startsWith("销售量=21 进货量=74"));
        report.findViewById(R.id.top_rl_confirm).performClick();
        CheckActivity check = follow(CheckActivity.class);
        chooseArea(check, 2, 1, 0);
        assertEquals("河北省-衡水市-桃城区", text(check.getWindow().getDecorView(), R.id.et_area));
        check.findViewById(R.id.tv_search).performClick();
        handBack(report, check);
        waitFor(() -> "销售量=5 进货量=0 笔数=1 笔数=0 总额=55.00 总额=0.00 成本=50.00 毛利=5.00".equals(cells(all)));
    }

    /** The sales report's totals per date tab, a re-sort by amount, and a row opens the order. */
    @Test
    public void salesReportTotalsPerTabSortByAmountAndOpenTheOrder() {
        Shop shop = new Shop().standardOrders();
        SalesReportActivity report = report(shop, "销售报表", SalesReportActivity.class);
        String[] expected = {"21 ￥ 431.00 16.47% 71.00", "10 ￥ 120.00 16.67% 20.00", "2 ￥ 140.00 14.29% 20.00",
                "17 ￥ 315.00 14.29% 45.00", "18 ￥ 395.00 16.46% 65.00"};
        for (int tab = 0; tab < 5; tab++) {
            View page = page(report.fragmentList, tab);
            shows(page, expected[tab]);
        }
        View all = page(report.fragmentList, 0);
        RecyclerView rows = (RecyclerView) all.findViewById(R.id.recycleView1);
        all.findViewById(R.id.ll_4).performClick();
        waitFor(() -> inOrder(rows, shop.s2, shop.s1, shop.s4, shop.s3, shop.s5));
        tapRow(rows, shop.s3.getString("orderNumber"));
        assertEquals(shop.s3.getIntValue("id"), follow(SellListOrderDetailActivity.class).getIntent().getIntExtra("orderId", 0));
    }

    /** A re-sort after a second page was loaded starts again from the first page. */
    @Test
    public void salesReportReSortAfterPagingShowsTheFirstPage() {
        Shop shop = new Shop();
        for (int i = 12; i >= 1; i--) {
            shop.order(1, 0, 5, 2, shop.user, store().get("users", 3), false, shop.luxing, i, "12.00", 1, null);
        }
        View all = page(report(shop, "销售报表", SalesReportActivity.class).fragmentList, 0);
        RecyclerView rows = (RecyclerView) all.findViewById(R.id.recycleView1);
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        loadMore(rows);
        waitFor(() -> rows.getAdapter().getItemCount() == 12);
        all.findViewById(R.id.ll_3).performClick();
        waitFor(() -> rowTexts(rows).get(0).contains("144.00"));
        assertEquals(10, rows.getAdapter().getItemCount());
    }

    /**
     * Mended: in every other sortable report (purchases, returns, and the summaries by salesman, customer, brand, area,
     * supplier and purchase brand), a re-sort after a second page was loaded shows the first page again, the largest
     * partner on top, instead of appending a later page to the old rows.
     */
    @Test
    public void reSortAfterPagingShowsTheFirstPageInEveryReport() throws Exception {
        Shop shop = new Shop().dozen();
        List<Callable<View>> reports = Arrays.asList(
                () -> page(report(shop, "进货报表", OrderReportActivity.class).fragmentList, 0),
                () -> returnPage(report(shop, "退货报表", ReturnReportActivity.class), 0, 0),
                () -> page(summary(report(shop, "销售报表", SalesReportActivity.class), 0, SalesmanSummaryActivity.class).fragmentList, 0),
                () -> page(summary(report(shop, "销售报表", SalesReportActivity.class), 1, CustomerSummaryActivity.class).fragmentList, 0),
                () -> page(summary(report(shop, "销售报表", SalesReportActivity.class), 3, BrandSummaryActivity1.class).fragmentList, 0),
                () -> page(summary(report(shop, "销售报表", SalesReportActivity.class), 4, AreaSummaryActivity.class).fragmentList, 0),
                () -> page(summary(report(shop, "进货报表", OrderReportActivity.class), 0, SupplierSummaryActivity.class).fragmentList, 0),
                () -> page(summary(report(shop, "进货报表", OrderReportActivity.class), 2, BrandSummaryActivity.class).fragmentList, 0));
        for (Callable<View> open : reports) {
            View page = open.call();
            RecyclerView rows = (RecyclerView) page.findViewById(R.id.recycleView1);
            waitFor(() -> rows.getAdapter().getItemCount() == 10);
            loadMore(rows);
            waitFor(() -> rows.getAdapter().getItemCount() == 12);
            page.findViewById(page.findViewById(R.id.ll_4) != null ? R.id.ll_3 : R.id.ll_1).performClick();
            waitFor(() -> rows.getAdapter().getItemCount() == 10 && rowTexts(rows).get(0).contains("L"));
        }
    }

    /** Sales by salesman (filtered from today on), and the salesman's regular and free sales orders. */
    @Test
    public void salesBySalesmanFilterAndDrillDown() {
        Shop shop = new Shop().standardOrders();
        SalesReportActivity report = report(shop, "销售报表", SalesReportActivity.class);
        SalesmanSummaryActivity bySalesman = summary(report, 0, SalesmanSummaryActivity.class);
        View all = page(bySalesman.fragmentList, 0);
        RecyclerView rows = (RecyclerView) all.findViewById(R.id.recycleView1);
        shows(all, "15 175.00 14.29% 25.00");
        waitFor(() -> rowTexts(rows).size() == 1);
        assertTrue(hasRow(rows, shop.salesman.getString("name"), "15", "175.00", "25.00"));

        bySalesman.findViewById(R.id.top_rl_confirm).performClick();
        CheckActivity1 check = follow(CheckActivity1.class);
        check.findViewById(R.id.rl3).performClick();
        pick(-1);
        check.findViewById(R.id.tv_search).performClick();
        handBack(bySalesman, check);
        shows(all, "10 120.00 16.67% 20.00");

        tapRow(rows, shop.salesman.getString("name"));
        SalesmanSummaryDetailActivity orders = follow(SalesmanSummaryDetailActivity.class);
        RecyclerView regular = (RecyclerView) page(orders.fragmentList, 0).findViewById(R.id.recycleView1);
        RecyclerView free = (RecyclerView) page(orders.fragmentList, 1).findViewById(R.id.recycleView1);
        waitFor(() -> inOrder(regular, shop.s1) && rowTexts(regular).size() == 1 && inOrder(free, shop.s3) && rowTexts(free).size() == 1);
        tapRow(free, shop.s3.getString("orderNumber"));
        assertEquals(shop.s3.getIntValue("id"), follow(SellListOrderDetailActivity.class).getIntent().getIntExtra("orderId", 0));
    }

    /**
     * Sales by platform customer, filtered to the customer picked in the form (the picker hands the id
     * back as sellerId); sales by offline customer and its unpaid orders.
     */
    @Test
    public void salesByCustomerFilterToOneAndOfflineCustomersUnpaidOrders() {
        Shop shop = new Shop().standardOrders();
        SalesReportActivity report = report(shop, "销售报表", SalesReportActivity.class);
        CustomerSummaryActivity byCustomer = summary(report, 1, CustomerSummaryActivity.class);
        View all = page(byCustomer.fragmentList, 0);
        RecyclerView rows = (RecyclerView) all.findViewById(R.id.recycleView1);
        shows(all, "19 291.00 17.53% 51.00");
        waitFor(() -> rowTexts(rows).size() == 2);
        byCustomer.findViewById(R.id.top_rl_confirm).performClick();
        CheckActivity1 check = follow(CheckActivity1.class);
        choosePartner(check, R.id.rl_customer, 1);
        check.findViewById(R.id.tv_search).performClick();
        handBack(byCustomer, check);
        shows(all, "5 55.00 9.09% 5.00");
        waitFor(() -> rowTexts(rows).size() == 1);
        assertTrue(rowTexts(rows).get(0).contains("强力机械配件店"));

        CustomerSummaryActivity offline = summary(report, 2, CustomerSummaryActivity.class);
        View offlinePage = page(offline.fragmentList, 0);
        RecyclerView offlineRows = (RecyclerView) offlinePage.findViewById(R.id.recycleView1);
        tapRow(offlineRows, shop.offline.getString("wholesaleName"));
        CustomerSummaryDetailActivity detail = follow(CustomerSummaryDetailActivity.class);
        waitFor(() -> "140.00".equals(text(detail.getWindow().getDecorView(), R.id.textView12)));
        assertEquals("0.00", text(detail.getWindow().getDecorView(), R.id.textView7));
        RecyclerView unpaid = (RecyclerView) page(detail.fragmentList, 0).findViewById(R.id.recycleView1);
        RecyclerView paid = (RecyclerView) page(detail.fragmentList, 1).findViewById(R.id.recycleView1);
        waitFor(() -> inOrder(unpaid, shop.s2) && rowTexts(unpaid).size() == 1);
        assertEquals(0, paid.getAdapter().getItemCount());

        // Mended: the offline customer picked in the filter form (吴刚汽修, which bought today too) keeps its sales.
        shop.order(1, 0, 5, 0, shop.user, shop.wu, true, shop.jinda, 1, "65.00", 1, null);
        offline.findViewById(R.id.top_rl_confirm).performClick();
        CheckActivity1 offlineCheck = follow(CheckActivity1.class);
        chooseOffline(offlineCheck, R.id.rl_customer, shop.wu);
        offlineCheck.findViewById(R.id.tv_search).performClick();
        handBack(offline, offlineCheck);
        shows(offlinePage, "1 65.00 7.69% 5.00");
    }

    /** Sales by brand, filtered to a brand picked under its category, and one brand's regular and free sales orders. */
    @Test
    public void salesByBrandAndItsOrders() {
        Shop shop = new Shop().standardOrders();
        BrandSummaryActivity1 byBrand = summary(report(shop, "销售报表", SalesReportActivity.class), 3, BrandSummaryActivity1.class);
        View all = page(byBrand.fragmentList, 0);
        RecyclerView rows = (RecyclerView) all.findViewById(R.id.recycleView1);
        shows(all, "21 431.00 16.47% 71.00");
        waitFor(() -> rowTexts(rows).size() == 2);
        assertTrue(String.valueOf(rowTexts(rows)), hasRow(rows, "鲁星", "18", "211.00") && hasRow(rows, "津达", "3", "220.00"));
        byBrand.findViewById(R.id.top_rl_confirm).performClick();
        CheckActivity1 check = follow(CheckActivity1.class);
        chooseLuxing(check);
        check.findViewById(R.id.tv_search).performClick();
        handBack(byBrand, check);
        shows(all, "18 211.00 14.69% 31.00");
        waitFor(() -> rowTexts(rows).size() == 1);
        tapRow(rows, "鲁星");
        SalesmanSummaryDetailActivity orders = follow(SalesmanSummaryDetailActivity.class);
        RecyclerView regular = (RecyclerView) page(orders.fragmentList, 0).findViewById(R.id.recycleView1);
        RecyclerView free = (RecyclerView) page(orders.fragmentList, 1).findViewById(R.id.recycleView1);
        waitFor(() -> inOrder(regular, shop.s1, shop.s5) && rowTexts(regular).size() == 2 && inOrder(free, shop.s3));
    }

    /** Sales by the buyer's area, and one area's orders. */
    @Test
    public void salesByAreaAndItsOrders() {
        Shop shop = new Shop().standardOrders();
        AreaSummaryActivity byArea = summary(report(shop, "销售报表", SalesReportActivity.class), 4, AreaSummaryActivity.class);
        View week = page(byArea.fragmentList, 3);
        RecyclerView rows = (RecyclerView) week.findViewById(R.id.recycleView1);
        shows(week, "17 315.00 14.29% 45.00");
        waitFor(() -> rowTexts(rows).size() == 3);
        tapRow(rows, "山东省潍坊市奎文区");
        SalesmanSummaryDetailActivity orders = follow(SalesmanSummaryDetailActivity.class);
        RecyclerView regular = (RecyclerView) page(orders.fragmentList, 0).findViewById(R.id.recycleView1);
        waitFor(() -> inOrder(regular, shop.s1, shop.s4, shop.s5) && rowTexts(regular).size() == 3);
    }

    /**
     * Sales by area from today on; leaving the filter form with only an area picked (not searched)
     * keeps that filter, as the other modes do (the form tested the hidden brand row instead of the area).
     */
    @Test
    public void leavingTheAreaFormWithAnAreaPickedKeepsTheFilter() {
        Shop shop = new Shop().standardOrders();
        AreaSummaryActivity byArea = summary(report(shop, "销售报表", SalesReportActivity.class), 4, AreaSummaryActivity.class);
        View all = page(byArea.fragmentList, 0);
        shows(all, "21 431.00 16.47% 71.00");
        byArea.findViewById(R.id.top_rl_confirm).performClick();
        CheckActivity1 check = follow(CheckActivity1.class);
        check.findViewById(R.id.rl3).performClick();
        pick(-1);
        check.findViewById(R.id.tv_search).performClick();
        handBack(byArea, check);
        shows(all, "10 120.00 16.67% 20.00");

        byArea.findViewById(R.id.top_rl_confirm).performClick();
        CheckActivity1 again = follow(CheckActivity1.class);
        waitFor(() -> com.welleno.rubberhose.application.MyApplication.isLoaded);
        again.findViewById(R.id.rl_area).performClick();
        pick(3);
        assertTrue(text(again.getWindow().getDecorView(), R.id.et_area).startsWith("山东省-"));
        again.onBackPressed();
        handBack(byArea, again);
        settle();
        assertEquals("10 120.00 16.67% 20.00", totals(all));
    }

    /**
     * The purchase report's totals per date tab; purchases by platform supplier, filtered to the supplier picked
     * and a start day; one supplier's paid orders and totals, and a row opens the purchase order.
     */
    @Test
    public void purchaseReportTotalsBySupplierFilterAndPaidOrders() {
        Shop shop = new Shop().standardOrders();
        OrderReportActivity report = report(shop, "进货报表", OrderReportActivity.class);
        String[] expected = {"3 ￥ 840.00 74", "1 ￥ 450.00 50", "0 ￥ 0.00 0", "2 ￥ 670.00 54", "3 ￥ 840.00 74"};
        for (int tab = 0; tab < 5; tab++) {
            shows(page(report.fragmentList, tab), expected[tab]);
        }
        SupplierSummaryActivity bySupplier = summary(report, 0, SupplierSummaryActivity.class);
        View all = page(bySupplier.fragmentList, 0);
        RecyclerView rows = (RecyclerView) all.findViewById(R.id.recycleView1);
        shows(all, "2 620.00 70");
        waitFor(() -> hasRow(rows, "丽华胶管厂", "70", "0.00", "620.00") && rowTexts(rows).size() == 1);

        bySupplier.findViewById(R.id.top_rl_confirm).performClick();
        CheckActivity2 check = follow(CheckActivity2.class);
        choosePartner(check, R.id.rl_customer, 2);
        check.findViewById(R.id.rl3).performClick();
        pick(-1);
        check.findViewById(R.id.tv_search).performClick();
        handBack(bySupplier, check);
        shows(all, "1 450.00 50");

        SupplierSummaryActivity offline = summary(report, 1, SupplierSummaryActivity.class);
        View offlinePage = page(offline.fragmentList, 0);
        RecyclerView offlineRows = (RecyclerView) offlinePage.findViewById(R.id.recycleView1);
        waitFor(() -> hasRow(offlineRows, shop.offline.getString("wholesaleName"), "4", "220.00", "0.00"));
        // Mended: the offline supplier picked in the filter form (吴刚汽修, which sold to the shop today) keeps its orders.
        shop.order(0, 0, 5, 0, shop.wu, shop.user, true, shop.jinda, 2, "55.00", 3, null);
        offline.findViewById(R.id.top_rl_confirm).performClick();
        CheckActivity2 offlineCheck = follow(CheckActivity2.class);
        chooseOffline(offlineCheck, R.id.rl_customer, shop.wu);
        offlineCheck.findViewById(R.id.tv_search).performClick();
        handBack(offline, offlineCheck);
        shows(offlinePage, "1 110.00 2");

        tapRow(rows, "丽华胶管厂");
        SupplierSummaryDetailActivity detail = follow(SupplierSummaryDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        waitFor(() -> "620.00".equals(text(screen, R.id.textView7)));
        assertEquals("0.00", text(screen, R.id.textView14));
        assertEquals("70", text(screen, R.id.textView6));
        RecyclerView unpaid = (RecyclerView) page(detail.fragmentList, 0).findViewById(R.id.recycleView1);
        RecyclerView paid = (RecyclerView) page(detail.fragmentList, 1).findViewById(R.id.recycleView1);
        waitFor(() -> inOrder(paid, shop.b1, shop.b3) && rowTexts(paid).size() == 2);
        assertEquals(0, unpaid.getAdapter().getItemCount());
        tapRow(paid, shop.b3.getString("orderNumber"));
        assertEquals(shop.b3.getIntValue("id"), follow(StockOrderDetailActivity.class).getIntent().getIntExtra("orderId", 0));
    }

    /**
     * Purchases by brand and one brand's purchase orders; a completed one opened from there is shown
     * read-only, as from the other report screens (its report mark was overwritten with the sales one).
     */
    @Test
    public void purchasesByBrandOpenACompletedOrderReadOnly() {
        Shop shop = new Shop().standardOrders();
        BrandSummaryActivity byBrand = summary(report(shop, "进货报表", OrderReportActivity.class), 2, BrandSummaryActivity.class);
        View all = page(byBrand.fragmentList, 0);
        RecyclerView rows = (RecyclerView) all.findViewById(R.id.recycleView1);
        shows(all, "3 840.00 74");
        waitFor(() -> hasRow(rows, "品牌名称：鲁星", "70", "620.00") && hasRow(rows, "品牌名称：津达", "4", "220.00"));
        tapRow(rows, "鲁星");
        SalesmanSummaryDetailActivity orders = follow(SalesmanSummaryDetailActivity.class);
        RecyclerView regular = (RecyclerView) page(orders.fragmentList, 0).findViewById(R.id.recycleView1);
        waitFor(() -> inOrder(regular, shop.b1, shop.b3) && rowTexts(regular).size() == 2);
        tapRow(regular, shop.b1.getString("orderNumber"));
        StockOrderDetailActivity detail = follow(StockOrderDetailActivity.class);
        waitFor(() -> screenText(detail.getWindow().getDecorView()).contains(shop.b1.getString("orderNumber")));
        assertEquals(View.GONE, detail.findViewById(R.id.sallser_list_order_ll_bottom).getVisibility());
    }

    /**
     * The return report's initiated and received returns per date tab, filtered to platform partner 海丰; a row
     * opens the return order.
     */
    @Test
    public void returnReportBothDirectionsFilterByPartnerAndOpenTheReturn() {
        Shop shop = new Shop().returns();
        ReturnReportActivity report = report(shop, "退货报表", ReturnReportActivity.class);
        String[] initiated = {"2 ￥94.00 3", "1 ￥24.00 2", "0 ￥0.00 0", "2 ￥94.00 3", "2 ￥94.00 3"};
        String[] received = {"1 ￥33.00 3", "0 ￥0.00 0", "1 ￥33.00 3", "1 ￥33.00 3", "1 ￥33.00 3"};
        for (int tab = 0; tab < 5; tab++) {
            shows(returnPage(report, 0, tab), initiated[tab]);
            shows(returnPage(report, 1, tab), received[tab]);
        }
        CheckActivity3 check = returnFilter(report);
        check.findViewById(R.id.rl1).performClick();
        pick(1);
        choosePartner(check, R.id.rl_store, 0);
        check.findViewById(R.id.tv_search).performClick();
        View all = returnPage(report, 0, 0);
        shows(all, "1 ￥24.00 2");
        RecyclerView rows = (RecyclerView) all.findViewById(R.id.recycleView1);
        tapRow(rows, shop.r1.getString("orderNumber"));
        Intent detail = follow(SellListOrderDetailActivity.class).getIntent();
        assertEquals(shop.r1.getIntValue("id"), detail.getIntExtra("orderId", 0));
        assertEquals("退货单详情", detail.getStringExtra("name"));
        assertEquals(20, detail.getIntExtra("mmtype", 0));

        // Mended: an offline partner picked in the filter form (吴刚汽修, which gave goods back today) keeps its returns.
        shop.order(2, 2, 5, 0, shop.wu, shop.user, true, shop.jinda, 2, "65.00", 3, null);
        check = returnFilter(report);
        check.findViewById(R.id.rl1).performClick();
        pick(2);
        chooseOffline(check, R.id.rl_store, shop.wu);
        check.findViewById(R.id.tv_search).performClick();
        shows(all, "1 ￥130.00 2");
    }

    /** 一键清空 forgets the partner picked before, so the next search is not narrowed to it. */
    @Test
    public void clearedReturnFilterNoLongerSendsThePartner() {
        Shop shop = new Shop().returns();
        ReturnReportActivity report = report(shop, "退货报表", ReturnReportActivity.class);
        View all = returnPage(report, 0, 0);
        shows(all, "2 ￥94.00 3");
        CheckActivity3 check = returnFilter(report);
        check.findViewById(R.id.rl1).performClick();
        pick(1);
        choosePartner(check, R.id.rl_store, 0);
        check.findViewById(R.id.tv_clear).performClick();
        assertEquals("", text(check.getWindow().getDecorView(), R.id.tv_store));
        check.findViewById(R.id.rl1).performClick();
        pick(2);
        check.findViewById(R.id.tv_search).performClick();
        shows(all, "1 ￥70.00 1");
    }

    /**
     * The return report keeps the salesman and brand picked in its filter form, and in a second search
     * the area (the returning party's, as the order keeps it); they were collected and never sent.
     */
    @Test
    public void returnReportFiltersBySalesmanBrandAndArea() {
        Shop shop = new Shop().returns();
        JSONObject haifeng = store().get("users", 3);
        shop.order(2, 2, 5, 0, haifeng, shop.user, false, shop.luxing, 4, "12.00", 1, shop.salesman);
        shop.order(2, 2, 5, 0, haifeng, shop.user, false, shop.jinda, 1, "70.00", 1, shop.salesman);
        shop.order(2, 2, 5, 0, shop.user, haifeng, false, shop.luxing, 1, "12.00", 1, null);
        ReturnReportActivity report = report(shop, "退货报表", ReturnReportActivity.class);
        View initiated = returnPage(report, 0, 0);
        View received = returnPage(report, 1, 0);
        shows(initiated, "4 ￥212.00 8");
        shows(received, "2 ￥45.00 4");
        CheckActivity3 check = returnFilter(report);
        chooseSalesman(check, shop);
        chooseLuxing(check);
        check.findViewById(R.id.tv_search).performClick();
        shows(initiated, "1 ￥48.00 4");
        check = returnFilter(report);
        chooseArea(check, 2, 1, 0);
        check.findViewById(R.id.tv_search).performClick();
        shows(received, "1 ￥33.00 3");
        shows(initiated, "0 ￥0.00 0");
    }

    /**
     * A failed page of the return report is asked for again at the next scroll; a filter applied after a second page
     * was loaded shows the filtered list from its first page.
     */
    @Test
    public void returnFilterAfterPagingStartsFromTheFirstPage() {
        Shop shop = new Shop();
        for (int i = 1; i <= 12; i++) {
            shop.order(2, 2, 5, 1, store().get("users", 3), shop.user, false, shop.luxing, i, "12.00", 1, null);
        }
        ReturnReportActivity report = report(shop, "退货报表", ReturnReportActivity.class);
        RecyclerView rows = (RecyclerView) returnPage(report, 0, 0).findViewById(R.id.recycleView1);
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        // A page that fails is asked for again at the next scroll to the end.
        whileUnreachable("/api/v2/orderInfo/list-return-report", () -> {
            loadMore(rows);
            waitFor(() -> "请检查网络".equals(lastToast()));
        });
        loadMore(rows);
        waitFor(() -> rows.getAdapter().getItemCount() == 12);
        CheckActivity3 check = returnFilter(report);
        check.findViewById(R.id.rl1).performClick();
        pick(1);
        check.findViewById(R.id.tv_search).performClick();
        settle();
        assertEquals(10, rows.getAdapter().getItemCount());
    }

    /**
     * The daily reports from the inbox, newest day first with the unread dot; one day's figures, computed from
     * that day's orders; its shortcuts to my sales and my purchase orders, the latter refused to a restricted user.
     */
    @Test
    public void dailyReportFromTheInboxShowsTheDaysFiguresAndShortcuts() {
        Shop shop = new Shop().standardOrders();
        String yesterday = day(-1);
        JSONObject older = store().insert("dailyReports", new JSONObject().fluentPut("userId", shop.user.get("id"))
                .fluentPut("day", day(-5)).fluentPut("isRead", 1));
        JSONObject latest = store().insert("dailyReports", new JSONObject().fluentPut("userId", shop.user.get("id"))
                .fluentPut("day", yesterday).fluentPut("isRead", 0));
        DailyReportActivity reports = dailyReports(shop.user);
        RecyclerView rows = list(reports, R.id.recyclerView);
        waitFor(() -> rowTexts(rows).size() == 2);
        assertTrue(rowTexts(rows).get(0).startsWith(yesterday + "报表") && rowTexts(rows).get(1).startsWith(day(-5) + "报表"));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.iv_no_read).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.iv_no_read).getVisibility());

        rows.getChildAt(0).findViewById(R.id.ll_all).performClick();
        DailyReportDetailActivity detail = follow(DailyReportDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        waitFor(() -> (yesterday + "报表").equals(text(screen, R.id.tv_title)));
        assertEquals("1 2 0 0 ¥20.00 ¥120.00 ¥140.00 ¥0.00", String.join(" ", text(screen, R.id.tv_xsbs), text(screen, R.id.tv_xsl),
                text(screen, R.id.tv_jhbs), text(screen, R.id.tv_jhl), text(screen, R.id.tv_xsml), text(screen, R.id.tv_xscb),
                text(screen, R.id.tv_xsze), text(screen, R.id.tv_jhze)));
        assertEquals(1, latest.getIntValue("isRead"));
        detail.findViewById(R.id.ll_1).performClick();
        assertEquals(MySellOrderActivity.class.getName(), nextStarted().getComponent().getClassName());
        detail.findViewById(R.id.ll_2).performClick();
        assertEquals(MyBuyOrderActivity.class.getName(), nextStarted().getComponent().getClassName());

        store().insert("dailyReports", new JSONObject().fluentPut("userId", shop.salesman.get("id")).fluentPut("day", yesterday)
                .fluentPut("isRead", 0));
        RecyclerView staffRows = list(dailyReports(shop.salesman), R.id.recyclerView);
        waitFor(() -> rowTexts(staffRows).size() == 1);
        staffRows.getChildAt(0).findViewById(R.id.ll_all).performClick();
        DailyReportDetailActivity staffDetail = follow(DailyReportDetailActivity.class);
        waitFor(() -> "¥140.00".equals(text(staffDetail.getWindow().getDecorView(), R.id.tv_xsze)));
        staffDetail.findViewById(R.id.ll_2).performClick();
        assertEquals("该角色没有权限", lastToast());
        assertNull(nextStarted());
    }

    // ------------------------------------------------------------------ data the tests add

    /**
     * A shop account of its own (so other tests' orders don't reach its reports), with a salesman, two goods (鲁星
     * bought at 10.00, 津达 at 60.00), a warehouse, platform customers 海丰 and 强力 in a group, and two offline customers.
     */
    static final class Shop {
        final JSONObject user;
        final JSONObject salesman;
        final JSONObject luxing;
        final JSONObject jinda;
        final JSONObject offline;
        final JSONObject wu;
        final JSONObject store;
        JSONObject s1, s2, s3, s4, s5, b1, b2, b3, r1, r2, r3;

        Shop() {
            Store s = store();
            user = s.insert("users", Store.copy(s.get("users", 1)).fluentPut("id", null).fluentPut("token", null));
            user.put("phone", "1371" + String.format("%07d", user.getIntValue("id")));
            user.put("wholesaleName", "报表商行" + user.get("id"));
            salesman = s.insert("users", Store.copy(s.get("users", 2)).fluentPut("id", null).fluentPut("parentId", user.get("id")));
            salesman.put("phone", "1372" + String.format("%07d", salesman.getIntValue("id")));
            salesman.put("name", "陈东" + salesman.get("id"));
            luxing = product(s, 1);
            jinda = product(s, 3);
            store = s.insert("stores", new JSONObject().fluentPut("userId", user.get("id")).fluentPut("name", "报表仓库")
                    .fluentPut("isDefault", 1));
            JSONObject group = s.insert("groups", Store.copy(s.get("groups", 1)).fluentPut("id", null).fluentPut("userId", user.get("id")));
            for (int customer : new int[]{3, 4, 5}) {
                s.insert("friends", new JSONObject().fluentPut("userId", user.get("id")).fluentPut("customerId", customer)
                        .fluentPut("groupId", group.get("id")).fluentPut("creditType", "0").fluentPut("creditAmount", "0"));
            }
            // An offline customer whose id is no platform user's (the partner filters send either kind of id).
            offline = Store.copy(s.get("myCustomers", 1)).fluentPut("id", 1000 + user.getIntValue("id")).fluentPut("userId", user.get("id"));
            s.table("myCustomers").add(offline);
            // A second one, 吴刚汽修, for the offline partner filters to pick.
            wu = Store.copy(s.get("myCustomers", 2)).fluentPut("id", 2000 + user.getIntValue("id")).fluentPut("userId", user.get("id"));
            s.table("myCustomers").add(wu);
        }

        private JSONObject product(Store s, int from) {
            JSONObject p = Store.copy(s.get("products", from)).fluentPut("id", null).fluentPut("productUserId", user.getString("id"))
                    .fluentPut("stocks", new JSONArray());
            return s.insert("products", p);
        }

        /** Paid, set by the test alone: member "1" and a membership period as MeApi reads it. */
        void paid() {
            user.put("member", "1");
            store().insert("memberships", new JSONObject().fluentPut("userId", user.get("id")).fluentPut("type", 1)
                    .fluentPut("startTime", "2024-06-01").fluentPut("endTime", "2099-06-01"));
        }

        /**
         * Sales: s1 today to 海丰 (10 鲁星 at 12.00, cash, by the salesman), s2 yesterday to the offline customer (2 津达
         * at 70.00, owed), s3 5 days ago free to 强力 (5 鲁星 at 11.00, by the salesman), s4 20 days ago to 海丰 (1 津达 at
         * 80.00), s5 100 days ago to 海丰 (3 鲁星 at 12.00). Purchases: b1 today from 丽华 (50 鲁星 at 9.00, cash), b2 3
         * days ago from the offline supplier (4 津达 at 55.00, owed), b3 20 days ago from 丽华 (20 鲁星 at 8.50, by
         * transfer). A sales draft and a closed sale today count nowhere.
         */
        Shop standardOrders() {
            JSONObject haifeng = store().get("users", 3);
            JSONObject qiangli = store().get("users", 4);
            JSONObject lihua = store().get("users", 5);
            s1 = order(1, 0, 5, 0, user, haifeng, false, luxing, 10, "12.00", 1, salesman);
            s2 = order(1, 0, 4, 1, user, offline, true, jinda, 2, "70.00", 3, null);
            s3 = order(1, 1, 3, 5, user, qiangli, false, luxing, 5, "11.00", 2, salesman);
            s4 = order(1, 0, 5, 20, user, haifeng, false, jinda, 1, "80.00", 3, null);
            s5 = order(1, 0, 5, 100, user, haifeng, false, luxing, 3, "12.00", 1, null);
            b1 = order(0, 0, 5, 0, lihua, user, false, luxing, 50, "9.00", 1, null);
            b2 = order(0, 0, 5, 3, offline, user, true, jinda, 4, "55.00", 3, null);
            b3 = order(0, 0, 5, 20, lihua, user, false, luxing, 20, "8.50", 2, null);
            order(1, 0, 7, 0, user, haifeng, false, luxing, 7, "12.00", 1, null);
            order(1, 0, -1, 0, user, haifeng, false, luxing, 7, "12.00", 1, null);
            return this;
        }

        /**
         * Returns: r1 today, the shop took back 2 鲁星 at 12.00 from 海丰 (done); r2 3 days ago, 1 津达 at 70.00 from
         * the offline customer (waiting for its confirmation); r3 yesterday, 强力 took back 3 鲁星 at 11.00 from the
         * shop (done).
         */
        Shop returns() {
            r1 = order(2, 2, 5, 0, store().get("users", 3), user, false, luxing, 2, "12.00", 1, null);
            r2 = order(2, 2, 2, 3, offline, user, true, jinda, 1, "70.00", 3, null);
            r3 = order(2, 2, 5, 1, user, store().get("users", 4), false, luxing, 3, "11.00", 1, null);
            return this;
        }

        /**
         * Twelve of each thing a report groups by, for paging: for q = 1 to 12 (made in no order of q) a platform partner
         * 客商X in province 省X, a salesman 业务员X and a brand 品牌X (X the qth letter); today the shop sells the partner q
         * of that brand's goods (by that salesman), buys q from it and takes q back from it, all at 12.00, so every
         * figure grows with q.
         */
        Shop dozen() {
            Store s = store();
            for (int i = 1; i <= 12; i++) {
                int q = 5 * i % 13;
                String x = String.valueOf((char) ('A' + q - 1));
                JSONObject partner = s.insert("users", Store.copy(s.get("users", 3)).fluentPut("id", null).fluentPut("token", null)
                        .fluentPut("phone", null).fluentPut("wholesaleName", "客商" + x).fluentPut("name", "客商" + x)
                        .fluentPut("province", "省" + x));
                JSONObject by = s.insert("users", Store.copy(salesman).fluentPut("id", null).fluentPut("phone", null)
                        .fluentPut("name", "业务员" + x));
                JSONObject brand = s.insert("brands", new JSONObject().fluentPut("name", "品牌" + x));
                JSONObject goods = product(s, 1).fluentPut("brandId", brand.get("id")).fluentPut("brandName", brand.get("name"));
                order(1, 0, 5, 0, user, partner, false, goods, q, "12.00", 1, by);
                order(0, 0, 5, 0, partner, user, false, goods, q, "12.00", 1, null);
                order(2, 2, 5, 0, partner, user, false, goods, q, "12.00", 1, null);
            }
            return this;
        }

        /** An order in OrderApi's row shape (kind 0 stock, 1 sales, 2 return), made daysAgo days ago. */
        JSONObject order(int kind, int type, int state, int daysAgo, JSONObject seller, JSONObject buyer, boolean offline,
                         JSONObject product, int num, String price, int payment, JSONObject by) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -daysAgo);
            String at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
            JSONObject named = kind == 0 ? seller : buyer;
            String total = new BigDecimal(price).multiply(new BigDecimal(num)).setScale(2).toPlainString();
            JSONObject line = new JSONObject().fluentPut("productId", product.get("productId")).fluentPut("myProductId", product.get("id"))
                    .fluentPut("productName", product.get("productName")).fluentPut("productSpec", product.get("productSpec"))
                    .fluentPut("type", 0).fluentPut("sumNum", num).fluentPut("unit", "米").fluentPut("basicUnitSum", num + "#米")
                    .fluentPut("assistUnitSum", "").fluentPut("showUnit", num + "米").fluentPut("discount", 100)
                    .fluentPut("bigPrice0", price).fluentPut("bigPrice", price).fluentPut("bigTotalPrice", total).fluentPut("defaultIndex", 0);
            JSONObject o = new JSONObject().fluentPut("createTime", at).fluentPut("kind", kind).fluentPut("type", kind == 2 ? 2 : type)
                    .fluentPut("state", state).fluentPut("isManual", offline ? 1 : 0)
                    .fluentPut("creatorId", kind == 1 ? seller.get("id") : buyer.get("id"))
                    .fluentPut("sellerId", seller.get("id")).fluentPut("buyerId", buyer.get("id"))
                    .fluentPut("wholesaleName", named.get("wholesaleName")).fluentPut("userName", named.get("name"))
                    .fluentPut("phone", named.get("phone")).fluentPut("address", named.get("address"))
                    .fluentPut("province", named.get("province")).fluentPut("city", named.get("city")).fluentPut("area", named.get("area"))
                    .fluentPut("sellerWholesaleName", kind == 0 ? null : seller.get("wholesaleName"))
                    .fluentPut("storeId", kind == 1 ? null : store.get("id")).fluentPut("sellerStoreId", kind == 1 ? store.get("id") : null)
                    .fluentPut("sendType", "1").fluentPut("paymentType", String.valueOf(payment))
                    .fluentPut("salesmanUserId", by == null ? null : by.getString("id")).fluentPut("discount", 100)
                    .fluentPut("sumNum", num).fluentPut("totalPrice", total).fluentPut("orderItems", new JSONArray().fluentAdd(line));
            store().insert("orders", o);
            o.put("orderNumber", new String[]{"JH", "XS", "TH"}[kind] + at.substring(0, 10).replace("-", "")
                    + String.format("%04d", o.getIntValue("id")));
            return o;
        }
    }

    // ------------------------------------------------------------------ following the screens

    /** Logs the shop in and opens 统计 from the home grid. */
    private static StatisticsActivity statistics(Shop shop) {
        return openFromHomeGrid(loginAs(shop.user.getString("phone")), 7, StatisticsActivity.class);
    }

    /** Logs the user in and opens the daily reports from the report row of the messages inbox. */
    private static DailyReportActivity dailyReports(JSONObject user) {
        MainActivity main = loginAs(user.getString("phone"));
        main.findViewById(R.id.mainActi_lin_tab02).performClick();
        waitFor(() -> main.findViewById(R.id.news_vp_viewpager) != null);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.news_vp_viewpager);
        Fragment inbox = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        waitFor(() -> inbox.getView() != null);
        inbox.getView().findViewById(R.id.inbox_rl_report).performClick();
        return follow(DailyReportActivity.class);
    }

    /** The day offset days from today, as yyyy-MM-dd. */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static RecyclerView list(Activity screen, int id) {
        return (RecyclerView) screen.findViewById(id);
    }

    /** The view of a pager's tab, once made. */
    private static View page(List<Fragment> tabs, int index) {
        waitFor(() -> tabs.get(index).getView() != null);
        return tabs.get(index).getView();
    }

    /** The basic report's eight figures, "name=value" in grid order. */
    private static String cells(View page) {
        RecyclerView grid = (RecyclerView) page.findViewById(R.id.top_recyclerView);
        layout(grid, 2000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            out.add(text(grid.getChildAt(i), R.id.tv_name) + "=" + text(grid.getChildAt(i), R.id.tv_price));
        }
        return String.join(" ", out);
    }

    /** Logs the paid shop in and opens a member report from the statistics menu. */
    private static <T extends Activity> T report(Shop shop, String name, Class<T> screen) {
        shop.paid();
        tapRow(list(statistics(shop), R.id.recycleView), name);
        return follow(screen);
    }

    /**
     * Picks a grouping in a report's 汇总 picker (sales: 0 salesman, 1 platform customer, 2 offline customer, 3 brand,
     * 4 area; purchases: 0 platform supplier, 1 offline supplier, 2 brand).
     */
    private static <T extends Activity> T summary(Activity report, int choice, Class<T> screen) {
        report.findViewById(R.id.top_rl_confirm).performClick();
        pick(choice);
        return follow(screen);
    }

    /** One date tab (0 to 4) of the return report's initiated (0) or received (1) returns. */
    private static View returnPage(ReturnReportActivity report, int direction, int tab) {
        Fragment side = report.fragmentList.get(direction);
        waitFor(() -> ((ReturnReportFragment) side).fragmentList != null);
        return page(((ReturnReportFragment) side).fragmentList, tab);
    }

    /** Opens the return report's filter form (筛选). */
    private static CheckActivity3 returnFilter(ReturnReportActivity report) {
        report.findViewById(R.id.top_rl_right).performClick();
        return follow(CheckActivity3.class);
    }

    /** Lets replies to requests just sent arrive (for checks that nothing changed). */
    private static void settle() {
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /** Waits for a report page to show these totals; tells what it shows if it never does. */
    private static void shows(View page, String expected) {
        try {
            waitFor(() -> expected.equals(totals(page)));
        } catch (AssertionError e) {
            assertEquals(expected, totals(page));
        }
    }

    /** A report page's totals as shown: quantity, amount, margin, profit (those the page has). */
    private static String totals(View page) {
        List<String> out = new ArrayList<>();
        for (int id : new int[]{R.id.textView7, R.id.textView14, R.id.textView12, R.id.textView6}) {
            if (page.findViewById(id) != null) {
                out.add(text(page, id));
            }
        }
        return String.join(" ", out);
    }

    /** What each row of a list shows, top to bottom. */
    private static List<String> rowTexts(RecyclerView rv) {
        layout(rv, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(screenText(rv.getChildAt(i)));
        }
        return out;
    }

    /** A row of the list shows all these texts, each as one of its lines. */
    private static boolean hasRow(RecyclerView rv, String... parts) {
        for (String row : rowTexts(rv)) {
            if (Arrays.asList(row.split("\n")).containsAll(Arrays.asList(parts))) {
                return true;
            }
        }
        return false;
    }

    /** The list shows these orders, in this order. */
    private static boolean inOrder(RecyclerView rv, JSONObject... orders) {
        String shown = String.join("|", rowTexts(rv));
        int at = -1;
        for (JSONObject o : orders) {
            int next = shown.indexOf(o.getString("orderNumber"));
            if (next <= at) {
                return false;
            }
            at = next;
        }
        return true;
    }

    /** Scrolls a report list to its end and lets it settle, as a finger would: the list asks for the next page. */
    private static void loadMore(RecyclerView rv) {
        layout(rv, 5000);
        rv.smoothScrollBy(0, 100);
        rv.stopScroll();
    }

    /** Taps the row of a list that shows this text, once the list shows it. */
    private static void tapRow(RecyclerView rv, String text) {
        View[] found = new View[1];
        waitFor(() -> {
            layout(rv, 5000);
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (screenText(rv.getChildAt(i)).contains(text)) {
                    found[0] = rv.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        View click = found[0].findViewById(R.id.ll_click);
        (click != null ? click : found[0]).performClick();
    }

    /** Opens the customer picker from the filter form's row and hands back the nth customer of the first group. */
    private static void choosePartner(Activity check, int row, int nth) {
        check.findViewById(row).performClick();
        ChoiceCustomerActivity partners = follow(ChoiceCustomerActivity.class);
        android.widget.ExpandableListView groups = (android.widget.ExpandableListView) partners.findViewById(R.id.customer_manage_elv);
        waitFor(() -> groups.getExpandableListAdapter().getGroupCount() > 0);
        groups.getExpandableListAdapter().getChildView(0, nth, false, null, groups).findViewById(R.id.detail_relayout).performClick();
        partners.findViewById(R.id.top_rl_confirm).performClick();
        handBack(check, partners);
    }

    /** Opens the offline partner picker from the filter form's row and hands back this offline customer. */
    private static void chooseOffline(Activity check, int row, JSONObject customer) {
        check.findViewById(row).performClick();
        ChoiceCustomerActivity1 partners = follow(ChoiceCustomerActivity1.class);
        tapRow(list(partners, R.id.recyclerview), customer.getString("name"));
        partners.findViewById(R.id.top_rl_confirm).performClick();
        handBack(check, partners);
    }

    /** Picks the shop's salesman in the filter form's salesman picker. */
    private static void chooseSalesman(Activity check, Shop shop) {
        check.findViewById(R.id.rl_salesman).performClick();
        ChoiceSalesmanActivity salesmen = follow(ChoiceSalesmanActivity.class);
        tapRow(list(salesmen, R.id.recyclerview), shop.salesman.getString("name"));
        salesmen.findViewById(R.id.top_rl_confirm).performClick();
        handBack(check, salesmen);
    }

    /** Picks the brand 鲁星 under its category 钢丝编织胶管 in the filter form's brand picker. */
    private static void chooseLuxing(Activity check) {
        check.findViewById(R.id.rl_brand).performClick();
        ScreeningActivity picker = follow(ScreeningActivity.class);
        RecyclerView tree = list(picker, R.id.screen_rv_search);
        tapRow(tree, "钢丝编织胶管");
        waitFor(() -> rowTexts(tree).size() == 1 && rowTexts(tree).get(0).contains("鲁星"));
        tree.getChildAt(0).findViewById(R.id.rl_check).performClick();
        picker.findViewById(R.id.tv_confirm).performClick();
        handBack(check, picker);
    }

    /** Picks province, city and district in the filter form's area picker, turning one wheel after the other as a finger would. */
    private static void chooseArea(Activity check, int... at) {
        waitFor(() -> com.welleno.rubberhose.application.MyApplication.isLoaded);
        check.findViewById(R.id.rl_area).performClick();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(root, NumberPicker.class, wheels);
        for (int i = 0; i < at.length; i++) {
            wheels.get(i).setValue(at[i]);
            if (i < 2) {
                shadowOf(wheels.get(i)).getOnValueChangeListener().onValueChange(wheels.get(i), 0, at[i]);
            }
        }
        clickText(root, "确定");
    }

    /** Confirms the open picker dialog on this wheel position (-1: as it opened). */
    private static void pick(int position) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        if (position >= 0) {
            ((NumberPicker) find(root, NumberPicker.class)).setValue(position);
        }
        clickText(root, "确定");
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, height);
    }
}
