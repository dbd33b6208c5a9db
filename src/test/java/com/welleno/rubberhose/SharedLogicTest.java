/*
 * Exercises shared code through the screens that call it, and directly where no screen is needed:
 * amounts written in Chinese capitals, phone and email checks, the user stored across restarts and
 * logout, push client ids sent at login, and a role check on customer types. Each test sets the
 * logged-in user through MyApplication.saveUserInfo, or through the real login or settings
 * screens, and then reads toasts, started intents, the app's stored user or the server's record.
 * Records come from BackendServer.start().store; fresh ones are created with time-based phone
 * numbers, while seeded ones are found by phone.
 */
package com.welleno.rubberhose;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.activity.ChooseCustomerTypeActivity;
import com.welleno.rubberhose.activity.LoginActivity;
import com.welleno.rubberhose.activity.RegisterActivity;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.me.activity.AlertNameActivity;
import com.welleno.rubberhose.me.activity.CustomerTypeActivity;
import com.welleno.rubberhose.me.activity.SettingActivity;
import com.welleno.rubberhose.model.OrderItem;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.order.activity.StockOrderActivity;
import com.welleno.rubberhose.receiver.GeTuiReceiver;
import com.welleno.rubberhose.utils.Trans2RMB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The shared classes as their callers use them: capital amounts, phone/email checks, the stored user, the role gate. */
@RunWith(RobolectricTestRunner.class)
public class SharedLogicTest extends AppTestSupport {

    @Test
    public void stockOrderShowsItsTotalInChineseCapitals() {
        logIn("13800000001");
        OrderItem item = new OrderItem();
        item.setProductName("高压胶管");
        item.setSumNum(2);
        item.setUnit("米");
        item.setBigPrice(new BigDecimal("501.25"));
        item.setBigTotalPrice(new BigDecimal("1002.50"));
        ArrayList<OrderItem> items = new ArrayList<>();
        items.add(item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockOrderActivity.class)
                .putExtra("orderItemList", items);
        StockOrderActivity order = Robolectric.buildActivity(StockOrderActivity.class, intent).setup().get();
        // The 1002.50 total is shown with a yuan sign and written out in capitals.
        assertEquals("¥1002.50", text(order.findViewById(R.id.summary_tv)));
        assertEquals("壹仟零贰元伍角整", text(order.findViewById(R.id.summary_upper_tv)));
    }

    @Test
    public void capitalAmountsDropZerosAndEndInWholeOnlyWithoutCents() {
        // Each case pairs an input with its capital form, for example "0.005" rounds to 0.01 and
        // gives "壹分", and "0.05" has cents, so it ends without "整".
        String[][] cases = {
                {"0", "零元整"},
                {"10000", "壹万元整"},
                {"0.5", "伍角整"},
                {"0.05", "伍分"},
                {"0.005", "壹分"},
                {"10.05", "壹拾元零伍分"},
                {"1000100", "壹佰万零壹佰元整"},
                {"100000001", "壹亿零壹元整"},
                {"100000000000", "壹仟亿元整"},
                {"999999999999.99", "玖仟玖佰玖拾玖亿玖仟玖佰玖拾玖万玖仟玖佰玖拾玖元玖角玖分"},
                // Past 12 digits the screens keep their previous text (they skip an empty result).
                {"1000000000000", ""},
        };
        for (String[] c : cases) {
            Trans2RMB t2r = new Trans2RMB(c[0]);
            // Runs the conversion steps in the order the screens use them (read, round, split,
            // drop zeros); the input serves as the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], t2r.cleanZero(t2r.splitNum(t2r.roundString(t2r.getNum()))));
        }
    }

