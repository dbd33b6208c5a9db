/*
 * Drives the app's screens under Robolectric against the backend store, logging a seeded user in
 * and then clicking through activities. Each test checks what ends up on the screen, in the store
 * or in the chat manager. Pickers are tested in three steps: the caller's startActivityForResult
 * intent is captured with lastRequest, the test follows to the picker and acts there, and
 * returnResult hands the picker's answer back to the caller. Server replies arrive asynchronously,
 * so the checks wait on conditions through waitFor rather than asserting at once. The store is
 * shared across tests, so names that must be found again carry System.nanoTime() to stay unique.
 */
package com.welleno.rubberhose;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.welleno.rubberhose.activity.ChooseCustomerActivity;
import com.welleno.rubberhose.activity.GroupChatDetailActivity;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.chat.activity.BaiduMapActivity;
import com.welleno.rubberhose.chat.activity.ChatActivity;
import com.welleno.rubberhose.main.activity.InvestmentFriendActivity;
import com.welleno.rubberhose.main.activity.SearchTXLActivity;
import com.welleno.rubberhose.main.activity.ShopActivity;
import com.welleno.rubberhose.main.activity.WebActivity;
import com.welleno.rubberhose.me.activity.MyWalletActivity;
import com.welleno.rubberhose.me.activity.RechargeActivity;
import com.welleno.rubberhose.me.activity.WithDrawActivity;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.order.activity.OrderCustomerSelectActivity;
import com.welleno.rubberhose.order.activity.OrderTypeActivity;
import com.welleno.rubberhose.order.activity.SellOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens added for the first commit's callers: order pickers, cart, chat, map, web, contacts, wallet. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestSupport {

    /** Stores the user as logged in (app, with a session token, and chat service), as the login screen does. */
    private static UserInfo login(String phone) {
        // Looks up the seeded record by phone and writes a token onto it before building the view,
        // so the saved UserInfo carries a session token.
        JSONObject u = store().find("users", "phone", phone);
        u.put("token", "token" + phone);
        // A JSON round trip turns the store's view of the record into the app's UserInfo model.
        UserInfo user = JSON.parseObject(store().userView(u).toJSONString(), UserInfo.class);
        MyApplication.getInstance().saveUserInfo(user);
        // Chat login uses the record's id and hxPassword, and the empty callbacks ignore its
        // outcome; chatKeepsTheTextSent relies on this session to reach the conversation.
        EMChatManager.getInstance().login(u.getString("id"), u.getString("hxPassword"), new com.easemob.EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        return user;
    }

    /**
     * Peeks at the caller's last startActivityForResult intent; returnResult is given this request
     * so the picker's answer is routed back to the matching request.
     */
    private static Intent lastRequest(Activity caller) {
        return shadowOf(caller).peekNextStartedActivityForResult().intent;
    }

    @Test
    public void orderTypePickerSetsTheSellOrderType() {
        login("13800000001");
        SellOrderActivity sell = Robolectric.buildActivity(SellOrderActivity.class).setup().get();
        sell.findViewById(R.id.order_type_select).performClick();
        Intent request = lastRequest(sell);
        OrderTypeActivity picker = follow(OrderTypeActivity.class);
        ListView list = (ListView) picker.findViewById(R.id.order_type_lv);
        // The picker offers two order types; clicking position 1 takes the second one, which the
        // sell screen must show as "销售单" while also revealing the add row.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        returnResult(sell, request, picker);
        assertEquals("销售单", ((TextView) sell.findViewById(R.id.order_type_tv)).getText().toString());
        assertEquals(View.VISIBLE, sell.findViewById(R.id.add_relayout).getVisibility());
    }

    @Test
    public void customerPickerFillsTheSellOrderCustomer() {
        login("13800000001");
        SellOrderActivity sell = Robolectric.buildActivity(SellOrderActivity.class).setup().get();
        sell.findViewById(R.id.stock_shop_select_relayout).performClick();
        Intent request = lastRequest(sell);
        final OrderCustomerSelectActivity picker = follow(OrderCustomerSelectActivity.class);
        final ExpandableListView elv = picker.expandableListView;
        // Customer groups load from the server asynchronously, so the test waits until both groups
        // are present before acting.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return elv.getExpandableListAdapter().getGroupCount() == 2;
            }
        });
        picker.findViewById(R.id.top_rl_confirm).performClick();
        // Confirming before any customer is chosen is refused with a toast.
        assertEquals("请选择客户", lastToast());
        // 批发客户 (price class 1): 强力机械配件店
        View row = elv.getExpandableListAdapter().getChildView(1, 0, false, null, elv);
        row.findViewById(R.id.choose_user_relayout).performClick();
        picker.findViewById(R.id.top_rl_confirm).performClick();
        // The picker answers with result code 2 rather than RESULT_OK, and puts the chosen
        // customer's price class in "classPrice".
        assertEquals(2, shadowOf(picker).getResultCode());
        assertEquals(1, shadowOf(picker).getResultIntent().getIntExtra("classPrice", -1));
        returnResult(sell, request, picker);
        assertEquals("强力机械配件店", ((TextView) sell.findViewById(R.id.noEdit_sell_shop)).getText().toString());
    }

    @Test
    public void shopScreenShowsTheStockAndSalesCarts() {
        login("13800000001");
        // The sixth home grid cell (index 5) leads to the shop screen.
        ShopActivity shop = openFromHomeGrid(Robolectric.buildActivity(MainActivity.class).setup().get(), 5, ShopActivity.class);
        String text = screenText(shop.getWindow().getDecorView());
        // The whole screen text is the failure message, so a missing label shows what was shown
        // instead.
        assertTrue(text, text.contains("进货车") && text.contains("销售车"));
    }

    @Test
    public void chatTabCreatesAGroupChatWithTheChosenCustomer() throws Exception {
        login("13800000001");
        // A unique name lets the club record be found by roomName even when earlier runs left
        // groups behind.
        String name = "群" + System.nanoTime();
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        main.findViewById(R.id.main_chat_tv_new_group).performClick();
        final ChooseCustomerActivity choose = follow(ChooseCustomerActivity.class);
        final RecyclerView customers = (RecyclerView) choose.findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // At least three customers must be loaded before the first row can be checked.
                return customers.getAdapter().getItemCount() >= 3;
            }
        });
        // A RecyclerView has no child views until it is laid out, so getChildAt(0) needs this
        // layout pass.
        layoutScreen(customers);
        customers.getChildAt(0).findViewById(R.id.rl_check).performClick();
        choose.findViewById(R.id.top_rl_confirm).performClick();
        GroupChatDetailActivity detail = follow(GroupChatDetailActivity.class);

        // The picture: from the gallery, uploaded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        detail.findViewById(R.id.ll_pic).performClick();
        // Choosing the gallery entry in the dialog starts a result request, which is captured
        // next.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我的相册");
        Intent pick = lastRequest(detail);
        // The upload folder is counted before the result arrives, so the wait can detect the one
        // new file.
        final int files = count(BackendServer.FILES);
        // A generated PNG is delivered as the gallery's answer to that request.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        // The upload's reply is posted before its call ends: once no call runs, one more pass delivers it.
        waitFor(() -> count(BackendServer.FILES) > files
                && com.zhy.http.okhttp.OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        waitFor(() -> true);
        ((EditText) detail.findViewById(R.id.et_name)).setText(name);
        detail.findViewById(R.id.top_rl_confirm).performClick();
        // The detail screen finishes only once the group is created.
        waitFor(detail::isFinishing);
        assertEquals("创建成功", lastToast());

        JSONObject club = store().find("clubs", "roomName", name);
        // Only the chosen customer, id 3, is stored as a member; the creator is not in the list.
        assertEquals(JSONArray.parseArray("[3]"), club.getJSONArray("members"));
        final LinearLayout groups = (LinearLayout) main.findViewById(R.id.main_chat_ll_groups);
        // Pausing and resuming the main screen makes it load the group list again, where the new
        // group must appear.
        mainScreen.pause().resume();
        waitFor(() -> screenText(groups).contains(name));
    }

    @Test
    public void chatKeepsTheTextSent() {
        login("13800000001");
        // userId "4" names the chat partner and is also the key the conversation is read back
        // under.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("userId", "4").putExtra("userName", "强力机械配件店");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        String text = "你好" + System.nanoTime();
        ((EditText) chat.findViewById(R.id.chat_et_content)).setText(text);
        chat.findViewById(R.id.chat_btn_send).performClick();
        // A condition that is already true still gives queued work one pass, so the send's effects
        // land before the checks.
        waitFor(() -> true);
        assertEquals(text, EMChatManager.getInstance().getConversation("4").getLastMessage().getText());
        ListView messages = (ListView) chat.findViewById(R.id.chat_lv_messages);
        // The sent text must be both the conversation's last message and the last item in the
        // message list.
        assertEquals(text, ((com.easemob.chat.EMMessage) messages.getAdapter().getItem(messages.getCount() - 1)).getText());
        // The input is emptied after sending.
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_et_content)).getText().toString());
    }

    /** The group chat details open for editing to the owner, for viewing to a member, with the members. */
    @Test
    public void groupChatDetailsEditForTheOwnerAndViewForAMember() {
        String name = "详情群" + System.nanoTime();
        // The club is owned by user 1 and lists members 3 and 5, so the member list below expects
        // two entries.
        store().insert("clubs", new JSONObject().fluentPut("userId", 1).fluentPut("roomName", name)
                .fluentPut("roomPic", "default.png").fluentPut("members", JSONArray.parseArray("[3,5]")));
        String[] phones = {"13800000001", "13900000003"};
        String[] titles = {"编辑群聊", "查看群聊"};
        // The same path runs for two logins: the first phone expects the editing title and the
        // second expects the viewing title.
        for (int i = 0; i < 2; i++) {
            login(phones[i]);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            final LinearLayout groups = (LinearLayout) main.findViewById(R.id.main_chat_ll_groups);
            waitFor(() -> screenText(groups).contains(name));
            // Only the row whose text equals this group's name is clicked, because groups left by
            // other tests may also be listed.
            for (int j = 0; j < groups.getChildCount(); j++) {
                if (name.equals(((TextView) groups.getChildAt(j)).getText().toString())) {
                    groups.getChildAt(j).performClick();
                }
            }
            ChatActivity chat = follow(ChatActivity.class);
            // The chat's top confirm opens the group's details.
            chat.findViewById(R.id.top_rl_confirm).performClick();
            final GroupChatDetailActivity detail = follow(GroupChatDetailActivity.class);
            assertEquals(titles[i], ((TextView) detail.findViewById(R.id.top_tv_title)).getText().toString());
            final RecyclerView members = (RecyclerView) detail.findViewById(R.id.recyclerView);
            // The member list fills asynchronously and must reach the club's two members.
            waitFor(() -> members.getAdapter().getItemCount() == 2);
        }
    }

    @Test
    public void mapScreenShowsThePlaceGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaiduMapActivity.class)
                .putExtra("latitude", 30.25).putExtra("longitude", 120.5).putExtra("address", "杭州市西湖区");
        // The address and both coordinates must appear verbatim in the screen text.
        String text = screenText(Robolectric.buildActivity(BaiduMapActivity.class, intent).setup().get()
                .getWindow().getDecorView());
        assertTrue(text, text.contains("杭州市西湖区") && text.contains("30.25") && text.contains("120.5"));
    }

    @Test
    public void webScreenOpensTheUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", "http://admin.backend.example/mobile/share");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // Robolectric's WebView shadow records the last URL loaded, which must be the intent's
        // "url" unchanged.
        assertEquals("http://admin.backend.example/mobile/share",
                shadowOf((WebView) web.findViewById(R.id.web_wv)).getLastLoadedUrl());
    }

    /** Invite from the contacts: only contacts not on the platform are listed; 刷新 searches again. */
    @Test
    public void contactsSearchListsTheContactsToInvite() {
        login("13800000001");
        // Contacts permission is granted and the test's Contacts provider is registered under the
        // contacts authority, so the search screen reads these fake contacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The seventh home grid cell (index 6) opens the invite screen.
        InvestmentFriendActivity invite = openFromHomeGrid(Robolectric.buildActivity(MainActivity.class).setup().get(), 6, InvestmentFriendActivity.class);
        invite.findViewById(R.id.investmentFriend_rl_txl).performClick();
        Intent request = lastRequest(invite);
        SearchTXLActivity search = follow(SearchTXLActivity.class);
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.search_txl_rv);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Lays out the list so its rows exist and their text can be read.
        layoutScreen(list);
        String text = screenText(list);
        // "新朋友" with number 13700000088 must be listed, while "老客户" must not be.
        assertTrue(text, text.contains("新朋友") && text.contains("13700000088") && !text.contains("老客户"));
        search.findViewById(R.id.top_rl_confirm).performClick();
        returnResult(invite, request, search);
        // After the search screen returns, the invite screen starts a new request for the search
        // screen.
        assertEquals(SearchTXLActivity.class.getName(), lastRequest(invite).getComponent().getClassName());
    }

    @Test
    public void rechargeIsAPaymentAndStaysUnpaid() {
        login("13800000001");
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.wallet_rl_recharge).performClick();
        RechargeActivity recharge = follow(RechargeActivity.class);
        EditText money = (EditText) recharge.findViewById(R.id.recharge_et_money);
        // An amount of "0" is refused with a toast.
        money.setText("0");
        recharge.findViewById(R.id.recharge_btn_confirm).performClick();
        assertEquals("请输入正确的充值金额", lastToast());
        money.setText("100");
        recharge.findViewById(R.id.recharge_btn_confirm).performClick();
        // A valid amount leads to a payment message, and the screen stays open because nothing was
        // paid.
        waitFor(() -> lastToast().contains("支付"));
        assertFalse(recharge.isFinishing());
    }

    /** A withdrawal above the balance is refused; one within it is recorded and frozen. */
    @Test
    public void withdrawalIsCheckedAgainstTheBalanceAndRecorded() {
        // A dedicated user with a 300.00 balance keeps this test's balance arithmetic clear of
        // other tests' withdrawals.
        store().insert("users", new JSONObject().fluentPut("phone", "13600000000").fluentPut("name", "钱")
                .fluentPut("wholesaleName", "钱包测试店").fluentPut("type", "1").fluentPut("member", "0")
                .fluentPut("pic", "default.png").fluentPut("hxPassword", "x").fluentPut("balance", "300.00"));
        UserInfo user = login("13600000000");
        ActivityController<MyWalletActivity> walletScreen = Robolectric.buildActivity(MyWalletActivity.class).setup();
        MyWalletActivity wallet = walletScreen.get();
        final TextView balance = (TextView) wallet.findViewById(R.id.wallet_tv_available_balance);
        // The balance loads from the server asynchronously.
        waitFor(() -> "300.00".equals(balance.getText().toString()));
        wallet.findViewById(R.id.wallet_rl_withdraw).performClick();
        WithDrawActivity withdraw = follow(WithDrawActivity.class);
        int[] fields = {R.id.with_draw_et_name, R.id.with_draw_et_bank_name, R.id.with_draw_et_card_number,
                R.id.with_draw_et_bank_branch, R.id.with_draw_et_province, R.id.with_draw_et_city};
        // Every account field is given a value, so only the amount decides whether the request is
        // accepted.
        for (int id : fields) {
            ((EditText) withdraw.findViewById(id)).setText("6222");
        }
        EditText price = (EditText) withdraw.findViewById(R.id.with_draw_et_price);
        // 300.01 is one cent above the 300.00 balance and must be refused.
        price.setText("300.01");
        withdraw.findViewById(R.id.with_draw_btn_confirm).performClick();
        assertEquals("提现金额不能大于可提现余额", lastToast());
        price.setText("120.5");
        withdraw.findViewById(R.id.with_draw_btn_confirm).performClick();
        waitFor(withdraw::isFinishing);
        assertEquals("提现申请已提交", lastToast());
        // The stored amount is normalised to two decimals, so "120.5" becomes "120.50".
        assertEquals("120.50", store().find("presentRecords", "userId", user.getId()).getString("price"));
        walletScreen.pause().resume();
        // 300.00 − 120.50 leaves 179.50 available, and the withdrawn 120.50 shows as blocked.
        waitFor(() -> "179.50".equals(balance.getText().toString()));
        assertEquals("120.50", ((TextView) wallet.findViewById(R.id.wallet_tv_blocked_balance)).getText().toString());
    }

    private static int count(File dir) {
        // File.list() returns null when the folder does not exist, which counts as zero files.
        String[] names = dir.list();
        return names == null ? 0 : names.length;
    }
}
