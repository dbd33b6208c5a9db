/*
 * Robolectric tests that drive the brand QR-code screens from the home and Me grids, checking both
 * the text on screen and the records the backend writes to store(). Each test seeds its own data
 * with company(), user() and order(), whose nanoTime-based names and phones keep them apart from
 * seeded accounts and from other tests. The helpers at the end move through the app: openHomeGrid
 * and clickGrid tap a grid cell, follow returns the screen that tap started, and fragment, list,
 * row and rows reach the RecyclerViews inside nested fragments. The calls must go in order: a
 * list's item count is waited for before its rows are read or tapped, and a dialog must be on
 * screen before confirm() taps it.
 */
package com.welleno.rubberhose;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.activity.BrandActivity;
import com.welleno.rubberhose.activity.fragment.AreaGoodFragment;
import com.welleno.rubberhose.activity.fragment.CompanyFragment;
import com.welleno.rubberhose.brandQrCode.activity.BrandQrCodeDetailActivity;
import com.welleno.rubberhose.brandQrCode.activity.BrandQrCodeListActivity;
import com.welleno.rubberhose.brandQrCode.activity.ChoosePayActivity;
import com.welleno.rubberhose.brandQrCode.activity.MyQrCodeOrderListActivity;
import com.welleno.rubberhose.brandQrCode.activity.QrCodeOrderDetailActivity;
import com.welleno.rubberhose.brandQrCode.activity.QrCodeOrderSubmitActivity;
import com.welleno.rubberhose.main.fragment.BrandAllFragment;
import com.welleno.rubberhose.main.fragment.BrandDownloadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Brand QR codes: the brand library, downloads, purchase, QR-code orders. */
@RunWith(RobolectricTestRunner.class)
public class BrandQrCodeJobsTest extends AppTestSupport {

    /** Home tile → platform brands (全部, 已下载); company search → the company's brand QR list. */
    @Test
    public void brandLibraryShowsPlatformBrandsAndFindsACompany() {
        // A company of its own, so searching its unique name later matches exactly one company
        // with exactly the two brands company() seeds.
        String company = company();
        // Cell 4 of the home screen's lower grid is the brand tile; for this account it opens
        // BrandActivity rather than a role refusal.
        BrandActivity brand = openHomeGrid(loginAs("13800000001"), 4, BrandActivity.class);
        // The platform list fragment sits inside AreaGoodFragment, so it is found through that
        // fragment's child manager, not the activity's.
        AreaGoodFragment area = fragment(brand, AreaGoodFragment.class);
        RecyclerView all = list(fragment(area, BrandAllFragment.class));
        // The brands load asynchronously, so the test waits for both names before it asserts
        // anything about the rows.
        waitFor(() -> rows(all).contains("鲁星") && rows(all).contains("津达"));
        // Passing rows(all) as the message prints the whole list text if the free label or the
        // 50.00 price is missing.
        assertTrue(rows(all), rows(all).contains("免费") && rows(all).contains("50.00"));

        BrandQrCodeListActivity codes = openCompany(brand, company);
        assertEquals("公司二维码", text(codes, R.id.top_tv_title));
        RecyclerView rows = list(fragment(codes, BrandAllFragment.class));
        // Two rows, one per brand that company() inserted for this company.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // "二维码张数*80" comes from the free brand's sumNum "80"; "30.00" is the paid brand's
        // bigPrice.
        assertTrue(rows(rows), rows(rows).contains("二维码张数*80") && rows(rows).contains("30.00"));
    }

    /** The brand tile (home grid) and the QR-code orders (Me grid) are role-gated. */
    @Test
    public void restrictedUserCannotOpenTheBrandLibraryOrQrCodeOrders() {
        MainActivity main = loginAs("13800000002");
        // Empties the started-intent queue, so the assertNull checks below only see what the two
        // taps start.
        while (nextStarted() != null) {
            // drop the screens started before
        }
        clickGrid(main, R.id.fragment_main_gv_bottom, 4);
        assertEquals("该角色没有权限", lastToast());
        // A refused tap must start nothing at all.
        assertNull(nextStarted());
        // tab05 switches to the Me tab, whose grid fragment_mine_gv holds QR-code orders at cell
        // 4.
        main.findViewById(R.id.mainActi_lin_tab05).performClick();
        // Clears the first refusal's toast, so the second assertion cannot pass on it.
        ShadowToast.reset();
        clickGrid(main, R.id.fragment_mine_gv, 4);
        assertEquals("该角色没有权限", lastToast());
        assertNull(nextStarted());
    }

