/*
 * A single Robolectric test walks the main screen after a real login through the login form. First
 * it gives a fresh account two unread notices, an unread daily report and one chat message, and
 * sets the server's version setting to 1.1 so the app offers an update. It then checks both unread
 * badges, the pager page and pressed icon of every tab, and that confirming the update dialog
 * starts a view intent for the update address. The version setting is put back in a finally block,
 * so the change does not outlive the login.
 */
package com.welleno.rubberhose;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.welleno.rubberhose.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's five tabs, its unread badges and the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestSupport {

    /**
     * TABS, ICONS and PRESSED are matched by index: entry i is tab i's clickable area, its icon
     * view and the drawable resource that icon must show once tab i is selected.
     */
    private static final int[] TABS = {R.id.mainActi_lin_tab01, R.id.mainActi_lin_tab02, R.id.mainActi_lin_tab03,
            R.id.mainActi_lin_tab04, R.id.mainActi_lin_tab05};
    private static final int[] ICONS = {R.id.mainActi_iv_tab01, R.id.mainActi_iv_tab02, R.id.mainActi_iv_tab03,
            R.id.mainActi_iv_tab04, R.id.mainActi_iv_tab05};
    private static final int[] PRESSED = {R.drawable.sy_sy_icon_03, R.drawable.sy_xx2_icon_03,
            R.drawable.sy_txl2_icon_03, R.drawable.sy_lt2_icon_03, R.drawable.sy_wd2_icon_03};

    @Test
    public void tabsSwitchBadgesCountAndANewerVersionPromptsTheUpdate() {
        // A fresh account with two unread notices, an unread daily report and one unread chat message.
        Store store = BackendServer.start().store;
        // The seeded user is copied under a new phone, so the counts below are not mixed with the
        // seeded account's own rows.
        JSONObject user = Store.copy(store.find("users", "phone", "13800000001"));
        // The phone is 139 followed by the nanosecond clock modulo 10^8; for example, nanoTime
        // 12345678901234 gives 13978901234.
        user.put("phone", "139" + (System.nanoTime() % 100000000L));
        // The new user's id comes from the inserted row and ties the notices, the report and the
        // chat message to this account.
        final int id = store.insert("users", user).getIntValue("id");
        // Of the three notices, only the first two are unread. With the one unread daily report
        // they match the 3 the first badge must show; the read notice adds nothing.
        store.insert("notices", new JSONObject().fluentPut("userId", id).fluentPut("type", 0).fluentPut("isRead", 0));
        store.insert("notices", new JSONObject().fluentPut("userId", id).fluentPut("type", 1).fluentPut("isRead", 0));
        store.insert("notices", new JSONObject().fluentPut("userId", id).fluentPut("type", 1).fluentPut("isRead", 1));
        store.insert("dailyReports", new JSONObject().fluentPut("userId", id).fluentPut("isRead", 0));
        // The chat message goes to the new account's id as text, from a sender other than that
        // account; the test expects it to show as 1 on the second badge.
        EMMessage hello = EMMessage.createTxtSendMessage("你好", "" + id);
        hello.setFrom("chat-peer-" + id);
        EMChatManager.getInstance().sendMessage(hello, null);
        // The old version value is kept here so the finally block can restore it even if the login
        // or the wait fails.
        String version = store.settings.getString("version");
        store.settings.put("version", "1.1");
        final MainActivity main;
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.login_et_phone)).setText(user.getString("phone"));
            ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
            login.findViewById(R.id.login_btn_login).performClick();
            main = follow(MainActivity.class);
            // The update prompt and the badge count arrive after the login replies, so the test
            // waits until the latest dialog is an AlertDialog and the first badge reads 3.
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return ShadowDialog.getLatestDialog() instanceof AlertDialog
                            && "3".equals(((TextView) main.findViewById(R.id.unread_msg_number)).getText().toString());
                }
            });
        } finally {
            store.settings.put("version", version);
        }
        assertEquals("1", ((TextView) main.findViewById(R.id.unread_msg_number2)).getText().toString());

        ViewPager pager = (ViewPager) main.findViewById(R.id.main_vp);
        // Going from the last tab down to the first makes every click a change of page, tab 0
        // included. For each tab the pager must sit on page i, and the icon's drawable must have
        // been created from PRESSED[i], as recorded by its shadow.
        for (int i = TABS.length - 1; i >= 0; i--) {
            main.findViewById(TABS[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            ImageView icon = (ImageView) main.findViewById(ICONS[i]);
            assertEquals(PRESSED[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // The update dialog raised during login must still be showing after all the tab clicks.
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // Each call takes one started intent until none are left, so the next intent read after
        // the button click is the browser's.
        while (nextStarted() != null) {
            // drop the screens started before
        }
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://update.example/app", browser.getDataString());
    }
}
