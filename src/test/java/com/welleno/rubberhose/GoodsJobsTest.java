/*
 * Robolectric tests that drive the app's home screen and goods screens the way a user would,
 * against a backend whose rows live in a shared store. Each test seeds rows in the store while
 * holding its lock, logs in, and walks the screens by clicking views, following the activities
 * they start and handing results back. It then checks the shown text, the last toast or the
 * store's JSON rows, which the backend changes in place. The private helpers at the end turn
 * gestures into calls: a scan feeds a QR frame built in the test to the camera, a
 * started-for-result intent is fetched with request and later passed to returnResult, and lists
 * are measured into a fixed 720-pixel-wide box before their rows are read.
 */
package com.welleno.rubberhose;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welleno.rubberhose.activity.InventoryManagerActivity;
import com.welleno.rubberhose.activity.UpdateActivity;
import com.welleno.rubberhose.activity.UpdateWarningActivity;
import com.welleno.rubberhose.customer.activity.CustomerDetailActivity;
import com.welleno.rubberhose.main.activity.CommodityDetailActivity;
import com.welleno.rubberhose.main.activity.ChooseRepertoryActivity;
import com.welleno.rubberhose.main.activity.CommodityManagerActivity;
import com.welleno.rubberhose.main.activity.EditCommodityActivity;
import com.welleno.rubberhose.main.activity.InvestmentFriendActivity;
import com.welleno.rubberhose.main.activity.ScreenActivity;
import com.welleno.rubberhose.main.activity.SearchTXLActivity;
import com.welleno.rubberhose.main.activity.WebActivity;
import com.welleno.rubberhose.me.activity.MyRepertoryActivity;
import com.welleno.rubberhose.me.activity.RepertoryDetailActivity;
import com.welleno.rubberhose.me.activity.RepertoryScreenActivity;
import com.welleno.rubberhose.order.activity.SaoYiSaoActivity;
import com.welleno.rubberhose.order.activity.StockOrderActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.Store;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's banner and scan, and the goods jobs (list, detail, cart, edit, warnings, batch, invite). */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest extends AppTestSupport {

    /** The banners come from ad-list; a tap on the second opens the web screen with its url. */
    @Test
    public void bannerTapOpensItsPage() {
        // The nanoTime suffix keeps this url distinct from any ad already in the table, so the url
        // check below can only match the row inserted here.
        String url = "http://admin.backend.example/mobile/ad" + System.nanoTime();
        // Writes to the store are made under its lock, as everywhere in this class, so a reader
        // holding the same lock never sees a half-built row.
        synchronized (store()) {
            store().insert("ads", new JSONObject().fluentPut("pic", "default.png").fluentPut("url", url));
        }
        MainActivity main = loginAs("13800000001");
        // The Banner's first child is cast to the ViewPager that holds the pages; its adapter is
        // what the banner filled from the ad list.
        final ViewPager pages = (ViewPager) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);
        // The count is taken after the insert, so the new ad is the last row and sits at page ads
        // - 1. For example, with one seeded ad plus this one, ads is 2 and page 1 is tapped.
        final int ads = store().table("ads").size();
        // The banner fills in asynchronously, so the test polls until the adapter exists and holds
        // every ad.
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == ads);
        ((View) pages.getAdapter().instantiateItem(pages, ads - 1)).performClick();
        WebActivity web = follow(WebActivity.class);
        // The check reads the url the WebView was last told to load, through its shadow.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_wv)).getLastLoadedUrl());
    }

    /**
     * Codes scanned on the home screen open what they name. A product code opens the product
     * (whose cart then takes the product: myProductId used to stay 0 when the detail was opened by
     * code); brand, minor-category and combination codes open the goods list filtered; a customer
     * code opens the customer (its id used to be put as a String and read as an int).
     */
    @Test
    public void scannedCodesOpenTheirItems() throws Exception {
        JSONObject u = account();
        // The two products differ in the numbers given to product: the hose gets 1, 1, 1 and the
        // joint 2, 3, 4. The codes below are chosen so that each one matches only one of them.
        JSONObject hose = product(u, "扫码胶管", 1, 1, 1, 30);
        JSONObject joint = product(u, "扫码接头", 2, 3, 4, 40);
        JSONObject combination;
        // The combination lists only the joint's id, so opening it must show the joint alone.
        synchronized (store()) {
            combination = store().insert("combinations", new JSONObject().fluentPut("userId", u.get("id"))
                    .fluentPut("name", "套装").fluentPut("productIds", new JSONArray().fluentAdd(joint.get("id"))));
        }
        MainActivity main = loginAs(u.getString("phone"));

        // The product code carries the product's productId field, while the cart row is matched
        // below on its id field; the two fields differ, and the cart must receive the id.
        scan(main, "http://admin.qrcode-server.example/product-detail?id=" + hose.get("productId"));
        final CommodityDetailActivity detail = follow(CommodityDetailActivity.class);
        waitFor(() -> "扫码胶管".equals(text(detail, R.id.commodity_detail_tv_contant)));
        detail.findViewById(R.id.commodity_detail_rl_addToBuy).performClick();
        // The latest dialog is the add-to-cart dialog opened by the tap above; its confirm button
        // sends the cart request.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_shop_rl_addToShop).performClick();
        waitFor(() -> "已加入进货车".equals(lastToast()));
        // The store is queried for the cart row keyed by the hose's id, so exactly one row means
        // the detail opened by code knew which product it showed.
        assertEquals(1, store().where("carts", "myProductId", hose.get("id")).size());

        String[] codes = {"3#2", "4#1", "type=6#" + combination.get("id")};
        for (String code : codes) {
            scan(main, code);
            final CommodityManagerActivity goods = follow(CommodityManagerActivity.class);
            waitFor(() -> rows(goods).size() == 1);
            // The code is the assertion message, so a failure names the code that opened the wrong
            // list.
            assertEquals(code, code.startsWith("4") ? "扫码胶管" : "扫码接头", rows(goods).get(0));
        }

        scan(main, "1#3");
        // Only the intent is checked here, so it is taken from the started queue instead of being
        // followed into a screen.
        Intent customer = nextStarted();
        assertEquals(CustomerDetailActivity.class.getName(), customer.getComponent().getClassName());
        // The extra must be read as an int of 3; the -1 default shows up if the extra is missing
        // or was put under another type.
        assertEquals(3, customer.getIntExtra("referUserId", -1));

        // Codes that can't be read open nothing: no id, nothing after "=", an id that is no number.
        for (String code : new String[]{"5", "type=", "1#x", "http://admin.qrcode-server.example/product-detail?id=4&from=share"}) {
            // Toasts are reset for each code, so lastToast reflects this scan only and not the
            // previous one.
            ShadowToast.reset();
            scan(main, code);
            assertEquals(code, "无法识别二维码", lastToast());
            // No screen may start for an unreadable code; the toast is the only reaction.
            assertEquals(code, null, nextStarted());
        }
    }

    /**
     * My goods page by ten; sorting by name and by stock starts again from the first page
     * (it used to append the next page's offset to the old rows); a search narrows the list; the
     * filter screen takes a warehouse and, through the category tree, a brand.
     */
    @Test
    public void findMyGoodsBySearchSortAndFilter() {
        JSONObject u = account();
        // Twelve products: odd i gets brand 1 and even i brand 2, and i up to 6 gets minor 1. The
        // first stock is (13 - i) * 10, so i = 3 holds 100. Every third one (3, 6, 9, 12) also
        // gets 5 in the second warehouse.
        for (int i = 1; i <= 12; i++) {
            int brand = i % 2 == 1 ? 1 : 2;
            int minor = i <= 6 ? 1 : 3;
            if (i % 3 == 0) {
                product(u, String.format("测试胶管%02d", i), brand, minor == 1 ? 1 : 2, minor, (13 - i) * 10, 5);
            } else {
                product(u, String.format("测试胶管%02d", i), brand, minor == 1 ? 1 : 2, minor, (13 - i) * 10);
            }
        }
        loginAs(u.getString("phone"));
        // A fresh MainActivity is built after login; item 1 of its bottom grid opens the goods
        // list.
        final CommodityManagerActivity goods = openFromHomeGrid(Robolectric.buildActivity(MainActivity.class).setup().get(), 1, CommodityManagerActivity.class);
        // The first page holds ten of the twelve products.
        waitFor(() -> rows(goods).size() == 10);
        RecyclerView list = (RecyclerView) goods.findViewById(R.id.commodity_manager_sv);
        // The list is laid out 400 pixels high, not 4000 as in layout(), so it cannot hold every
        // row and the scroll by 100000 reaches its end. Reaching the end is what asks for the next
        // page.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 400);
        list.scrollBy(0, 100000);
        // The second page brings the last two products, for twelve rows in all.
        waitFor(() -> rows(goods).size() == 12);

        // Sorting by stock must show ten rows again with 测试胶管12 first. Product 12 has the smallest
        // total, 10 + 5 = 15, so the order is ascending. Twelve rows here would mean the new page
        // was appended to the old rows.
        goods.findViewById(R.id.commodity_manager_rl_num).performClick();
        waitFor(() -> rows(goods).size() == 10 && rows(goods).get(0).equals("测试胶管12"));
        goods.findViewById(R.id.commodity_manager_rl_name).performClick();
        waitFor(() -> rows(goods).size() == 10 && rows(goods).get(0).equals("测试胶管01"));

        // The search text is a substring of only 测试胶管10, 11 and 12, hence three rows.
        type(goods, R.id.invitemember_cet_input, "胶管1");
        waitFor(() -> rows(goods).size() == 3);
        // Clearing the box brings back the unfiltered first page of ten.
        type(goods, R.id.invitemember_cet_input, "");
        waitFor(() -> rows(goods).size() == 10);

        goods.findViewById(R.id.commodity_manager_rl_screen).performClick();
        // The request is taken from the goods screen before following, so it can later be passed
        // to returnResult together with the filter screen.
        Intent filter = request(goods, RepertoryScreenActivity.class);
        final RepertoryScreenActivity screen = follow(RepertoryScreenActivity.class);
        final RecyclerView stores = (RecyclerView) screen.findViewById(R.id.repertory_screen_sv_pinpai);
        // Two rows, one for each of the account's two warehouses.
        waitFor(() -> stores.getAdapter().getItemCount() == 2);
        row(stores, "乙仓").findViewById(R.id.item_screen_ll_name).performClick();
        screen.findViewById(R.id.repertory_screen_rl_categoryChoose).performClick();
        Intent pick = request(screen, ScreenActivity.class);
        ScreenActivity tree = follow(ScreenActivity.class);
        final RecyclerView levels = (RecyclerView) tree.findViewById(R.id.screen_rv_search);
        // Upper levels of the tree are tapped as whole rows to open the next level; only the last
        // level, the brand, is ticked through its rl_check box.
        waitFor(() -> text(levels).contains("钢丝编织胶管"));
        row(levels, "钢丝编织胶管").performClick();
        waitFor(() -> text(levels).contains("一层钢丝编织"));
        row(levels, "一层钢丝编织").performClick();
        waitFor(() -> text(levels).contains("鲁星"));
        row(levels, "鲁星").findViewById(R.id.rl_check).performClick();
        tree.findViewById(R.id.tv_confirm).performClick();
        // The tree's result goes back to the filter screen, which fills in the category label
        // checked next.
        returnResult(screen, pick, tree);
        assertEquals("鲁星", text(screen, R.id.repertory_screen_tv_catetory));
        screen.findViewById(R.id.repertory_screen_rl_confirm).performClick();
        returnResult(goods, filter, screen);
        // Only 03 and 09 are odd (brand 1) among the products stocked in the second warehouse (3,
        // 6, 9, 12), so the filter keeps warehouse and brand together.
        waitFor(() -> rows(goods).equals(java.util.Arrays.asList("测试胶管03", "测试胶管09")));
    }

    /** A commodity of the list shows its pictures, prices, stock per warehouse and introduction. */
    @Test
    public void commodityShowsPicturesPricesStockAndIntroduction() {
        JSONObject u = account();
        // The last two numbers are the stock in the first and second warehouse, 70 and 30.
        JSONObject g = product(u, "详情胶管", 1, 1, 1, 70, 30);
        // g is the row the backend serves (later tests read backend edits straight from it), so
        // adding pictures and an introduction here changes what the detail loads.
        synchronized (store()) {
            g.put("picList", new JSONArray().fluentAdd("default.png").fluentAdd("default.png"));
            g.put("introduce", "<p>耐油耐磨</p>");
        }
        loginAs(u.getString("phone"));
        CommodityDetailActivity detail = openDetail("详情胶管");
        waitFor(() -> "详情胶管".equals(text(detail, R.id.commodity_detail_tv_contant)));
        // Prices come from the product's seeded values: 10.00 as purchase price and 12.00 as face
        // price.
        assertEquals("进货价:¥10.00", text(detail, R.id.commodity_detail_tv_money));
        assertEquals("面价:¥12.00", text(detail, R.id.tv_facePrice));
        // The stock shown is the sum over warehouses, 70 + 30 = 100.
        assertEquals("库存：100", text(detail, R.id.commodity_detail_tv_num));
        assertEquals(2, ((ViewPager) ((Banner) detail.findViewById(R.id.commodity_detail_iv_logo)).getChildAt(0))
                .getAdapter().getCount());
        assertTrue(text(detail, R.id.commodity_detail_tv_textPic).contains("耐油耐磨"));
        // Tapping the stock row fills the per-warehouse list that is read next.
        detail.findViewById(R.id.commodity_detail_rl_numDetail).performClick();
        RecyclerView stock = (RecyclerView) detail.findViewById(R.id.commodity_detail_lv);
        String shown = text(stock);
        // The whole shown text is the assertion message, so a failure prints what the list held.
        assertTrue(shown, shown.contains("甲仓") && shown.contains("70") && shown.contains("乙仓") && shown.contains("30"));
    }

    /**
     * A commodity goes into the purchase cart with the quantity set by + and into the sales
     * cart with a typed one; adding it again adds up; a quantity of 0 is refused.
     */
    @Test
    public void commodityGoesIntoPurchaseAndSalesCarts() {
        JSONObject u = account();
        JSONObject g = product(u, "购物车胶管", 1, 1, 1, 50);
        loginAs(u.getString("phone"));
        CommodityDetailActivity detail = openDetail("购物车胶管");
        waitFor(() -> "购物车胶管".equals(text(detail, R.id.commodity_detail_tv_contant)));
        // Four rounds, in order: purchase cart with + taps, sales cart typed 4, purchase cart
        // typed 3 (which adds to the first), then 0, which is refused with a toast.
        String[] toasts = {"已加入进货车", "已加入销售车", "已加入进货车", "数量最少为1"};
        int[] quantities = {3, 4, 3, 0};
        for (int i = 0; i < toasts.length; i++) {
            // Only round 1 uses the sales-cart button; every other round uses the purchase cart.
            detail.findViewById(i == 1 ? R.id.commodity_detail_rl_addToSall : R.id.commodity_detail_rl_addToBuy).performClick();
            Dialog cart = ShadowDialog.getLatestDialog();
            if (i == 0) {
                cart.findViewById(R.id.dialog_shop_rl_add).performClick();
                cart.findViewById(R.id.dialog_shop_rl_add).performClick();
                // The box starts at 1 and the two + taps make 3, so the total is 3 × 10.00 =
                // 30.00.
                assertEquals("合计：¥30.00", ((TextView) cart.findViewById(R.id.dialog_shop_tv_totalMoney)).getText().toString());
            } else {
                ((TextView) cart.findViewById(R.id.dialog_shop_et_num)).setText("" + quantities[i]);
            }
            // The toast is reset before each confirm, so the wait matches the toast of this round
            // and not the previous one.
            ShadowToast.reset();
            cart.findViewById(R.id.dialog_shop_rl_addToShop).performClick();
            final String toast = toasts[i];
            waitFor(() -> toast.equals(lastToast()));
        }
        // An emptied count box adds nothing.
        detail.findViewById(R.id.commodity_detail_rl_addToBuy).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_shop_et_num)).setText("");
        // No wait follows the tap; the store is checked at once, and it must still hold the two
        // rows made before.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_shop_rl_addToShop).performClick();
        List<JSONObject> carts = store().where("carts", "myProductId", g.get("id"));
        assertEquals(2, carts.size());
        // Row 0 is the purchase cart (type 0) with 3 + 3 = 6; row 1 is the sales cart (type 1)
        // with 4. The refused 0 and the empty box added nothing.
        assertEquals(0, carts.get(0).getIntValue("type"));
        assertEquals(6, carts.get(0).getIntValue("sumNum"));
        assertEquals(1, carts.get(1).getIntValue("type"));
        assertEquals(4, carts.get(1).getIntValue("sumNum"));
        assertEquals(u.getIntValue("id"), carts.get(1).getIntValue("userId"));
    }

    /**
     * The edit screen saves the prices (the face price too: it used to be left out of the
     * request), another warehouse with its stock and a new photo; the commodity shows them again.
     */
    @Test
    public void editedCommodityIsSavedAndShownAgain() throws Exception {
        JSONObject u = account();
        JSONObject g = product(u, "编辑胶管", 1, 1, 1, 50);
        loginAs(u.getString("phone"));
        CommodityDetailActivity detail = openDetail("编辑胶管");
        waitFor(() -> "编辑胶管".equals(text(detail, R.id.commodity_detail_tv_contant)));
        detail.findViewById(R.id.top_rl_confirm).performClick();
        EditCommodityActivity edit = follow(EditCommodityActivity.class);
        // The wait is for the price labels, which appear only once the edit screen has loaded the
        // product.
        waitFor(() -> "一级价".equals(text(edit, R.id.edit_commodity_tv_price1_title)));
        // The value typed into edit_commodity_et_stock is the one checked against bigPrice0 below,
        // 11.5 saved as "11.50".
        type(edit, R.id.edit_commodity_et_stock, "11.5");
        type(edit, R.id.edit_commodity_et_price1, "10.8");
        type(edit, R.id.edit_commodity_et_facePrice, "13");

        edit.findViewById(R.id.edit_commodity_rl_chooseRepertory).performClick();
        Intent pick = request(edit, ChooseRepertoryActivity.class);
        ChooseRepertoryActivity stores = follow(ChooseRepertoryActivity.class);
        final RecyclerView rows = (RecyclerView) stores.findViewById(R.id.chooseRepertory_rv);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Ticking the second warehouse and confirming hands its name back; the inventory typed
        // next is stored for that warehouse.
        row(rows, "乙仓").findViewById(R.id.item_chooseRepertory_iv_check).performClick();
        stores.findViewById(R.id.top_rl_confirm).performClick();
        returnResult(edit, pick, stores);
        assertEquals("乙仓", text(edit, R.id.edit_commodity_tv_repertory));
        type(edit, R.id.edit_commodity_et_inventory, "45");

        // Both permissions are granted first, so the photo dialog goes on to start the gallery
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.edit_commodity_pic).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我的相册");
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The gallery result is faked with a file Uri to a PNG, which the edit screen then uploads
        // with the save.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        edit.findViewById(R.id.rl_confirm_relayout).performClick();
        waitFor(() -> "修改成功".equals(lastToast()));

        // Prices come back formatted to two decimals: 11.5 → "11.50", 13 → "13.00".
        assertEquals("11.50", g.getString("bigPrice0"));
        assertEquals("10.80", g.getString("bigPrice1"));
        assertEquals("13.00", g.getString("facePrice"));
        // Index 1 of stocks is the second warehouse, which now holds the 45 typed above.
        assertEquals(45, g.getJSONArray("stocks").getJSONObject(1).getIntValue("sumNum"));
        // The single picture left in picList is the uploaded file, and it must exist among the
        // server's files.
        assertEquals(1, g.getJSONArray("picList").size());
        assertTrue(new File(BackendServer.FILES, g.getJSONArray("picList").getString(0)).isFile());
        CommodityDetailActivity again = openDetail("编辑胶管");
        waitFor(() -> "进货价:¥11.50".equals(text(again, R.id.commodity_detail_tv_money)));
        assertEquals("面价:¥13.00", text(again, R.id.tv_facePrice));
        // The total stock becomes 50 in the first warehouse plus 45 in the second, 95.
        assertEquals("库存：95", text(again, R.id.commodity_detail_tv_num));
    }

    /**
     * Warning limits: from the stock-warning list the edit screen also sets the limits, each in
     * a unit of the product (kept in basic units); an upper limit below the lower one is refused.
     */
    @Test
    public void warningLimitsAreSavedInBasicUnits() {
        JSONObject u = account();
        // The product holds 5 with limits 100 and 10, so it is under its lower limit and appears
        // in the warning list.
        JSONObject g = warned(product(u, "限值胶管", 1, 1, 1, 5), 100, 10);
        // 卷 listed before the basic unit 米: a limit left on its first shown unit is still in 米.
        java.util.Collections.reverse(g.getJSONArray("assistConfigs"));
        loginAs(u.getString("phone"));
        final InventoryManagerActivity warnings = openFromHomeGrid(Robolectric.buildActivity(MainActivity.class).setup().get(), 3, InventoryManagerActivity.class);
        waitFor(() -> rows(warnings).contains("限值胶管"));
        row((RecyclerView) warnings.findViewById(R.id.commodity_manager_sv), "限值胶管").performClick();
        CommodityDetailActivity detail = follow(CommodityDetailActivity.class);
        waitFor(() -> "限值胶管".equals(text(detail, R.id.commodity_detail_tv_contant)));
        detail.findViewById(R.id.top_rl_confirm).performClick();
        EditCommodityActivity edit = follow(EditCommodityActivity.class);
        // The warning section is shown only because the edit screen was reached from the warning
        // list.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_warning).getVisibility());
        edit.findViewById(R.id.rl_upLimit).performClick();
        pick(0);
        assertEquals("卷", text(edit, R.id.tv_upLimit));
        type(edit, R.id.et_downLimit, "20");
        // An upper limit of 0 is below the lower limit of 20, so saving is refused with a toast.
        type(edit, R.id.et_upLimit, "0");
        edit.findViewById(R.id.rl_confirm_relayout).performClick();
        waitFor(() -> "上限要大于下限".equals(lastToast()));
        // The upper limit is given as 4 卷. With 50 米 to a 卷 (as in the next test, where 95 米 shows
        // as 1卷45米), it is saved as 4 × 50 = 200 米.
        type(edit, R.id.et_upLimit, "4");
        edit.findViewById(R.id.rl_confirm_relayout).performClick();
        waitFor(() -> "修改成功".equals(lastToast()));
        assertEquals("200", g.getString("upNum"));
        // The lower limit kept its shown unit, and 20 is stored unchanged.
        assertEquals("20", g.getString("downNum"));
        assertEquals("1", g.getString("isWarn"));
    }

    /**
     * The stock-warning list holds the goods under their lower limit or over their upper one;
     * 补货 opens a purchase order prefilled with those under it, up to the upper limit.
     */
    @Test
    public void warningListPrefillsTheReplenishOrder() {
        JSONObject u = account();
        warned(product(u, "缺货胶管", 1, 1, 1, 5), 100, 10);
        // With the same limits, 5 is under the lower limit and 150 over the upper one, so both are
        // listed. The third product has no warning and is not listed.
        warned(product(u, "积压胶管", 1, 1, 1, 150), 100, 10);
        product(u, "正常胶管", 1, 1, 1, 5);
        loginAs(u.getString("phone"));
        final InventoryManagerActivity warnings = openFromHomeGrid(Robolectric.buildActivity(MainActivity.class).setup().get(), 3, InventoryManagerActivity.class);
        waitFor(() -> rows(warnings).size() == 2);
        assertTrue(rows(warnings).containsAll(java.util.Arrays.asList("缺货胶管", "积压胶管")));
        warnings.findViewById(R.id.commodity_manager_tv_edit).performClick();
        StockOrderActivity order = follow(StockOrderActivity.class);
        String lines = text((RecyclerView) order.findViewById(R.id.product_list_view));
        // The order refills the short product up to its upper limit: 100 - 5 = 95 米, shown as
        // 1卷45米, and 95 × 10.00 = 950.00. The product over its limit is left out.
        assertTrue(lines, lines.contains("缺货胶管") && lines.contains("95米") && lines.contains("1卷45米")
                && lines.contains("950.00") && !lines.contains("积压胶管"));
    }

    /** The role gate stays: the restricted user can't open the stock-warning goods. */
    @Test
    public void restrictedUserCannotOpenStockWarnings() {
        loginAs("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.fragment_main_gv_bottom);
        // The started queue is drained first, so the check at the end only sees a screen started
        // by the tap.
        while (nextStarted() != null) {
            // drop the screens started before
        }
        // The grid item view is built straight from the adapter and its inner row is clicked; the
        // role check must answer with a toast only.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.item_fragment_mine_rl).performClick();
        assertEquals("该角色没有权限", lastToast());
        assertEquals(null, nextStarted());
    }

    /**
     * Prices: the batch screen (goods list → 编辑) needs a category; each price row sets its
     * price from a chosen price plus the amount typed, for the goods of the category only.
     */
    @Test
    public void batchPricesChangeTheGoodsOfTheCategory() {
        JSONObject u = account();
        JSONObject a = product(u, "批价胶管A", 1, 1, 1, 10);
        // a and b share the category the batch picks below (the value after the brand is 1 for
        // both); the joint has 3 and must stay unchanged.
        JSONObject b = product(u, "批价胶管B", 2, 1, 2, 10);
        JSONObject other = product(u, "批价接头", 2, 3, 4, 10);
        loginAs(u.getString("phone"));
        CommodityManagerActivity goods = openFromHomeGrid(Robolectric.buildActivity(MainActivity.class).setup().get(), 1, CommodityManagerActivity.class);
        goods.findViewById(R.id.commodity_manager_tv_edit).performClick();
        UpdateActivity batch = follow(UpdateActivity.class);
        batch.findViewById(R.id.top_rl_confirm).performClick();
        // The toast is checked at once, without waiting, since confirming without a category only
        // shows a toast.
        assertEquals("请先选择类别", lastToast());
        chooseCategory(batch, "钢丝编织胶管");
        assertEquals("进货价", text(batch, R.id.tv_price0));
        // Row 0 keeps its default base, the purchase price: 10.00 + 0.5 = 10.50.
        type(batch, R.id.et_price0, "0.5");
        batch.findViewById(R.id.rl_price1).performClick();
        // Row 1 switches its base to entry 0 of the picker, the face price, so 12.00 + (-1) =
        // 11.00.
        pick(0);
        assertEquals("面价", text(batch, R.id.tv_price1));
        type(batch, R.id.et_price1, "-1");
        batch.findViewById(R.id.top_rl_confirm).performClick();
        waitFor(batch::isFinishing);
        assertEquals("修改成功", lastToast());
        for (JSONObject g : new JSONObject[]{a, b}) {
            assertEquals("10.50", g.getString("bigPrice0"));
            assertEquals("11.00", g.getString("bigPrice1"));
            // Row 2 got no amount, so bigPrice2 stays at its seeded 9.00.
            assertEquals("9.00", g.getString("bigPrice2"));
        }
        assertEquals("10.00", other.getString("bigPrice0"));
        // The joint keeps its seeded 10.00 and 9.50, so the change reached only the chosen
        // category.
        assertEquals("9.50", other.getString("bigPrice1"));
    }

    /**
     * Warnings: my warehouses → a warehouse → 批量修改库存预警 turns the warning on for the
     * goods of a category; an upper limit below the lower one is refused first.
     */
    @Test
    public void batchWarningsSetTheLimitsOfTheCategory() {
        JSONObject u = account();
        JSONObject a = product(u, "预警批量A", 1, 1, 1, 10);
        JSONObject other = product(u, "预警批量接头", 2, 3, 4, 10);
        loginAs(u.getString("phone"));
        MyRepertoryActivity stores = openFromHomeGrid(Robolectric.buildActivity(MainActivity.class).setup().get(), 8, MyRepertoryActivity.class);
        final RecyclerView rows = (RecyclerView) stores.findViewById(R.id.my_repertory_rv);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        row(rows, "甲仓").performClick();
        RepertoryDetailActivity store = follow(RepertoryDetailActivity.class);
        store.findViewById(R.id.repertory_detail_rl_edit).performClick();
        // The warehouse's edit row opens a picker; entry 0 leads to the batch warning screen
        // followed next.
        pick(0);
        UpdateWarningActivity batch = follow(UpdateWarningActivity.class);
        chooseCategory(batch, "钢丝编织胶管");
        // This tap turns the warning on; without it the limits are not the point of the save.
        batch.findViewById(R.id.is_auto_input_iv).performClick();
        type(batch, R.id.et_num1, "50");
        // et_num1 holds the upper limit and et_num2 the lower one: 50 below 80 is refused, then
        // 300 over 80 is saved.
        type(batch, R.id.et_num2, "80");
        batch.findViewById(R.id.top_rl_confirm).performClick();
        assertEquals("上限要大于下限!", lastToast());
        type(batch, R.id.et_num1, "300");
        batch.findViewById(R.id.top_rl_confirm).performClick();
        waitFor(batch::isFinishing);
        assertEquals("修改成功", lastToast());
        assertEquals("1", a.getString("isWarn"));
        assertEquals("300", a.getString("upNum"));
        assertEquals("80", a.getString("downNum"));
        // The joint lies outside the category and keeps its unwarned "0".
        assertEquals("0", other.getString("isWarn"));
    }

    /**
     * The WeChat share hands the invite link to the share stand-in (no client: the screen
     * says so); the contacts search leaves out a contact on the platform saved as "+86 139-0000-0004",
     * and a contact not on the platform gets the invite message.
     */
    @Test
    public void inviteFriendsByShareAndContacts() {
        JSONObject u = account();
        loginAs(u.getString("phone"));
        InvestmentFriendActivity invite = openFromHomeGrid(Robolectric.buildActivity(MainActivity.class).setup().get(), 6, InvestmentFriendActivity.class);
        invite.findViewById(R.id.investmentFriend_rl_wx).performClick();
        // No WeChat client is present, so the screen shows its install toast; the share call has
        // been made by then.
        waitFor(() -> "该手机尚未安装微信，请先安装微信".equals(lastToast()));
        assertEquals("http://admin.backend.example/mobile/share",
                ShareSDK.getPlatform(Wechat.NAME).getLastShareParams().getUrl());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // A contacts provider is registered under the contacts authority, so the search screen
        // reads its rows from it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        invite.findViewById(R.id.investmentFriend_rl_txl).performClick();
        SearchTXLActivity contacts = follow(SearchTXLActivity.class);
        final RecyclerView people = (RecyclerView) contacts.findViewById(R.id.search_txl_rv);
        // One row is left: the contact already on the platform is dropped from the list.
        waitFor(() -> people.getAdapter().getItemCount() == 1);
        row(people, "13700000088").findViewById(R.id.item_txl_tv_yq).performClick();
        waitFor(() -> "邀请发送成功".equals(lastToast()));
        JSONObject sent = store().find("invitations", "userId", u.get("id"));
        assertEquals("13700000088", sent.getString("phone"));
        // The invitation's text must carry the account's invitation code.
        assertTrue(sent.getString("content").contains(u.getString("invitationCode")));
    }

    // ---- helpers ----

    /** The filter row of a batch screen → the category tree → the category ticked and confirmed. */
    private static void chooseCategory(Activity batch, String name) {
        // The same tree walk as the goods filter, except that the named category is ticked at the
        // top level without opening the lower levels.
        batch.findViewById(R.id.repertory_screen_rl_categoryChoose).performClick();
        Intent pick = request(batch, ScreenActivity.class);
        ScreenActivity tree = follow(ScreenActivity.class);
        final RecyclerView levels = (RecyclerView) tree.findViewById(R.id.screen_rv_search);
        waitFor(() -> text(levels).contains(name));
        row(levels, name).findViewById(R.id.rl_check).performClick();
        tree.findViewById(R.id.tv_confirm).performClick();
        returnResult(batch, pick, tree);
        assertEquals(name, text(batch, R.id.repertory_screen_tv_catetory));
    }

    /** Turns the product's stock warning on with the limits (basic units). */
    private static JSONObject warned(JSONObject g, int up, int down) {
        // Limits are stored as strings in basic units, and isWarn "1" is what puts the product on
        // the warning list.
        synchronized (store()) {
            g.put("isWarn", "1");
            g.put("upNum", "" + up);
            g.put("downNum", "" + down);
        }
        return g;
    }

    /** Picks the entry of the open picker dialog. */
    private static void pick(int index) {
        // The picker is looked up in the latest dialog's window, so a picker dialog must be open
        // when this is called.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // With no visible picker in the dialog, findPicker returns null and this line throws.
        findPicker(root).setValue(index);
        clickText(root, "确定");
    }

    /**
     * Depth-first search that returns the first visible NumberPicker, or null. Only the view's own
     * visibility is checked, not its parents'.
     */
    private static NumberPicker findPicker(View view) {
        if (view instanceof NumberPicker && view.getVisibility() == View.VISIBLE) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = findPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the home screen's scan button, shows the camera a QR code of the text, hands the result back. */
    private static void scan(MainActivity main, String text) throws Exception {
        // Without the camera permission the scanner would not open the camera this helper reads.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.sys_icon).performClick();
        Intent request = request(main, SaoYiSaoActivity.class);
        SaoYiSaoActivity scanner = follow(SaoYiSaoActivity.class);
        // QRCodeView keeps its camera in the private field mCamera, read here through reflection
        // to reach the shadow camera.
        Field field = QRCodeView.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner.findViewById(R.id.fragment_cashier_zxing));
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is drawn at the preview size, so one QR pixel fills one pixel of the frame.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        // The frame is sized for the camera's default NV21 preview: a full-size luma plane plus a
        // half-size interleaved chroma plane. For 640×480 that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the area after the luma plane carries no colour.
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Only the luma plane is written: 0 for a dark module and 255, stored as a signed
                // byte, for a light one.
                frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        // The frame goes to the preview callback, whose decoding gives the scanner its result.
        shadowOf(camera).invokePreviewCallback(frame);
        // The scanner's result goes back to the home screen, which acts on the decoded text.
        returnResult(main, request, scanner);
    }

    /** The request with which the activity (or one of its fragments) started the screen for a result. */
    private static Intent request(Activity caller, Class<? extends Activity> screen) {
        Intent found = null;
        // The loop drains every start-for-result request of the caller and keeps the last one
        // aimed at the screen. It returns null when none match, and it discards the other
        // requests.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(caller).getNextStartedActivityForResult()) != null; ) {
            if (screen.getName().equals(next.intent.getComponent().getClassName())) {
                found = next.intent;
            }
        }
        return found;
    }

    /** Home → goods list → the named commodity. */
    private static CommodityDetailActivity openDetail(String name) {
        // Each call builds a new MainActivity and goes through grid item 1, so it also works when
        // a goods list is already open.
        final CommodityManagerActivity goods = openFromHomeGrid(Robolectric.buildActivity(MainActivity.class).setup().get(), 1, CommodityManagerActivity.class);
        waitFor(() -> rows(goods).contains(name));
        row((RecyclerView) goods.findViewById(R.id.commodity_manager_sv), name).performClick();
        return follow(CommodityDetailActivity.class);
    }

    /** The row of a list that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Layout happens first so the list makes its child views. Only laid-out children are
        // searched, and the AssertionError shows the whole list's text.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (screenText(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + screenText(list));
    }

    private static String text(View view) {
        // The view is laid out first, so a list shows its rows before its text is read.
        layout(view);
        return screenText(view);
    }

    private static String text(Activity screen, int id) {
        // The id must belong to a TextView in the screen; any other view fails on the cast.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The product names a goods list shows. */
    private static List<String> rows(Activity screen) {
        // This expects the goods-list id and an item_commodity_tv_title in every row, which the
        // goods list and the warning list both have.
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.commodity_manager_sv);
        layout(list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_commodity_tv_title)).getText().toString());
        }
        return names;
    }

    /**
     * A RecyclerView only makes children for its visible height, so 4000 pixels keeps every row of
     * these short lists on screen; rows past that height would not be read.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 4000);
    }
}
