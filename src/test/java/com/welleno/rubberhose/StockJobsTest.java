/*
 * Runs the commodity stock-change history screen end to end under Robolectric. Each test seeds
 * accounts, stores, a product and orders into the shared backend Store, logs in, and walks from
 * the home screen to the history. It then compares the visible rows as strings in the form row()
 * builds. order() writes orders straight into the Store while holding its lock. rows() and
 * rowView() lay the RecyclerView out before reading it, so its row views exist. The waits are
 * needed because the list fills some time after a screen opens.
 */
package com.welleno.rubberhose;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.main.activity.CommodityDetailActivity;
import com.welleno.rubberhose.main.activity.CommodityManagerActivity;
import com.welleno.rubberhose.main.activity.StockChangeActivity;
import com.welleno.rubberhose.me.activity.MyRepertoryActivity;
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
import com.welleno.rubberhose.view.WheelDatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The stock change history of a commodity, computed from the orders that moved its stock. */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest extends AppTestSupport {

    /**
     * Goods → commodity → 库存变动 lists the shipped and received orders of both warehouses; the
     * warehouse picker and two days narrow it (both days included); a row opens its order.
     */
    @Test
    public void historyOfOneWarehouseBetweenTwoDaysOpensTheOrder() {
        JSONObject u = account();
        int a = stores(u).get(0).getIntValue("id");
        int b = stores(u).get(1).getIntValue("id");
        JSONObject g = product(u, "变动胶管", 1, 1, 1, 95, 30);
        JSONObject other = account();
        int c = stores(other).get(0).getIntValue("id");
        // Kind 0, 1 and 2 show as 进货, 销售 and 退货 rows. bought is a purchase into u's first store a,
        // and toB is a sale out of u's second store b.
        JSONObject bought = order(0, 5, other.get("id"), c, u.get("id"), a, "2024-03-01 09:00:00", g, 40);
        JSONObject toB = order(1, 4, u.get("id"), b, other.get("id"), c, "2024-03-05 10:00:00", g, 10);
        JSONObject sold = order(1, 5, u.get("id"), a, other.get("id"), c, "2024-03-10 18:30:00", g, 5);
        // The two orders of 03-11 (state 3, and state 7 with no buyer store) are expected never to
        // appear in the history.
        order(1, 3, u.get("id"), a, other.get("id"), c, "2024-03-11 08:00:00", g, 7);
        order(1, 7, u.get("id"), a, other.get("id"), null, "2024-03-11 09:00:00", g, 8);

        loginAs(u.getString("phone"));
        StockChangeActivity history = openHistory("变动胶管");
        waitFor(() -> rows(history).size() == 3);
        // Rows run newest first, and each remainder is the stock after that order. The total is
        // 125 now; adding back the sale of 5 gives 130 after toB, and adding back its 10 gives 140
        // after bought. So both stores together held 100 before 03-01.
        assertEquals(Arrays.asList(row("销售", -5, 125, sold), row("销售", -10, 130, toB), row("进货", 40, 140, bought)), rows(history));

        // The click starts MyRepertoryActivity for a result. request() takes that intent so that
        // returnResult can answer it with the warehouse clicked in the list.
        history.findViewById(R.id.stochChange_rl_repertory).performClick();
        Intent pick = request(history, MyRepertoryActivity.class);
        MyRepertoryActivity stores = follow(MyRepertoryActivity.class);
        RecyclerView list = (RecyclerView) stores.findViewById(R.id.my_repertory_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        rowView(list, "甲仓").performClick();
        returnResult(history, pick, stores);
        assertEquals("甲仓", text(history, R.id.stochChange_tv_repertory));
        waitFor(() -> rows(history).size() == 2);
        // With 甲仓 (store a) picked, toB's sale from store b drops out and the remainders count
        // store a alone: 95 now, 100 after the purchase.
        assertEquals(Arrays.asList(row("销售", -5, 95, sold), row("进货", 40, 100, bought)), rows(history));

        day(history, R.id.stochChange_rl_startTime, 2024, 3, 2);
        day(history, R.id.stochChange_rl_endTime, 2024, 3, 10);
        // The field shows the chosen day without zero padding.
        assertEquals("2024-3-2", text(history, R.id.stochChange_tv_startTime));
        history.findViewById(R.id.stochChange_rtv_search).performClick();
        waitFor(() -> rows(history).size() == 1);
        // Both bounds are inclusive. The sale at 03-10 18:30 stays although the end day is 03-10,
        // while the purchase of 03-01 falls before the start day.
        assertEquals(Arrays.asList(row("销售", -5, 95, sold)), rows(history));

        // Order numbers differ per order, so matching on the sale's number clicks exactly its row.
        rowView((RecyclerView) history.findViewById(R.id.stochChange_rv), sold.getString("orderNumber")).performClick();
        SellListOrderDetailActivity detail = follow(SellListOrderDetailActivity.class);
        waitFor(() -> screenText(detail.getWindow().getDecorView()).contains(sold.getString("orderNumber")));
        assertEquals("销售单详情", text(detail, R.id.top_tv_title));
    }

    /**
     * Which orders moved the stock: a placed or unshipped order and an offline supplier's order not yet
     * received move nothing; an offline buyer's sales order moves only the seller's side; a return moves
     * both sides (type 退货, opening the return detail); a line picked from the supplier's own product row
     * moves the buyer's row of the same catalogue product.
     */
    @Test
    public void onlyTheSidesOfOrdersWhoseGoodsMovedCount() {
        JSONObject u = account();
        int a = stores(u).get(0).getIntValue("id");
        JSONObject g = product(u, "规则胶管", 1, 1, 1, 100);
        JSONObject other = account();
        int c = stores(other).get(0).getIntValue("id");
        JSONObject supplierRow = product(other, "规则胶管", 1, 1, 1, 500);
        // A purchase still in state 1 and the manual purchase from seller 0 in state 4 on the next
        // line are expected to move no stock.
        order(0, 1, other.get("id"), null, u.get("id"), a, "2024-04-01 09:00:00", g, 11);
        order(0, 4, 0, null, u.get("id"), a, "2024-04-02 09:00:00", g, 12).put("isManual", 1);
        // A manual sale to buyer 1 with no buyer store is expected to move only u's side, by -6.
        JSONObject offline = order(1, 5, u.get("id"), a, 1, null, "2024-04-03 09:00:00", g, 6);
        offline.put("isManual", 1);
        // A return sent out of u's store a lowers it (-3), and one from the other account into
        // store a raises it (+2). Both show the 退货 badge.
        JSONObject back = order(2, 5, u.get("id"), a, other.get("id"), c, "2024-04-04 09:00:00", g, 3);
        JSONObject taken = order(2, 5, other.get("id"), c, u.get("id"), a, "2024-04-05 09:00:00", g, 2);
        // supplierRow's catalogue productId is pointed at g's under the same Store lock that
        // order() takes. The purchase built from supplierRow then carries the supplier's row id
        // but g's productId, and it is expected to move u's row.
        synchronized (store()) {
            supplierRow.put("productId", g.get("productId"));
        }
        JSONObject bought = order(0, 5, other.get("id"), c, u.get("id"), a, "2024-04-06 09:00:00", supplierRow, 20);

        loginAs(u.getString("phone"));
        StockChangeActivity history = openHistory("规则胶管");
        waitFor(() -> rows(history).size() == 4);
        // From 100 now: 80 before the +20 purchase, 78 before the +2 return, and 81 before the -3
        // return, which is the stock right after the offline sale.
        assertEquals(Arrays.asList(row("进货", 20, 100, bought), row("退货", 2, 80, taken), row("退货", -3, 78, back),
                row("销售", -6, 81, offline)), rows(history));
        rowView((RecyclerView) history.findViewById(R.id.stochChange_rv), back.getString("orderNumber")).performClick();
        SellListOrderDetailActivity detail = follow(SellListOrderDetailActivity.class);
        // A return row opens the same detail screen as a sale, titled 退货单详情 instead of 销售单详情.
        assertEquals("退货单详情", text(detail, R.id.top_tv_title));
    }

    /** Home → goods list → the named commodity → its stock tab → 库存变动. */
    private static StockChangeActivity openHistory(String name) {
        // Builds and sets up MainActivity, then follows entry 1 of its home grid, which the
        // expected class shows leads to the goods list.
        CommodityManagerActivity goods = openFromHomeGrid(Robolectric.buildActivity(MainActivity.class).setup().get(), 1, CommodityManagerActivity.class);
        RecyclerView list = (RecyclerView) goods.findViewById(R.id.commodity_manager_sv);
        // The list is laid out before its text is read, because an unmeasured RecyclerView has no
        // child rows.
        waitFor(() -> screenText(laidOut(list)).contains(name));
        rowView(list, name).performClick();
        CommodityDetailActivity detail = follow(CommodityDetailActivity.class);
        // Waits until the detail screen has loaded the clicked commodity, before its tabs are
        // used.
        waitFor(() -> name.equals(text(detail, R.id.commodity_detail_tv_contant)));
        // Opens the stock tab first; its stock-change row is clicked next and leads to the history
        // screen.
        detail.findViewById(R.id.commodity_detail_rl_numDetail).performClick();
        detail.findViewById(R.id.item_checkStock_rl_stockChange).performClick();
        return follow(StockChangeActivity.class);
    }

    /** Opens the date popup of the field, turns its wheels to the day and confirms. */
    private static void day(Activity screen, int field, int year, int month, int day) {
        screen.findViewById(field).performClick();
        // This is the popup most recently shown in the application, which is the one the field's
        // click just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelDatePicker wheels = (WheelDatePicker) popup.getContentView().findViewById(R.id.wheelpicker_wdp_picker);
        wheels.setSelectedYear(year);
        wheels.setSelectedMonth(month);
        wheels.setSelectedDay(day);
        popup.getContentView().findViewById(R.id.wheelpicker_tv_confirm).performClick();
    }

    /** A history row as the screen shows it. */
    private static String row(String type, int change, int remain, JSONObject order) {
        // For example, row("销售", -5, 125, sold) gives "销售 发生数量：-5 剩余数量：125 单据：" followed by sold's
        // number, a space and 2024-03-10 18:30:00. A "+" is added only for positive changes, so a
        // change of 0 prints as "0".
        return type + " 发生数量：" + (change > 0 ? "+" : "") + change + " 剩余数量：" + remain + " 单据：" + order.getString("orderNumber")
                + " " + order.getString("createTime");
    }

    /** The rows the history shows: badge, change, remaining stock, order number, time. */
    private static List<String> rows(Activity history) {
        RecyclerView list = laidOut((RecyclerView) history.findViewById(R.id.stochChange_rv));
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            // The four badge views are joined and trimmed, so the row compares equal to the single
            // badge text that row() starts with.
            String badge = screenText(r.findViewById(R.id.item_stockChange_tv_style)) + screenText(r.findViewById(R.id.item_stockChange_tv_style2))
                    + screenText(r.findViewById(R.id.item_stockChange_tv_style3)) + screenText(r.findViewById(R.id.item_stockChange_tv_style4));
            rows.add(badge.trim() + " " + text(r, R.id.item_stockChange_tv_changeNum) + " " + text(r, R.id.item_stockChange_tv_sum)
                    + " " + text(r, R.id.item_stockChange_tv_danju) + " " + text(r, R.id.item_stockChange_tv_time));
        }
        return rows;
    }

    /** The row of a list that shows the text. */
    private static View rowView(RecyclerView list, String text) {
        // Lays the list out first so that its rows exist as child views to search.
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (screenText(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The error message lists the whole list's text, to show what was there instead.
        throw new AssertionError("no row " + text + " in " + screenText(list));
    }

    /**
     * Measures and lays out the view at exactly 720 by 4000 pixels, so a RecyclerView creates and
     * binds rows that fit in that height. That is room enough for the few rows these tests expect.
     */
    private static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 4000);
        return view;
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The request with which the screen started another for a result. */
    private static Intent request(Activity caller, Class<? extends Activity> screen) {
        Intent found = null;
        // Drains the caller's whole queue of started-for-result intents and keeps the last one
        // aimed at the screen. A second call finds the queue empty, and null is returned when
        // nothing matched.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(caller).getNextStartedActivityForResult()) != null; ) {
            if (screen.getName().equals(next.intent.getComponent().getClassName())) {
                found = next.intent;
            }
        }
        return found;
    }

    /** An order in the shape of OrderApi's header with one line of the product row (base units). */
    private static JSONObject order(int kind, int state, Object sellerId, Integer sellerStoreId, Object buyerId, Integer storeId,
                                    String time, JSONObject product, int sumNum) {
        Store s = store();
        // Holds the Store's lock for the whole build, insert and numbering, so the order is never
        // seen without its orderNumber.
        synchronized (s) {
            String price = product.getString("bigPrice0");
            // The total is the product row's price times the quantity, as a plain decimal string;
            // for example "12.5" times 40 gives "500.0".
            String total = new java.math.BigDecimal(price).multiply(new java.math.BigDecimal(sumNum)).toPlainString();
            // The single line is given in base units, so 40 becomes basicUnitSum "40#米", with no
            // assist unit and a discount of 100.
            JSONObject line = new JSONObject().fluentPut("productId", product.get("productId")).fluentPut("myProductId", product.get("id"))
                    .fluentPut("productName", product.get("productName")).fluentPut("productSpec", product.get("productSpec"))
                    .fluentPut("type", 0).fluentPut("basicUnitSum", sumNum + "#米").fluentPut("assistUnitSum", "").fluentPut("showUnit", "")
                    .fluentPut("sumNum", sumNum).fluentPut("unit", "米").fluentPut("discount", 100).fluentPut("bigPrice0", price)
                    .fluentPut("bigPrice", price).fluentPut("bigTotalPrice", total).fluentPut("defaultIndex", 0);
            // Returns (kind 2) get type 2, and others get type 0. The creator is the seller for
            // sales and the buyer for purchases and returns.
            JSONObject o = new JSONObject().fluentPut("createTime", time).fluentPut("kind", kind).fluentPut("type", kind == 2 ? 2 : 0)
                    .fluentPut("state", state).fluentPut("isManual", 0).fluentPut("creatorId", kind == 1 ? sellerId : buyerId)
                    .fluentPut("sellerId", sellerId).fluentPut("sellerStoreId", sellerStoreId).fluentPut("buyerId", buyerId)
                    .fluentPut("storeId", storeId).fluentPut("paymentType", "1").fluentPut("sendType", "1").fluentPut("discount", 100)
                    .fluentPut("sumNum", sumNum).fluentPut("totalPrice", total).fluentPut("upperPrice", "")
                    .fluentPut("businessTime", time.substring(0, 10)).fluentPut("remark", "")
                    .fluentPut("orderItems", new JSONArray().fluentAdd(line));
            s.insert("orders", o);
            // The number is built after insert because it uses the order's id read back after the
            // insert. For example, a sale at 2024-03-10 whose id is 12 becomes XS202403100012.
            o.put("orderNumber", new String[]{"JH", "XS", "TH"}[kind] + time.substring(0, 10).replace("-", "")
                    + String.format("%04d", o.getIntValue("id")));
            return o;
        }
    }
}
