/*
 * Drives the app's order screens under Robolectric, acting as shop accounts on the sales, purchase
 * and return order lists, their detail screens and the search forms. Each test first writes
 * accounts, warehouses, product rows and orders into the shared store through the helpers at the
 * bottom, then logs in, taps through the screens and asserts on both the screen text and the order
 * objects it created, whose fields it reads back after each action. The tab, row and gone helpers
 * wait until no list request is running before reading a list, so a page's reload cannot bring
 * back a row an action removed. Dialogs and pickers are answered through the latest dialog or
 * popup window, so each tap that opens one must come right before its answer.
 */
package com.welleno.rubberhose;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.activity.ChooseSalesmanActivity;
import com.welleno.rubberhose.main.activity.ChooseDraftOrderActivity;
import com.welleno.rubberhose.me.activity.MyBuyOrderActivity;
import com.welleno.rubberhose.me.activity.MyRefuseOrderActivity1;
import com.welleno.rubberhose.me.activity.MySellOrderActivity;
import com.welleno.rubberhose.me.activity.SearchOrderActivity;
import com.welleno.rubberhose.me.activity.SearchOrderActivity1;
import com.welleno.rubberhose.me.activity.SearchResultActivity;
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
import com.welleno.rubberhose.me.activity.StockOrderDetailActivity;
import com.welleno.rubberhose.order.activity.MyStoreSelectListActivity;
import com.welleno.rubberhose.order.activity.ReturnedOrderActivity;
import com.welleno.rubberhose.order.activity.SellOrderActivity;
import com.welleno.rubberhose.order.activity.StockOrderActivity;
import com.welleno.rubberhose.view.WheelPicker;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders: the sales, purchase and return order lists, their state changes, the search, the drafts shortcut. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderJobsTest extends AppTestSupport {

    /**
     * Two state-7 sales orders show under 草稿 and a state-3 one under 待发货. Revoking removes a draft
     * from the store entirely, submitting moves a draft to state 2, cancelling sets -1 and moves
     * the order to 已关闭, where deleting only records the seller's id in deletedBy.
     */
    @Test
    public void salesOrdersListDraftsToRevokeEditAndSubmitAndOrdersToCancelAndDelete() {
        JSONObject seller = owner("王");
        JSONObject buyer = owner("李");
        JSONObject revoked = order(1, 7, seller, buyer, 5);
        JSONObject submitted = order(1, 7, seller, buyer, 6);
        JSONObject cancelled = order(1, 3, seller, buyer, 7);
        // Cell 1 of the Me grid opens the sales list; logging in with the seller's phone makes
        // these orders the ones listed.
        MySellOrderActivity list = openFromMeGrid(loginAs(seller.getString("phone")), 1, MySellOrderActivity.class);

        View drafts = tab(list, "草稿");
        assertTrue(screenText(row(drafts, number(submitted))).contains(buyer.getString("wholesaleName")));
        clickText(row(drafts, number(revoked)), "撤销");
        answer("关闭");
        gone(drafts, number(revoked));
        // Revoking removes the row from the store itself, unlike deleting below, which only marks
        // it.
        assertNull(store().get("orders", revoked.get("id")));
        // The wait below ends once the buyer's shop name fills seller_tv, showing the draft was
        // loaded into the form.
        clickText(row(drafts, number(submitted)), "编辑");
        SellOrderActivity edit = follow(SellOrderActivity.class);
        waitFor(() -> buyer.getString("wholesaleName").equals(text(edit.getWindow().getDecorView(), R.id.seller_tv)));
        // The draft list view is still held after the form opens, so the submit acts on the same
        // row.
        clickText(row(drafts, number(submitted)), "提交");
        answer("提交");
        gone(drafts, number(submitted));
        // A submitted draft goes to 2, not to the state 3 that lists it under 待发货.
        assertEquals(2, submitted.getIntValue("state"));

        View toShip = tab(list, "待发货");
        clickText(row(toShip, number(cancelled)), "取消订单");
        answer("确定");
        gone(toShip, number(cancelled));
        assertEquals(-1, cancelled.getIntValue("state"));
        // The cancelled order leaves 待发货 and is then looked for under 已关闭.
        View closed = tab(list, "已关闭");
        clickText(row(closed, number(cancelled)), "删除");
        answer("删除");
        gone(closed, number(cancelled));
        // Deleting marks rather than removes: the seller's id is the first entry of deletedBy.
        assertEquals(seller.getInteger("id"), cancelled.getJSONArray("deletedBy").getInteger(0));
    }

    /**
     * A state-3 sales order of 10 metres, put in 副仓 with the seller's region blanked, is shipped
     * from its detail screen after choosing 主仓, a salesman, pay type, send way, a 90 discount and
     * a region; it ends in state 4 with 主仓 at 100 - 10 = 90, and is then copied into a new sales
     * form.
     */
    @Test
    public void aSalesOrderShipsFromItsDetailWithWarehouseAreaSalesmanPayAndSendWayAndDiscountAndIsCopied() {
        JSONObject seller = owner("周");
        JSONObject buyer = owner("吴");
        // The salesman is a staff user under the seller, which is how it can be listed in
        // ChooseSalesmanActivity.
        JSONObject salesman = staff(seller, "钱小二");
        // Blanking province, city and area makes shipping refuse with 请先选择地区 until a region is
        // picked.
        JSONObject o = order(1, 3, seller, buyer, 10).fluentPut("sellerStoreId", storeOf(seller, "副仓"))
                .fluentPut("sellerProvince", "").fluentPut("sellerCity", "").fluentPut("sellerArea", "");
        MySellOrderActivity list = openFromMeGrid(loginAs(seller.getString("phone")), 1, MySellOrderActivity.class);
        clickText(row(tab(list, "待发货"), number(o)), "发货");
        SellListOrderDetailActivity detail = follow(SellListOrderDetailActivity.class);
        waitFor(() -> shows(detail, number(o)));

        choose(detail, R.id.saller_order_detail_4_rl_repertory, "主仓");
        click(detail, R.id.saller_order_detail_3_rl_dj_ywy);
        ChooseSalesmanActivity salesmen = follow(ChooseSalesmanActivity.class);
        // The tap goes to the row's choose_user_relayout, not to the row view itself.
        row(salesmen.getWindow().getDecorView(), "钱小二").findViewById(R.id.choose_user_relayout).performClick();
        click(salesmen, R.id.top_tv_confirm);
        // As in choose below, the chooser is confirmed and then handed back to the detail screen.
        handBack(detail, salesmen);
        click(detail, R.id.saller_order_detail_3_rl_dj_fkfs);
        // Index 1 of the pay-type picker; after shipping it reads 转账 on screen and is saved as
        // paymentType "2".
        pick(1);
        click(detail, R.id.saller_order_detail_3_rl_dj_fhfs);
        // Index 2 of the send-way picker; it shows as 物流快递 and is saved as sendType "3".
        pick(2);
        click(detail, R.id.saller_order_detail_2_rl_zhekou);
        collectFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("90");
        answer("打折");
        // A second try with 130 is refused with a toast; the 90 set before stays, as the shipped
        // discount of 90 shows.
        click(detail, R.id.saller_order_detail_2_rl_zhekou);
        collectFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("130");
        answer("打折");
        assertEquals("折扣请设置在0-100之间", lastToast());
        // Shipping is tried before any region is set, to get the region toast.
        click(detail, R.id.saller_list_order_rl_3);
        assertEquals("请先选择地区", lastToast());
        click(detail, R.id.sell_rl_area);
        // Turns the three region wheels; index 1 of the first wheel is saved as 天津市 in
        // sellerProvince.
        pick(1, 0, 0);
        click(detail, R.id.saller_list_order_rl_3);

        // Shipping moves the order to state 4, which the detail screen shows as 待收货.
        waitFor(() -> o.getIntValue("state") == 4 && shows(detail, "待收货"));
        String shown = screenText(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("转账") && shown.contains("物流快递") && shown.contains("钱小二") && shown.contains("主仓")
                && shown.contains("¥90.00"));
        // The chosen 主仓 replaces 副仓 as the outgoing warehouse.
        assertEquals(storeOf(seller, "主仓"), o.getIntValue("sellerStoreId"));
        assertEquals("天津市", o.getString("sellerProvince"));
        assertEquals(salesman.getString("id"), o.getString("salesmanUserId"));
        assertEquals("2", o.getString("paymentType"));
        assertEquals("3", o.getString("sendType"));
        assertEquals(90, o.getIntValue("discount"));
        // The lines keep their list price and are priced, with the order's total, from the discount.
        assertEquals("10.00", o.getJSONArray("orderItems").getJSONObject(0).getString("bigPrice0"));
        String line = screenText(row(detail.findViewById(R.id.saller_order_detail_2_lv), "一层钢丝编织胶管"));
        // 10 metres at 10.00 with 90% gives 9.00 a metre and 90.00 for the line, shown on
        // consecutive lines.
        assertTrue(line, line.contains("9.00\n90.00\n折扣90%"));
        // 100 in 主仓 less the 10 metres shipped.
        assertEquals(90, stock(seller, "主仓"));

        // The copy opens a new sales form with the same buyer and the same 10米 line.
        click(detail, R.id.order_detail_rl_copy);
        SellOrderActivity copy = follow(SellOrderActivity.class);
        waitFor(() -> shows(copy, buyer.getString("wholesaleName")));
        assertTrue(screenText(row(copy.findViewById(R.id.product_list_view), "一层钢丝编织胶管")).contains("10米"));

        // A stock order quoted at 96 ships with that discount when 整单折扣 is left untouched.
        JSONObject quoted = order(0, 3, seller, buyer, 10).fluentPut("discount", 96);
        // Line price and total match the 96 discount: 10.00 × 0.96 = 9.60 a metre, and 9.60 × 10 =
        // 96.00 for the line.
        quoted.getJSONArray("orderItems").getJSONObject(0).fluentPut("discount", 96).fluentPut("bigPrice", "9.60")
                .fluentPut("bigTotalPrice", "96.00");
        // Opened straight by intent with the order id and title, without going through a list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SellListOrderDetailActivity.class)
                .putExtra("orderId", quoted.getIntValue("id")).putExtra("name", "销售单详情");
        SellListOrderDetailActivity ship = Robolectric.buildActivity(SellListOrderDetailActivity.class, open).setup().get();
        waitFor(() -> shows(ship, number(quoted)));
        click(ship, R.id.saller_list_order_rl_3);
        waitFor(() -> quoted.getIntValue("state") == 4);
        // The quoted 96 survives shipping instead of being reset to the default 100.
        assertEquals(96, quoted.getIntValue("discount"));
    }

    /**
     * Kind-0 orders are shown to the buyer: a state-6 draft is submitted to state 1, a state-2
     * order is confirmed into 副仓 (state 3), a state-4 one is received into 副仓 (state 5), another
     * state-4 one is cancelled (state -1, its 9 metres back in the seller's 主仓) and the finished
     * one is deleted.
     */
    @Test
    public void purchaseOrdersAreSubmittedConfirmedIntoAWarehouseReceivedCancelledAndDeleted() {
        JSONObject buyer = owner("郑");
        JSONObject seller = owner("冯");
        JSONObject draft = order(0, 6, seller, buyer, 4);
        JSONObject priced = order(0, 2, seller, buyer, 5);
        JSONObject shipped = order(0, 4, seller, buyer, 8);
        JSONObject cancelled = order(0, 4, seller, buyer, 9);
        // Cell 2 of the Me grid opens the purchase list.
        MyBuyOrderActivity list = openFromMeGrid(loginAs(buyer.getString("phone")), 2, MyBuyOrderActivity.class);

        View drafts = tab(list, "草稿");
        clickText(row(drafts, number(draft)), "编辑");
        StockOrderActivity edit = follow(StockOrderActivity.class);
        waitFor(() -> shows(edit, seller.getString("wholesaleName")));
        clickText(row(drafts, number(draft)), "提交");
        answer("提交");
        gone(drafts, number(draft));
        assertEquals(1, draft.getIntValue("state"));

        clickText(row(tab(list, "全部"), number(priced)), "确认");
        SellListOrderDetailActivity confirm = follow(SellListOrderDetailActivity.class);
        // The confirm screen must have loaded the order's 主仓 before 副仓 is chosen over it.
        waitFor(() -> shows(confirm, number(priced)) && shows(confirm, "主仓"));
        choose(confirm, R.id.saller_order_detail_3_rl_repertory, "副仓");
        click(confirm, R.id.saller_list_order_rl_3);
        answer("确定");
        waitFor(() -> shows(confirm, "待发货"));
        assertEquals(3, priced.getIntValue("state"));
        // storeId is the buyer's incoming warehouse, here 副仓.
        assertEquals(storeOf(buyer, "副仓"), priced.getIntValue("storeId"));

        View toReceive = tab(list, "待收货");
        clickText(row(toReceive, number(shipped)), "确认收货");
        StockOrderDetailActivity receive = follow(StockOrderDetailActivity.class);
        waitFor(() -> shows(receive, number(shipped)));
        choose(receive, R.id.saller_order_detail_3_rl_repertory, "副仓");
        click(receive, R.id.saller_list_order_rl_3);
        answer("确定");
        waitFor(() -> shows(receive, "已完成"));
        assertEquals(5, shipped.getIntValue("state"));
        // 副仓 had no stock entry for this product, so receiving 8 metres leaves exactly 0 + 8 = 8.
        assertEquals(8, stock(buyer, "副仓"));

        // Read just before cancelling, so only the cancel's effect is compared.
        int before = stock(seller, "主仓");
        clickText(row(toReceive, number(cancelled)), "取消订单");
        answer("确认");
        gone(toReceive, number(cancelled));
        assertEquals(-1, cancelled.getIntValue("state"));
        // Cancelling a shipped purchase puts its 9 metres back into the seller's 主仓.
        assertEquals(before + 9, stock(seller, "主仓"));

        View done = tab(list, "已完成");
        clickText(row(done, number(shipped)), "删除");
        answer("删除");
        gone(done, number(shipped));
        assertTrue(shipped.getJSONArray("deletedBy").contains(buyer.getIntValue("id")));
    }

    /**
     * Four sales orders: wanted (state 3, 陈), done (state 5, product renamed 二层钢丝编织胶管), other
     * (state 3, 林) and old (state 3, 陈, created on an earlier day); each search must return
     * exactly one, then a purchase is found, opened and confirmed.
     */
    @Test
    public void ordersAreSearchedByCustomerStateDatesProductAndNumber() {
        JSONObject seller = owner("蒋");
        JSONObject chen = owner("陈");
        JSONObject lin = owner("林");
        JSONObject wanted = order(1, 3, seller, chen, 3);
        JSONObject done = order(1, 5, seller, chen, 4);
        done.getJSONArray("orderItems").getJSONObject(0).put("productName", "二层钢丝编织胶管");
        JSONObject other = order(1, 3, seller, lin, 2);
        // Only the stored createTime changes; the order number was already built from the time the
        // insert set.
        JSONObject old = order(1, 3, seller, chen, 6).fluentPut("createTime", "2024-01-02 10:00:00");
        MySellOrderActivity list = openFromMeGrid(loginAs(seller.getString("phone")), 1, MySellOrderActivity.class);
        click(list, R.id.sallerOrder_rl_search);
        SearchOrderActivity form = follow(SearchOrderActivity.class);
        // The pickers open over the focused view (Robolectric keeps no focus of its own): the customer field, as a tap does.
        shadowOf(form).setCurrentFocus(form.findViewById(R.id.searchOrder_et_custom));
        // 陈记 matches the shop name that owner gives, 陈记胶管 followed by the id.
        type(form, R.id.searchOrder_et_custom, "陈记");
        click(form, R.id.searchOrder_rl_orderState);
        // Moves the state wheel two items, to 待发货 as asserted below.
        wheel(2);
        click(form, R.id.searchOrder_rl_startDate);
        // Both date wheels stay on today, so old, created on an earlier day, falls outside the
        // range.
        wheel(-1);
        click(form, R.id.searchOrder_rl_endDate);
        wheel(-1);
        assertEquals("待发货", text(form.getWindow().getDecorView(), R.id.orderSearch_tv_orderState));
        // Only wanted passes: done has state 5, other belongs to 林 and old lies before the dates.
        assertEquals("[" + number(wanted) + "]", numbers(search(form)));

        click(form, R.id.searchOrder_rl_clear);
        click(form, R.id.searchOrder_rl_orderState);
        // Confirms the state wheel without moving it.
        wheel(0);
        type(form, R.id.searchOrder_et_commodityName, "二层");
        // 二层 matches only the renamed line of done.
        assertEquals("[" + number(done) + "]", numbers(search(form)));
        // The product name is blanked so only the order number filters the next search.
        type(form, R.id.searchOrder_et_commodityName, "");
        type(form, R.id.searchOrder_et_orderName, number(old));
        assertEquals("[" + number(old) + "]", numbers(search(form)));

        // A state-2 purchase the seller made from 林, looked for in the purchase search by 林's shop
        // name.
        JSONObject bought = order(0, 2, lin, seller, 7);
        // Logging in again gives a fresh main screen as the same user, opening the purchase list
        // this time.
        MyBuyOrderActivity purchases = openFromMeGrid(loginAs(seller.getString("phone")), 2, MyBuyOrderActivity.class);
        click(purchases, R.id.sallerOrder_rl_search);
        SearchOrderActivity purchaseForm = follow(SearchOrderActivity.class);
        type(purchaseForm, R.id.searchOrder_et_custom, "林记");
        SearchResultActivity found = search(purchaseForm);
        assertEquals("[" + number(bought) + "]", numbers(found));
        // The time is changed after the search, so the detail screen shows this value when it
        // loads the order.
        bought.put("createTime", "2024-01-02 15:30:00"); // an afternoon time shows on the 24-hour clock
        // rowOf is used directly because search already waited for the result list.
        rowOf(found.getWindow().getDecorView(), number(bought)).performClick();
        StockOrderDetailActivity detail = follow(StockOrderDetailActivity.class);
        // A state-2 purchase shows as 待确认 on its detail screen.
        waitFor(() -> shows(detail, number(bought)) && shows(detail, "待确认"));
        assertTrue(shows(detail, "2024-01-02 15:30:00"));
        click(detail, R.id.saller_list_order_rl_3);
        answer("确定");
        waitFor(() -> shows(detail, "待发货"));
        // Confirming from the detail screen moves the purchase to state 3, shown as 待发货.
        assertEquals(3, bought.getIntValue("state"));
    }

    @Test
    public void returnOrdersStartedAndReceivedAreClosedEditedSubmittedDeletedSearchedAndConfirmed() {
        JSONObject me = owner("韩");
        JSONObject customer = owner("杨");
        // I take goods back from my customer (I am the buyer of these returns) or give them back to it.
        JSONObject closed = order(2, 8, customer, me, 3);
        JSONObject submitted = order(2, 8, customer, me, 4);
        JSONObject finished = order(2, 5, customer, me, 5);
        // No outgoing warehouse is set, so the confirm step must choose one.
        JSONObject received = order(2, 2, me, customer, 6).fluentPut("sellerStoreId", null);
        // Cell 3 of the Me grid opens the return lists.
        MyRefuseOrderActivity1 returns = openFromMeGrid(loginAs(me.getString("phone")), 3, MyRefuseOrderActivity1.class);

        View started = tab(returns, "我发起的");
        // The return list nests pagers: the 草稿 page is found inside the view of the 我发起的 page.
        View drafts = tab(started, "草稿");
        clickText(row(drafts, number(closed)), "撤销");
        answer("关闭");
        gone(drafts, number(closed));
        // As with sales drafts, revoking removes the order from the store.
        assertNull(store().get("orders", closed.get("id")));
        clickText(row(drafts, number(submitted)), "编辑");
        ReturnedOrderActivity edit = follow(ReturnedOrderActivity.class);
        waitFor(() -> shows(edit, customer.getString("wholesaleName")));
        clickText(row(drafts, number(submitted)), "提交");
        answer("提交");
        gone(drafts, number(submitted));
        assertEquals(2, submitted.getIntValue("state"));
        View done = tab(started, "完成");
        clickText(row(done, number(finished)), "删除");
        answer("删除");
        gone(done, number(finished));
        assertTrue(finished.getJSONArray("deletedBy").contains(me.getIntValue("id")));

        click(returns, R.id.backOrder_rl_search);
        SearchOrderActivity1 search = follow(SearchOrderActivity1.class);
        type(search, R.id.searchOrder_et_orderName, number(submitted));
        // The search does not open a result screen; it filters the 全部 page of 我发起的, and the wait
        // ends when that list shows only submitted.
        click(search, R.id.searchOrder_rl_search);
        View all = tab(started, "全部");
        waitFor(() -> rows(all).equals("[" + number(submitted) + "]"));

        View toConfirm = tab(tab(returns, "我收到的"), "待确认");
        clickText(row(toConfirm, number(received)), "编辑");
        ReturnedOrderActivity confirm = follow(ReturnedOrderActivity.class);
        waitFor(() -> shows(confirm, customer.getString("wholesaleName")));
        choose(confirm, R.id.sell_store_relayout, "主仓");
        // Saving the received return completes it at once and opens its detail screen.
        click(confirm, R.id.save_sell_order_tv);
        follow(SellListOrderDetailActivity.class);
        assertEquals(5, received.getIntValue("state"));
        assertEquals(me.getString("phone"), received.getString("sellerPhone"));
        assertEquals(94, stock(me, "主仓"));
        assertEquals(106, stock(customer, "主仓"));
    }

    /**
     * A return draft whose seller side is an offline customer (isManual 1) is edited with refused
     * discounts and submitted; the order keeps that customer, a discount of 100, and its 5 metres
     * come into my 主仓.
     */
    @Test
    public void anOfflineCustomersReturnDraftKeepsItsCustomerWhenEditedAndSubmitted() {
        JSONObject me = owner("程");
        // A customer that is not an account: its id is 900 plus my id and userId ties it to me.
        JSONObject customer = new JSONObject().fluentPut("id", 900 + me.getIntValue("id")).fluentPut("userId", me.get("id"))
                .fluentPut("name", "孔师傅").fluentPut("wholesaleName", "孔记修理铺" + me.get("id")).fluentPut("phone", "13711112222")
                .fluentPut("pic", "default.png").fluentPut("province", "山东省").fluentPut("city", "烟台市").fluentPut("area", "芝罘区")
                .fluentPut("address", "山东省烟台市芝罘区南大街1号");
        // Added to myCustomers so the return form can show it as the customer.
        store().table("myCustomers").add(customer);
        // Built as a return from me to me, then rewritten so the seller side is the offline
        // customer and no outgoing warehouse is set.
        JSONObject draft = order(2, 8, me, me, 5).fluentPut("isManual", 1).fluentPut("sellerId", customer.get("id"))
                .fluentPut("sellerWholesaleName", customer.get("wholesaleName")).fluentPut("sellerUserName", customer.get("name"))
                .fluentPut("sellerPhone", customer.get("phone")).fluentPut("sellerAddress", customer.get("address"))
                .fluentPut("sellerProvince", "山东省").fluentPut("sellerCity", "烟台市").fluentPut("sellerArea", "芝罘区")
                .fluentPut("sellerStoreId", null);
        MyRefuseOrderActivity1 returns = openFromMeGrid(loginAs(me.getString("phone")), 3, MyRefuseOrderActivity1.class);
        clickText(row(tab(tab(returns, "我发起的"), "草稿"), number(draft)), "编辑");
        ReturnedOrderActivity edit = follow(ReturnedOrderActivity.class);
        // The wait ends when the customer's shop name fills sell_shop_ed, showing the draft's
        // seller side was loaded.
        waitFor(() -> customer.getString("wholesaleName").equals(text(edit.getWindow().getDecorView(), R.id.sell_shop_ed)));
        // A whole-order discount outside 0-100, or too long a number, is refused and not sent; so is a line's.
        for (String refused : new String[]{"150", "12345678901"}) {
            click(edit, R.id.zk_linearLayout);
            collectFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(refused);
            answer("打折");
            assertEquals("折扣请设置在0-100之间", lastToast());
        }
        // A line's own discount is opened from the row that shows 米, through its dp_bj_icon.
        row(edit.getWindow().getDecorView(), "米").findViewById(R.id.dp_bj_icon).performClick();
        collectFirst(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText("12345678901");
        answer("打折");
        assertEquals("折扣请设置在0-100之间", lastToast());
        click(edit, R.id.save_sell_order_tv);
        follow(SellListOrderDetailActivity.class);
        assertEquals(5, draft.getIntValue("state"));
        // None of the refused values reached the order: its discount stays at 100.
        assertEquals(100, draft.getIntValue("discount"));
        assertEquals(customer.get("id"), draft.get("sellerId"));
        assertEquals(105, stock(me, "主仓"));
    }

    /**
     * One draft of each kind, sale (state 7), purchase (state 6) and return (state 8), is reached
     * from the drafts shortcut, whose screen stays open under each list until its finish button
     * closes it.
     */
    @Test
    public void theDraftsShortcutOpensTheDraftsOfSalesPurchasesAndReturns() {
        JSONObject me = owner("曹");
        JSONObject other = owner("许");
        JSONObject sale = order(1, 7, me, other, 2);
        JSONObject purchase = order(0, 6, other, me, 3);
        JSONObject giveBack = order(2, 8, other, me, 4);
        MainActivity main = loginAs(me.getString("phone"));
        GridView grid = (GridView) main.findViewById(R.id.fragment_main_gv);
        // This is the main screen's own grid, not the Me tab's; its cell 3 opens the draft
        // chooser.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.item_fragment_mine_rl).performClick();
        ChooseDraftOrderActivity drafts = follow(ChooseDraftOrderActivity.class);

        click(drafts, R.id.chooseDraft_rl_freexiaoshou);
        MySellOrderActivity sales = follow(MySellOrderActivity.class);
        // row acts as the assertion here: it waits for the draft's row, and shownPage requires 草稿
        // to be the page already shown.
        row(shownPage(sales.getWindow().getDecorView(), R.id.fragment_freesall_vp, "草稿"), number(sale));
        click(drafts, R.id.chooseDraft_rl_freejinhuo);
        MyBuyOrderActivity purchases = follow(MyBuyOrderActivity.class);
        row(shownPage(purchases.getWindow().getDecorView(), R.id.fragment_freebuy_vp, "草稿"), number(purchase));
        click(drafts, R.id.chooseDraft_rl_tuihuo);
        MyRefuseOrderActivity1 returns = follow(MyRefuseOrderActivity1.class);
        View started = shownPage(returns.getWindow().getDecorView(), R.id.refuse_order_vp, "我发起的");
        // The return list opens on 我发起的 and, inside it, on 草稿.
        row(shownPage(started, R.id.e_myorder_viewpager14, "草稿"), number(giveBack));
        click(drafts, R.id.chooseDraft_rl_finish);
        assertTrue(drafts.isFinishing());
    }

    /**
     * A state-7 sales draft with no outgoing warehouse is refused on submit and stays listed; a
     * staff user of the same account tapping the purchase cell gets a toast and no purchase list.
     */
    @Test
    public void aDraftWithoutAWarehouseIsNotSubmittedAndTheRestrictedRoleIsRefusedThePurchaseList() {
        JSONObject seller = owner("魏");
        JSONObject draft = order(1, 7, seller, owner("邓"), 2).fluentPut("sellerStoreId", null);
        MySellOrderActivity list = openFromMeGrid(loginAs(seller.getString("phone")), 1, MySellOrderActivity.class);
        View drafts = tab(list, "草稿");
        clickText(row(drafts, number(draft)), "提交");
        answer("提交");
        // The refusal comes as a toast, after which the state is still 7 and the row still listed.
        waitFor(() -> "出货仓库不能为空".equals(lastToast()));
        assertEquals(7, draft.getIntValue("state"));
        row(drafts, number(draft));

        // A salesman of the seller logs in and opens the Me tab.
        MainActivity main = loginAs(staff(seller, "小魏").getString("phone"));
        main.findViewById(R.id.mainActi_lin_tab05).performClick();
        GridView grid = (GridView) main.findViewById(R.id.fragment_mine_gv);
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.item_fragment_mine_rl).performClick();
        assertEquals("该角色没有权限", lastToast());
        // Drains each intent nextStarted yields until null; none may open MyBuyOrderActivity.
        for (Intent started; (started = nextStarted()) != null; ) {
            assertFalse(started.getComponent().getClassName().endsWith("MyBuyOrderActivity"));
        }
    }

    // ------------------------------------------------------------------ data the tests add

    /**
     * A new shop account (a copy of 13800000001 with its own phone and shop name), a default warehouse 主仓 and a
     * second one 副仓, and its row of catalogue product 1 (一层钢丝编织胶管, 米) with 100 in 主仓.
     */
    private static JSONObject owner(String name) {
        // Copies user 1 through a JSON round trip, leaving the stored row as it is, and drops the
        // id so the insert sets a new one.
        JSONObject u = JSONObject.parseObject(store().get("users", 1).toJSONString());
        u.remove("id");
        store().insert("users", u);
        // Phone and shop name are built from the id the insert set; for id 12 the phone is
        // 13600000012.
        u.put("phone", "1360000" + String.format("%04d", u.getIntValue("id")));
        u.put("wholesaleName", name + "记胶管" + u.get("id"));
        u.put("name", name + "经理");
        // 主仓 is the account's default warehouse and the one that holds stock.
        int main = store().insert("stores", new JSONObject().fluentPut("userId", u.get("id")).fluentPut("name", "主仓")
                .fluentPut("phone", "").fluentPut("address", "").fluentPut("remark", "").fluentPut("isDefault", 1)).getIntValue("id");
        store().insert("stores", new JSONObject().fluentPut("userId", u.get("id")).fluentPut("name", "副仓")
                .fluentPut("phone", "").fluentPut("address", "").fluentPut("remark", "").fluentPut("isDefault", 0));
        // Copies catalogue product 1 the same way, giving the account its own row.
        JSONObject p = JSONObject.parseObject(store().get("products", 1).toJSONString());
        p.remove("id");
        p.put("productUserId", u.getString("id"));
        p.put("stocks", new JSONArray());
        // Only 主仓 gets a stock entry, so stock reads 0 for 副仓 until goods are received there.
        p.getJSONArray("stocks").add(new JSONObject().fluentPut("storeId", main).fluentPut("sumNum", 100));
        store().insert("products", p);
        return u;
    }

    private static String number(JSONObject order) {
        return order.getString("orderNumber");
    }

    /** A restricted user (a salesman) of the account. */
    private static JSONObject staff(JSONObject owner, String name) {
        // Copies user 2; parentId puts the new user under the owner.
        JSONObject u = JSONObject.parseObject(store().get("users", 2).toJSONString());
        u.remove("id");
        store().insert("users", u);
        u.put("phone", "1360000" + String.format("%04d", u.getIntValue("id")));
        u.put("parentId", owner.getIntValue("id"));
        u.put("name", name);
        return u;
    }

    /** The account's warehouse of this name. */
    private static int storeOf(JSONObject owner, String name) {
        // A missing name throws instead of returning a default, so a misnamed warehouse fails the
        // test at once.
        for (JSONObject st : store().where("stores", "userId", owner.get("id"))) {
            if (name.equals(st.getString("name"))) {
                return st.getIntValue("id");
            }
        }
        throw new AssertionError("no warehouse " + name);
    }

    private static JSONObject productOf(JSONObject owner) {
        // owner gives each account one product row, the one found here.
        return store().find("products", "productUserId", owner.getString("id"));
    }

    /** What the account's product row holds in one warehouse. */
    private static int stock(JSONObject owner, String storeName) {
        // Returns 0 when the row has no entry for that warehouse.
        for (Object x : productOf(owner).getJSONArray("stocks")) {
            if (((JSONObject) x).getIntValue("storeId") == storeOf(owner, storeName)) {
                return ((JSONObject) x).getIntValue("sumNum");
            }
        }
        return 0;
    }

    /**
     * An order in OrderApi's row shape (kind 0 stock, 1 sales, 2 return) between two accounts: count metres of
     * 一层钢丝编织胶管 at 10.00 from the seller's product row; the seller's 主仓 goes out, the buyer's 主仓 comes in.
     */
    private static JSONObject order(int kind, int state, JSONObject seller, JSONObject buyer, int count) {
        // The order's own party fields describe the seller for a stock order and the buyer for
        // sales and returns.
        JSONObject named = kind == 0 ? seller : buyer;
        // type is 2 for returns and 1 otherwise; a sales order is created by the seller, the other
        // kinds by the buyer.
        JSONObject o = new JSONObject().fluentPut("kind", kind).fluentPut("type", kind == 2 ? 2 : 1).fluentPut("state", state)
                .fluentPut("creatorId", kind == 1 ? seller.get("id") : buyer.get("id")).fluentPut("sellerId", seller.get("id"))
                .fluentPut("buyerId", buyer.get("id")).fluentPut("isManual", 0)
                .fluentPut("wholesaleName", named.get("wholesaleName")).fluentPut("userName", named.get("name"))
                .fluentPut("phone", named.get("phone")).fluentPut("fax", "").fluentPut("address", named.get("address"))
                .fluentPut("province", named.get("province")).fluentPut("city", named.get("city")).fluentPut("area", named.get("area"))
                .fluentPut("sellerWholesaleName", seller.get("wholesaleName")).fluentPut("sellerUserName", seller.get("name"))
                .fluentPut("sellerPhone", seller.get("phone")).fluentPut("sellerFax", "").fluentPut("sellerAddress", seller.get("address"))
                .fluentPut("sellerProvince", seller.get("province")).fluentPut("sellerCity", seller.get("city"))
                .fluentPut("sellerArea", seller.get("area")).fluentPut("storeId", storeOf(buyer, "主仓"))
                .fluentPut("sellerStoreId", storeOf(seller, "主仓")).fluentPut("sendType", "1").fluentPut("paymentType", "1")
                .fluentPut("discount", 100).fluentPut("sumNum", count).fluentPut("totalPrice", count * 10 + ".00")
                .fluentPut("upperPrice", "").fluentPut("businessTime", "2024-05-06").fluentPut("remark", "");
        JSONArray lines = new JSONArray();
        // One line of count metres at 10.00; for count 5: sumNum 5, basicUnitSum 5#米, showUnit 5米,
        // bigTotalPrice 50.00.
        lines.add(new JSONObject().fluentPut("productId", 1).fluentPut("myProductId", productOf(seller).get("id"))
                .fluentPut("productName", "一层钢丝编织胶管").fluentPut("productSpec", "").fluentPut("type", 0).fluentPut("sumNum", count)
                .fluentPut("unit", "米").fluentPut("basicUnitSum", count + "#米").fluentPut("assistUnitSum", count + "#米")
                .fluentPut("showUnit", count + "米").fluentPut("discount", 100).fluentPut("bigPrice0", "10.00")
                .fluentPut("bigPrice", "10.00").fluentPut("bigTotalPrice", count * 10 + ".00").fluentPut("defaultIndex", 0));
        o.put("orderItems", lines);
        // The insert sets the id and createTime that the order number is built from.
        store().insert("orders", o);
        // Prefix by kind, the creation day without dashes, then the id padded to four digits: a
        // sales order with id 37 gets XS, eight date digits and 0037.
        o.put("orderNumber", new String[]{"JH", "XS", "TH"}[kind] + o.getString("createTime").substring(0, 10).replace("-", "")
                + String.format("%04d", o.getIntValue("id")));
        return o;
    }

    // ------------------------------------------------------------------ following the screens

    /** Taps a cell of the Me tab's grid (1 sales, 2 purchase, 3 return orders). */
    private static <T extends Activity> T openFromMeGrid(MainActivity main, int position, Class<T> screen) {
        // Switches the main screen to the Me tab, where fragment_mine_gv lives.
        main.findViewById(R.id.mainActi_lin_tab05).performClick();
        GridView grid = (GridView) main.findViewById(R.id.fragment_mine_gv);
        // Taps the item layout of a view the adapter makes for that cell.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_fragment_mine_rl).performClick();
        return follow(screen);
    }

    /** Shows the pager page of this title (under root) and returns its view, once made. */
    private static View tab(View root, String title) {
        // Lays out the screen first so pagers and their fragments exist.
        layoutScreen(root);
        List<ViewPager> pagers = new ArrayList<>();
        collect(root, ViewPager.class, pagers);
        for (ViewPager pager : pagers) {
            FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
            // Pagers without an adapter are skipped.
            for (int i = 0; pages != null && i < pages.getCount(); i++) {
                if (title.equals(String.valueOf(pages.getPageTitle(i)))) {
                    pager.setCurrentItem(i);
                    Fragment page = pages.getItem(i);
                    // The page's view is only made after the pager switches to it.
                    waitFor(() -> page.getView() != null);
                    return page.getView();
                }
            }
        }
        // No pager has a page of this title, which fails the test.
        throw new AssertionError("no page " + title);
    }

    private static View tab(Activity screen, String title) {
        return tab(screen.getWindow().getDecorView(), title);
    }

    /** The page a pager shows, once made; it must be the one of this title. */
    private static View shownPage(View root, int pagerId, String title) {
        layoutScreen(root);
        ViewPager pager = (ViewPager) root.findViewById(pagerId);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // Fails if the pager opened on another page.
        assertEquals(title, pages.getPageTitle(pager.getCurrentItem()));
        Fragment page = pages.getItem(pager.getCurrentItem());
        waitFor(() -> page.getView() != null);
        return page.getView();
    }

    /**
     * The row of the page's list that shows this text, once the list shows it and no list request is still on its way
     * (a page asks again each time it shows; a late reply would bring back a row an action just took away).
     */
    private static View row(View page, String text) {
        View[] found = new View[1];
        waitFor(() -> {
            // Any OkHttp call still running keeps the wait going, so a late reply cannot refill
            // the list afterwards.
            if (OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() > 0) {
                return false;
            }
            // Runs posted main-thread work so replies that arrived reach the list.
            shadowOf(Looper.getMainLooper()).idle();
            // The one-element array lets the lambda hand the row out.
            return (found[0] = rowOf(page, text)) != null;
        });
        return found[0];
    }

    private static View rowOf(View page, String text) {
        layoutScreen(page);
        List<RecyclerView> lists = new ArrayList<>();
        collect(page, RecyclerView.class, lists);
        // Only the first RecyclerView under the page is searched.
        for (int i = 0; i < lists.get(0).getChildCount(); i++) {
            if (screenText(lists.get(0).getChildAt(i)).contains(text)) {
                return lists.get(0).getChildAt(i);
            }
        }
        return null;
    }

    /** The order numbers the page's list shows. */
    private static String rows(View page) {
        layoutScreen(page);
        List<RecyclerView> lists = new ArrayList<>();
        collect(page, RecyclerView.class, lists);
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < lists.get(0).getChildCount(); i++) {
            // Reads each row's order-number view.
            numbers.add(text(lists.get(0).getChildAt(i), R.id.item_buy_list_tv_bh));
        }
        return numbers.toString();
    }

    /** Waits until the page's list no longer shows this text. */
    private static void gone(View page, String text) {
        // Used after an action that removes a row; waits for the list to refresh.
        waitFor(() -> rowOf(page, text) == null);
    }

    private static boolean shows(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        // Lays out first so the text read is what the screen now shows.
        layoutScreen(root);
        return screenText(root).contains(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Picks a warehouse in MyStoreSelectListActivity. */
    private static void choose(Activity screen, int id, String name) {
        // Opens the warehouse list, taps the named row, confirms and hands the result back.
        click(screen, id);
        MyStoreSelectListActivity stores = follow(MyStoreSelectListActivity.class);
        row(stores.getWindow().getDecorView(), name).performClick();
        click(stores, R.id.ok_tv);
        handBack(screen, stores);
    }

    private static <V extends View> V collectFirst(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        collect(root, type, found);
        // Throws when no view of that type is found, as the list is empty.
        return found.get(0);
    }

    /** Runs the search form; returns the result list it opens, once the reply is shown. */
    private static SearchResultActivity search(SearchOrderActivity form) {
        click(form, R.id.searchOrder_rl_search);
        SearchResultActivity found = follow(SearchResultActivity.class);
        RecyclerView rows = (RecyclerView) found.findViewById(R.id.sallerList_rv);
        // A non-empty adapter or the empty notice ends the wait, so an empty result does not hang
        // it.
        waitFor(() -> rows.getAdapter().getItemCount() > 0 || shows(found, "查询结果为空"));
        return found;
    }

    /** The order numbers a result list shows. */
    private static String numbers(SearchResultActivity found) {
        RecyclerView rows = (RecyclerView) found.findViewById(R.id.sallerList_rv);
        // Counts laid-out child rows, not adapter items, so layout must run first.
        layoutScreen(found.getWindow().getDecorView());
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            numbers.add(text(rows.getChildAt(i), R.id.item_buy_list_tv_bh));
        }
        return numbers.toString();
    }

    /** Turns the wheel of the open picker to this item (-1: leaves the date wheels on today) and confirms. */
    private static void wheel(int position) {
        // The wheels sit in the latest popup window the application opened.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        if (position >= 0) {
            WheelPicker wheel = collectFirst(popup, WheelPicker.class);
            wheel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Treats the wheel as five items tall, so one item is a fifth of its measured height.
            float item = wheel.getMeasuredHeight() / 5f;
            long t = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
            // Drags up by position item heights; with a 500-pixel wheel, position 2 moves to -200.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, -position * item, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, -position * item, 0));
        }
        // Confirming runs even for -1, keeping the wheel's current item.
        popup.findViewById(R.id.wheelpicker_tv_confirm).performClick();
    }

    /** Confirms the open alert dialog with its button of this text. */
    private static void answer(String button) {
        // Taps the button of this text in the latest dialog.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
    }
}
