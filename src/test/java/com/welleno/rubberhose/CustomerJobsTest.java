/*
 * Robolectric tests of the customer screens: business friends, their applications, customer
 * categories with price tiers, tier names and offline customers. Each test makes an account with
 * account(), seeds friends, applications, groups or offline customers straight into store(), logs
 * in and walks the screens, then checks both the text shown and the stored records. Screens that
 * return a result are handled in a fixed order: lastRequest reads the pending start-for-result
 * intent, follow returns the started screen, and returnResult hands that screen's result back to
 * the caller under the request. Picker dialogs are worked through wheels() and pick(), which set
 * each NumberPicker and fire its change listener by hand, wheel by wheel.
 */
package com.welleno.rubberhose;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.activity.AddOfflineCustomerActivity;
import com.welleno.rubberhose.activity.ChooseCustomerActivity;
import com.welleno.rubberhose.activity.ChooseCustomerTypeActivity;
import com.welleno.rubberhose.activity.DynamicDetailActivity;
import com.welleno.rubberhose.activity.OfflineCustomerActivity;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.chat.activity.BaiduMapActivity;
import com.welleno.rubberhose.chat.activity.ChatActivity;
import com.welleno.rubberhose.chat.fragment.MailListFragment;
import com.welleno.rubberhose.customer.activity.CustomerCategoryListActivity;
import com.welleno.rubberhose.customer.activity.CustomerDetailActivity;
import com.welleno.rubberhose.customer.activity.CustomerEditActivity;
import com.welleno.rubberhose.customer.activity.CustomerManageActivity;
import com.welleno.rubberhose.customer.activity.NewApplyCustomerListActivity;
import com.welleno.rubberhose.customer.activity.NewCustomerListActivity;
import com.welleno.rubberhose.me.activity.CustomerTypeActivity;
import com.welleno.rubberhose.me.activity.GoodsPriceCategoryActivity;
import com.welleno.rubberhose.me.activity.TypeEditActivity;
import com.welleno.rubberhose.order.activity.SearchCustomerListActivity;
import com.welleno.rubberhose.order.activity.SellOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Customers: business friends, applications, categories, price tier names, offline customers. */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest extends AppTestSupport {
    /**
     * Counts the accounts made by this class, so each gets its own phone number.
     */
    private static int phones;

    /** A fresh account (a copy of a seeded owner) with its default group. */
    private static JSONObject account(String shop) {
        // Holding the store's lock keeps the copy, the counter bump and the insert together
        // against other code that locks the same store.
        Store s = store();
        synchronized (s) {
            // Starts from a seeded owner, so the new account has every field that owner has.
            JSONObject u = Store.copy(s.find("users", "phone", "13900000005"));
            // Without the id, the copy is stored under an id of its own.
            u.remove("id");
            // Phones run 13516160001, 13516160002 and on as accounts are made.
            u.put("phone", "1351616" + String.format("%04d", ++phones));
            u.put("wholesaleName", shop);
            // The contact name is the first two characters of the shop name; a shop name shorter
            // than two characters would throw.
            u.put("name", shop.substring(0, 2));
            s.insert("users", u);
            // Each account gets a 默认分组 group, which the friend lists and the edit screens show as
            // the default category.
            group(u, "默认分组", 1);
            return u;
        }
    }

    private static JSONObject befriend(JSONObject owner, Object customerId, JSONObject group) {
        // A friend record with empty remarks and credit off ("0").
        return store().insert("friends", new JSONObject().fluentPut("userId", owner.get("id")).fluentPut("customerId", customerId)
                .fluentPut("groupId", group.get("id")).fluentPut("remarkName", "").fluentPut("userRemark", "")
                .fluentPut("creditType", "0").fluentPut("creditAmount", "0"));
    }

    private static JSONObject apply(Object from, JSONObject to) {
        // A pending application (state 0) from the given user id to the account, with no group
        // chosen yet.
        return store().insert("applies", new JSONObject().fluentPut("userId", from).fluentPut("customerId", to.get("id"))
                .fluentPut("groupId", 0).fluentPut("creditType", "0").fluentPut("creditAmount", "0")
                .fluentPut("remark", "").fluentPut("state", 0));
    }

    private static MailListFragment contactsTab(MainActivity main) {
        // tab03 opens the contacts tab; laying out the window builds the fragment's views.
        main.findViewById(R.id.mainActi_lin_tab03).performClick();
        layoutScreen(main.getWindow().getDecorView());
        MailListFragment contacts = null;
        // Keeps the last MailListFragment found, or null when there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            contacts = f instanceof MailListFragment ? (MailListFragment) f : contacts;
        }
        return contacts;
    }

    /** Waits until the list shows n rows and lays them out. */
    private static RecyclerView rows(Activity screen, int id, int n) {
        RecyclerView list = (RecyclerView) screen.findViewById(id);
        // Waits for the count first, then lays the list out so getChildAt can return each row.
        waitFor(() -> list.getAdapter().getItemCount() == n);
        layoutScreen(list);
        return list;
    }

    private static Intent lastRequest(Activity caller) {
        // Peeks without removing, so the request is still queued for follow to pick up.
        return shadowOf(caller).peekNextStartedActivityForResult().intent;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks a customer category for the edit screen through 客户类别 (CustomerCategoryListActivity). */
    private static void pickCategory(CustomerEditActivity edit, int position, String name) {
        // Waits for the default category to appear, so the categories have loaded before the
        // picker opens.
        waitFor(() -> text(edit, R.id.edit_category_name_tv).equals("默认分组"));
        edit.findViewById(R.id.select_category_relayout).performClick();
        // The request is read before follow, while it is still the next start-for-result.
        Intent request = lastRequest(edit);
        CustomerCategoryListActivity categories = follow(CustomerCategoryListActivity.class);
        // Two categories: the default group and the one the test added.
        RecyclerView list = rows(categories, R.id.customer_category_list, 2);
        // Position 1 is the group made after 默认分组.
        list.getChildAt(position).performClick();
        // Hands the list's result back to the edit screen under the original request.
        returnResult(edit, request, categories);
        assertEquals(name, text(edit, R.id.edit_category_name_tv));
    }

    /** Taps a cell of the home screen's lower grid and follows the screen it opens. */
    private static <T extends Activity> T homeGrid(MainActivity main, int position, Class<T> screen) {
        GridView grid = (GridView) main.findViewById(R.id.fragment_main_gv_bottom);
        // The cell is built by the adapter, so no grid layout is needed for the tap.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_fragment_mine_rl).performClick();
        return follow(screen);
    }

    private static CustomerManageActivity customerManage(MainActivity main) {
        // Cell 2 opens the customer type menu; choose_tv_type1 goes to business friends.
        ChooseCustomerTypeActivity menu = homeGrid(main, 2, ChooseCustomerTypeActivity.class);
        menu.findViewById(R.id.choose_tv_type1).performClick();
        return follow(CustomerManageActivity.class);
    }

    /** The group rows ("name(count)") and the child rows' shop names of a business-friend list. */
    private static String groupsText(ExpandableListView list) {
        // Group and child views come straight from the adapter, so children of collapsed groups
        // are read too.
        ExpandableListAdapter a = list.getExpandableListAdapter();
        StringBuilder text = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            // Each group row reads as its name with the child count in brackets, e.g. "默认分组(1)".
            text.append(screenText(a.getGroupView(g, false, null, list)));
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                text.append(screenText(a.getChildView(g, c, false, null, list)));
            }
        }
        return text.toString();
    }

    @Test
    public void businessFriendsByGroupWithTheNewApplicantBadge() {
        JSONObject a = account("甲一胶管商行");
        // Seeded user 3 goes into the default group; user 4 into a new group below.
        befriend(a, 3, store().find("groups", "userId", a.get("id")));
        befriend(a, 4, group(a, "大客户", 0));
        // One application from seeded user 5, which the badge counts.
        apply(5, a);
        MainActivity main = loginAs(a.getString("phone"));

        MailListFragment tab = contactsTab(main);
        waitFor(() -> tab.expandableListView.getExpandableListAdapter().getGroupCount() == 2);
        // Per group: "name(count)", then each child's shop, region and delete label.
        assertEquals("默认分组(1)\n海丰液压件商行\n山东省潍坊市奎文区\n删除\n大客户(1)\n强力机械配件店\n河北省衡水市桃城区\n删除\n",
                groupsText(tab.expandableListView));
        assertEquals("1", ((TextView) tab.getView().findViewById(R.id.new_apply_num_tv)).getText().toString());

        CustomerManageActivity manage = customerManage(main);
        waitFor(() -> manage.expandableListView.getExpandableListAdapter().getGroupCount() == 2);
        // The customer-manage screen lists the same groups and children as the contacts tab.
        assertEquals(groupsText(tab.expandableListView), groupsText(manage.expandableListView));
        TextView badge = (TextView) manage.findViewById(R.id.new_apply_num_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    /** Jobs 2 and 3: one account finds another by name and applies with a group and credit; the other agrees. */
    @Test
    public void twoUsersBefriendEachOtherThroughTheApp() {
        JSONObject a = account("甲二胶管商行");
        // Made before login, so the category picker lists it at position 1.
        JSONObject big = group(a, "大客户", 0);
        JSONObject b = account("乙二液压件店");
        CustomerManageActivity manage = customerManage(loginAs(a.getString("phone")));
        manage.findViewById(R.id.new_customer).performClick();
        NewCustomerListActivity find = follow(NewCustomerListActivity.class);
        // Typing the keyword runs the search.
        type(find, R.id.keywordEt, "乙二液压");
        RecyclerView found = rows(find, R.id.all_customer_recylView, 1);
        // 添加 marks a user who is not yet a friend.
        assertEquals("乙二液压件店\n" + b.getString("address") + "\n添加\n", screenText(found.getChildAt(0)));
        found.getChildAt(0).findViewById(R.id.agreeLyout).performClick();
        CustomerEditActivity add = follow(CustomerEditActivity.class);
        assertEquals("添加客户", text(add, R.id.top_tv_title));
        pickCategory(add, 1, "大客户");
        // Switches credit on, which is stored as creditType "1".
        add.findViewById(R.id.is_auto_input_iv).performClick();
        type(add, R.id.et_credit, "3000");
        type(add, R.id.remark, "展会认识");
        // While the application endpoint is unreachable the save shows the network-failure toast
        // and the screen stays open.
        whileUnreachable("/api/v2/group/new-apply", () -> {
            add.findViewById(R.id.saveTv).performClick();
            waitFor(() -> "网络请求失败，请稍后重试".equals(lastToast()));
        });
        assertFalse(add.isFinishing());
        // The second save reaches the server and closes the screen.
        add.findViewById(R.id.saveTv).performClick();
        waitFor(add::isFinishing);
        assertEquals("申请已发送，等待对方同意", lastToast());

        MailListFragment contacts = contactsTab(loginAs(b.getString("phone")));
        // The other account sees one pending application on its badge.
        waitFor(() -> "1".equals(((TextView) contacts.getView().findViewById(R.id.new_apply_num_tv)).getText().toString()));
        contacts.getView().findViewById(R.id.new_customer_apply).performClick();
        NewApplyCustomerListActivity applies = follow(NewApplyCustomerListActivity.class);
        RecyclerView list = rows(applies, R.id.newApply_recycleview, 1);
        assertTrue(screenText(list).contains("甲二胶管商行"));
        list.getChildAt(0).findViewById(R.id.agreeLyout).performClick();
        CustomerEditActivity agree = follow(CustomerEditActivity.class);
        // The agree screen starts with the default group.
        waitFor(() -> text(agree, R.id.edit_category_name_tv).equals("默认分组"));
        agree.findViewById(R.id.saveTv).performClick();
        waitFor(agree::isFinishing);
        assertEquals("已同意，对方成为您的商友", lastToast());

        JSONObject ofA = friendRow(a, b);
        assertEquals(big.get("id"), ofA.get("groupId"));
        assertEquals("1", ofA.get("creditType"));
        // The credit typed as "3000" is stored with two decimals.
        assertEquals("3000.00", ofA.get("creditAmount"));
        assertEquals("展会认识", ofA.get("userRemark"));
        // The agreeing side's new friend row lands in its own default group.
        assertEquals(store().find("groups", "userId", b.get("id")).get("id"), friendRow(b, a).get("groupId"));
        // Resuming the list loads it again, and the row then shows 已添加.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(applies);
        waitFor(() -> screenText(applies.findViewById(R.id.newApply_recycleview)).contains("已添加"));

        // A seeded account has its own 默认分组 too: 海丰液压件商行 agrees to an application.
        JSONObject haifeng = store().get("users", 3);
        // An application from the new account to the seeded one.
        apply(b.get("id"), haifeng);
        contactsTab(loginAs(haifeng.getString("phone"))).getView().findViewById(R.id.new_customer_apply).performClick();
        NewApplyCustomerListActivity toHaifeng = follow(NewApplyCustomerListActivity.class);
        rows(toHaifeng, R.id.newApply_recycleview, 1).getChildAt(0).findViewById(R.id.agreeLyout).performClick();
        CustomerEditActivity agreed = follow(CustomerEditActivity.class);
        waitFor(() -> text(agreed, R.id.edit_category_name_tv).equals("默认分组"));
        agreed.findViewById(R.id.saveTv).performClick();
        waitFor(agreed::isFinishing);
        // The seeded account's default group is the one found for user id 3.
        assertEquals(store().find("groups", "userId", 3).get("id"), friendRow(haifeng, b).get("groupId"));
    }

    private static JSONObject friendRow(JSONObject account, JSONObject customer) {
        // Returns the account's first friend row whose customerId matches; null when there is
        // none.
        for (JSONObject f : store().where("friends", "userId", account.get("id"))) {
            if (Store.same(f.get("customerId"), customer.get("id"))) {
                return f;
            }
        }
        return null;
    }

    /** By phone (the add screen's search, also by its search icon) and by a scanned customer code. */
    @Test
    public void findsCustomersByPhoneAndByScannedCode() {
        JSONObject a = account("甲十一胶管店");
        befriend(a, 4, store().find("groups", "userId", a.get("id")));
        MainActivity main = loginAs(a.getString("phone"));
        // The scanner needs camera permission before it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The home screen's scanner reads a customer code "type=1#<user id>" and opens that customer.
        main.findViewById(R.id.sys_icon).performClick();
        // Feeds the scan result with result code 4 and the code "type=1#5"; 5 is a seeded user id.
        shadowOf(main).receiveResult(lastRequest(main), 4, new Intent().putExtra("result", "type=1#5"));
        CustomerDetailActivity scanned = follow(CustomerDetailActivity.class);
        waitFor(() -> text(scanned, R.id.wholesale_name_tv).equals("丽华胶管厂"));

        customerManage(main).findViewById(R.id.new_customer).performClick();
        NewCustomerListActivity find = follow(NewCustomerListActivity.class);
        // Searching by phone finds seeded user 4, already a friend, so the row shows 已添加.
        type(find, R.id.keywordEt, "13900000004");
        RecyclerView found = rows(find, R.id.all_customer_recylView, 1);
        assertEquals("强力机械配件店\n河北省衡水市桃城区胜利西路20号\n已添加\n", screenText(found.getChildAt(0)));
        type(find, R.id.keywordEt, "丙二");
        // No account matches yet, so the list is empty.
        rows(find, R.id.all_customer_recylView, 0);
        // The account is made after the search, so only the search icon's fresh query can find it.
        account("丙二机械厂");
        find.findViewById(R.id.search_icon).performClick();
        assertTrue(screenText(rows(find, R.id.all_customer_recylView, 1)).contains("丙二机械厂"));

        find.findViewById(R.id.sys_icon).performClick();
        // This screen's scanner takes "1#3", without the "type=" prefix, and opens user 3.
        shadowOf(find).receiveResult(lastRequest(find), 4, new Intent().putExtra("result", "1#3"));
        CustomerDetailActivity detail = follow(CustomerDetailActivity.class);
        waitFor(() -> text(detail, R.id.wholesale_name_tv).equals("海丰液压件商行"));
    }

    /** The account's own business friends, from 商友管理's search and from the customer picker's 查询. */
    @Test
    public void searchesAmongTheBusinessFriends() {
        JSONObject a = account("甲十二胶管店");
        // Users 3, 4 and 5 all become friends in the default group.
        for (int customer = 3; customer <= 5; customer++) {
            befriend(a, customer, store().find("groups", "userId", a.get("id")));
        }
        MainActivity main = loginAs(a.getString("phone"));
        // search_view opens the same search screen in its existing-friends mode.
        customerManage(main).findViewById(R.id.search_view).performClick();
        NewCustomerListActivity existing = follow(NewCustomerListActivity.class);
        assertEquals("查询已有商友", text(existing, R.id.top_tv_title));
        type(existing, R.id.keywordEt, "丽华");
        // Only the matching friend is listed, with no add label in this mode.
        assertEquals("丽华胶管厂\n天津市北辰区京津公路3号\n", screenText(rows(existing, R.id.all_customer_recylView, 1)));

        // The picker with its 查询 row is opened by a sent message's forward button (OutboxDetailActivity),
        // the messages area: started here with the intent that screen builds.
        Intent forward = new Intent(RuntimeEnvironment.getApplication(), ChooseCustomerActivity.class)
                .putExtra("isShow", true).putExtra("openType", 1);
        // Built straight from the intent, so the picker opens with its 查询 row.
        ChooseCustomerActivity choose = Robolectric.buildActivity(ChooseCustomerActivity.class, forward).setup().get();
        // Three rows, one per friend.
        RecyclerView customers = rows(choose, R.id.recyclerView, 3);
        choose.findViewById(R.id.tv_search).performClick();
        // Read before follow, as in pickCategory.
        Intent request = lastRequest(choose);
        SearchCustomerListActivity search = follow(SearchCustomerListActivity.class);
        type(search, R.id.keywordEt, "13900000004");
        search.findViewById(R.id.search_icon).performClick();
        RecyclerView found = rows(search, R.id.all_customer_recylView, 1);
        // Marks the single result, then ok_tv returns it.
        found.getChildAt(0).findViewById(R.id.choose_user_relayout).performClick();
        search.findViewById(R.id.ok_tv).performClick();
        // Hands the search screen's result back to the picker.
        returnResult(choose, request, search);
        layoutScreen(customers);
        // After the return only the friend with the searched phone shows the checked icon; the
        // other two keep the unchecked one.
        for (int i = 0; i < 3; i++) {
            int icon = shadowOf(((ImageView) customers.getChildAt(i).findViewById(R.id.iv_check)).getDrawable())
                    .getCreatedFromResId();
            String shop = text(customers.getChildAt(i), R.id.tv_company);
            assertEquals(shop, shop.equals("强力机械配件店") ? R.drawable.gx_icon2_06 : R.drawable.gx_icon1_03, icon);
        }
    }

    /** Taps the swipe menu's 删除 of a row. */
    private static void swipeDelete(RecyclerView list, int position) {
        ((ViewGroup) ((ViewGroup) list.getChildAt(position)).getChildAt(1)).getChildAt(0).performClick();
    }

    /** An application is deleted with the row's swipe menu (agreeing: twoUsersBefriendEachOtherThroughTheApp). */
    @Test
    public void deletesAnApplication() {
        JSONObject b = account("乙三五金店");
        // Two applications, from users 3 and 4; the first one is kept to check its removal.
        JSONObject from3 = apply(3, b);
        apply(4, b);
        CustomerManageActivity manage = customerManage(loginAs(b.getString("phone")));
        // The badge counts both pending applications.
        waitFor(() -> "2".equals(text(manage, R.id.new_apply_num_tv)));
        manage.findViewById(R.id.new_customer_apply).performClick();
        NewApplyCustomerListActivity applies = follow(NewApplyCustomerListActivity.class);
        RecyclerView list = rows(applies, R.id.newApply_recycleview, 2);
        // The earlier application is row 1, as the list puts the newest first.
        assertTrue(screenText(list.getChildAt(1)).contains("海丰液压件商行"));
        swipeDelete(list, 1);
        // The list shrinks to one row once the delete returns.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("删除申请记录成功", lastToast());
        layoutScreen(list);
        assertTrue(screenText(list).contains("强力机械配件店"));
        // The application is removed from the store, not only hidden.
        assertEquals(null, store().get("applies", from3.get("id")));
    }

    /** A business friend's details: call, map, dynamics, chat, edit (group, credit, remark), unfollow. */
    @Test
    public void customerDetailCallMapDynamicsChatEditUnfollow() {
        JSONObject a = account("甲四胶管商行");
        JSONObject big = group(a, "大客户", 0);
        JSONObject f = befriend(a, 3, store().find("groups", "userId", a.get("id")));
        // Credit on, an amount and a remark are set before login, so the detail screen shows them.
        f.fluentPut("creditType", "1").fluentPut("creditAmount", "2000.00").fluentPut("userRemark", "月结");
        CustomerManageActivity manage = customerManage(loginAs(a.getString("phone")));
        waitFor(() -> manage.expandableListView.getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListView groups = manage.expandableListView;
        // item_delete_rl_detail on the first child opens that friend's detail.
        groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups)
                .findViewById(R.id.item_delete_rl_detail).performClick();
        CustomerDetailActivity detail = follow(CustomerDetailActivity.class);
        waitFor(() -> text(detail, R.id.wholesale_name_tv).equals("海丰液压件商行"));
        // The contact name and the group, joined by "-".
        assertEquals("王海-默认分组", text(detail, R.id.name_group_tv));
        assertEquals("13900000003", text(detail, R.id.telephone_tv));
        assertEquals("2000.00", text(detail, R.id.price));
        assertEquals("月结", text(detail, R.id.description));

        // With CALL_PHONE granted the call intent is started directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.iv_call_icon).performClick();
        // ACTION_CALL with a tel: URI of the friend's phone.
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000003", call.getDataString());
        detail.findViewById(R.id.customer_detail_iv_address).performClick();
        BaiduMapActivity map = follow(BaiduMapActivity.class);
        assertTrue(screenText(map.getWindow().getDecorView()).contains("山东省潍坊市奎文区东风东街8号"));

        // tv_button2 moves the pager to its second page, the friend's dynamics.
        detail.findViewById(R.id.tv_button2).performClick();
        layoutScreen(detail.getWindow().getDecorView());
        // That page's list is the pager's second child.
        RecyclerView dynamics = (RecyclerView) ((ViewGroup) detail.findViewById(R.id.viewPager)).getChildAt(1)
                .findViewById(R.id.recyclerView);
        // Two dynamics for this seeded friend.
        waitFor(() -> dynamics.getAdapter().getItemCount() == 2);
        layoutScreen(dynamics);
        assertEquals("清明节放假通知\n2024-04-01 08:00:00\n", screenText(dynamics.getChildAt(0)));
        dynamics.getChildAt(0).findViewById(R.id.ll_all).performClick();
        DynamicDetailActivity dynamic = follow(DynamicDetailActivity.class);
        assertEquals("4月4日至4月6日放假，4月7日正常营业。", text(dynamic, R.id.tv_content));

        // The chat goes through ChooseCustomerActivity and on to ChatActivity with the friend's id
        // as the "userId" extra.
        detail.findViewById(R.id.tv_chat).performClick();
        follow(ChooseCustomerActivity.class);
        assertEquals("3", follow(ChatActivity.class).getIntent().getStringExtra("userId"));

        detail.findViewById(R.id.more_operator_iv).performClick();
        CustomerEditActivity edit = follow(CustomerEditActivity.class);
        assertEquals("编辑客户", text(edit, R.id.top_tv_title));
        assertEquals("月结", text(edit, R.id.remark));
        // Moves the friend to the group added at position 1.
        pickCategory(edit, 1, "大客户");
        type(edit, R.id.et_credit, "5000");
        type(edit, R.id.remark, "季结");
        edit.findViewById(R.id.saveTv).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改成功", lastToast());
        // Resuming the detail makes it load again with the edited group and credit.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
        waitFor(() -> text(detail, R.id.name_group_tv).equals("王海-大客户"));
        assertEquals("5000.00", text(detail, R.id.price));
        // The stored friend now points at the new group.
        assertEquals(big.get("id"), f.get("groupId"));

        // tv_follow unfollows the friend and closes the detail.
        detail.findViewById(R.id.tv_follow).performClick();
        waitFor(detail::isFinishing);
        assertEquals("已取消关注", lastToast());
        // The friend row is gone from the store.
        assertEquals(null, friendRow(a, store().get("users", 3)));
    }

    /** Customer categories: add (with a fixed price tier instead of price memory), edit (tier, weight), delete. */
    @Test
    public void customerCategoriesAddEditDelete() {
        JSONObject a = account("甲五汽配城");
        MainActivity main = loginAs(a.getString("phone"));
        // customer_type on the menu opens the category list.
        homeGrid(main, 2, ChooseCustomerTypeActivity.class).findViewById(R.id.customer_type).performClick();
        CustomerTypeActivity types = follow(CustomerTypeActivity.class);
        // Only the default group at first.
        rows(types, R.id.customerType_rv, 1);
        // top_rl_confirm on the list opens an empty category editor.
        types.findViewById(R.id.top_rl_confirm).performClick();
        TypeEditActivity add = follow(TypeEditActivity.class);
        assertEquals("新增商友类别", text(add, R.id.top_tv_title));
        type(add, R.id.typeEdit_et_name, "零售客户");
        type(add, R.id.typeEdit_et_remark, "门店散客");
        type(add, R.id.typeEdit_et_weight, "3");
        // Price memory off, third tier picked.
        pickTier(add, "三级价");
        add.findViewById(R.id.top_rl_confirm).performClick();
        waitFor(add::isFinishing);
        assertTrue(ShadowToast.showedToast("添加类别成功"));
        JSONObject added = store().find("groups", "name", "零售客户");
        assertEquals(a.get("id"), added.get("userId"));
        // memoryPrice 0 is memory off; priceClass 3 is the tier picked as 三级价.
        assertEquals(0, added.get("memoryPrice"));
        assertEquals(3, added.get("priceClass"));

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(types);
        RecyclerView list = rows(types, R.id.customerType_rv, 2);
        // The new category is row 1, after the default.
        assertEquals("零售客户", screenText(list.getChildAt(1)).trim());
        list.getChildAt(1).performClick();
        TypeEditActivity edit = follow(TypeEditActivity.class);
        assertEquals("零售客户", text(edit, R.id.typeEdit_et_name));
        assertEquals("三级价", text(edit, R.id.tv_price));
        pickTier(edit, "二级价");
        type(edit, R.id.typeEdit_et_weight, "5");
        edit.findViewById(R.id.top_rl_confirm).performClick();
        waitFor(edit::isFinishing);
        assertEquals("保存成功", lastToast());
        assertEquals(0, added.get("memoryPrice"));
        assertEquals(2, added.get("priceClass"));
        // The weight is kept as the typed string.
        assertEquals("5", added.get("weight"));

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(types);
        // Lets the list's reload finish before its row is tapped.
        waitForRequests();
        list.getChildAt(1).performClick();
        TypeEditActivity delete = follow(TypeEditActivity.class);
        assertEquals("二级价", text(delete, R.id.tv_price));
        delete.findViewById(R.id.typeEdit_rl_delete).performClick();
        // The delete only goes ahead after the dialog's 确定.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(delete::isFinishing);
        assertEquals("删除成功", lastToast());
        // The category is removed from the store.
        assertEquals(null, store().get("groups", added.get("id")));
    }

    /** Turns price memory off on a category's edit screen and picks a fixed price tier. */
    private static void pickTier(TypeEditActivity edit, String tier) {
        // The tier row only shows with price memory off; iv_auto switches memory.
        if (edit.findViewById(R.id.rl_price).getVisibility() != View.VISIBLE) {
            edit.findViewById(R.id.iv_auto).performClick();
        }
        // The tier picker opens once the tier names have arrived.
        waitFor(() -> {
            edit.findViewById(R.id.rl_price).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            List<NumberPicker> wheels = new ArrayList<NumberPicker>();
            if (picker != null && picker.isShowing()) {
                wheels(picker.getWindow().getDecorView(), wheels);
            }
            return !wheels.isEmpty();
        });
        pick(tier);
        assertEquals(tier, text(edit, R.id.tv_price));
    }

    /** The four price tier names: all four are needed; the new names are kept. */
    @Test
    public void namesTheFourPriceTiers() {
        JSONObject a = account("甲六胶管城");
        MainActivity main = loginAs(a.getString("phone"));
        GoodsPriceCategoryActivity prices = homeGrid(main, 0, GoodsPriceCategoryActivity.class);
        // The fourth default name shows once the names have loaded.
        waitFor(() -> text(prices, R.id.goods_price_et_name4).equals("四级价"));
        int[] fields = {R.id.goods_price_et_name1, R.id.goods_price_et_name2, R.id.goods_price_et_name3, R.id.goods_price_et_name4};
        // The fourth name is left blank, so the first save must be refused.
        String[] names = {"出厂价", "批发价", "零售价", ""};
        for (int i = 0; i < 4; i++) {
            type(prices, fields[i], names[i]);
        }
        prices.findViewById(R.id.top_rl_confirm).performClick();
        // The refusal names the fourth field.
        assertEquals("请输入价格4名称", lastToast());
        type(prices, R.id.goods_price_et_name4, "会员价");
        prices.findViewById(R.id.top_rl_confirm).performClick();
        waitFor(prices::isFinishing);
        assertEquals("修改成功", lastToast());
        JSONObject kept = store().find("priceNames", "userId", a.get("id"));
        // The second and fourth names are kept as typed.
        assertEquals("批发价", kept.get("name2"));
        assertEquals("会员价", kept.get("name4"));
    }

    /** The restricted role (type 2) opens neither the customer categories nor the price tier names. */
    @Test
    public void restrictedRoleOpensNeitherCategoriesNorPriceNames() {
        MainActivity main = loginAs("13800000002");
        GridView grid = (GridView) main.findViewById(R.id.fragment_main_gv_bottom);
        // Cell 0 is the price tier names, refused for this role.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_fragment_mine_rl).performClick();
        assertEquals("该角色没有权限", lastToast());
        // The customer menu itself still opens for this role.
        ChooseCustomerTypeActivity menu = homeGrid(main, 2, ChooseCustomerTypeActivity.class);
        // Clears the first refusal's toast, so the check below must come from the second tap.
        ShadowToast.reset();
        menu.findViewById(R.id.customer_type).performClick();
        assertEquals("该角色没有权限", lastToast());
        Intent started;
        // No started intent may target either refused screen.
        while ((started = nextStarted()) != null) {
            assertTrue(started.toString(), !started.getComponent().getClassName().endsWith("CustomerTypeActivity")
                    && !started.getComponent().getClassName().endsWith("GoodsPriceCategoryActivity"));
        }
    }

    private static JSONObject offline(JSONObject owner, String shop, String name, String phone, String province,
                                      String city, String area) {
        // The address is the province, city and area run together.
        return store().insert("myCustomers", new JSONObject().fluentPut("userId", owner.get("id")).fluentPut("name", name)
                .fluentPut("wholesaleName", shop).fluentPut("phone", phone).fluentPut("pic", "default.png")
                .fluentPut("province", province).fluentPut("city", city).fluentPut("area", area)
                .fluentPut("address", province + city + area).fluentPut("business", ""));
    }

    private static void wheels(View root, List<NumberPicker> out) {
        // Collects NumberPickers depth first, so wheels come in layout order, the order pick()
        // relies on.
        if (root instanceof NumberPicker) {
            out.add((NumberPicker) root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            wheels(((ViewGroup) root).getChildAt(i), out);
        }
    }

    /** Turns the wheels of the picker on screen to the names given and confirms. */
    private static void pick(String... names) {
        // The picker dialog must already be showing.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<NumberPicker>();
        wheels(picker, wheels);
        for (int i = 0; i < names.length; i++) {
            NumberPicker wheel = wheels.get(i);
            int old = wheel.getValue();
            // The wheel is set to the index of the name in its displayed values.
            wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(names[i]));
            // setValue does not call the change listener, so it is called by hand; that lets a
            // later wheel (the city after the province) refresh its values before it is set.
            NumberPicker.OnValueChangeListener turned = shadowOf(wheel).getOnValueChangeListener();
            if (turned != null) {
                turned.onValueChange(wheel, old, wheel.getValue());
            }
        }
        // Confirms with the dialog's 确定.
        clickText(picker, "确定");
    }

    private static OfflineCustomerActivity offlineCustomers(MainActivity main) {
        // choose_tv_type2 on the menu opens the offline customers.
        homeGrid(main, 2, ChooseCustomerTypeActivity.class).findViewById(R.id.choose_tv_type2).performClick();
        return follow(OfflineCustomerActivity.class);
    }

    /** Offline customers: list, search, area filter, add with an avatar, view, edit, delete. */
    @Test
    public void offlineCustomersListSearchFilterAddViewEditDelete() throws Exception {
        JSONObject a = account("甲七轮胎店");
        offline(a, "周记五金店", "周平", "13700000011", "山东省", "青岛市", "崂山区");
        offline(a, "吴刚汽修", "吴刚", "13700000012", "河北省", "衡水市", "桃城区");
        OfflineCustomerActivity list = offlineCustomers(loginAs(a.getString("phone")));
        assertEquals("非平台商友", text(list, R.id.top_tv_title));
        // Both seeded offline customers are listed.
        rows(list, R.id.recyclerView, 2);
        // The keyword filters by shop name.
        type(list, R.id.keywordEt, "汽修");
        assertTrue(screenText(rows(list, R.id.recyclerView, 1)).contains("吴刚汽修"));
        type(list, R.id.keywordEt, "");
        rows(list, R.id.recyclerView, 2);
        list.findViewById(R.id.customer_manage_ll_area).performClick();
        // Province, city and area, in wheel order.
        pick("山东省", "青岛市", "崂山区");
        assertTrue(screenText(rows(list, R.id.recyclerView, 1)).contains("周记五金店"));
        list.findViewById(R.id.customer_manage_ll_area).performClick();
        // Cancelling the area picker clears the filter, so both rows return.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        rows(list, R.id.recyclerView, 2);

        list.findViewById(R.id.new_customer).performClick();
        AddOfflineCustomerActivity add = follow(AddOfflineCustomerActivity.class);
        // A new customer's area starts from the account's own region.
        waitFor(() -> text(add, R.id.area).equals("天津市 天津市 北辰区"));
        type(add, R.id.remake_name, "赵记轮胎");
        type(add, R.id.name, "赵六");
        type(add, R.id.phone, "13711110000");
        type(add, R.id.goods, "轮胎");
        type(add, R.id.address, "北辰道1号");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        add.findViewById(R.id.edit_data_rl_head).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我的相册");
        // Returns a PNG from the album as the avatar.
        shadowOf(add).receiveResult(lastRequest(add), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        add.findViewById(R.id.top_tv_confirm).performClick();
        waitFor(add::isFinishing);
        JSONObject added = store().find("myCustomers", "phone", "13711110000");
        assertEquals("赵记轮胎", added.get("wholesaleName"));
        assertEquals("北辰区", added.get("area"));
        String pic = added.getString("pic");
        // The avatar was uploaded: pic names a new file in the backend's file folder.
        assertTrue(pic, !pic.equals("default.png") && new File(backend.BackendServer.FILES, pic).isFile());

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        RecyclerView rows = rows(list, R.id.recyclerView, 3);
        // Row 2 is the customer just added.
        rows.getChildAt(2).findViewById(R.id.detail_relayout).performClick();
        AddOfflineCustomerActivity view = follow(AddOfflineCustomerActivity.class);
        assertEquals("赵记轮胎", text(view, R.id.top_tv_title));
        // The first screen only shows the customer; its confirm button opens the editor.
        assertTrue(!view.findViewById(R.id.phone).isEnabled());
        view.findViewById(R.id.top_tv_confirm).performClick();
        AddOfflineCustomerActivity edit = follow(AddOfflineCustomerActivity.class);
        assertEquals("编辑非平台客户", text(edit, R.id.top_tv_title));
        type(edit, R.id.name, "赵小六");
        edit.findViewById(R.id.top_tv_confirm).performClick();
        waitFor(edit::isFinishing);
        assertEquals("赵小六", added.get("name"));
        // Editing without a new image keeps the avatar.
        assertEquals(pic, added.get("pic"));

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        // Waits for the reload to finish before swiping.
        waitFor(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // Swipe-delete on the added customer.
        swipeDelete(rows(list, R.id.recyclerView, 3), 2);
        // rows is the same list view, so its count drops to two.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("删除成功", lastToast());
        assertEquals(null, store().find("myCustomers", "phone", "13711110000"));
    }

    /** The sales order's manual customer is picked from the offline customers and shown there. */
    @Test
    public void picksAnOfflineCustomerForASalesOrder() {
        JSONObject a = account("甲八胶管店");
        offline(a, "钱记机修", "钱八", "13700000021", "河北省", "衡水市", "桃城区");
        MainActivity main = loginAs(a.getString("phone"));
        GridView orders = (GridView) main.findViewById(R.id.fragment_main_gv);
        // Cell 0 of this grid opens the sales order.
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.item_fragment_mine_rl).performClick();
        SellOrderActivity sell = follow(SellOrderActivity.class);
        // Switches the order to a manual customer.
        sell.findViewById(R.id.is_auto_input_iv).performClick();
        sell.findViewById(R.id.auto_sell_shop_relayout).performClick();
        // Read before follow, as the picker returns a result.
        Intent request = lastRequest(sell);
        OfflineCustomerActivity picker = follow(OfflineCustomerActivity.class);
        // The offline list opened as a picker has its own title.
        assertEquals("选择客户", text(picker, R.id.top_tv_title));
        RecyclerView list = rows(picker, R.id.recyclerView, 1);
        picker.findViewById(R.id.tv_confirm).performClick();
        // Confirming with nothing checked is refused.
        assertEquals("请选择客户", lastToast());
        list.getChildAt(0).findViewById(R.id.rl_check).performClick();
        picker.findViewById(R.id.tv_confirm).performClick();
        // Hands the checked customer back to the sales order.
        returnResult(sell, request, picker);
        assertEquals("钱记机修", text(sell, R.id.sell_shop_ed));
        assertEquals("钱八", text(sell, R.id.link_man));
        assertEquals("13700000021", text(sell, R.id.telephone));
        // The area joined with spaces.
        assertEquals("河北省 衡水市 桃城区", text(sell, R.id.sell_order_tv_area_m));
    }

    /** A refused offline customer (a phone the account already has) closes 提交中 and keeps the form. */
    @Test
    public void refusedOfflineCustomerClosesTheProgressAndKeepsTheForm() {
        JSONObject a = account("甲九五金店");
        offline(a, "孙记水暖", "孙九", "13700000031", "河北省", "衡水市", "桃城区");
        OfflineCustomerActivity list = offlineCustomers(loginAs(a.getString("phone")));
        rows(list, R.id.recyclerView, 1);
        list.findViewById(R.id.new_customer).performClick();
        AddOfflineCustomerActivity add = follow(AddOfflineCustomerActivity.class);
        waitFor(() -> text(add, R.id.area).equals("天津市 天津市 北辰区"));
        type(add, R.id.remake_name, "孙记二店");
        type(add, R.id.name, "孙十");
        // The phone is one the account already has, so the server refuses it.
        type(add, R.id.phone, "13700000031");
        add.findViewById(R.id.top_tv_confirm).performClick();
        // The 提交中 progress dialog is showing right after the tap.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> "该手机号已存在".equals(lastToast()));
        waitFor(() -> !progress.isShowing());
        assertTrue(!add.isFinishing());
        // Still one offline customer: nothing was added.
        assertEquals(1, store().where("myCustomers", "userId", a.get("id")).size());
    }

    /** A business friend's delete that the server refuses does not block the next delete. */
    @Test
    public void refusedFriendDeleteLetsTheNextDeleteGo() {
        JSONObject a = account("甲十液压店");
        JSONObject home = store().find("groups", "userId", a.get("id"));
        // The first friend, removed below behind the screen's back.
        JSONObject gone = befriend(a, 3, home);
        befriend(a, 4, home);
        CustomerManageActivity manage = customerManage(loginAs(a.getString("phone")));
        ExpandableListView groups = manage.expandableListView;
        // Waits until both friends are listed in the first group.
        waitFor(() -> groups.getExpandableListAdapter().getGroupCount() > 0 && groups.getExpandableListAdapter().getChildrenCount(0) == 2);
        // Unfollowed meanwhile on another phone.
        store().table("friends").remove(gone);
        groups.getExpandableListAdapter().getChildView(0, 0, false, null, groups)
                .findViewById(R.id.item_delete_tv_delete).performClick();
        waitFor(() -> "删除失败".equals(lastToast()));
        groups.getExpandableListAdapter().getChildView(0, 1, false, null, groups)
                .findViewById(R.id.item_delete_tv_delete).performClick();
        // The second delete still goes through after the refusal.
        waitFor(() -> "已取消关注".equals(lastToast()));
        assertEquals(null, friendRow(a, store().get("users", 4)));
        // The list loads again and shows the group empty.
        waitFor(() -> groups.getExpandableListAdapter().getChildrenCount(0) == 0);
    }
}