    /** A free brand of a company, downloaded from its detail, is recorded with the mail and listed as downloaded. */
    @Test
    public void freeCodesDownloadedFromTheDetailAreListedAsDownloaded() {
        String company = company();
        BrandActivity brand = openHomeGrid(loginAs("13800000001"), 4, BrandActivity.class);
        RecyclerView rows = list(fragment(openCompany(brand, company), BrandAllFragment.class));
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Row 0 is the free brand (bigPrice 0.00), so the detail screen offers a download instead
        // of a purchase.
        row(rows, 0).performClick();
        BrandQrCodeDetailActivity detail = follow(BrandQrCodeDetailActivity.class);
        assertEquals("鲁星", text(detail, R.id.brand_name));
        detail.findViewById(R.id.submit_order).performClick();
        // The download only goes ahead after the dialog's 确认 is tapped.
        confirm();
        waitFor(() -> "二维码将发送至xinyuan@mail.example".equals(lastToast()));
        // The submit button switches to 下载中 once the request succeeds.
        assertEquals("下载中", text(detail, R.id.submit_order));
        // The record is keyed by otherUserId, the company's user id; brandId "1" is the free brand
        // company() inserted.
        JSONObject record = store().find("qrDownloads", "otherUserId", companyId(company));
        assertEquals("1", record.getString("brandId"));
        assertEquals("xinyuan@mail.example", record.getString("mail"));

        // Opening the company again gives a fresh list screen, whose downloaded tab now shows the
        // brand.
        RecyclerView downloaded = list(fragment(openCompany(brand, company), BrandDownloadFragment.class));
        waitFor(() -> downloaded.getAdapter().getItemCount() == 1);
        assertTrue(rows(downloaded), rows(downloaded).contains("鲁星") && rows(downloaded).contains("已下载"));
    }

    /** One level down: a brand's minor categories; one downloaded from its row is recorded. */
    @Test
    public void minorCategoryCodesDownloadFromTheirRow() {
        String company = company();
        BrandActivity brand = openHomeGrid(loginAs("13800000001"), 4, BrandActivity.class);
        RecyclerView rows = list(fragment(openCompany(brand, company), BrandAllFragment.class));
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // goMiniType opens the brand's minor categories in the same list activity, told apart only
        // by its title.
        row(rows, 0).findViewById(R.id.goMiniType).performClick();
        BrandQrCodeListActivity minor = follow(BrandQrCodeListActivity.class);
        assertEquals("品牌小类", text(minor, R.id.top_tv_title));
        RecyclerView categories = list(fragment(minor, BrandAllFragment.class));
        // At least two rows, so index 1 below exists.
        waitFor(() -> categories.getAdapter().getItemCount() >= 2);
        assertTrue(rows(categories), rows(categories).contains("一层钢丝编织") && rows(categories).contains("未下载"));
        row(categories, 1).findViewById(R.id.purchaseBtn).performClick();
        confirm();
        waitFor(() -> "二维码将发送至xinyuan@mail.example".equals(lastToast()));
        JSONObject record = store().find("qrDownloads", "otherUserId", companyId(company));
        // The second category row records minorCategoryId "2" on the download record.
        assertEquals("2", record.getString("minorCategoryId"));
    }

