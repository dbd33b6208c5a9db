/*
 * Feeds the push receiver a JSON payload for each message type under Robolectric and checks which
 * activity the posted notification's tap would start. The first check runs logged out; the rest
 * run after a login through the real login screen, so their expected targets rely on the session
 * that login leaves behind. tap builds the receiver's intent, clears earlier notifications and
 * returns the intent saved in the one notification posted. At the end, the type 1 intent launches
 * the main activity to check which pager page opens.
 */
package com.welleno.rubberhose;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.activity.LoginActivity;
import com.welleno.rubberhose.chat.activity.NewsCategoryListActivity;
import com.welleno.rubberhose.customer.activity.NewCustomerListActivity;
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
import com.welleno.rubberhose.receiver.GeTuiReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A push delivered to the receiver posts a notification whose tap opens the screen its type names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {

    @Test
    public void eachPushTypeOpensItsScreen() {
        // Logged out, any type leads to the login screen.
        assertEquals(LoginActivity.class.getName(), tap("{type:2,content:'新客户'}").getComponent().getClassName());

        // Login goes through the screen's own phone and password fields and its button.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_phone)).setText("13800000002");
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.login_btn_login).performClick();
        follow(MainActivity.class);
        Intent offline = tap("{type:0,content:'下线提醒'}");
        assertEquals(LoginActivity.class.getName(), offline.getComponent().getClassName());
        // A type 0 push still opens the login screen while logged in, but carries a type extra of
        // 1.
        assertEquals(1, offline.getIntExtra("type", -1));
        assertEquals(NewCustomerListActivity.class.getName(), tap("{type:2,content:'新客户'}").getComponent().getClassName());
        // The order push carries an info object; with orderType 1 and orderId 7 the tap targets
        // the order detail screen, passing the id and the title asserted below.
        Intent order = tap("{type:3,content:'交易提醒',info:{orderType:1,freeType:0,orderId:7}}");
        assertEquals(SellListOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(7, order.getIntExtra("orderId", -1));
        assertEquals("销售单详情", order.getStringExtra("name"));
        Intent system = tap("{type:4,content:'系统消息'}");
        assertEquals(NewsCategoryListActivity.class.getName(), system.getComponent().getClassName());
        assertEquals(1, system.getIntExtra("type", -1));
        // Only the type extra is checked for type 5: it is 0 here, while type 4 gives 1.
        assertEquals(0, tap("{type:5,content:'销售助手'}").getIntExtra("type", -1));

        // Type 1 opens the main screen on its messages tab.
        Intent messages = tap("{type:1,content:'新消息'}");
        // The main activity reads the intent it is built with while it is set up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, messages).setup().get();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_vp)).getCurrentItem());
    }

    /** Delivers a push with the payload to the receiver; returns what its notification's tap starts. */
    private static Intent tap(String payload) {
        Context app = RuntimeEnvironment.getApplication();
        // Re-serializing with fastjson turns the single-quoted literals into standard JSON before
        // the UTF-8 bytes go in.
        Intent push = new Intent().putExtra("action", 10001).putExtra("messageid", "m1").putExtra("taskid", "t1")
                .putExtra("payload", JSONObject.parseObject(payload).toJSONString().getBytes(StandardCharsets.UTF_8));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first means the count of one below covers only this delivery.
        manager.cancelAll();
        new GeTuiReceiver().onReceive(app, push);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // The shadow returns the intent that the pending intent would start, without sending it.
        return shadowOf(shown.get(0).contentIntent).getSavedIntent();
    }
}
