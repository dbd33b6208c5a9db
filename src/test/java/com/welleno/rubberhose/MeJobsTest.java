/*
 * Robolectric tests of the Me tab and of the screens that it and the home grid lead to. Each test
 * drives screens through taps, typed text, started intents and results handed back, then checks
 * what the screen shows and what the backend store kept. Tests that change data work on fresh
 * accounts from newUser or ownerWithGoods, not on the seeded users. ownerWithGoods adds two
 * warehouses and three products, which give the counts, sums and filter results the stock tests
 * expect. The helpers at the end open tabs, grid cells and warehouses, read the first row or the
 * detail of a list, and find views by their text.
 */
package com.welleno.rubberhose;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import com.welleno.rubberhose.activity.AgreeActivity;
import com.welleno.rubberhose.activity.InventoryManagerActivity;
import com.welleno.rubberhose.activity.InventorySetActivity;
import com.welleno.rubberhose.activity.LoginActivity;
import com.welleno.rubberhose.activity.MapActivity;
import com.welleno.rubberhose.activity.MyMemberActivity;
import com.welleno.rubberhose.activity.MyVipActivity;
import com.welleno.rubberhose.activity.ValueAddActivity;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.customer.activity.CustomerDetailActivity;
import com.welleno.rubberhose.main.activity.CommodityDetailActivity;
import com.welleno.rubberhose.main.activity.CommodityScreenActivity;
import com.welleno.rubberhose.main.activity.ScreenActivity;
import com.welleno.rubberhose.main.activity.StockChangeActivity;
import com.welleno.rubberhose.me.activity.AddRepertoryActivity;
import com.welleno.rubberhose.me.activity.AboutUsActivity;
import com.welleno.rubberhose.me.activity.AlertNameActivity;
import com.welleno.rubberhose.me.activity.ChangePasswordActivity;
import com.welleno.rubberhose.me.activity.ChooseCategoryActivity;
import com.welleno.rubberhose.me.activity.EditDataActivity;
import com.welleno.rubberhose.me.activity.FeedbackActivity;
import com.welleno.rubberhose.me.activity.HelpCenterActivity;
import com.welleno.rubberhose.me.activity.HelpDetailActivity;
import com.welleno.rubberhose.me.activity.HelpQuestionListActivity;
import com.welleno.rubberhose.me.activity.MyErweimaActivity;
import com.welleno.rubberhose.me.activity.MyRepertoryActivity;
import com.welleno.rubberhose.me.activity.MyWalletActivity;
import com.welleno.rubberhose.me.activity.RechargeActivity;
import com.welleno.rubberhose.me.activity.RepertoryDetailActivity;
import com.welleno.rubberhose.me.activity.RepertoryScreenActivity;
import com.welleno.rubberhose.me.activity.SettingActivity;
import com.welleno.rubberhose.me.activity.WithDrawActivity;
import com.welleno.rubberhose.me.activity.WithDrawRecordActivity;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.order.activity.SaoYiSaoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab (profile, settings, wallet, membership, members, warehouses, category picker). */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest extends AppTestSupport {

    /** The profile card shows the avatar, both names and no member badge; tapping the avatar zooms it. */
    @Test
    public void profileCardShowsNamesAndZoomsTheAvatar() {
        // me_tv_name shows the shop name and me_tv_nickname the person's name; the edit test below
        // confirms this, since its wholesaleName value lands in me_tv_name.
        View me = meTab(loginAs("13800000001"));
        assertEquals("鑫源胶管批发部", text(me, R.id.me_tv_name));
        assertEquals("张建国", text(me, R.id.me_tv_nickname));
        assertEquals(View.GONE, me.findViewById(R.id.confirm_vip_pic).getVisibility());
        // The avatar tap opens a zoom dialog, and its own close view dismisses it without a back
        // press.
        me.findViewById(R.id.me_civ_head).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        zoom.findViewById(R.id.photoview_iv_close).performClick();
        assertTrue(!zoom.isShowing());
    }

    /** Avatar, names, mail, QQ, intro and address edited; the server keeps them and a new start shows them. */
    @Test
    public void editedProfileIsKeptAndShownAfterARestart() throws Exception {
        // A fresh account, because this test writes to the user row; the asserts further down read
        // this same object to see what the server kept.
        JSONObject user = newUser();
        // The permissions are granted up front so the avatar's album choice reaches the picker
        // intent without stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View me = meTab(loginAs(user.getString("phone")));
        me.findViewById(R.id.me_iv_editinfo).performClick();
        final EditDataActivity edit = follow(EditDataActivity.class);

        edit.findViewById(R.id.edit_data_rl_head).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我的相册");
        // The gallery pick is answered by hand: the intent the edit screen started for a result
        // gets a RESULT_OK reply whose data is a file URI of the image from png().
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        // The upload is done once the stored pic is no longer default.png and the app's logged-in
        // user has a pic ending in that name; the app's copy may carry a longer prefix before the
        // file name.
        waitFor(() -> !"default.png".equals(user.getString("pic"))
                && MyApplication.getInstance().readLoginUser().getPic().endsWith(user.getString("pic")));

        // rows, values and the keys below match by index. The second row, edit_data_rl_sex, edits
        // the value stored as wholesaleName.
        int[] rows = {R.id.edit_data_rl_name, R.id.edit_data_rl_sex, R.id.edit_data_rl_email, R.id.edit_data_rl_qq,
                R.id.edit_data_rl_self_introduce};
        String[] values = {"周新", "新周胶管行", "zhou@mail.example", "123456789", "专营液压胶管"};
        for (int i = 0; i < rows.length; i++) {
            edit.findViewById(rows[i]).performClick();
            AlertNameActivity alert = follow(AlertNameActivity.class);
            type(alert, R.id.alertn_cet_input, values[i]);
            alert.findViewById(R.id.top_rl_confirm).performClick();
            // Each editor must finish before the next row is tapped, so the five saves happen one
            // at a time and in order.
            waitFor(alert::isFinishing);
        }

        edit.findViewById(R.id.edit_data_rl_address).performClick();
        // The map screen is built by hand from the intent the edit screen started for a result, so
        // its reply can be handed back with returnResult.
        Intent mapIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        MapActivity map = Robolectric.buildActivity(MapActivity.class, mapIntent).setup().get();
        type(map, R.id.map_et_city, "烟台市");
        type(map, R.id.map_et_area, "芝罘区");
        type(map, R.id.map_et_address, "山东省烟台市芝罘区南大街1号");
        map.findViewById(R.id.top_rl_confirm).performClick();
        returnResult(edit, mapIntent, map);
        // The address save is checked through the city, the first field typed on the map screen.
        waitFor(() -> "烟台市".equals(MyApplication.getInstance().readLoginUser().getCity()));

        String[] keys = {"name", "wholesaleName", "mail", "qq", "remark"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(values[i], user.getString(keys[i]));
        }
        assertEquals("山东省烟台市芝罘区南大街1号", user.getString("address"));
        // The uploaded file must exist in the backend's file folder under the name now kept in
        // pic.
        assertTrue(new File(backend.BackendServer.FILES, user.getString("pic")).isFile());

        // A new start of the app (the stored user) shows the edits on the Me tab and the edit screen.
        View again = meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("新周胶管行", text(again, R.id.me_tv_name));
        assertEquals("周新", text(again, R.id.me_tv_nickname));
        // The edit screen, also built without extras, must show all five edited values and the
        // address.
        EditDataActivity shown = Robolectric.buildActivity(EditDataActivity.class).setup().get();
        String screen = screenText(shown.getWindow().getDecorView());
        for (String v : values) {
            assertTrue(screen, screen.contains(v));
        }
        assertTrue(screen, screen.contains("山东省烟台市芝罘区南大街1号"));
    }

    /** My QR card shows the names and the server's QR image, which holds my customer code. */
    @Test
    public void myQrCardShowsTheCodeOfMyAccount() throws Exception {
        // Cell 0 of the Me tab's grid opens the QR card.
        MyErweimaActivity card = openFromMeGrid(loginAs("13900000003"), 0, MyErweimaActivity.class);
        assertEquals("王海", text(card.getWindow().getDecorView(), R.id.my_ewm_tv_name));
        assertEquals("海丰液压件商行", text(card.getWindow().getDecorView(), R.id.my_ewm_tv_english_name));
        UserInfo user = MyApplication.getInstance().readLoginUser();
        // The QR image is fetched from the stored user's qrCode URL and read with ZXing: its ARGB
        // pixels feed an RGB luminance source, which is binarized and decoded by the multi-format
        // reader.
        BufferedImage img = ImageIO.read(new URL(user.getQrCode()));
        int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        String code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(img.getWidth(), img.getHeight(), px)))).getText();
        // This is the same code the scan test maps to the customer screen with id 3.
        assertEquals("type=1#3", code);
    }

    /** Clear cache empties the cache folder; log out clears the user and opens the login screen. */
    @Test
    public void settingsClearTheCacheAndLogOut() throws Exception {
        SettingActivity settings = openSettings(loginAs("13900000004"));
        // The file sits in a subfolder of the cache, so the clear must also remove folders to
        // leave the cache directory with no entries at all.
        File cached = new File(settings.getCacheDir(), "img/cached.jpg");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        settings.findViewById(R.id.setting_rl_clear).performClick();
        assertEquals(0, settings.getCacheDir().list().length);

        settings.findViewById(R.id.setting_rl_logout).performClick();
        // Log out asks for confirmation, and clicking the button text in the latest dialog's
        // window confirms it.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        LoginActivity login = follow(LoginActivity.class);
        assertTrue(settings.isFinishing());
        // readLoginUser gives null once the stored user is cleared.
        assertNull(MyApplication.getInstance().readLoginUser());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_btn_login).getVisibility());
    }

    /** The inventory setting turns negative stock on for the owner; the restricted role may not open it. */
    @Test
    public void inventorySettingTurnsNegativeStockOnAndIsGatedByRole() {
        // The seeded 13800000002 account has a role the app refuses for the inventory setting: the
        // tap only shows a toast and starts nothing.
        SettingActivity restricted = openSettings(loginAs("13800000002"));
        restricted.findViewById(R.id.setting_rl_inventory).performClick();
        assertEquals("该角色没有权限", lastToast());
        assertNull(nextStarted());

        JSONObject user = newUser();
        SettingActivity settings = openSettings(loginAs(user.getString("phone")));
        settings.findViewById(R.id.setting_rl_inventory).performClick();
        InventorySetActivity set = follow(InventorySetActivity.class);
        // One tap flips the negative-stock switch, and confirm saves it. The server row and the
        // app's stored user must both read 1 afterwards.
        set.findViewById(R.id.is_auto_input_iv).performClick();
        set.findViewById(R.id.top_rl_confirm).performClick();
        waitFor(() -> "修改成功".equals(lastToast()));
        assertEquals("1", user.getString("isOpen"));
        assertEquals(1, MyApplication.getInstance().readLoginUser().getIsOpen());
    }

    /** A wrong old password is refused; the new one logs in after the forced log-out, the old one no more. */
    @Test
    public void changedPasswordLogsInAndAWrongOldOneIsRefused() {
        JSONObject user = newUser();
        ChangePasswordActivity change = open(openSettings(loginAs(user.getString("phone"))),
                R.id.setting_rl_changepwd, ChangePasswordActivity.class);
        // 654321 is not the account's password, so this first confirm must end in the
        // wrong-old-password toast.
        type(change, R.id.change_pwd_et_defaultPwd, "654321");
        type(change, R.id.change_pwd_et_newPwd, "888999");
        type(change, R.id.change_pwd_et_confirmPwd, "888999");
        change.findViewById(R.id.top_rl_confirm).performClick();
        waitFor(() -> "原密码错误".equals(lastToast()));
        // Only the old password is corrected; the new and confirm fields still hold 888999.
        type(change, R.id.change_pwd_et_defaultPwd, "123456");
        change.findViewById(R.id.top_rl_confirm).performClick();
        // A successful change logs the user out: the login screen opens, the change screen
        // finishes and the stored user is cleared.
        LoginActivity login = follow(LoginActivity.class);
        assertEquals("修改密码成功，请重新登录！", lastToast());
        assertTrue(change.isFinishing());
        assertNull(MyApplication.getInstance().readLoginUser());

        type(login, R.id.login_et_phone, user.getString("phone"));
        type(login, R.id.login_et_password, "123456");
        login.findViewById(R.id.login_btn_login).performClick();
        // After the change the old password 123456 is refused with a toast, and only 888999
        // reaches the main screen.
        waitFor(() -> "手机号或密码错误".equals(lastToast()));
        type(login, R.id.login_et_password, "888999");
        login.findViewById(R.id.login_btn_login).performClick();
        follow(MainActivity.class);
    }

    /** Feedback needs a text, then is kept; help shows the hot questions, tutorials, searched questions, intro. */
    @Test
    public void feedbackIsKeptAndHelpShowsTheServersContents() {
        SettingActivity settings = openSettings(loginAs("13900000005"));
        FeedbackActivity feedback = open(settings, R.id.setting_rl_feedback, FeedbackActivity.class);
        type(feedback, R.id.feedback_et_link, "13900000005");
        // With only the contact filled in, confirm is refused because the content is required.
        feedback.findViewById(R.id.top_rl_confirm).performClick();
        assertEquals("请填写您的意见", lastToast());
        // The nanosecond suffix makes the content unique, so finding the suggestion by content
        // matches exactly this submission.
        String idea = "希望增加批量打印" + System.nanoTime();
        type(feedback, R.id.feedback_et_content, idea);
        feedback.findViewById(R.id.top_rl_confirm).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("意见反馈成功", lastToast());
        // The contact typed into feedback_et_link is kept as linkType.
        assertEquals("13900000005", store().find("suggestions", "content", idea).getString("linkType"));

        HelpCenterActivity help = open(settings, R.id.setting_rl_help, HelpCenterActivity.class);
        RecyclerView hot = (RecyclerView) help.findViewById(R.id.help_sv_question);
        // The hot-question list loads two entries, and row 1 opens a detail screen whose text is
        // checked.
        waitFor(() -> hot.getAdapter().getItemCount() == 2);
        assertTrue(detail(hot, 1).contains("如何添加仓库？"));

        HelpQuestionListActivity tutorials = open(help, R.id.help_rl_useCourage, HelpQuestionListActivity.class);
        RecyclerView list = (RecyclerView) tutorials.findViewById(R.id.help_sv_question);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The list is laid out first so that getChildAt(0) is a real row view that can be tapped.
        layoutScreen(list);
        list.getChildAt(0).performClick();
        // Tapping the tutorial group opens a second question list, with the group's two courses.
        HelpQuestionListActivity courses = follow(HelpQuestionListActivity.class);
        RecyclerView courseList = (RecyclerView) courses.findViewById(R.id.help_sv_question);
        assertEquals(2, courseList.getAdapter().getItemCount());
        String course = detail(courseList, 1);
        assertTrue(course, course.contains("教程详情") && course.contains("开出第一张销售单") && course.contains("提交"));

        HelpQuestionListActivity faq = open(help, R.id.help_rl_normalQuestion, HelpQuestionListActivity.class);
        RecyclerView questions = (RecyclerView) faq.findViewById(R.id.help_sv_question);
        // The common questions load three entries, and the search must narrow them to one.
        waitFor(() -> questions.getAdapter().getItemCount() == 3);
        type(faq, R.id.helpQuestion_cet_input, "负库存");
        faq.findViewById(R.id.helpQuestion_iv_search).performClick();
        waitFor(() -> questions.getAdapter().getItemCount() == 1);
        assertTrue(detail(questions, 0).contains("出库时库存可以小于零"));

        // The condition always holds, so this wait ends on its first check.
        waitFor(() -> true);
        String intro = screenText(open(help, R.id.help_rl_softInstro, HelpDetailActivity.class).getWindow().getDecorView());
        assertTrue(intro, intro.contains("软件介绍") && intro.contains("进销存与客户管理工具"));

        String about = screenText(open(settings, R.id.setting_rl_aboutus, AboutUsActivity.class).getWindow().getDecorView());
        // The about screen must show the app's version from MyApplication with a V in front, plus
        // the service phone lines.
        assertTrue(about, about.contains("V" + MyApplication.getInstance().getVesion())
                && about.contains("客服电话") && about.contains("400-000-0000") && about.contains("0532-00000000"));
    }

    /**
     * The wallet shows balance, frozen amount and records; a withdrawal is recorded, frozen and listed in the
     * withdrawal records; a recharge is a payment the replacement leaves unpaid (balance unchanged).
     */
    @Test
    public void walletShowsBalanceRecordsAndAWithdrawalRequest() {
        JSONObject user = newUser();
        // A balance of 500.00 and one paid income record of 500.00 give the wallet 500.00
        // available and one record to show.
        user.put("balance", "500.00");
        store().insert("walletRecords", new JSONObject().fluentPut("userId", user.get("id")).fluentPut("type", 2)
                .fluentPut("typeStr", "订单收入").fluentPut("payState", 1).fluentPut("amount", "500.00")
                .fluentPut("merchantName", "海丰液压件商行").fluentPut("orderNumber", "XS0001")
                .fluentPut("createTimeStr", "2024-05-01 10:00:00"));
        // Cell 6 of the Me tab's grid opens the wallet.
        MyWalletActivity wallet = openFromMeGrid(loginAs(user.getString("phone")), 6, MyWalletActivity.class);
        View screen = wallet.getWindow().getDecorView();
        RecyclerView records = (RecyclerView) wallet.findViewById(R.id.wallet_recyclerView);
        waitFor(() -> "500.00".equals(text(screen, R.id.wallet_tv_available_balance))
                && records.getAdapter().getItemCount() == 1);
        // Nothing is frozen until a withdrawal is requested.
        assertEquals("0.00", text(screen, R.id.wallet_tv_blocked_balance));
        layoutScreen(records);
        String shown = screenText(records);
        assertTrue(shown, shown.contains("订单收入") && shown.contains("海丰液压件商行") && shown.contains("+ ¥ 500.00"));

        RechargeActivity recharge = open(wallet, R.id.wallet_rl_recharge, RechargeActivity.class);
        type(recharge, R.id.recharge_et_money, "100");
        recharge.findViewById(R.id.recharge_btn_confirm).performClick();
        // The recharge only gets as far as a payment toast; nothing is paid, so the stored balance
        // stays 500.00.
        waitFor(() -> String.valueOf(lastToast()).contains("支付"));
        assertEquals("500.00", user.getString("balance"));

        WithDrawActivity withdraw = open(wallet, R.id.wallet_rl_withdraw, WithDrawActivity.class);
        int[] fields = {R.id.with_draw_et_name, R.id.with_draw_et_bank_name, R.id.with_draw_et_card_number,
                R.id.with_draw_et_bank_branch, R.id.with_draw_et_province, R.id.with_draw_et_city, R.id.with_draw_et_area};
        String[] values = {"周新", "工商银行", "6222000011112222", "青岛李沧支行", "山东省", "青岛市", "李沧区"};
        // fields and values match by index, filling every bank and address field before the
        // amount.
        for (int i = 0; i < fields.length; i++) {
            type(withdraw, fields[i], values[i]);
        }
        // Withdrawing 120 of 500 leaves 500 − 120 = 380.00 available and 120.00 frozen, and adds a
        // second wallet record.
        type(withdraw, R.id.with_draw_et_price, "120");
        withdraw.findViewById(R.id.with_draw_btn_confirm).performClick();
        waitFor(withdraw::isFinishing);
        // The withdraw screen has finished, so the wallet is paused and resumed by hand; the waits
        // below then see the new amounts.
        backTo(wallet);
        waitFor(() -> "380.00".equals(text(screen, R.id.wallet_tv_available_balance))
                && records.getAdapter().getItemCount() == 2);
        assertEquals("120.00", text(screen, R.id.wallet_tv_blocked_balance));

        // On the wallet screen the top bar's confirm area opens the withdrawal records.
        WithDrawRecordActivity history = open(wallet, R.id.top_rl_confirm, WithDrawRecordActivity.class);
        RecyclerView list = (RecyclerView) history.findViewById(R.id.withdraw_record_recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        layoutScreen(list);
        String row = screenText(list);
        // The single record shows its state, bank, card number, amount and the three address parts
        // joined by single spaces.
        assertTrue(row, row.contains("审核中") && row.contains("工商银行") && row.contains("6222000011112222")
                && row.contains("¥ 120.00") && row.contains("山东省 青岛市 李沧区"));
    }

    /**
     * The plans and terms are shown; buying is billing, answered unpaid, so the user stays a non-member; once a
     * test sets the user paid (a period in the store), my membership periods list it.
     */
    @Test
    public void membershipShowsPlansStaysUnpaidAndListsPaidPeriods() {
        JSONObject user = newUser();
        // Cell 5 of the Me tab's grid opens the value-added offer. Its content loads from the
        // server, so the test waits for the text.
        ValueAddActivity offer = openFromMeGrid(loginAs(user.getString("phone")), 5, ValueAddActivity.class);
        waitFor(() -> text(offer.getWindow().getDecorView(), R.id.tv_content).contains("统计报表"));
        assertEquals("立即开通", text(offer.getWindow().getDecorView(), R.id.value_add_confirm));
        ConfirmVipActivity confirm = open(offer, R.id.value_add_confirm, ConfirmVipActivity.class);
        View screen = confirm.getWindow().getDecorView();
        // The two plans are shown with their monthly and yearly prices, and the account starts as
        // not opened.
        assertEquals("￥30.00/月", text(screen, R.id.tv_price1));
        assertEquals("￥300.00/年", text(screen, R.id.tv_price2));
        assertEquals("状态:未开通", text(screen, R.id.confirm_state));
        String terms = text(open(confirm, R.id.ll_agree, AgreeActivity.class).getWindow().getDecorView(), R.id.tv_agree);
        assertTrue(terms.length() > 20);

        // The terms box starts ticked: the first tap clears it, so confirm is refused with a
        // toast, and the second tap ticks it again.
        confirm.findViewById(R.id.rl_agree).performClick();
        confirm.findViewById(R.id.tv_confirm).performClick();
        assertEquals("需要接受服务条款", lastToast());
        confirm.findViewById(R.id.rl_agree).performClick();
        // rl_vip2 picks the second plan before confirming.
        confirm.findViewById(R.id.rl_vip2).performClick();
        confirm.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> String.valueOf(lastToast()).contains("支付"));
        // The payment is not completed, so the confirm screen stays open and member is still 0 on
        // the server and in the app's stored user.
        assertTrue(!confirm.isFinishing());
        assertEquals("0", user.getString("member"));
        assertEquals("0", MyApplication.getInstance().readLoginUser().getMember());

        // Paid, set by the test alone: a year from 2024-06-01.
        user.put("member", "1");
        store().insert("memberships", new JSONObject().fluentPut("userId", user.get("id")).fluentPut("type", 1)
                .fluentPut("startTime", "2024-06-01").fluentPut("endTime", "2099-06-01"));
        // On the offer screen the top bar's confirm area opens my membership periods.
        MyVipActivity mine = open(offer, R.id.top_rl_confirm, MyVipActivity.class);
        RecyclerView periods = (RecyclerView) mine.findViewById(R.id.recycleView);
        waitFor(() -> periods.getAdapter().getItemCount() == 1);
        layoutScreen(periods);
        String row = screenText(periods);
        assertTrue(row, row.contains("开通时间 2024-06-01") && row.contains("结束时间 2099-06-01"));
        // Logging in again loads the member flag now set on the server, so the Me tab shows the
        // member badge.
        View me = meTab(loginAs(user.getString("phone")));
        assertEquals(View.VISIBLE, me.findViewById(R.id.confirm_vip_pic).getVisibility());
    }

    /** With no plans on offer the confirm screen opens (it indexed the empty plan list). */
    @Test
    public void confirmScreenOpensWithNoPlansOnOffer() {
        // The plans are copied out before the table is cleared and added back in the finally
        // block, so later tests still find them if this one fails.
        List<JSONObject> plans = new ArrayList<>(store().table("membershipPlans"));
        store().table("membershipPlans").clear();
        try {
            ValueAddActivity offer = openFromMeGrid(loginAs("13900000003"), 5, ValueAddActivity.class);
            waitFor(() -> text(offer.getWindow().getDecorView(), R.id.tv_content).contains("统计报表"));
            ConfirmVipActivity confirm = open(offer, R.id.value_add_confirm, ConfirmVipActivity.class);
            assertEquals("状态:未开通", text(confirm.getWindow().getDecorView(), R.id.confirm_state));
        } finally {
            store().table("membershipPlans").addAll(plans);
        }
    }

    /** The members I invited, their count, and a search among them. */
    @Test
    public void invitedMembersAreCountedListedAndSearched() {
        JSONObject inviter = newUser();
        // Two users whose inviterId is the new account's id are its invited members.
        for (String[] m : new String[][]{{"13611110001", "刘一", "一号胶管店"}, {"13611110002", "陈二", "二号机械行"}}) {
            store().insert("users", new JSONObject().fluentPut("phone", m[0]).fluentPut("name", m[1])
                    .fluentPut("wholesaleName", m[2]).fluentPut("inviterId", inviter.get("id")).fluentPut("type", "1"));
        }
        MyMemberActivity members = openFromMeGrid(loginAs(inviter.getString("phone")), 7, MyMemberActivity.class);
        RecyclerView list = (RecyclerView) members.findViewById(R.id.my_member_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        waitForRequests(); // onCreate and onResume each load the list: both replies are in before the search
        assertEquals("2", text(members.getWindow().getDecorView(), R.id.my_member_tv_count_people));
        type(members, R.id.my_member_et_search, "机械");
        members.findViewById(R.id.my_member_tv_search).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        layoutScreen(list);
        String row = screenText(list);
        assertTrue(row, row.contains("二号机械行") && row.contains("陈二  13611110002"));
        // Emptying the search text must restore both rows at once, with no tap and no wait.
        type(members, R.id.my_member_et_search, "");
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** The warehouses are listed with their stock value; one is added (a name is needed) and renamed. */
    @Test
    public void warehousesAreListedAddedAndEdited() {
        JSONObject owner = ownerWithGoods();
        // Cell 8 of the home grid opens the warehouse list.
        MyRepertoryActivity stores = openFromHomeGrid(loginAs(owner.getString("phone")), 8, MyRepertoryActivity.class);
        RecyclerView list = (RecyclerView) stores.findViewById(R.id.my_repertory_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layoutScreen(list);
        String shown = screenText(list);
        // The stock values come from ownerWithGoods: the main warehouse holds 30×10.00 + 5×2.00 +
        // 12×50.00 = 300 + 10 + 600 = 910.00, and the second holds 100×2.00 = 200.00.
        assertTrue(shown, shown.contains("主仓") && shown.contains("￥910.00") && shown.contains("副仓") && shown.contains("￥200.00"));

        AddRepertoryActivity add = open(stores, R.id.top_rl_confirm, AddRepertoryActivity.class);
        // Confirming with an empty name is refused with a toast.
        add.findViewById(R.id.top_rl_confirm).performClick();
        assertEquals("请输入仓库名称", lastToast());
        type(add, R.id.add_repertory_et_name, "东区仓");
        type(add, R.id.add_repertory_et_phone, "13700001111");
        type(add, R.id.add_repertory_et_address, "青岛市李沧区东区1号");
        add.findViewById(R.id.top_rl_confirm).performClick();
        waitFor(add::isFinishing);
        assertEquals("添加仓库成功", lastToast());
        backTo(stores);
        waitFor(() -> list.getAdapter().getItemCount() == 3);

        layoutScreen(list);
        // The new warehouse is the third row, after the two from ownerWithGoods.
        list.getChildAt(2).performClick();
        RepertoryDetailActivity detail = follow(RepertoryDetailActivity.class);
        assertEquals("东区仓", text(detail.getWindow().getDecorView(), R.id.top_tv_title));
        detail.findViewById(R.id.repertory_detail_rl_edit).performClick();
        // The edit asks for confirmation. Its request is only peeked, not taken, so follow can
        // still pick up the edit screen it started.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Intent request = shadowOf(detail).peekNextStartedActivityForResult().intent;
        AddRepertoryActivity edit = follow(AddRepertoryActivity.class);
        assertEquals("青岛市李沧区东区1号", text(edit.getWindow().getDecorView(), R.id.add_repertory_et_address));
        type(edit, R.id.add_repertory_et_name, "东区二仓");
        edit.findViewById(R.id.top_rl_confirm).performClick();
        waitFor(edit::isFinishing);
        // The rename goes back to the detail screen, which retitles itself; the stored row keeps
        // its owner and the phone typed earlier.
        returnResult(detail, request, edit);
        assertEquals("东区二仓", text(detail.getWindow().getDecorView(), R.id.top_tv_title));
        JSONObject kept = store().find("stores", "name", "东区二仓");
        assertEquals(owner.get("id"), kept.get("userId"));
        assertEquals("13700001111", kept.getString("phone"));
    }

    /**
     * The stock of one warehouse, its totals, sorted by name and by stock, searched and filtered by brand;
     * mended: after a second page was loaded, a new sort lists from the first page again (it appended to the old
     * offset).
     */
    @Test
    public void warehouseStockIsSortedSearchedAndFiltered() {
        JSONObject owner = ownerWithGoods();
        // Nine extra products, each with stock i in the main warehouse at 1.00, make twelve in
        // all, more than the first page of 10.
        for (int i = 1; i <= 9; i++) {
            addProduct(owner, "测试胶管0" + i, 1, 2, "1.00", mainStore(owner), i);
        }
        RepertoryDetailActivity detail = openStore(owner, 0);
        View screen = detail.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.repertory_detail_sv);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Stock total: 30 + 5 + 12 + (1 + … + 9 = 45) = 92. Value: 300 + 10 + 600 + 45×1.00 =
        // 955.0. The second warehouse's 100 fittings are not counted.
        assertEquals("92", text(screen, R.id.repertory_detail_tv_stock_num));
        assertEquals("955.0", text(screen, R.id.repertory_detail_tv_stock_money));
        layoutScreen(list);
        // Scrolling far past the end loads the second page, bringing the list to all 12 products.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        // Each header changes the order on every tap. By name, the first tap puts the first test
        // product on top and the second puts the braided hose there. By stock, the one with stock
        // 1 comes first, then the one with stock 30.
        detail.findViewById(R.id.repertory_detail_rl_name).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 10 && firstRow(list).contains("测试胶管01"));
        detail.findViewById(R.id.repertory_detail_rl_name).performClick();
        waitFor(() -> firstRow(list).contains("一层钢丝编织胶管"));
        detail.findViewById(R.id.commodity_manager_rl_num).performClick();
        waitFor(() -> firstRow(list).contains("测试胶管01"));
        detail.findViewById(R.id.commodity_manager_rl_num).performClick();
        waitFor(() -> firstRow(list).contains("一层钢丝编织胶管") && firstRow(list).contains("库存：30"));

        type(detail, R.id.repertory_detail_cet_input, "接头");
        detail.findViewById(R.id.repertory_detail_iv_search).performClick();
        // The fitting is the only match; it shows 5, its stock in this warehouse, not the 100 kept
        // in the other.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(firstRow(list).contains("扣压式直接头") && firstRow(list).contains("库存：5"));
        type(detail, R.id.repertory_detail_cet_input, "");
        detail.findViewById(R.id.repertory_detail_iv_search).performClick();
        // An empty search brings back one page of 10.
        waitFor(() -> list.getAdapter().getItemCount() == 10);

        // The filter screen's lists come from the goods area's /api/product/category-list: the test
        // hands back the result that screen builds when the brand 津达 (id 2) is ticked.
        detail.findViewById(R.id.repertory_detail_rl_screen).performClick();
        // The filter must be started as ScreenActivity for a result. Answering with code 1 and
        // brandId 2 leaves the two products of that brand.
        Intent request = shadowOf(detail).peekNextStartedActivityForResult().intent;
        assertEquals(ScreenActivity.class.getName(), request.getComponent().getClassName());
        shadowOf(detail).receiveResult(request, 1, new Intent().putExtra("brandId", "2").putExtra("categoryId", "")
                .putExtra("minorCategoryId", "").putExtra("name", "津达").putExtra("inventoryType", 0));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layoutScreen(list);
        String shown = screenText(list);
        assertTrue(shown, shown.contains("扣压式直接头") && shown.contains("四层钢丝缠绕胶管"));
    }

    /**
     * A scanned customer code opens that customer and a product code that product (the ids were
     * handed on as text where the screens read numbers). The camera is a device: the scanner reports the code.
     */
    @Test
    public void scanInAWarehouseOpensTheCustomerOrProductScanned() {
        JSONObject owner = ownerWithGoods();
        RepertoryDetailActivity detail = openStore(owner, 0);
        // codes, screens and extras match by index: the first code opens the customer screen with
        // referUserId 3, the second the product detail with productId 4. getIntExtra gives -1
        // unless the id was put as an int.
        String[] codes = {"type=1#3", "type=5#4"};
        String[] screens = {CustomerDetailActivity.class.getName(), CommodityDetailActivity.class.getName()};
        String[] extras = {"referUserId", "productId"};
        for (int i = 0; i < codes.length; i++) {
            detail.findViewById(R.id.repertory_detail_rl_scan).performClick();
            Intent request = shadowOf(detail).peekNextStartedActivityForResult().intent;
            SaoYiSaoActivity scanner = follow(SaoYiSaoActivity.class);
            scanner.onScanQRCodeSuccess(codes[i]);
            returnResult(detail, request, scanner);
            Intent opened = nextStarted();
            assertEquals(screens[i], opened.getComponent().getClassName());
            assertEquals(i == 0 ? 3 : 4, opened.getIntExtra(extras[i], -1));
        }
        // Codes that can't be read are told so and open nothing: nothing after "=", an id that is no number, no id.
        for (String code : new String[]{"type=", "type=5#x", "type=3"}) {
            // Toasts are reset so lastToast reports only the message for this code.
            org.robolectric.shadows.ShadowToast.reset();
            detail.findViewById(R.id.repertory_detail_rl_scan).performClick();
            Intent request = shadowOf(detail).peekNextStartedActivityForResult().intent;
            SaoYiSaoActivity scanner = follow(SaoYiSaoActivity.class);
            scanner.onScanQRCodeSuccess(code);
            returnResult(detail, request, scanner);
            assertNull(code, nextStarted());
            // Either of the two messages is accepted for an unreadable code.
            assertTrue(code, lastToast().equals("无法识别二维码") || lastToast().equals("请选择正确的二维码图片扫描"));
        }
    }

    /** The warehouse picker of the stock changes returns the warehouse tapped. */
    @Test
    public void warehousePickerReturnsTheStoreTapped() {
        JSONObject owner = ownerWithGoods();
        loginAs(owner.getString("phone"));
        // Stock changes open from the product detail (goods area): started with the intent it builds.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockChangeActivity.class).putExtra("productId", 1);
        StockChangeActivity changes = Robolectric.buildActivity(StockChangeActivity.class, intent).setup().get();
        changes.findViewById(R.id.stochChange_rl_repertory).performClick();
        Intent request = shadowOf(changes).peekNextStartedActivityForResult().intent;
        MyRepertoryActivity picker = follow(MyRepertoryActivity.class);
        // Opened as a picker, the warehouse list hides the top bar's add button.
        assertEquals(View.GONE, picker.findViewById(R.id.top_rl_confirm).getVisibility());
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.my_repertory_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        layoutScreen(list);
        list.getChildAt(1).performClick();
        // Tapping row 1, the second warehouse, sets result code 3 on the picker; that result,
        // handed back, makes the stock-change screen show the warehouse's name.
        assertEquals(3, shadowOf(picker).getResultCode());
        returnResult(changes, request, picker);
        assertEquals("副仓", text(changes.getWindow().getDecorView(), R.id.stochChange_tv_repertory));
    }

    /** The category chosen in the inventory filter narrows the stock-warning list (it was lost). */
    @Test
    public void inventoryFilterKeepsTheChosenCategory() {
        JSONObject owner = ownerWithGoods();
        // Cell 3 of the home grid opens the stock warnings. Two products are listed: the fitting
        // holds 5 + 100 = 105 against a downNum of 200, and the four-layer hose 12 against 20,
        // while the braided hose keeps isWarn 0.
        InventoryManagerActivity warnings = openFromHomeGrid(loginAs(owner.getString("phone")), 3,
                InventoryManagerActivity.class);
        RecyclerView list = (RecyclerView) warnings.findViewById(R.id.commodity_manager_sv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        warnings.findViewById(R.id.commodity_manager_rl_screen).performClick();
        Intent request = shadowOf(warnings).peekNextStartedActivityForResult().intent;
        RepertoryScreenActivity filter = follow(RepertoryScreenActivity.class);
        filter.findViewById(R.id.repertory_screen_rl_categoryChoose).performClick();
        Intent pick = shadowOf(filter).peekNextStartedActivityForResult().intent;
        // The category screen's lists come from the goods area: its result for 接头 (id 3) is handed back.
        shadowOf(filter).receiveResult(pick, 1, new Intent().putExtra("categoryId", "3").putExtra("brandId", "")
                .putExtra("minorCategoryId", "").putExtra("name", "接头"));
        // The filter shows the chosen category name before it is confirmed.
        assertEquals("接头", text(filter.getWindow().getDecorView(), R.id.repertory_screen_tv_catetory));
        filter.findViewById(R.id.repertory_screen_rl_confirm).performClick();
        returnResult(warnings, request, filter);
        // Only the fitting is in the chosen category, so one row is left.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(firstRow(list).contains("扣压式直接头"));
    }

    /**
     * The category tree (group, category, minor category) opened from the goods filter; a leaf picked
     * comes back and narrows the brands offered. Nothing in the app starts the goods filter (CommodityScreenActivity):
     * it is started with a plain intent.
     */
    @Test
    public void categoryTreePicksALeafForTheGoodsFilter() {
        JSONObject owner = ownerWithGoods();
        loginAs(owner.getString("phone"));
        // The goods filter is built with a plain intent, and its brand list loads both brands
        // before any category is chosen.
        CommodityScreenActivity filter = Robolectric.buildActivity(CommodityScreenActivity.class).setup().get();
        RecyclerView brands = (RecyclerView) filter.findViewById(R.id.repertory_screen_sv_pinpai);
        waitFor(() -> brands.getAdapter().getItemCount() == 2);
        filter.findViewById(R.id.repertory_screen_rl_categoryChoose).performClick();
        Intent request = shadowOf(filter).peekNextStartedActivityForResult().intent;
        ChooseCategoryActivity tree = follow(ChooseCategoryActivity.class);
        View root = tree.getWindow().getDecorView();
        // The three taps walk group, category and minor category; picking the leaf finishes the
        // tree screen with its result.
        tapNode(root, "胶管");
        tapNode(root, "钢丝缠绕胶管");
        tapNode(root, "四层钢丝缠绕");
        waitFor(tree::isFinishing);
        returnResult(filter, request, tree);
        assertEquals("四层钢丝缠绕", text(filter.getWindow().getDecorView(), R.id.repertory_screen_tv_catetory));
        // Only the hose of brand 2 is in that minor category, so a single brand is left on offer.
        waitFor(() -> brands.getAdapter().getItemCount() == 1);
        layoutScreen(brands);
        assertTrue(screenText(brands).contains("津达"));
    }

    // ---------------------------------------------------------------------------------------------

    /** A new owner account (a copy of the first seeded one with its own phone), for jobs that change it. */
    private static JSONObject newUser() {
        // The copy goes through JSON text, so changing u leaves the seeded row as it was.
        JSONObject u = JSONObject.parseObject(store().find("users", "phone", "13800000001").toJSONString());
        // The phone is 137 plus the clock's last 8 digits, padded with zeros; a remainder of 4567
        // gives 13700004567, always 11 digits.
        u.put("phone", "137" + String.format("%08d", System.nanoTime() % 100000000L));
        store().insert("users", u);
        // The id is known only after the insert; the invitation code is 100000 + id, so id 42
        // gives 100042.
        u.put("invitationCode", String.valueOf(100000 + u.getIntValue("id")));
        return u;
    }

    /**
     * A new owner with a default warehouse 主仓 and a second one 副仓, and goods: 一层钢丝编织胶管 (鲁星, 30 in 主仓 at
     * 10.00), 扣压式直接头 (津达, 接头, 5 in 主仓 and 100 in 副仓 at 2.00, below its warning level), 四层钢丝缠绕胶管 (津达,
     * 12 in 主仓 at 50.00, below its warning level).
     */
    private static JSONObject ownerWithGoods() {
        JSONObject owner = newUser();
        // isDefault 1 marks the main warehouse, which mainStore looks for.
        int main = store().insert("stores", new JSONObject().fluentPut("userId", owner.get("id")).fluentPut("name", "主仓")
                .fluentPut("phone", "").fluentPut("address", "").fluentPut("remark", "").fluentPut("isDefault", 1)).getIntValue("id");
        int second = store().insert("stores", new JSONObject().fluentPut("userId", owner.get("id")).fluentPut("name", "副仓")
                .fluentPut("phone", "").fluentPut("address", "").fluentPut("remark", "").fluentPut("isDefault", 0)).getIntValue("id");
        addProduct(owner, "一层钢丝编织胶管", 1, 1, "10.00", main, 30);
        // The two products that must show in the warnings get isWarn 1 and a downNum above their
        // stock.
        addProduct(owner, "扣压式直接头", 2, 4, "2.00", main, 5, second, 100).fluentPut("isWarn", "1").fluentPut("downNum", "200");
        addProduct(owner, "四层钢丝缠绕胶管", 2, 3, "50.00", main, 12).fluentPut("isWarn", "1").fluentPut("downNum", "20");
        return owner;
    }

    /** A product of the owner (brand 1 鲁星 or 2 津达, a minor category of the seed) with stock per warehouse. */
    private static JSONObject addProduct(JSONObject owner, String name, int brand, int minor, String price, int... stocks) {
        // The minor category's row supplies categoryId, so each product's category agrees with the
        // seeded tree.
        JSONObject m = store().get("minorCategories", minor);
        com.alibaba.fastjson.JSONArray st = new com.alibaba.fastjson.JSONArray();
        // stocks holds pairs of warehouse id and quantity; (main, 5, second, 100) gives two
        // entries. The count must be even, or stocks[i + 1] runs past the end.
        for (int i = 0; i < stocks.length; i += 2) {
            st.add(new JSONObject().fluentPut("storeId", stocks[i]).fluentPut("sumNum", stocks[i + 1]));
        }
        // A new product is out of the warnings by default (isWarn 0, upNum 1000, downNum 0); the
        // price goes in bigPrice0 and the owner's id is stored as text.
        return store().insert("products", new JSONObject().fluentPut("productUserId", owner.getString("id"))
                .fluentPut("productName", name).fluentPut("productSpec", "DN10").fluentPut("brandId", brand)
                .fluentPut("brandName", brand == 1 ? "鲁星" : "津达").fluentPut("categoryId", m.get("categoryId"))
                .fluentPut("minorCategoryId", minor).fluentPut("productPic", "default.png").fluentPut("picList", new com.alibaba.fastjson.JSONArray()).fluentPut("bigPrice0", price)
                .fluentPut("isWarn", "0").fluentPut("upNum", "1000").fluentPut("downNum", "0").fluentPut("stocks", st));
    }

    /**
     * Returns the id of the owner's first warehouse with isDefault 1, and fails the test if there
     * is none.
     */
    private static int mainStore(JSONObject owner) {
        for (JSONObject st : store().where("stores", "userId", owner.get("id"))) {
            if (st.getIntValue("isDefault") == 1) {
                return st.getIntValue("id");
            }
        }
        throw new AssertionError("no default warehouse");
    }

    /** Logs in as the owner and opens a warehouse of the list (home grid, 我的仓库). */
    private static RepertoryDetailActivity openStore(JSONObject owner, int row) {
        MyRepertoryActivity stores = openFromHomeGrid(loginAs(owner.getString("phone")), 8, MyRepertoryActivity.class);
        RecyclerView list = (RecyclerView) stores.findViewById(R.id.my_repertory_rv);
        // Waits until the list holds at least row + 1 entries before tapping that row.
        waitFor(() -> list.getAdapter().getItemCount() > row);
        layoutScreen(list);
        list.getChildAt(row).performClick();
        return follow(RepertoryDetailActivity.class);
    }

    /** Taps the tree node that shows this text (the node's view, the text's nearest clickable parent). */
    private static void tapNode(View root, String name) {
        // find gives null when no view shows the text, so the node must already be on screen.
        View v = find(root, name);
        // Climbs from the text view to the first ancestor with a click listener. The cast fails if
        // the climb passes the window's root view.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Depth-first search in child order for a TextView, buttons included, whose whole text equals
     * the given text; returns the first match, or null.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String firstRow(RecyclerView list) {
        // Scrolls back to the top and lays the list out so child 0 is the first item; an empty
        // list gives empty text.
        list.scrollToPosition(0);
        layoutScreen(list);
        return list.getChildCount() == 0 ? "" : screenText(list.getChildAt(0));
    }

    /** Opens the Me tab (the fifth) of the main screen and returns its view. */
    private static View meTab(MainActivity main) {
        main.findViewById(R.id.mainActi_lin_tab05).performClick();
        // getRootView returns the window's root, so views outside the grid, such as the names and
        // the settings row, can be found from it.
        return main.findViewById(R.id.fragment_mine_gv).getRootView();
    }

    /** Taps a cell of the Me tab's grid. */
    private static <T extends Activity> T openFromMeGrid(MainActivity main, int position, Class<T> screen) {
        GridView grid = (GridView) meTab(main).findViewById(R.id.fragment_mine_gv);
        // The cell's view is built fresh from the adapter, with no view to reuse, and its inner
        // row is clicked, so the grid need not be laid out.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_fragment_mine_rl).performClick();
        return follow(screen);
    }

    private static SettingActivity openSettings(MainActivity main) {
        meTab(main).findViewById(R.id.me_rl_setting).performClick();
        return follow(SettingActivity.class);
    }

    /** Taps a view of a screen and follows the screen it opens. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        return follow(screen);
    }

    /** Taps a row of a list and returns what the detail screen it opens shows. */
    private static String detail(RecyclerView list, int row) {
        layoutScreen(list);
        list.getChildAt(row).performClick();
        // Every row tapped through detail must open HelpDetailActivity.
        return screenText(follow(HelpDetailActivity.class).getWindow().getDecorView());
    }

    /** The screen comes back to the front (the one above it finished). */
    private static void backTo(Activity screen) {
        // Pausing and then resuming through the instrumentation runs the screen's onPause and
        // onResume, as when a screen above it closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }
}