    /** Codes go by mail: a user with no mail address is refused and nothing is recorded; a request that fails is told. */
    @Test
    public void downloadWithoutAMailAddressIsRefused() {
        // user() stores an empty mail, so this account has no address to send codes to.
        JSONObject u = user("无邮箱店");
        BrandActivity brand = openHomeGrid(loginAs(u.getString("phone")), 4, BrandActivity.class);
        // The platform's own brand list, not a company's, is used here.
        RecyclerView all = list(fragment(fragment(brand, AreaGoodFragment.class), BrandAllFragment.class));
        waitFor(() -> rows(all).contains("鲁星"));
        row(all, 0).findViewById(R.id.purchaseBtn).performClick();
        confirm();
        waitFor(() -> "请先在个人资料中填写邮箱".equals(lastToast()));
        // Nothing is stored under the user's id: the refusal comes before any download record is
        // made.
        assertNull(store().find("qrDownloads", "userId", u.get("id")));
        // The same tap, repeated while the download endpoint is unreachable, must end in the
        // generic network-failure toast.
        whileUnreachable("/api/v3/brand/download", () -> {
            row(all, 0).findViewById(R.id.purchaseBtn).performClick();
            confirm();
            waitFor(() -> "网络请求失败，请稍后重试".equals(lastToast()));
        });
    }

    /**
     * 购买 (row or detail) → 确认订单 (a blank mail refused) → the cashier with the new order; billing is not
     * run, so the order is listed unpaid and the codes stay locked; cancelled in 二维码订单, the row shows it at once.
     */
    @Test
    public void buyingPaidCodesMakesAnUnpaidOrderThatCanBeCancelled() {
        String company = company();
        MainActivity main = loginAs("13800000001");
        BrandActivity brand = openHomeGrid(main, 4, BrandActivity.class);
        RecyclerView rows = list(fragment(openCompany(brand, company), BrandAllFragment.class));
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // Row 1 is the paid brand (bigPrice 30.00).
        View paid = row(rows, 1);
        paid.findViewById(R.id.purchaseBtn).performClick();
        // The row's purchase button goes straight to the order submit screen without passing
        // through the detail screen.
        assertEquals("津达", text(follow(QrCodeOrderSubmitActivity.class), R.id.brand_name));
        paid.performClick();
        BrandQrCodeDetailActivity detail = follow(BrandQrCodeDetailActivity.class);
        // The detail shows the price with a ¥ sign in front.
        assertEquals("¥30.00", text(detail, R.id.price_tv));
        detail.findViewById(R.id.submit_order).performClick();
        QrCodeOrderSubmitActivity submit = follow(QrCodeOrderSubmitActivity.class);
        assertEquals("确认订单", text(submit, R.id.top_tv_title));
        // The mail field starts out with the account's mail.
        assertEquals("xinyuan@mail.example", text(submit, R.id.mail_edit));
        // A single space counts as blank: the submit is refused with a toast and no screen is
        // started.
        type(submit, R.id.mail_edit, " ");
        submit.findViewById(R.id.submit_order).performClick();
        assertEquals("请填写邮箱地址", lastToast());
        type(submit, R.id.mail_edit, "buy@mail.example");
        type(submit, R.id.remark_edit, "加急");
        submit.findViewById(R.id.submit_order).performClick();
        ChoosePayActivity cashier = follow(ChoosePayActivity.class);
        // The company is fresh, so the only order under its companyId is the one just submitted.
        JSONObject order = store().find("qrOrders", "companyId", companyId(company));
        // The cashier receives the new order's id as the "orderId" extra; the default of 0 would
        // not match a stored id.
        assertEquals(order.getIntValue("id"), cashier.getIntent().getIntExtra("orderId", 0));
        // One string checks price, mail, remark and state 0 (unpaid) together; e.g. a wrong remark
        // shows up in the single failure message.
        assertEquals("30.00 buy@mail.example 加急 0", order.getString("price") + " " + order.getString("mail")
                + " " + order.getString("remark") + " " + order.getIntValue("state"));
        // The list is reopened: the order is unpaid, so the paid brand still offers 购买.
        RecyclerView again = list(fragment(openCompany(brand, company), BrandAllFragment.class));
        waitFor(() -> again.getAdapter().getItemCount() == 2);
        assertEquals("购买", ((TextView) row(again, 1).findViewById(R.id.purchaseBtn)).getText().toString());

        main.findViewById(R.id.mainActi_lin_tab05).performClick();
        clickGrid(main, R.id.fragment_mine_gv, 4);
        RecyclerView orders = (RecyclerView) follow(MyQrCodeOrderListActivity.class).findViewById(R.id.my_qrcode_order_list);
        // Waits until the new order's number is listed.
        waitFor(() -> rows(orders).contains("订单编号:" + order.get("id")));
        // Row 0 is the order just made, as the list puts the newest first.
        View unpaid = row(orders, 0);
        assertEquals("未支付", text(unpaid, R.id.order_state_tv));
        unpaid.findViewById(R.id.cancel_btn).performClick();
        confirm();
        // The row turns to 订单关闭 in place once the cancel request returns.
        waitFor(() -> "订单关闭".equals(text(row(orders, 0), R.id.order_state_tv)));
        // INVISIBLE rather than GONE keeps the button's space in the row.
        assertEquals(View.INVISIBLE, row(orders, 0).findViewById(R.id.cancel_btn).getVisibility());
    }

