/*
 * Drives the app's QR-code and printing screens under Robolectric: the code menu, combination
 * forms, product details and the sales order screen, each ending at the Bluetooth printer list.
 * The tests then check the commands the print service received. Before each test, the setup pairs
 * one fake printer and binds an in-process GpPrintService. Tests move between screens with follow,
 * row and rows, which poll the first visible RecyclerView after forcing a layout. The print helper
 * taps the paired printer and idles the main looper until GpPrintService.SENT has grown by the
 * expected count. loginAs, follow, waitFor, store and returnResult come from the AppTestSupport
 * base class.
 */
package com.welleno.rubberhose;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gprinter.service.GpPrintService;
import com.welleno.rubberhose.main.activity.AddCombinGoodActivity;
import com.welleno.rubberhose.main.activity.CodeMenuActivity;
import com.welleno.rubberhose.main.activity.CombinActivity;
import com.welleno.rubberhose.main.activity.CommodityDetailActivity;
import com.welleno.rubberhose.main.activity.CommodityManagerActivity;
import com.welleno.rubberhose.main.activity.GoCombinActivity;
import com.welleno.rubberhose.main.activity.NewCombinActivity;
import com.welleno.rubberhose.main.activity.ScreenActivity;
import com.welleno.rubberhose.order.activity.MyStoreSelectListActivity;
import com.welleno.rubberhose.order.activity.OrderCustomerSelectActivity;
import com.welleno.rubberhose.order.activity.ProductSelectAddActivity;
import com.welleno.rubberhose.order.activity.SellOrderActivity;
import com.welleno.rubberhose.printer.activity.BlueToothSetListActivity;
import com.welleno.rubberhose.printer.activity.PrinterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Brand, product and combination QR codes, combinations, and Bluetooth printing. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeJobsTest extends AppTestSupport {
    /**
     * Prefix that each printed label's code text must contain; tests append a type and id pair
     * such as "3#1" and search for the whole string inside the decoded printer command.
     */
    private static final String CODE = "https://admin.qrcode-server.example/api/v3/qrcode/scan?type=";

    /** A paired Bluetooth printer and the print service the printer screen binds to. */
    @Before
    public void pairPrinter() {
        // Both Bluetooth permissions are granted on the shadow application before any screen
        // opens, so the printer screen's adapter calls run with them already held.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The device is named "GP-Printer" and marked bonded; print and row find it on the printer
        // list by that exact name, so renaming it breaks every print step.
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("GP-Printer");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        // It is the only bonded device, which the second test relies on when it takes
        // iterator().next() as the device it announces as found.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        // Binding GpPrintService by component name hands back the binder of a service Robolectric
        // created, so the printer screen talks to a real GpPrintService whose SENT list print
        // reads.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GpPrintService.class),
                Robolectric.setupService(GpPrintService.class).onBind(null));
    }

    @Test
    public void printsOneBrandCodeOrAll() {
        // The first account's brand list; the 鲁星 row must state it yields 2 product codes before
        // its single label is printed.
        CombinActivity brands = codeMenu(loginAs("13800000001"), R.id.ll_brand_code);
        View row = row(brands, "鲁星");
        assertTrue(screenText(row).contains("可获得2张商品二维码"));
        row.findViewById(R.id.tv_print).performClick();
        List<String> one = print(follow(BlueToothSetListActivity.class), 1);
        assertTrue(one.get(0), one.get(0).contains("\"品牌二维码\"") && one.get(0).contains(CODE + "3#1")
                && one.get(0).contains("\"鲁星\""));

        // Confirm prints every brand; passing 2 makes print fail if more or fewer labels arrive,
        // and the second one must be 津达.
        brands.findViewById(R.id.top_rl_confirm).performClick();
        List<String> all = print(follow(BlueToothSetListActivity.class), 2);
        assertTrue(all.get(1), all.get(1).contains("\"品牌二维码\"") && all.get(1).contains(CODE + "3#2")
                && all.get(1).contains("\"津达\""));
    }

    @Test
    public void thePrinterScreenSurvivesOtherSearchesItsOwnAndAnEarlyClose() {
        CombinActivity brands = codeMenu(loginAs("13800000001"), R.id.ll_brand_code);
        row(brands, "鲁星").findViewById(R.id.tv_print).performClick();
        BlueToothSetListActivity printers = follow(BlueToothSetListActivity.class);
        // Another app's search ends: none was asked for here, and the paired printer stays listed.
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast goes to the whole application, so any receiver the screen registered sees
        // it; row then waits until the paired printer is still listed.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        row(printers, "GP-Printer");
        // A search of its own lists the printer it finds, which then prints.
        printers.findViewById(R.id.ok_tv).performClick();
        // The only bonded device is the paired printer, so it is the one announced in the
        // ACTION_FOUND extra.
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next();
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // The same screen instance must still print after its own search finished.
        assertTrue(print(printers, 1).get(0).contains("\"鲁星\""));

        // Without Bluetooth the screen finishes in onCreate and is destroyed before the print service has connected.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        row(brands, "鲁星").findViewById(R.id.tv_print).performClick();
        // Built by hand from the intent nextStarted returns instead of follow, so isFinishing can
        // be checked right after create and destroy called straight after.
        ActivityController<BlueToothSetListActivity> none = Robolectric.buildActivity(BlueToothSetListActivity.class, nextStarted());
        assertTrue(none.create().get().isFinishing());
        // The check is only that destroy completes without throwing after the early finish.
        none.destroy();
    }

    @Test
    public void printsProductCodesBySearchBrandAndCategory() {
        CombinActivity goods = codeMenu(loginAs("13800000001"), R.id.ll_good_code);
        // Waiting for this product first proves the unfiltered list has loaded before the search
        // text is set.
        row(goods, "扣压式直接头");
        EditText search = (EditText) goods.findViewById(R.id.invitemember_cet_input);
        search.setText("胶管");
        // IME_ACTION_SEARCH runs the search as the keyboard key would; exactly 3 rows must remain.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        rows(goods, 3);
        // The keyword is emptied before filtering; the 2 and then 1 row counts below are what the
        // brand and then category filters leave.
        search.setText("");
        filter(goods, "津达");
        rows(goods, 2);
        // filter opens category 钢丝缠绕胶管, then ticks its child level 四层钢丝缠绕.
        filter(goods, "钢丝缠绕胶管", "四层钢丝缠绕");
        rows(goods, 1);
        row(goods, "四层钢丝缠绕胶管");
        goods.findViewById(R.id.top_rl_confirm).performClick();
        List<String> labels = print(follow(BlueToothSetListActivity.class), 1);
        assertTrue(labels.get(0), labels.get(0).contains("\"商品二维码\"") && labels.get(0).contains(CODE + "5#3")
                && labels.get(0).contains("\"四层钢丝缠绕胶管\""));
    }

    @Test
    public void createsEditsAndDeletesACombination() {
        // nanoTime keeps the code unique in the store, so the duplicate-code refusal does not fire
        // here.
        String code = "ZH" + System.nanoTime();
        CombinActivity combins = codeMenu(loginAs("13800000001"), R.id.ll_combin_code);
        // Waiting for an existing row first makes sure the list has loaded before confirm opens
        // the dialog.
        row(combins, "编织胶管组合");
        combins.findViewById(R.id.top_rl_confirm).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新增");
        NewCombinActivity create = follow(NewCombinActivity.class);
        type(create, R.id.et_code, code);
        type(create, R.id.et_name, "缠绕接头组合");
        pickGoods(create, "四层钢丝缠绕胶管", "扣压式直接头");
        create.findViewById(R.id.top_rl_confirm).performClick();
        // The store is read only once the form has closed after saving.
        waitFor(create::isFinishing);
        // Later assertions read this same object after the edit, so they depend on it reflecting
        // the stored row.
        JSONObject saved = store().find("combinations", "combinationCode", code);
        // The ids of the two picked goods, in pick order: 3 for 四层钢丝缠绕胶管, 4 for 扣压式直接头.
        assertEquals("[3,4]", saved.getJSONArray("productIds").toJSONString());

        // Brings the list back in front, as after the form finishes, so the new row can be found.
        resume(combins);
        clickText(row(combins, "缠绕接头组合"), "编辑");
        NewCombinActivity edit = follow(NewCombinActivity.class);
        final TextView chosen = (TextView) edit.findViewById(R.id.tv_choose);
        // The edit form fills tv_choose with the saved goods joined by a comma; waiting for both
        // names proves they loaded before picking.
        waitFor(() -> "四层钢丝缠绕胶管,扣压式直接头".equals(chosen.getText().toString()));
        type(edit, R.id.et_name, "缠绕胶管组合");
        // Both goods are already ticked, so tapping 扣压式直接头 again unticks it, leaving productIds
        // [3].
        pickGoods(edit, "扣压式直接头");
        edit.findViewById(R.id.top_rl_confirm).performClick();
        waitFor(edit::isFinishing);
        assertEquals("编辑组合成功", lastToast());
        assertEquals("缠绕胶管组合", saved.getString("name"));
        assertEquals("[3]", saved.getJSONArray("productIds").toJSONString());

        resume(combins);
        clickText(row(combins, "缠绕胶管组合"), "删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion goes through the dialog's positive button; the wait ends when the code is no
        // longer found.
        waitFor(() -> store().find("combinations", "combinationCode", code) == null);
    }

    @Test
    public void aCombinationCodeTakenInTheAccountIsRefusedAndTheFormStays() {
        CombinActivity combins = codeMenu(loginAs("13800000001"), R.id.ll_combin_code);
        combins.findViewById(R.id.top_rl_confirm).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "新增");
        final NewCombinActivity create = follow(NewCombinActivity.class);
        // ZH001 already exists for this account; the form must stay open and nothing named 重复编号组合
        // be stored.
        type(create, R.id.et_code, "ZH001");
        type(create, R.id.et_name, "重复编号组合");
        pickGoods(create, "扣压式直接头");
        create.findViewById(R.id.top_rl_confirm).performClick();
        waitFor(() -> "组合编号已存在".equals(lastToast()));
        assertFalse(create.isFinishing());
        assertNull(store().find("combinations", "name", "重复编号组合"));
    }

    /** The restricted role sees the account's combinations. */
    @Test
    public void printsTheCodesOfOneCombinationsGoods() {
        CombinActivity combins = codeMenu(loginAs("13800000002"), R.id.ll_combin_code);
        // ll_all opens the combination's detail, another CombinActivity titled 组合二维码详情.
        row(combins, "编织胶管组合").findViewById(R.id.ll_all).performClick();
        CombinActivity detail = follow(CombinActivity.class);
        assertEquals("组合二维码详情", ((TextView) detail.findViewById(R.id.top_tv_title)).getText().toString());
        // The combination must hold exactly two goods.
        rows(detail, 2);
        row(detail, "二层钢丝编织胶管").findViewById(R.id.tv_print).performClick();
        List<String> one = print(follow(BlueToothSetListActivity.class), 1);
        assertTrue(one.get(0), one.get(0).contains("\"商品二维码\"") && one.get(0).contains(CODE + "5#2")
                && one.get(0).contains("\"二层钢丝编织胶管\""));

        // Confirm prints both goods; only the first label is checked, for 一层钢丝编织胶管.
        detail.findViewById(R.id.top_rl_confirm).performClick();
        List<String> all = print(follow(BlueToothSetListActivity.class), 2);
        assertTrue(all.get(0), all.get(0).contains(CODE + "5#1") && all.get(0).contains("\"一层钢丝编织胶管\""));
    }

    /** Mended: "print all" of the combination list labelled every combination a brand code. */
    @Test
    public void printAllOfTheCombinationListLabelsThemCombinationCodes() {
        CombinActivity combins = codeMenu(loginAs("13800000001"), R.id.ll_combin_code);
        // Waiting for a row ensures the list has loaded; otherwise n could read 0 and print would
        // pass with no labels.
        row(combins, "编织胶管组合");
        // n is the adapter's item count, not the attached children, so it counts every
        // combination.
        int n = firstList(combins.getWindow().getDecorView()).getAdapter().getItemCount();
        combins.findViewById(R.id.top_rl_confirm).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打印全部");
        for (String label : print(follow(BlueToothSetListActivity.class), n)) {
            // Every label must be a combination code, with CODE followed by "6#".
            assertTrue(label, label.contains("\"组合二维码\"") && label.contains(CODE + "6#"));
        }
    }

    @Test
    public void bindsAProductToACombinationFromItsDetailAndUnbindsIt() {
        // A combination owned by userId 1 holding product 3; nanoTime suffixes make its code and
        // name unique, so row matches only this one.
        JSONObject mine = store().insert("combinations", new JSONObject().fluentPut("userId", 1)
                .fluentPut("combinationCode", "B" + System.nanoTime()).fluentPut("name", "接头组合" + System.nanoTime())
                .fluentPut("productIds", new JSONArray().fluentAdd(3)));
        MainActivity main = loginAs("13800000001");
        GridView grid = (GridView) main.findViewById(R.id.fragment_main_gv_bottom);
        // Item 1 of the bottom grid opens the commodity manager.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_fragment_mine_rl).performClick();
        row(follow(CommodityManagerActivity.class), "扣压式直接头").performClick();
        final CommodityDetailActivity detail = follow(CommodityDetailActivity.class);
        // The detail's data must be shown before its combination row is tapped.
        waitFor(() -> screenText(detail.getWindow().getDecorView()).contains("碳钢镀锌"));
        detail.findViewById(R.id.commodity_detail_rl_combin).performClick();
        CombinActivity bound = follow(CombinActivity.class);
        assertEquals("已绑组合", ((TextView) bound.findViewById(R.id.top_tv_title)).getText().toString());
        // Confirm on the 已绑组合 list opens GoCombinActivity, where ticking the combination binds
        // product 4 to it.
        bound.findViewById(R.id.top_rl_confirm).performClick();
        final GoCombinActivity bind = follow(GoCombinActivity.class);
        row(bind, mine.getString("name")).findViewById(R.id.ll_all).performClick();
        bind.findViewById(R.id.top_rl_confirm).performClick();
        waitFor(bind::isFinishing);
        assertEquals("[3,4]", mine.getJSONArray("productIds").toJSONString());

        resume(bound);
        clickText(row(bound, mine.getString("name")), "删除");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting from the bound list unbinds product 4, leaving [3].
        waitFor(() -> "[3]".equals(mine.getJSONArray("productIds").toJSONString()));
    }

    /** The sales order screen's print icon prints the order as the screen holds it (not yet saved: no number). */
    @Test
    public void printsASalesOrderTicketInTheChosenSize() {
        MainActivity main = loginAs("13800000001");
        GridView orders = (GridView) main.findViewById(R.id.fragment_main_gv);
        // Item 0 of the order grid opens SellOrderActivity.
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.item_fragment_mine_rl).performClick();
        SellOrderActivity sell = follow(SellOrderActivity.class);

        sell.findViewById(R.id.stock_shop_select_relayout).performClick();
        // The request intent is captured before the picker opens; returnResult later uses it to
        // hand the picker's result back to sell.
        Intent request = shadowOf(sell).peekNextStartedActivityForResult().intent;
        final OrderCustomerSelectActivity customers = follow(OrderCustomerSelectActivity.class);
        // Waits for both customer groups; child 0 of group 1 is then chosen.
        waitFor(() -> customers.expandableListView.getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListView groups = customers.expandableListView;
        groups.getExpandableListAdapter().getChildView(1, 0, false, null, groups).findViewById(R.id.choose_user_relayout)
                .performClick();
        customers.findViewById(R.id.top_rl_confirm).performClick();
        returnResult(sell, request, customers);

        sell.findViewById(R.id.sell_store_relayout).performClick();
        request = shadowOf(sell).peekNextStartedActivityForResult().intent;
        MyStoreSelectListActivity stores = follow(MyStoreSelectListActivity.class);
        row(stores, "总仓库").performClick();
        stores.findViewById(R.id.ok_tv).performClick();
        returnResult(sell, request, stores);

        sell.findViewById(R.id.add_iv).performClick();
        request = shadowOf(sell).peekNextStartedActivityForResult().intent;
        ProductSelectAddActivity line = follow(ProductSelectAddActivity.class);
        // 3 at 12.50 with discount 80 gives 12.50 × 0.80 = 10.00 each and 3 × 10.00 = 30.00, the
        // "3\t12.50\t10.00\t30.00" line the small ticket must show.
        type(line, R.id.product_name_et, "定制胶管总成");
        type(line, R.id.sum_num_et, "3");
        type(line, R.id.price_big_price0_et, "12.50");
        type(line, R.id.discount_et, "80");
        line.findViewById(R.id.add_finish_tv).performClick();
        returnResult(sell, request, line);

        sell.findViewById(R.id.saller_order_detail_3_rl_dj_fhfs).performClick();
        // Confirms the dialog this row opens with its current choice.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        // choose_printer_relayout2 selects the small ticket and choose_printer_relayout the big
        // one; each produces one command.
        String small = ticket(sell, R.id.choose_printer_relayout2, 1).get(0);
        // The unsaved order has no number, so the ticket is matched by today's date in yyyy-MM-dd.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(small, small.contains("鑫源胶管批发部\n") && small.contains("--\n" + today + "\n强力机械配件店\n")
                && small.contains("定制胶管总成 \n") && small.contains("\n3\t12.50\t10.00\t30.00\n") && small.contains("330.00\n"));
        String big = ticket(sell, R.id.choose_printer_relayout, 1).get(0);
        // The big ticket shows the 30.00 amount both in Chinese capital numerals and in digits.
        assertTrue(big, big.contains("强力机械配件店") && big.contains("定制胶管总成") && big.contains("30.00\n")
                && big.contains("叁拾元整30.00\n"));
    }

    /** Print icon → ticket size → the paired printer; the commands the printer was sent. */
    private static List<String> ticket(SellOrderActivity sell, int size, int pages) {
        // print_iv opens the size screen; the chosen size view, then go_print_btn, lead to the
        // printer list.
        sell.findViewById(R.id.print_iv).performClick();
        PrinterActivity sizes = follow(PrinterActivity.class);
        sizes.findViewById(size).performClick();
        sizes.findViewById(R.id.go_print_btn).performClick();
        return print(follow(BlueToothSetListActivity.class), pages);
    }

    /** Ticks the named goods in the goods picker of the combination form and hands them back. */
    private static void pickGoods(NewCombinActivity form, String... names) {
        // ll_choose opens the goods picker for a result; ll_all on each named row toggles its
        // tick.
        form.findViewById(R.id.ll_choose).performClick();
        Intent request = shadowOf(form).peekNextStartedActivityForResult().intent;
        AddCombinGoodActivity picker = follow(AddCombinGoodActivity.class);
        for (String name : names) {
            row(picker, name).findViewById(R.id.ll_all).performClick();
        }
        picker.findViewById(R.id.top_rl_confirm).performClick();
        returnResult(form, request, picker);
    }

    /** The screen comes back to the front (the one it started has finished). */
    private static void resume(Activity screen) {
        // Runs onResume through the instrumentation directly; no other screen's lifecycle is
        // touched.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    /** Home grid → QR code menu → one of its rows. */
    private static CombinActivity codeMenu(MainActivity main, int entry) {
        GridView grid = (GridView) main.findViewById(R.id.fragment_main_gv_bottom);
        // Item 9 of the bottom grid opens the code menu; the entry id picks brand, goods or
        // combination codes, all shown in CombinActivity.
        grid.getAdapter().getView(9, null, grid).findViewById(R.id.item_fragment_mine_rl).performClick();
        follow(CodeMenuActivity.class).findViewById(entry).performClick();
        return follow(CombinActivity.class);
    }

    /** Opens the filter, goes down the named levels, ticks the last and confirms. */
    private static void filter(CombinActivity screen, String... path) {
        screen.findViewById(R.id.commodity_manager_rl_screen).performClick();
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        ScreenActivity filter = follow(ScreenActivity.class);
        // Tapping each level but the last opens the next, and row waits for that child to appear;
        // with a one-name path the loop is skipped and the top-level row is ticked.
        for (int i = 0; i < path.length - 1; i++) {
            row(filter, path[i]).performClick();
            row(filter, path[i + 1]);
        }
        row(filter, path[path.length - 1]).findViewById(R.id.rl_check).performClick();
        filter.findViewById(R.id.tv_confirm).performClick();
        returnResult(screen, request, filter);
    }

    /**
     * Forces a measure and layout at a fixed 720 by 4000 pixels so the list attaches child views
     * for its rows; the tall height lets all rows of these short lists be children at once.
     */
    private static void layout(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 4000);
    }

    /** The rows of the screen's first list once it shows exactly n. */
    private static List<View> rows(final Activity screen, final int n) {
        // Cleared on each poll so a retry never keeps stale views.
        final List<View> rows = new ArrayList<View>();
        waitFor(() -> {
            rows.clear();
            layout(screen);
            RecyclerView list = firstList(screen.getWindow().getDecorView());
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                rows.add(list.getChildAt(i));
            }
            // Both must match: an adapter reporting 3 items with only 2 laid out keeps waiting.
            return list != null && list.getAdapter().getItemCount() == n && rows.size() == n;
        });
        return rows;
    }

    /** The row of the screen's first list that shows the text. */
    private static View row(final Activity screen, final String text) {
        // A one-element array lets the lambda hand the matching view out.
        final View[] found = new View[1];
        waitFor(() -> {
            layout(screen);
            RecyclerView list = firstList(screen.getWindow().getDecorView());
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                // Wrapping text in newlines matches only a whole line, so "鲁星" does not match a
                // line "鲁星组合".
                if (("\n" + screenText(list.getChildAt(i))).contains("\n" + text + "\n")) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Depth-first in child order, checking only each view's own visibility. A visible list inside
     * a hidden parent can still be returned, and null means no list yet, which row and rows treat
     * as not ready.
     */
    private static RecyclerView firstList(View view) {
        if (view instanceof RecyclerView && view.getVisibility() == View.VISIBLE) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = firstList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the paired printer on the printer screen; returns the n commands it was sent, as text. Neither the tap nor
     * any later step of the screen's own thread holds it up for 1.4 s (a port waits 2 s to connect, a ticket 1.5 s a page).
     */
    private static List<String> print(BlueToothSetListActivity printers, final int n) {
        // SENT holds every command sent so far, so counting from its current size separates this
        // print from earlier ones.
        final int before = GpPrintService.SENT.size();
        View printer = row(printers, "GP-Printer");
        // Wall-clock time between the steps, as the sandbox's System clock is the looper's.
        final Instant[] last = {Instant.now()};
        printer.performClick();
        waitFor(() -> {
            // Each poll must come under 1.4 s of real time after the previous one; a longer gap
            // means a step blocked the main thread.
            assertTrue("the screen stalled", Duration.between(last[0], Instant.now()).toMillis() < 1400);
            // Each poll advances the looper by 500 ms of sandbox time, enough for the service's
            // timed waits to elapse over a few polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            last[0] = Instant.now();
            return GpPrintService.SENT.size() >= before + n;
        });
        List<String> sent = new ArrayList<String>();
        // Only the new entries are decoded as GB18030; if more than n arrived by the time the loop
        // ended, the size assertion fails.
        for (GpPrintService.Sent s : GpPrintService.SENT.subList(before, GpPrintService.SENT.size())) {
            sent.add(new String(s.data, Charset.forName("GB18030")));
        }
        assertEquals(n, sent.size());
        return sent;
    }
}
