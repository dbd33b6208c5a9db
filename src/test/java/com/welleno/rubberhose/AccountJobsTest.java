/*
 * Robolectric tests that drive the login, register, reset-password and profile screens against the
 * in-process backend. Each test builds a screen, types into its fields and clicks; follow then
 * starts whichever screen the app asked for, as Android would. The results are checked in the user
 * stored by MyApplication, the backend's store rows, the chat manager's current user, or the last
 * toast. newUser and freshPhone give each test its own random account, so tests do not meet each
 * other's data in the store they share.
 */
package com.welleno.rubberhose;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.welleno.rubberhose.activity.FillDataActivity;
import com.welleno.rubberhose.activity.LoginActivity;
import com.welleno.rubberhose.activity.MapActivity;
import com.welleno.rubberhose.activity.RegisterActivity;
import com.welleno.rubberhose.activity.ShengMingActivity;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.customer.activity.CustomerEditActivity;
import com.welleno.rubberhose.customer.activity.NewCustomerListActivity;
import com.welleno.rubberhose.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import java.util.Random;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2-5 of the account part (login, login without a shop, register, reset password, complete the profile) and their rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestSupport {

    /**
     * Unseeded, so phones, chat passwords and tokens differ on every run.
     */
    private static final Random RANDOM = new Random();

    @Test
    public void loginStoresTheUserAndOpensTheMainScreen() {
        // The account the backend holds under this phone with password 123456, which the shared
        // helpers also copy.
        login("13800000001", "123456");
        follow(MainActivity.class);
        assertEquals("13800000001", MyApplication.getInstance().readLoginUser().getPhone());
    }

    @Test
    public void loginWithoutAShopNameLogsIntoChatAndAsksForTheProfile() {
        // An empty shop name is what sends login to the profile screen instead of the main one.
        final JSONObject user = newUser("");
        login(user.getString("phone"), "123456");
        follow(FillDataActivity.class);
        assertEquals(user.getString("phone"), MyApplication.getInstance().readLoginUser().getPhone());
        // The chat login uses the user's server id as its user name.
        assertEquals(user.getString("id"), EMChatManager.getInstance().getCurrentUser());
    }

    /** A registered account gets its 默认分组: once its profile is complete it applies to a business friend (添加商友 → 添加). */
    @Test
    public void registerWithCodeTypeAndInvitationAsksForTheProfileAndTheAccountAppliesToABusinessFriend() {
        String phone = freshPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_rl_register).performClick();
        RegisterActivity register = follow(RegisterActivity.class);
        // The statement screen must show some text; the register screen object stays in use
        // afterwards.
        register.findViewById(R.id.lawAndStateTv).performClick();
        ShengMingActivity statement = follow(ShengMingActivity.class);
        assertTrue(((TextView) statement.findViewById(R.id.id_tv_law_content)).getText().length() > 0);

        // The code comes from the server's record, so the right one is typed.
        String code = sendCode(register, phone);
        chooseFirstUserType(register);
        type(register, R.id.register_et_code, code);
        type(register, R.id.register_et_password, "654321");
        type(register, R.id.register_et_invitationCode, "100001");
        register.findViewById(R.id.register_btn_register).performClick();

        follow(FillDataActivity.class);
        JSONObject stored = store().find("users", "phone", phone);
        assertEquals("654321", stored.getString("password"));
        assertEquals("1", stored.getString("userTypeId"));
        // The invitation code typed above must resolve to inviter id 1.
        assertEquals(1, stored.getIntValue("inviterId"));
        assertEquals(stored.getString("id"), EMChatManager.getInstance().getCurrentUser());

        // With a shop name on the stored row, the next login goes to the main screen instead of
        // the profile screen.
        stored.put("wholesaleName", "新注册胶管店"); // the profile as its screen saves it (see completingTheProfile...)
        // A second account, whose unique phone the search below finds.
        JSONObject friend = account();
        login(phone, "654321");
        MainActivity main = follow(MainActivity.class);
        main.findViewById(R.id.mainActi_lin_tab03).performClick();
        // Lays the whole window out on a 720 x 1280 screen before the tab's button is clicked.
        layoutScreen(main.getWindow().getDecorView());
        main.findViewById(R.id.new_customer).performClick();
        NewCustomerListActivity find = follow(NewCustomerListActivity.class);
        type(find, R.id.keywordEt, friend.getString("phone"));
        RecyclerView found = (RecyclerView) find.findViewById(R.id.all_customer_recylView);
        // The search goes to the server, so this waits until exactly one result, the friend, has
        // arrived.
        waitFor(() -> found.getAdapter().getItemCount() == 1);
        // A RecyclerView makes its child rows only during layout; without this, getChildAt(0)
        // would be null.
        layoutScreen(found);
        found.getChildAt(0).findViewById(R.id.agreeLyout).performClick();
        CustomerEditActivity add = follow(CustomerEditActivity.class);
        // The category loads asynchronously; saving only makes sense once the default group is
        // shown.
        waitFor(() -> "默认分组".equals(((TextView) add.findViewById(R.id.edit_category_name_tv)).getText().toString()));
        add.findViewById(R.id.saveTv).performClick();
        // The screen finishes once the request is done, and only then is the toast checked.
        waitFor(add::isFinishing);
        assertEquals("申请已发送，等待对方同意", lastToast());
    }

    @Test
    public void resetPasswordReturnsToLoginWithThePhoneAndTheNewPasswordWorks() {
        // A non-empty shop name, so logging in after the reset goes to the main screen.
        String phone = newUser("胶管商行").getString("phone");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Resetting the password reuses the register screen.
        login.findViewById(R.id.login_rl_forgetpwd).performClick();
        RegisterActivity reset = follow(RegisterActivity.class);
        String code = sendCode(reset, phone);
        type(reset, R.id.register_et_code, code);
        type(reset, R.id.register_et_password, "777888");
        reset.findViewById(R.id.register_btn_register).performClick();

        LoginActivity again = follow(LoginActivity.class);
        // The login screen comes back with the phone already filled in.
        assertEquals(phone, ((EditText) again.findViewById(R.id.login_et_phone)).getText().toString());
        type(again, R.id.login_et_password, "777888");
        again.findViewById(R.id.login_btn_login).performClick();
        follow(MainActivity.class);
    }

    @Test
    public void completingTheProfileUploadsTheAvatarSavesItOnTheServerAndOpensTheMainScreen() throws Exception {
        final JSONObject user = newUser("");
        final FillDataActivity fill = fillDataAfterLogin(user);

        fill.findViewById(R.id.fillData_civ_head).performClick();
        // Chooses the album entry of the avatar dialog, which starts a screen for a result.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我的相册");
        Intent pick = shadowOf(fill).getNextStartedActivityForResult().intent;
        // Hands a temporary PNG back as if the gallery had picked it.
        shadowOf(fill).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        waitFor(new Callable<Boolean>() {
            public Boolean call() { // the avatar starts loading (Glide tags the view) once the server holds the picture
                return fill.findViewById(R.id.fillData_civ_head).getTag() != null;
            }
        });

        fill.findViewById(R.id.fillData_rl_address).performClick();
        Intent mapIntent = shadowOf(fill).getNextStartedActivityForResult().intent;
        // Builds the map screen from the very intent the profile screen started and fills its
        // fields by hand.
        MapActivity map = Robolectric.buildActivity(MapActivity.class, mapIntent).setup().get();
        type(map, R.id.map_et_province, "山东省");
        type(map, R.id.map_et_city, "青岛市");
        type(map, R.id.map_et_area, "市北区");
        type(map, R.id.map_et_address, "山东省青岛市市北区辽宁路1号");
        type(map, R.id.map_et_latitude, "36.08");
        type(map, R.id.map_et_longitude, "120.37");
        map.findViewById(R.id.top_rl_confirm).performClick();
        // Passes the map screen's result back so the profile gets the address and coordinates.
        shadowOf(fill).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        type(fill, R.id.fillData_et_storeName, "新开胶管店");
        type(fill, R.id.fillData_et_name, "刘洋");
        type(fill, R.id.fillData_et_email, "liu@mail.example");
        fill.findViewById(R.id.fillData_rl_confirm).performClick();

        follow(MainActivity.class);
        assertEquals("新开胶管店", MyApplication.getInstance().readLoginUser().getWholesaleName());
        // The stored picture name must differ from the default newUser set, showing the upload
        // replaced it.
        assertNotEquals("default.png", user.getString("pic"));
        assertEquals("刘洋", user.getString("name"));
        assertEquals("liu@mail.example", user.getString("mail"));
        assertEquals("青岛市", user.getString("city"));
        assertEquals("市北区", user.getString("area"));
        assertEquals("山东省青岛市市北区辽宁路1号", user.getString("address"));
        assertEquals("36.08", user.getString("lat"));
        assertEquals("120.37", user.getString("lng"));
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsTheServersMessageForAWrongPassword() {
        // Both fields empty: the phone is checked first, so only its message shows.
        LoginActivity login = login("", "");
        assertEquals("请输入用户名", lastToast());
        type(login, R.id.login_et_phone, "13800000001");
        login.findViewById(R.id.login_btn_login).performClick();
        assertEquals("请输入密码", lastToast());
        // A wrong password gets past the local checks and is refused by the server.
        type(login, R.id.login_et_password, "000000");
        login.findViewById(R.id.login_btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "手机号或密码错误".equals(lastToast());
            }
        });
        // A refused login starts no screen.
        assertNull(nextStarted());
    }

    @Test
    public void registerRefusesNoUserTypeAnUntickedAgreementAndAWrongCode() {
        String phone = freshPhone();
        // Opens the register screen directly with the isFromRegister extra instead of going
        // through login.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("isFromRegister", true);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        String code = sendCode(register, phone);
        // Always types a code other than the one sent: 111111 if the server sent 000000, else
        // 000000.
        type(register, R.id.register_et_code, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.register_et_password, "654321");
        // No user type is chosen yet, so that refusal comes first.
        register.findViewById(R.id.register_btn_register).performClick();
        assertEquals("请先选择人员类型!", lastToast());

        chooseFirstUserType(register);
        // This click unticks the agreement, which starts ticked, since the register test never
        // touches it.
        register.findViewById(R.id.agreeChe).performClick();
        register.findViewById(R.id.register_btn_register).performClick();
        assertEquals("还未勾选同意按钮!", lastToast());

        // Ticked again, so only the wrong code is left to refuse.
        register.findViewById(R.id.agreeChe).performClick();
        register.findViewById(R.id.register_btn_register).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "验证码错误".equals(lastToast());
            }
        });
        // A refused code must leave no user row for the phone.
        assertNull(store().find("users", "phone", phone));
        assertNull(nextStarted());
    }

    @Test
    public void aProfileWithoutAvatarOrLocationIsNotSent() {
        FillDataActivity fill = fillDataAfterLogin(newUser(""));
        type(fill, R.id.fillData_et_storeName, "新开胶管店");
        type(fill, R.id.fillData_et_name, "刘洋");
        type(fill, R.id.fillData_et_email, "liu@mail.example");
        // No avatar or address was picked, so the profile screen refuses.
        fill.findViewById(R.id.fillData_rl_confirm).performClick();
        assertEquals("所有信息为必填信息", lastToast());
    }

    // --- helpers ---

    /** The profile screen as login opens it for a user without a shop (user stored, permissions granted). */
    private static FillDataActivity fillDataAfterLogin(JSONObject user) {
        // Stores the user as a login would, by turning the store's view of the row into a
        // UserInfo.
        MyApplication.getInstance().saveUserInfo(JSON.parseObject(store().userView(user).toJSONString(), UserInfo.class));
        // Granted up front so the avatar dialog can open the camera or album without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(FillDataActivity.class).setup().get();
    }

    private static String freshPhone() {
        // Always 11 digits: nextInt gives 0 to 99999999, padded to eight, e.g. 42 becomes
        // 13900000042.
        return "139" + String.format("%08d", RANDOM.nextInt(100000000));
    }

    /** A new account on the server with password 123456, the given shop name and a login token. */
    private static JSONObject newUser(String shop) {
        JSONObject u = new JSONObject();
        u.put("phone", freshPhone());
        u.put("password", "123456");
        u.put("type", "1");
        u.put("member", "0");
        u.put("name", "");
        u.put("wholesaleName", shop);
        u.put("pic", "default.png");
        u.put("hxPassword", "hx" + RANDOM.nextInt(100000));
        u.put("token", Long.toHexString(RANDOM.nextLong()));
        // The inserted row comes back with its id, which tests read for the chat user and inviter
        // checks.
        return store().insert("users", u);
    }

    private static LoginActivity login(String phone, String password) {
        // A new login screen for every call, so nothing typed earlier carries over.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_phone, phone);
        type(login, R.id.login_et_password, password);
        login.findViewById(R.id.login_btn_login).performClick();
        return login;
    }

    /** Types the phone, taps the send-code button and returns the code the server sent by SMS. */
    private static String sendCode(final RegisterActivity screen, final String phone) {
        type(screen, R.id.register_et_phone, phone);
        screen.findViewById(R.id.register_btn_sendcode).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The send button's text changes once the server has answered, and only then is
                // the code recorded.
                return ((TextView) screen.findViewById(R.id.register_btn_sendcode)).getText().toString().startsWith("已发送");
            }
        });
        // Reads the code on the server side instead of from an SMS.
        return BackendServer.code(phone);
    }

    /** Opens the user type picker and confirms its first entry (the popup anchors on the field the user typed in). */
    private static void chooseFirstUserType(RegisterActivity register) {
        shadowOf(register).setCurrentFocus(register.findViewById(R.id.register_et_phone));
        register.findViewById(R.id.register_rl_choose_person_type).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirms without turning the wheel, so the first type is taken.
        picker.getContentView().findViewById(R.id.wheelpicker_tv_confirm).performClick();
    }

    private static File picture() throws Exception {
        File file = File.createTempFile("avatar", ".png");
        // Written on the JVM with ImageIO as a 64 x 64 RGB PNG, so it needs no Android bitmap.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