    /** My QR-code orders from the Me grid, newest first: open a paid one and delete it. */
    @Test
    public void qrCodeOrdersCancelDeleteAndDetail() {
        int company = companyId(company());
        // Inserted before the paid order, so it is the older one and comes second in the list.
        JSONObject unpaid = order(company, 0);
        JSONObject paid = order(company, 1);
        MainActivity main = loginAs("13800000001");
        main.findViewById(R.id.mainActi_lin_tab05).performClick();
        clickGrid(main, R.id.fragment_mine_gv, 4);
        // The list screen is rebuilt from the intent the grid tap started, so the test holds its
        // controller for the pause and resume below.
        ActivityController<MyQrCodeOrderListActivity> screen = Robolectric.buildActivity(MyQrCodeOrderListActivity.class,
                followed(MyQrCodeOrderListActivity.class)).setup();
        RecyclerView orders = (RecyclerView) screen.get().findViewById(R.id.my_qrcode_order_list);
        waitFor(() -> rows(orders).contains("订单编号:" + unpaid.get("id")));
        // The paid order, inserted last, is row 0.
        assertEquals("订单编号:" + paid.get("id"), text(row(orders, 0), R.id.order_code_tv));
        assertEquals("未支付", text(row(orders, 1), R.id.order_state_tv));

        row(orders, 0).findViewById(R.id.ll_myqrcode).performClick();
        QrCodeOrderDetailActivity detail = follow(QrCodeOrderDetailActivity.class);
        assertEquals("已支付", text(detail, R.id.order_state_tv));
        assertEquals("xinyuan@mail.example", text(detail, R.id.mail_tv));
        // On a paid order go_pay_btn deletes it and closes the detail.
        detail.findViewById(R.id.go_pay_btn).performClick();
        waitFor(detail::isFinishing);
        assertEquals("订单已删除", lastToast());
        // The backend marks the order deleted with flag 1 instead of removing the record.
        assertEquals(1, paid.getIntValue("deleted"));
        // Pausing and resuming the list makes it load again, which drops the deleted order and
        // keeps the unpaid one.
        screen.pause().resume();
        waitFor(() -> !rows(orders).contains("订单编号:" + paid.get("id")) && rows(orders).contains("订单编号:" + unpaid.get("id")));
    }