    @Test
    public void sendCodeRefusesMalformedPhonesBeforeAskingTheServer() {
        RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        EditText phone = reset.findViewById(R.id.register_et_phone);
        // Refused inputs include empty, ten and twelve digits, a wrong second or first digit, a
        // letter, and a country prefix.
        String[] bad = {"", "1380000000", "138000000011", "12800000001", "23800000001", "1380000000a", "+8613800000001"};
        for (String p : bad) {
            // Toasts are reset before each try, so lastToast reflects only this click.
            ShadowToast.reset();
            phone.setText(p);
            reset.findViewById(R.id.register_btn_sendcode).performClick();
            assertEquals(p, "请填写正确的手机号！", lastToast());
        }
        // A well-formed phone (spaces trimmed) goes to the server, which knows no such account.
        phone.setText(" 19912345678 ");
        reset.findViewById(R.id.register_btn_sendcode).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "该手机号未注册".equals(lastToast());
            }
        });
    }

    @Test
    public void emailIsSavedOnlyWhenWellFormed() {
        JSONObject fresh = new JSONObject();
        // A time-based phone gives a user that no other test has touched.
        fresh.put("phone", "137" + System.nanoTime() % 100000000);
        fresh.put("type", "1");
        // The inserted record is the object the server updates, and the check on "mail" below
        // reads from it.
        final JSONObject user = logIn(BackendServer.start().store.insert("users", fresh));
        // Type 3 opens the editor for the email value.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertNameActivity.class).putExtra("type", 3);
        final AlertNameActivity edit = Robolectric.buildActivity(AlertNameActivity.class, intent).setup().get();
        EditText input = edit.findViewById(R.id.alertn_cet_input);
        // Cases cover no "@", an empty domain, an empty name, a domain without a dot, a space, and
        // a doubled "@".
        for (String bad : new String[]{"liu", "liu@", "@mail.example", "liu@mail", "liu mail@mail.example", "liu@@mail.example"}) {
            ShadowToast.reset();
            input.setText(bad);
            edit.findViewById(R.id.top_rl_confirm).performClick();
            assertEquals(bad, "您输入的邮箱有误，请重新输入！", lastToast());
        }
        input.setText("liu.yang+1@mail.shop.example");
        edit.findViewById(R.id.top_rl_confirm).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals("liu.yang+1@mail.shop.example", user.getString("mail"));
        // A valid email must be saved both on the server record and in the user stored by the app.
        assertEquals("liu.yang+1@mail.shop.example", MyApplication.getInstance().readLoginUser().getMail());
    }

    @Test
    public void theStoredUserOutlivesARestartUntilLogout() {
        JSONObject user = logIn("13800000001");
        // A new application object shows what survives a restart: only values written to storage
        // are read back.
        UserInfo read = restartedApp().readLoginUser();
        assertEquals(user.getIntValue("id"), read.getId().intValue());
        assertEquals(user.getString("token"), read.getToken());
        assertEquals(user.getString("type"), read.getType());
        assertEquals(user.getString("wholesaleName"), read.getWholesaleName());
        assertEquals(user.getString("hxPassword"), read.getHxPassword());

        MyApplication.getInstance().setPassword("hx-secret");
        // logout(null) must clear the password set just before it.
        MyApplication.getInstance().logout(null);
        assertNull(MyApplication.getInstance().getPassword());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_rl_logout).performClick();
        // Logging out from settings asks for confirmation in a dialog; confirming opens the login
        // screen.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        follow(LoginActivity.class);
        assertNull(restartedApp().readLoginUser());
        // Logged out, the login screen stays instead of skipping to the main screen.
        Robolectric.buildActivity(LoginActivity.class).setup();
        // No activity is started, so the login screen does not forward to the main screen.
        assertNull(nextStarted());
    }

    @Test
    public void pushClientIdIsSentWithTheNextLogin() {
        JSONObject fresh = new JSONObject();
        fresh.put("phone", "136" + System.nanoTime() % 100000000);
        fresh.put("password", "123456");
        fresh.put("wholesaleName", "胶管店");
        final JSONObject user = BackendServer.start().store.insert("users", fresh);
        // The receiver gets an intent with action 10002 and a client id, and the login below must
        // send that id to the server.
        new GeTuiReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("action", 10002).putExtra("clientid", "cid-" + user.get("phone")));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_phone)).setText(user.getString("phone"));
        ((EditText) login.findViewById(R.id.login_et_password)).setText("123456");
        login.findViewById(R.id.login_btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The server writes the sent id to the record's "pushToken" field.
                return user.getString("pushToken") != null;
            }
        });
        assertEquals("cid-" + user.get("phone"), user.getString("pushToken"));
    }

    @Test
    public void restrictedRoleIsRefusedTheCustomerTypesOthersOpenThem() {
        // Type "2" is refused, while type "1" and an empty type open the customer types.
        for (String type : new String[]{"2", "1", ""}) {
            UserInfo user = new UserInfo();
            user.setId(1);
            user.setType(type);
            MyApplication.getInstance().saveUserInfo(user);
            ShadowToast.reset();
            ChooseCustomerTypeActivity screen = Robolectric.buildActivity(ChooseCustomerTypeActivity.class).setup().get();
            screen.findViewById(R.id.customer_type).performClick();
            // nextStarted() gives null when nothing was started, which is the refused case.
            Intent next = nextStarted();
            if ("2".equals(type)) {
                assertEquals("该角色没有权限", lastToast());
                assertNull(next);
            } else {
                assertEquals(type, CustomerTypeActivity.class.getName(), next.getComponent().getClassName());
            }
        }
    }

    // --- helpers ---

    /** Stores the seed user as the login screen does, and returns its server record. */
    private static JSONObject logIn(String phone) {
        return logIn(BackendServer.start().store.find("users", "phone", phone));
    }

    private static JSONObject logIn(JSONObject user) {
        Store store = BackendServer.start().store;
        // A token is added only when the record has none, so a record that already has a token
        // keeps it.
        if (user.getString("token") == null) {
            user.put("token", "t" + user.getString("phone"));
        }
        MyApplication.getInstance().saveUserInfo(JSON.parseObject(store.userView(user).toJSONString(), UserInfo.class));
        return user;
    }

    /** A new application object on the same storage, as after the app is started again. */
    private static MyApplication restartedApp() {
        // attachBaseContext is protected in ContextWrapper, so it is called by reflection; this
        // gives the new object the running application's base context.
        MyApplication app = new MyApplication();
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        return app;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
