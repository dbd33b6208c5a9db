/*
 * Drives the order screens end to end under Robolectric. Each test logs in as a seeded account,
 * taps views and follows each screen that opens. When a picker finishes, its result is handed back
 * to the order screen before the next step there. The checks cover both what the screens show and
 * the orders, wallet records, stock and cart rows kept in the shared `store()`. Tests that change
 * seeded rows put them back in `finally`. The helpers at the end lay out lists before searching
 * them for text, because unlaid lists have no row views.
 */
package com.welleno.rubberhose;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.activity.ChooseSalesmanActivity;
import com.welleno.rubberhose.activity.OfflineCustomerActivity;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.main.activity.ShopActivity;
import com.welleno.rubberhose.main.activity.TradeActivity;
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
import com.welleno.rubberhose.order.activity.MyStoreSelectListActivity;
import com.welleno.rubberhose.order.activity.OrderCustomerSelectActivity;
import com.welleno.rubberhose.order.activity.OrderTypeActivity;
import com.welleno.rubberhose.order.activity.ProductSelectActivity;
import com.welleno.rubberhose.order.activity.ProductSelectAddActivity;
import com.welleno.rubberhose.order.activity.ProductSelectEditActivity;
import com.welleno.rubberhose.order.activity.ReturnedOrderActivity;
import com.welleno.rubberhose.order.activity.SaoYiSaoActivity;
import com.welleno.rubberhose.order.activity.SellOrderActivity;
import com.welleno.rubberhose.order.activity.StockOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating orders: sales, stock (with its red packet), returns, picking products, the cart. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends AppTestSupport {

    /**
     * The single line is 2 metres. A 90 discount on a 10.00 price gives 9.00 a metre, so the total
     * is 2 × 9.00 = 18.00. Saving as a draft leaves the order in state 7, and saving the reopened
     * draft moves it to state 3.
     */
    @Test
    public void salesOrderToAnOfflineCustomerGoesThroughADraftToItsDetail() {
        JSONObject customer = offlineCustomer();
        SellOrderActivity sell = openOrder(loginAs("13800000001"), 0, SellOrderActivity.class);
        click(sell, R.id.order_type_select);
        OrderTypeActivity orderType = follow(OrderTypeActivity.class);
        ((ListView) orderType.findViewById(R.id.order_type_lv)).performItemClick(null, 1, 1);
        handBack(sell, orderType);
        // The auto-input toggle is tapped before the shop row; the screen that opens from the shop
        // row is then the offline customer list.
        click(sell, R.id.is_auto_input_iv);
        click(sell, R.id.auto_sell_shop_relayout);
        OfflineCustomerActivity offline = follow(OfflineCustomerActivity.class);
        // `row` waits until the new customer's row is shown; its check box is tapped, then the
        // confirm button.
        row(offline, R.id.recyclerView, customer.getString("wholesaleName")).findViewById(R.id.rl_check).performClick();
        click(offline, R.id.tv_confirm);
        handBack(sell, offline);
        click(sell, R.id.sell_order_rl_area_m);
        // Picks entries in the area dialog's three columns; the province it saves is checked at
        // the end.
        pick(1, 0, 0);
        choose(sell, R.id.sell_store_relayout, "城阳分仓");
        click(sell, R.id.saller_order_detail_3_rl_dj_fhfs);
        pick(1);
        click(sell, R.id.saller_order_detail_3_rl_dj_fkfs);
        pick(1);
        click(sell, R.id.saller_order_detail_3_rl_dj_ywy);
        ChooseSalesmanActivity salesman = follow(ChooseSalesmanActivity.class);
        row(salesman, R.id.choose_salesman_recyclerView, "李明").findViewById(R.id.choose_user_relayout).performClick();
        click(salesman, R.id.top_tv_confirm);
        handBack(sell, salesman);
        click(sell, R.id.purchase_iv);
        addProducts(sell, follow(ProductSelectActivity.class), "一层钢丝编织胶管", 2, null, true);
        click(sell, R.id.zk_linearLayout);
        ((EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class)).setText("90");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打折");
        click(sell, R.id.save_draft_tv);

        // Saving the draft starts a fresh order screen, and the draft is by then the last row of
        // the orders table.
        SellOrderActivity draft = follow(SellOrderActivity.class);
        // `order` is the store's own row, so the assertions below see what the app writes into it
        // later.
        JSONObject order = latestOrder();
        assertEquals(7, order.getIntValue("state"));
        // The reopened screen fills its fields after loading, so the shop name is awaited before
        // the contact is read.
        waitFor(() -> customer.getString("wholesaleName").equals(text(draft, R.id.sell_shop_ed)));
        assertEquals(customer.getString("name"), text(draft, R.id.link_man));
        click(draft, R.id.save_sell_order_tv);

        SellListOrderDetailActivity detail = follow(SellListOrderDetailActivity.class);
        // The detail screen loads after it opens; its text is awaited until it holds the order
        // number.
        waitFor(() -> screenText(detail.getWindow().getDecorView()).contains(order.getString("orderNumber")));
        String shown = screenText(detail.getWindow().getDecorView());
        // The whole screen text is the failure message, so a missing word can be found in it.
        assertTrue(shown, shown.contains(customer.getString("wholesaleName")) && shown.contains("¥18.00")
                && shown.contains("待发货") && shown.contains("转账") && shown.contains("送货") && shown.contains("李明"));
        // The same row read earlier as state 7 now reads 3, after the save from the reopened
        // draft.
        assertEquals(3, order.getIntValue("state"));
        assertEquals(1, order.getIntValue("kind"));
        assertEquals(1, order.getIntValue("type"));
        assertEquals(customer.get("id"), order.get("buyerId"));
        assertEquals(customer.getString("name"), order.getString("userName"));
        assertEquals(customer.getString("phone"), order.getString("phone"));
        assertEquals("天津市", order.getString("province"));
        assertEquals(2, order.getIntValue("sellerStoreId"));
        assertEquals("2", order.getString("paymentType"));
        assertEquals("2", order.getString("sendType"));
        assertEquals("2", order.getString("salesmanUserId"));
        assertEquals(90, order.getIntValue("discount"));
        // 2 metres × 9.00 = 18.00.
        assertEquals("18.00", order.getString("totalPrice"));
        JSONObject line = order.getJSONArray("orderItems").getJSONObject(0);
        assertEquals(2, line.getIntValue("sumNum"));
        assertEquals("9.00", line.getString("bigPrice"));
    }

    /**
     * The supplier's group gives a red packet with this order, and the amount ends up in the
     * buyer's wallet.
     */
    @Test
    public void stockOrderFromAPlatformSupplierGrantsARedPacketThatTheWalletKeeps() {
        JSONObject group = store().get("groups", 3);
        JSONObject user = store().get("users", 1);
        // A user who never had a balance counts as 0.00, so the sum checked below still parses.
        String balance = user.getString("balance") == null ? "0.00" : user.getString("balance");
        // Turns on giving for group 3; the `finally` block sets it back to 0 so other tests see no
        // packet.
        group.put("isGiveMoney", 1);
        try {
            StockOrderActivity stock = openOrder(loginAs("13800000001"), 1, StockOrderActivity.class);
            // Second group, second row of the platform customer picker.
            platformCustomer(stock, R.id.sell_shop_relayout, 1, 1);
            choose(stock, R.id.my_store_relayout, "总仓库");
            click(stock, R.id.saller_order_detail_3_rl_dj_fhfs);
            pick(2);
            click(stock, R.id.purchase_iv);
            // 丽华胶管厂 sells to its 经销商 group at the second tier: 8.00 a metre.
            addProducts(stock, follow(ProductSelectActivity.class), "一层钢丝编织胶管", 15, null, true);
            click(stock, R.id.save_stock_order_tv);

            // The packet appears as a popup window after the save, so it is awaited before its
            // button is tapped.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
            PopupWindow packet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            packet.getContentView().findViewById(R.id.ll_get).performClick();
            TradeActivity trade = follow(TradeActivity.class);
            // The amount arrives on the trade screen after loading; any value from 5.00 to 8.99
            // passes, and later checks compare against whatever was shown.
            waitFor(() -> text(trade, R.id.tv_money).matches("[5-8]\\.\\d\\d"));

            JSONObject order = latestOrder();
            click(trade, R.id.tv_goOrder);
            SellListOrderDetailActivity detail = follow(SellListOrderDetailActivity.class);
            waitFor(() -> screenText(detail.getWindow().getDecorView()).contains(order.getString("orderNumber")));
            String shown = screenText(detail.getWindow().getDecorView());
            assertTrue(shown, shown.contains("丽华胶管厂") && shown.contains("待报价") && shown.contains("总仓库"));
            assertEquals(0, order.getIntValue("kind"));
            assertEquals(1, order.getIntValue("state"));
            assertEquals(5, order.getIntValue("sellerId"));
            assertEquals(1, order.getIntValue("storeId"));
            assertEquals("天津市北辰区京津公路3号", order.getString("address"));
            assertEquals("120.00", order.getString("totalPrice"));
            assertEquals(text(trade, R.id.tv_money), order.getString("redMoney"));
            // Example: a 10.00 balance and a 6.50 packet give "16.50"; `BigDecimal` keeps the two
            // decimal places in the string.
            assertEquals(new BigDecimal(balance).add(new BigDecimal(order.getString("redMoney"))).toPlainString(),
                    user.getString("balance"));
            // The wallet record is found by the order's number, and its amount must equal the
            // packet.
            JSONObject record = store().find("walletRecords", "orderNumber", order.get("orderNumber"));
            assertEquals(order.getString("redMoney"), record.getString("amount"));
            assertEquals("丽华胶管厂", record.getString("merchantName"));

            // 丽华胶管厂 quotes it from its detail, opened as its sales list's 编辑 button opens it; its default warehouse
            // goes out, and the order waits for the buyer's confirmation.
            loginAs("13900000005");
            // The intent carries the same extras the sales list's button sets: the order id and
            // the screen title.
            Intent edit = new Intent(RuntimeEnvironment.getApplication(), SellListOrderDetailActivity.class)
                    .putExtra("orderId", order.getIntValue("id")).putExtra("name", "销售单详情");
            SellListOrderDetailActivity quote = Robolectric.buildActivity(SellListOrderDetailActivity.class, edit).setup().get();
            waitFor(() -> screenText(quote.getWindow().getDecorView()).contains(order.getString("orderNumber")));
            // The area is chosen before quoting; the quote button then moves the order to state 2.
            click(quote, R.id.sell_rl_area);
            pick(1, 0, 0);
            click(quote, R.id.saller_list_order_rl_3);
            waitFor(() -> screenText(quote.getWindow().getDecorView()).contains("待确认"));
            // Quoting fills in the supplier's own warehouse, id 3, which the order then stores as
            // `sellerStoreId`.
            assertTrue(screenText(quote.getWindow().getDecorView()).contains("丽华成品库"));
            assertEquals(2, order.getIntValue("state"));
            assertEquals(3, order.getIntValue("sellerStoreId"));
        } finally {
            // Runs even when an assertion fails, so the giving flag never stays on for later
            // tests.
            group.put("isGiveMoney", 0);
        }
    }

    /** A stock order's lines are priced again at the new supplier's price when the supplier is switched. */
    @Test
    public void switchingTheSupplierPricesTheLinesAgain() {
        // 强力机械配件店 sells the same hose at 7.00 a metre.
        JSONObject other = Store.copy(store().get("products", 5));
        // The copy leaves product 5 unchanged. Removing `id` lets the insert give the copy an id
        // of its own.
        other.remove("id");
        other.put("productUserId", 4);
        // Tier 0 price of 7.00, against the first supplier's 8.00, so the total visibly changes.
        other.put("bigPrice0", "7.00");
        // Inserted under the store's lock; the same lock is held when the copy is removed.
        synchronized (store()) {
            store().insert("products", other);
        }
        try {
            StockOrderActivity stock = openOrder(loginAs("13800000001"), 1, StockOrderActivity.class);
            platformCustomer(stock, R.id.sell_shop_relayout, 1, 1);
            click(stock, R.id.purchase_iv);
            addProducts(stock, follow(ProductSelectActivity.class), "一层钢丝编织胶管", 15, null, true);
            // 15 × 8.00 = 120.00 from the first supplier.
            waitFor(() -> "¥120.00".equals(text(stock, R.id.summary_tv)));
            // Same group, first row: a different supplier for the same lines.
            platformCustomer(stock, R.id.sell_shop_relayout, 1, 0);
            // The dialog asks whether to keep the lines; confirming prices them again.
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
            // 15 × 7.00 = 105.00 at the new supplier's price.
            waitFor(() -> "¥105.00".equals(text(stock, R.id.summary_tv)));
        } finally {
            synchronized (store()) {
                // Removes the copy so later tests find only the seeded products.
                store().table("products").remove(other);
            }
        }
    }

    /**
     * The return is saved as kind 2 in state 2. It reaches state 5 once the receiver confirms it
     * with a warehouse, and then that warehouse's stock grows by the returned count.
     */
    @Test
    public void returnToAPlatformCustomerIsConfirmedByItAndTheGoodsComeBack() throws InterruptedException {
        ReturnedOrderActivity ret = openOrder(loginAs("13800000001"), 2, ReturnedOrderActivity.class);
        platformCustomer(ret, R.id.stock_shop_select_relayout, 0, 0);
        choose(ret, R.id.sell_store_relayout, "城阳分仓");
        click(ret, R.id.purchase_iv);
        // 30 pieces returned, the amount the stock check at the end expects.
        addProducts(ret, follow(ProductSelectActivity.class), "扣压式直接头", 30, null, true);
        // Another app's broadcast of the edit screen's action does not reach the open return.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("CommedityEdit").putExtra("list", new java.util.ArrayList<Object>()));
        // Runs the main looper so any receiver of the broadcast has run before the lines are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lines(ret).contains("扣压式直接头"));
        // Scanned codes that can't be read add nothing.
        for (String code : new String[]{"http://admin.qrcode-server.example/product-detail?id=x", "type=#4"}) {
            click(ret, R.id.saoyisao_iv);
            SaoYiSaoActivity scan = follow(SaoYiSaoActivity.class);
            scan.onScanQRCodeSuccess(code);
            handBack(ret, scan);
            assertEquals(code, "无法识别二维码", lastToast());
            assertNull(code, nextStarted());
        }
        click(ret, R.id.save_sell_order_tv);
        follow(SellListOrderDetailActivity.class);
        JSONObject order = latestOrder();
        assertEquals(2, order.getIntValue("kind"));
        assertEquals(2, order.getIntValue("state"));
        assertEquals(3, order.getIntValue("sellerId"));
        // 海丰液压件商行 is told of the return by a notice naming it (opened in MessageJobsTest).
        JSONObject told = store().find("messages", "orderId", order.get("id"));
        assertEquals(3, store().find("notices", "messageId", told.get("id")).getIntValue("userId"));
        // The receiver's stock of product 4 in warehouse 2, read before confirming.
        int before = stock(4, 2);

        // 海丰液压件商行 confirms the return it received. Its list of received returns (RefuseFragment2)
        // belongs to the order-list area; its row button starts this screen with these extras.
        loginAs("13900000003");
        // The extras are the ones the received-returns row button sets; the order id selects the
        // return.
        Intent confirm = new Intent(RuntimeEnvironment.getApplication(), ReturnedOrderActivity.class)
                .putExtra("isFromOrder", true).putExtra("tttype", 20).putExtra("orderId", order.getIntValue("id"))
                .putExtra("name", "退货单详情").putExtra("mtype", 20);
        ReturnedOrderActivity received = Robolectric.buildActivity(ReturnedOrderActivity.class, confirm).setup().get();
        // The sender's shop name shows once the return has loaded, so the confirm below acts on
        // loaded data.
        waitFor(() -> "鑫源胶管批发部".equals(text(received, R.id.noEdit_sell_shop)));
        click(received, R.id.save_sell_order_tv);
        // Confirming without a receiving warehouse is refused with this toast, and the order stays
        // in state 2.
        assertEquals("进货仓库不能为空", lastToast());
        Thread.sleep(1000); // the button ignores a second tap within a second
        choose(received, R.id.sell_store_relayout, "海丰仓库");
        click(received, R.id.save_sell_order_tv);
        follow(SellListOrderDetailActivity.class);
        assertEquals(5, order.getIntValue("state"));
        assertEquals(4, order.getIntValue("sellerStoreId"));
        // Confirming into warehouse 4 adds the returned 30 to product 4's stock there.
        assertEquals(before + 30, stock(4, 2));
    }

    /**
     * Adds lines three ways: from the catalogue, as a free-form line, and from a scanned brand
     * list. It then edits one line's unit and count, and prices everything again for another
     * customer.
     */
    @Test
    public void productsArePickedFromTheCatalogueByHandByScanAndEdited() {
        // Granted so the scan screen can open without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SellOrderActivity sell = openOrder(loginAs("13800000001"), 0, SellOrderActivity.class);
        platformCustomer(sell, R.id.stock_shop_select_relayout, 1, 0);
        click(sell, R.id.purchase_iv);
        ProductSelectActivity catalogue = follow(ProductSelectActivity.class);
        // Waits for the unfiltered catalogue to show the hose, so the search below is seen to
        // remove it.
        row(catalogue, R.id.product_list_view, "一层钢丝编织胶管");
        type(catalogue, R.id.search_view, "接头");
        waitFor(() -> rowOf(list(catalogue, R.id.product_list_view), "一层钢丝编织胶管") == null);
        // 强力机械配件店 is in the 批发客户 group: first tier price, 4.80 a piece; two boxes of 100.
        addProducts(sell, catalogue, "扣压式直接头", 2, "箱", true);

        // The add button opens a form for a line that is not in the catalogue.
        click(sell, R.id.add_iv);
        ProductSelectAddActivity free = follow(ProductSelectAddActivity.class);
        type(free, R.id.product_name_et, "定制胶管总成");
        type(free, R.id.sum_num_et, "5");
        // 5 × 1.15 at 70% is 4.025, shown as 4.03 (half up).
        type(free, R.id.price_big_price0_et, "1.15");
        type(free, R.id.discount_et, "70");
        click(free, R.id.add_finish_tv);
        handBack(sell, free);

        click(sell, R.id.saoyisao_iv);
        SaoYiSaoActivity scan = follow(SaoYiSaoActivity.class);
        // The camera stand-in reads no picture: the decoded text of a brand code (鲁星) is handed on as the camera would.
        scan.onScanQRCodeSuccess("type=3#1");
        handBack(sell, scan);
        // The brand code opens the catalogue again, this time limited to that brand.
        ProductSelectActivity brand = follow(ProductSelectActivity.class);
        row(brand, R.id.product_list_view, "一层钢丝编织胶管");
        // The fitting is not listed, so only the brand's products show.
        assertNull(rowOf(list(brand, R.id.product_list_view), "扣压式直接头"));
        // With `result` false, the picks arrive by broadcast, so the line is awaited on the order
        // screen.
        addProducts(sell, brand, "二层钢丝编织胶管", 1, null, false);
        waitFor(() -> lines(sell).contains("二层钢丝编织胶管"));

        // Tapping a line opens its edit screen, which starts in the base unit.
        row(sell, R.id.product_list_view, "扣压式直接头").performClick();
        ProductSelectEditActivity edit = follow(ProductSelectEditActivity.class);
        assertEquals("个", text(edit, R.id.unit_tv));
        // Three boxes of 100; picking the unit leaves the line's price tier as it was.
        turnUnitWheel(edit, 1);
        assertEquals("箱", text(edit, R.id.unit_tv));
        // 3 boxes of 100 is 300 pieces; 300 × 4.80 = 1440.00.
        type(edit, R.id.sum_num_et, "3");
        click(edit, R.id.rl_confirm_relayout);
        // The toast is awaited before going back, so the edit is saved first.
        waitFor(() -> "保存成功".equals(lastToast()));
        click(edit, R.id.top_rl_back);
        waitFor(() -> edit.isFinishing() && lines(sell).contains("1440.00"));
        String shown = lines(sell);
        assertTrue(shown, shown.contains("300个") && shown.contains("3箱") && shown.contains("定制胶管总成") && shown.contains("4.03")
                && shown.contains("二层钢丝编织胶管") && shown.contains("21.00"));
        // 1440.00 + 4.03 + 21.00 = 1465.03.
        assertEquals("¥1465.03", text(sell, R.id.summary_tv));

        // Another app's broadcast of the edit screen's action does not reach the open order.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("CommedityEdit").putExtra("list", new java.util.ArrayList<Object>()));
        shadowOf(Looper.getMainLooper()).idle();
        // The total is unchanged, so the empty list in the broadcast replaced nothing.
        assertEquals("¥1465.03", text(sell, R.id.summary_tv));

        // 海丰液压件商行 (默认分组) pays the list price: the lines are priced again, 300 × 5.00 and 1 × 22.00.
        platformCustomer(sell, R.id.stock_shop_select_relayout, 0, 0);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        // 1500.00 + 22.00 + 4.03 = 1526.03; the free-form line keeps its own price.
        waitFor(() -> "¥1526.03".equals(text(sell, R.id.summary_tv)));
        // Saved, each line keeps price tier 0.
        choose(sell, R.id.sell_store_relayout, "城阳分仓");
        click(sell, R.id.saller_order_detail_3_rl_dj_fhfs);
        pick(1);
        click(sell, R.id.save_draft_tv);
        follow(SellOrderActivity.class);
        // Every saved line, whatever its unit or source, must carry tier 0 after the customer
        // switch.
        for (Object line : latestOrder().getJSONArray("orderItems")) {
            assertEquals(0, ((JSONObject) line).getIntValue("defaultIndex"));
        }
    }

    /**
     * Twelve products span two pages of 10. A search must start again from page one rather than
     * append to page two, and a confirm that failed must not add its pick twice.
     */
    @Test
    public void theCatalogueSearchesFromItsFirstPageAndAConfirmRepeatedAfterAFailureAddsOnce() {
        JSONObject u = account();
        // Makes customer 3 a friend of the new account in its default group, so the picker has a
        // row to choose.
        store().insert("friends", new JSONObject().fluentPut("userId", u.get("id")).fluentPut("customerId", 3)
                .fluentPut("groupId", group(u, "默认分组", 1).get("id")).fluentPut("creditType", "0").fluentPut("creditAmount", "0"));
        // Products 胶管-01 to 胶管-12.
        for (int i = 1; i <= 12; i++) {
            product(u, String.format("胶管-%02d", i), 1, 1, 1, 10);
        }
        SellOrderActivity sell = openOrder(loginAs(u.getString("phone")), 0, SellOrderActivity.class);
        platformCustomer(sell, R.id.stock_shop_select_relayout, 0, 0);
        click(sell, R.id.purchase_iv);
        ProductSelectActivity catalogue = follow(ProductSelectActivity.class);
        RecyclerView rows = secondPage(catalogue);
        // Searching with the box empty reloads page one: 10 rows, not 12.
        click(catalogue, R.id.search_icon);
        waitForRequests();
        assertEquals(10, rows.getAdapter().getItemCount());

        row(catalogue, R.id.product_list_view, "胶管-01").findViewById(R.id.add_icon).performClick();
        // The confirm runs while the unit service cannot be reached; the picker stays open.
        whileUnreachable("/api/v2/assistConfig/change-unit", () -> {
            click(catalogue, R.id.select_ok);
            waitForRequests();
        });
        // The second confirm closes the picker. The order then has exactly one line.
        click(catalogue, R.id.select_ok);
        waitFor(catalogue::isFinishing);
        handBack(sell, catalogue);
        assertEquals(1, list(sell, R.id.product_list_view).getAdapter().getItemCount());

        click(sell, R.id.purchase_iv);
        ProductSelectActivity again = follow(ProductSelectActivity.class);
        RecyclerView more = secondPage(again);
        // "胶管-1" is in 胶管-10, -11 and -12 but not in 胶管-01, so 3 rows show even though the list
        // had reached page two.
        type(again, R.id.search_view, "胶管-1");
        waitForRequests();
        assertEquals(3, more.getAdapter().getItemCount());
    }

    /** The catalogue's list once a scroll to its end has added the second page: 10 rows and 2. */
    private static RecyclerView secondPage(ProductSelectActivity picker) {
        RecyclerView rows = list(picker, R.id.product_list_view);
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        // A 300 px tall list shows only part of the rows, so the scroll below can reach the end
        // and load the next page.
        layout(rows, 300);
        rows.scrollBy(0, 100000);
        waitForRequests();
        // 10 + 2 = 12 rows once page two has loaded.
        assertEquals(12, rows.getAdapter().getItemCount());
        return rows;
    }

    /** Opens the edit screen's unit wheel, turns it on by the given rows as a finger would, and confirms. */
    private static void turnUnitWheel(ProductSelectEditActivity edit, int rows) {
        // Gives the edit screen a focused view before the unit popup opens.
        shadowOf(edit).setCurrentFocus(edit.findViewById(R.id.sum_num_et));
        click(edit, R.id.unit_choose_relayout);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View wheel = popup.findViewById(R.id.wheelpicker_picker);
        // Each row of the wheel is twice its 18sp text high.
        float row = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, edit.getResources().getDisplayMetrics());
        // Down, move and up 1000 ms apart, with the finger moving up by `rows` rows; one row turns
        // the unit from 个 to 箱.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, 500 - rows * row, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 500 - rows * row, 0));
        popup.findViewById(R.id.wheelpicker_tv_confirm).performClick();
    }

    /**
     * The owner's cart holds 12 products, 3 of each. Paging must show 12 rows with no repeats, a
     * failed removal must keep them all, and checking out must carry only the selected row.
     */
    @Test
    public void cartListsPagesWithoutRepeatsRemovesAndChecksOut() {
        JSONObject buyer = cartOwner();
        MainActivity main = loginAs(buyer.getString("phone"));
        GridView grid = (GridView) main.findViewById(R.id.fragment_main_gv_bottom);
        // Cell 5 of the bottom grid opens the shop screen.
        grid.getAdapter().getView(5, null, grid).findViewById(R.id.item_fragment_mine_rl).performClick();
        ShopActivity shop = follow(ShopActivity.class);
        ((ViewPager) shop.findViewById(R.id.news_vp_viewpager)).setCurrentItem(1);
        View[] page = new View[1];
        // The array lets the lambda hand the found page out; it stays null until the pager has
        // made the tab.
        waitFor(() -> (page[0] = salesPage(shop)) != null);
        View sales = page[0];
        RecyclerView rows = (RecyclerView) sales.findViewById(R.id.stock_product_rv);
        waitFor(() -> rows.getAdapter().getItemCount() == 10);
        layout(rows, 300);
        rows.scrollBy(0, 100000);
        waitFor(() -> rows.getAdapter().getItemCount() >= 12);
        // Idling after the count reaches 12 lets any late page arrive; the exact 12 then proves
        // there are no repeats.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, rows.getAdapter().getItemCount());

        rowOf(rows, "软管-01").performClick();
        // While removal cannot be reached, the delete only shows the failure toast, and all 12
        // rows stay.
        whileUnreachable("/api/product_order/remove-from-cart", () -> {
            shop.findViewById(R.id.delete_icon).performClick();
            waitFor(() -> "网络请求失败，请稍后重试".equals(lastToast()));
        });
        assertEquals(12, rows.getAdapter().getItemCount());
        shop.findViewById(R.id.delete_icon).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 11);
        // The second delete removes one row on screen and one cart row in the store.
        assertEquals(11, store().where("carts", "userId", buyer.get("id")).size());
        // Only 软管-02 is selected when 卖货 is tapped, and the order shows its 3 pieces.
        rowOf(rows, "软管-02").performClick();
        sales.findViewById(R.id.sell_tv).performClick();
        SellOrderActivity sell = follow(SellOrderActivity.class);
        String shown = lines(sell);
        assertTrue(shown, shown.contains("软管-02") && shown.contains("3个") && !shown.contains("软管-03"));
    }

    @Test
    public void restrictedRoleIsRefusedTheStockOrder() {
        MainActivity main = loginAs("13800000002");
        GridView grid = (GridView) main.findViewById(R.id.fragment_main_gv);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_fragment_mine_rl).performClick();
        assertEquals("该角色没有权限", lastToast());
        // Drains every intent started since, until `nextStarted` returns null; none may open the
        // stock order.
        for (Intent started; (started = nextStarted()) != null; ) {
            assertFalse(started.getComponent().getClassName().endsWith("StockOrderActivity"));
        }
    }

    @Test
    public void aSalesDraftReopensAndIsWithdrawn() {
        // State 7 is a draft, as in the first test; 5 metres × 10.00 = 50.00.
        JSONObject draft = JSONObject.parseObject("{\"kind\": 1, \"type\": 0, \"state\": 7, \"creatorId\": 1, \"sellerId\": 1,"
                + " \"buyerId\": 3, \"isManual\": 0, \"wholesaleName\": \"海丰液压件商行\", \"province\": \"山东省\","
                + " \"city\": \"潍坊市\", \"area\": \"奎文区\", \"sellerProvince\": \"山东省\", \"sellerCity\": \"青岛市\","
                + " \"sellerArea\": \"李沧区\", \"sellerStoreId\": 1, \"sendType\": \"1\", \"paymentType\": \"1\","
                + " \"discount\": 100, \"sumNum\": 5, \"totalPrice\": \"50.00\", \"orderItems\": [{\"productId\": 1,"
                + " \"myProductId\": 1, \"productName\": \"一层钢丝编织胶管\", \"sumNum\": 5, \"unit\": \"米\","
                + " \"bigPrice0\": \"10.00\", \"bigPrice\": \"10.00\", \"bigTotalPrice\": \"50.00\", \"discount\": 100}]}");
        // The insert gives the draft the id read below.
        store().insert("orders", draft);
        loginAs("13800000001");
        // The sales list's 编辑 button (order-list area) opens the draft this way.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), SellOrderActivity.class)
                .putExtra("isFromOrder", true).putExtra("orderId", draft.getIntValue("id"));
        SellOrderActivity sell = Robolectric.buildActivity(SellOrderActivity.class, edit).setup().get();
        waitFor(() -> lines(sell).contains("一层钢丝编织胶管"));
        assertEquals("海丰液压件商行", text(sell, R.id.seller_tv));
        assertTrue(lines(sell), lines(sell).contains("5米"));
        click(sell, R.id.sallorder_tv_delete);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "撤销");
        waitFor(sell::isFinishing);
        assertEquals("撤销成功", lastToast());
        // Withdrawing the draft deletes its row.
        assertNull(store().get("orders", draft.get("id")));
    }

    // ------------------------------------------------------------------ data the tests add

    /** An offline customer of 13800000001 whose id is no order's id (a slip between the two shows). */
    private static JSONObject offlineCustomer() {
        // The id is larger than the number of rows in either table. Example: 15 orders and 5
        // customers give 520, and the phone ends in 100 + 520 % 900 = 620, giving 13700000620. The
        // suffix is always three digits.
        int id = store().table("orders").size() + store().table("myCustomers").size() + 500;
        JSONObject c = new JSONObject().fluentPut("id", id).fluentPut("userId", 1).fluentPut("name", "郑伟")
                .fluentPut("wholesaleName", "郑伟胶管店" + id).fluentPut("phone", "13700000" + (100 + id % 900))
                .fluentPut("pic", "default.png").fluentPut("province", "山东省").fluentPut("city", "青岛市")
                .fluentPut("area", "城阳区").fluentPut("address", "山东省青岛市城阳区春阳路2号").fluentPut("business", "胶管");
        // Added with `add` rather than `insert`, so the chosen id is kept as built.
        store().table("myCustomers").add(c);
        return c;
    }

    /** A shop owner of its own with 12 products in its sales cart (3 of each). */
    private static JSONObject cartOwner() {
        Store s = store();
        // A copy of user 1 with its id removed. The insert gives it a new id, and the phone is
        // then built from that id: id 7 gives 13800090007.
        JSONObject u = Store.copy(s.get("users", 1));
        u.remove("id");
        s.insert("users", u);
        u.put("phone", "1380009" + String.format("%04d", u.getIntValue("id")));
        for (int i = 1; i <= 12; i++) {
            // Each product is inserted first, so its id exists for the unit id 1000 + id and for
            // the cart row.
            JSONObject p = Store.copy(s.get("products", 4));
            p.remove("id");
            s.insert("products", p);
            p.put("productUserId", u.getString("id"));
            p.put("productName", String.format("软管-%02d", i));
            // The copies carry no stock and a single base unit 个 with a conversion of 1.
            p.put("stocks", new JSONArray());
            p.put("assistConfigs", new JSONArray());
            p.getJSONArray("assistConfigs").add(new JSONObject().fluentPut("id", 1000 + p.getIntValue("id"))
                    .fluentPut("name", "个").fluentPut("unitConver", 1).fluentPut("isBasic", 1).fluentPut("type", 0));
            // Cart type 1 with 3 of each product; the checkout test expects 3个.
            s.insert("carts", new JSONObject().fluentPut("userId", u.get("id")).fluentPut("myProductId", p.get("id"))
                    .fluentPut("type", 1).fluentPut("sumNum", 3));
        }
        return u;
    }

    /** The view of the sales cart tab, once the pager made it. */
    private static View salesPage(ShopActivity shop) {
        // Looks through the child fragments of each of the shop's fragments; returns null while
        // the sales tab has no view yet.
        for (android.support.v4.app.Fragment cart : shop.getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment tab : cart.getChildFragmentManager().getFragments()) {
                if (tab instanceof com.welleno.rubberhose.shopCart.fragment.SellGoodsFragment && tab.getView() != null) {
                    return tab.getView();
                }
            }
        }
        return null;
    }

    private static JSONObject latestOrder() {
        // The newest order is the table's last row; the call throws if the table is empty.
        List<JSONObject> orders = store().table("orders");
        return orders.get(orders.size() - 1);
    }

    private static int stock(int product, int storeId) {
        // Returns the count of the first stock entry for the warehouse, or 0 if the product has no
        // entry there.
        for (Object x : store().get("products", product).getJSONArray("stocks")) {
            if (((JSONObject) x).getIntValue("storeId") == storeId) {
                return ((JSONObject) x).getIntValue("sumNum");
            }
        }
        return 0;
    }

    // ------------------------------------------------------------------ following the screens

    /** Taps a cell of the home screen's order grid (0 sales, 1 stock, 2 return). */
    private static <T extends Activity> T openOrder(MainActivity main, int cell, Class<T> screen) {
        GridView grid = (GridView) main.findViewById(R.id.fragment_main_gv);
        // The cell's view is built from the grid's adapter and tapped; then the screen it starts
        // is followed.
        grid.getAdapter().getView(cell, null, grid).findViewById(R.id.item_fragment_mine_rl).performClick();
        return follow(screen);
    }

    /** Picks a platform customer (group, row) in OrderCustomerSelectActivity. */
    private static void platformCustomer(Activity order, int id, int group, int child) {
        click(order, id);
        OrderCustomerSelectActivity picker = follow(OrderCustomerSelectActivity.class);
        ExpandableListView elv = picker.expandableListView;
        // Waits until the group at this index exists, so `getChildView` does not ask for a missing
        // group.
        waitFor(() -> elv.getExpandableListAdapter().getGroupCount() > group);
        // The child row is built straight from the adapter instead of being found in the list,
        // then tapped.
        elv.getExpandableListAdapter().getChildView(group, child, false, null, elv).findViewById(R.id.choose_user_relayout).performClick();
        click(picker, R.id.top_rl_confirm);
        handBack(order, picker);
    }

    /** Picks a warehouse in MyStoreSelectListActivity. */
    private static void choose(Activity order, int id, String name) {
        click(order, id);
        MyStoreSelectListActivity stores = follow(MyStoreSelectListActivity.class);
        // `row` waits until the warehouse list shows the name.
        row(stores, R.id.my_store_select_list, name).performClick();
        click(stores, R.id.ok_tv);
        handBack(order, stores);
    }

    /** Adds count of a product (in unit, or the base unit) and confirms; the picks come back as a result or by broadcast. */
    private static void addProducts(Activity order, ProductSelectActivity picker, String name, int count, String unit, boolean result) {
        View row = row(picker, R.id.product_list_view, name);
        for (int i = 0; i < count; i++) {
            // Each tap on the add icon adds one of the product.
            row.findViewById(R.id.add_icon).performClick();
        }
        if (unit != null) {
            row.findViewById(R.id.tv_unit).performClick();
            // 箱 and 卷 are row 1 of the unit wheel; any other unit is row 0.
            pick(unit.equals("箱") || unit.equals("卷") ? 1 : 0);
        }
        click(picker, R.id.select_ok);
        // Waits for the picker to close before handing back or, with `result` false, before the
        // broadcast is awaited.
        waitFor(picker::isFinishing);
        if (result) {
            handBack(order, picker);
        }
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View find(View root, Class<?> type) {
        return find(root, type, 0);
    }

    @SuppressWarnings("unchecked")
    private static View find(View root, Class<?> type, int index) {
        List<View> found = new java.util.ArrayList<>();
        collect(root, (Class<View>) type, found);
        return found.get(index);
    }

    private static RecyclerView list(Activity screen, int id) {
        return (RecyclerView) screen.findViewById(id);
    }

    /** The row of a list that shows this text, once the list shows it. */
    private static View row(Activity screen, int id, String text) {
        RecyclerView rv = list(screen, id);
        View[] found = new View[1];
        // The array carries the row out of the lambda; the wait ends once some row shows the text.
        waitFor(() -> (found[0] = rowOf(rv, text)) != null);
        return found[0];
    }

    private static View rowOf(RecyclerView rv, String text) {
        // A 5000 px tall layout binds many rows at once; only child views that exist after layout
        // are searched, and the first whose text contains the given text is returned.
        layout(rv, 5000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (screenText(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** The lines an order screen shows. */
    private static String lines(Activity order) {
        RecyclerView rv = list(order, R.id.product_list_view);
        // Lays out before reading so that rows added since the last layout have views.
        layout(rv, 5000);
        return screenText(rv);
    }

    private static void layout(View view, int height) {
        // An exact 720 px width and the given height make the view build its children without a
        // window.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, height);
    }
}