    /** Mended: the platform's downloaded tab asked for its first page again on every load-more. */
    @Test
    public void downloadedTabLoadsItsNextPage() {
        // Gives the account a mail, so its downloads are accepted.
        JSONObject u = user("下载测试店").fluentPut("mail", "m@mail.example");
        String phone = u.getString("phone");
        // Twelve platform brands (companyId 0, ids 1000 to 1011), each with a download record by
        // this user, so the downloaded tab has more rows than one page.
        for (int i = 0; i < 12; i++) {
            store().insert("qrBrands", new JSONObject().fluentPut("companyId", 0).fluentPut("brandId", 1000 + i)
                    .fluentPut("name", "分页品牌" + i).fluentPut("pic", "default.png").fluentPut("sumNum", "10").fluentPut("bigPrice", "0.00"));
            store().insert("qrDownloads", new JSONObject().fluentPut("userId", u.get("id")).fluentPut("otherUserId", "0")
                    .fluentPut("brandId", 1000 + i).fluentPut("mail", "m@mail.example"));
        }
        BrandActivity brand = openHomeGrid(loginAs(phone), 4, BrandActivity.class);
        RecyclerView downloaded = list(fragment(fragment(brand, AreaGoodFragment.class), BrandDownloadFragment.class));
        // The first page holds ten rows.
        waitFor(() -> downloaded.getAdapter().getItemCount() == 10);
        // Scrolling to the end asks for the next page.
        scrollToEnd(downloaded);
        waitFor(() -> downloaded.getAdapter().getItemCount() == 12);
        // Brand 11, the last one seeded, can only come from the second page.
        assertTrue(rows(downloaded), rows(downloaded).contains("分页品牌11"));
    }

    /** Mended: the company search never loaded its later pages. */
    @Test
    public void companySearchLoadsItsNextPage() {
        // nanoTime in the prefix keeps these twelve companies apart from any other run's
        // companies.
        String prefix = "分页公司" + System.nanoTime();
        for (int i = 0; i < 12; i++) {
            JSONObject c = user(prefix + "-" + i);
            // Each company gets one brand row.
            store().insert("qrBrands", new JSONObject().fluentPut("companyId", c.get("id")).fluentPut("brandId", 1)
                    .fluentPut("name", "鲁星").fluentPut("pic", "default.png").fluentPut("sumNum", "10").fluentPut("bigPrice", "0.00"));
        }
        BrandActivity brand = openHomeGrid(loginAs("13800000001"), 4, BrandActivity.class);
        RecyclerView companies = search(brand, prefix);
        // Eleven rows and no seeded company among them: the search result has replaced the
        // unfiltered list before scrolling.
        waitFor(() -> companies.getAdapter().getItemCount() == 11 && !rows(companies).contains("丽华胶管厂"));
        scrollToEnd(companies);
        // All twelve companies once the next page has arrived.
        waitFor(() -> companies.getAdapter().getItemCount() == 12);
    }

    // ---- helpers ----

    /** A company of its own with a free (鲁星) and a paid (津达, 30.00) brand; returns its name. */
    private static String company() {
        // The nanoTime suffix makes the name unique, so a search for it finds only this company.
        String name = "码企" + System.nanoTime();
        JSONObject c = user(name);
        // Brand 1 is free (bigPrice 0.00) with 80 codes; brand 2 below costs 30.00 for 60.
        store().insert("qrBrands", new JSONObject().fluentPut("companyId", c.get("id")).fluentPut("brandId", 1)
                .fluentPut("name", "鲁星").fluentPut("pic", "default.png").fluentPut("content", "鲁星二维码")
                .fluentPut("sumNum", "80").fluentPut("bigPrice", "0.00"));
        store().insert("qrBrands", new JSONObject().fluentPut("companyId", c.get("id")).fluentPut("brandId", 2)
                .fluentPut("name", "津达").fluentPut("pic", "default.png").fluentPut("content", "津达二维码")
                .fluentPut("sumNum", "60").fluentPut("bigPrice", "30.00"));
        return name;
    }

    /** A type 1 user of its own (password 123456). */
    private static JSONObject user(String shop) {
        // "135" plus the last eight digits of nanoTime, zero-padded: nanoTime 1234567890123 gives
        // 67890123 and the phone 13567890123.
        String phone = "135" + String.format("%08d", System.nanoTime() % 100000000);
        // The empty mail makes a new user unable to receive codes until a test sets one.
        return store().insert("users", new JSONObject().fluentPut("phone", phone).fluentPut("password", "123456")
                .fluentPut("name", shop).fluentPut("wholesaleName", shop).fluentPut("type", "1").fluentPut("roleApp", "1")
                .fluentPut("member", "0").fluentPut("isOpen", "0").fluentPut("state", 1).fluentPut("pic", "default.png")
                .fluentPut("hxPassword", "x").fluentPut("address", "天津市北辰区").fluentPut("mail", ""));
    }

    private static int companyId(String name) {
        // Finds the company by wholesaleName, the unique name that user() sets.
        return store().find("users", "wholesaleName", name).getIntValue("id");
    }

    private static JSONObject order(int company, int state) {
        // Orders of user 1 for brand 2 at 30.00; the list test reads state 0 as 未支付 and 1 as 已支付.
        return store().insert("qrOrders", new JSONObject().fluentPut("userId", 1).fluentPut("companyId", company)
                .fluentPut("brandId", 2).fluentPut("price", "30.00").fluentPut("mail", "xinyuan@mail.example")
                .fluentPut("remark", "").fluentPut("state", state));
    }

    /** The company tab: searches the name and opens the company's brand QR list. */
    private static BrandQrCodeListActivity openCompany(BrandActivity brand, String name) {
        RecyclerView companies = search(brand, name);
        // The search runs from the text change alone; the wait needs one row bearing the exact
        // name.
        waitFor(() -> companies.getAdapter().getItemCount() == 1 && rows(companies).contains(name));
        // rl_all is the part of the company row that takes the tap.
        row(companies, 0).findViewById(R.id.rl_all).performClick();
        return follow(BrandQrCodeListActivity.class);
    }

    private static RecyclerView search(BrandActivity brand, String name) {
        // The company tab of BrandActivity holds the searchable company list.
        CompanyFragment companyTab = fragment(brand, CompanyFragment.class);
        RecyclerView companies = (RecyclerView) companyTab.getView().findViewById(R.id.recyclerView);
        // Waits for the initial list before typing, so that load has finished before the search
        // text is set.
        waitFor(() -> companies.getAdapter().getItemCount() > 0);
        ((EditText) companyTab.getView().findViewById(R.id.et_search)).setText(name);
        return companies;
    }

    private static <T extends Activity> T openHomeGrid(MainActivity main, int position, Class<T> screen) {
        // Taps the home screen's lower grid at the given position.
        clickGrid(main, R.id.fragment_main_gv_bottom, position);
        return follow(screen);
    }

    private static void clickGrid(MainActivity main, int gridId, int position) {
        GridView grid = (GridView) main.findViewById(gridId);
        // The cell is built fresh by the adapter, so the tap works without laying the grid out.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_fragment_mine_rl).performClick();
    }

    private static android.content.Intent followed(Class<?> screen) {
        android.content.Intent intent;
        // Drains started intents until one targets the screen; intents before it are dropped along
        // the way.
        while ((intent = nextStarted()) != null) {
            if (screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        // Fails once the queue runs out without the screen being started.
        throw new AssertionError("not started: " + screen);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(Object host, Class<T> type) {
        // An activity is searched through its support fragment manager, a fragment through its
        // child manager; the first fragment of the type wins.
        List<Fragment> fragments = host instanceof FragmentActivity
                ? ((FragmentActivity) host).getSupportFragmentManager().getFragments()
                : ((Fragment) host).getChildFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView list(Fragment f) {
        // Every list fragment used here keeps its RecyclerView under the same id.
        return (RecyclerView) f.getView().findViewById(R.id.brand_qrcode_list);
    }

    private static void confirm() {
        // Taps 确认 on the latest dialog, so a dialog must already be showing.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * The row is laid out first, so its view holder exists before it is looked up.
     */
    private static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** All the rows' text. */
    private static String rows(RecyclerView list) {
        // Laid out first, so every row is bound before its text is read.
        layout(list);
        return screenText(list);
    }

    private static void scrollToEnd(RecyclerView list) {
        // Only 300 pixels high, shorter than the content, so the large scroll reaches the last row
        // and asks for more.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 300);
        list.scrollBy(0, 100000);
    }

    private static void layout(View view) {
        // 20000 pixels high, so every row of these short lists is laid out and can be found by
        // position.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 20000);
    }
}
