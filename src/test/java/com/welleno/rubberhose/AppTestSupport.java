package com.welleno.rubberhose;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.activity.LoginActivity;
import com.welleno.rubberhose.application.MyApplication;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: the backend replacement, waiting for replies, following the app's own flow. */
public abstract class AppTestSupport {

    @BeforeClass
    public static void startBackend() {
        // System properties outlive Robolectric's class loaders: the server starts once per JVM.
        if (System.getProperty("backend.started") == null) {
            BackendServer.start();
            System.setProperty("backend.started", "true");
        }
    }

    /** Replies still under way land in the test that asked for them, not in the next one's start. */
    @After
    public void awaitLateReplies() {
        waitForRequests();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Waits until no form request is under way and its reply has been handled. */
    protected static void waitForRequests() {
        okhttp3.Dispatcher calls = com.zhy.http.okhttp.OkHttpUtils.getOkHttpClient().dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        waitFor(() -> true);
    }

    /** Runs the steps while the backend does not serve this path: requests to it fail as on a lost connection. */
    protected static void whileUnreachable(String path, Runnable steps) {
        BackendServer.Route route = BackendServer.ROUTES.remove(path);
        try {
            steps.run();
        } finally {
            BackendServer.ROUTES.put(path, route);
        }
    }

    /** The next screen the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start a screen of the given class, and starts it as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(final Class<T> screen) {
        final Intent[] found = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent intent;
                while ((intent = nextStarted()) != null) {
                    if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                        found[0] = intent;
                        return true;
                    }
                }
                return false;
            }
        });
        return Robolectric.buildActivity(screen, found[0]).setup().get();
    }

    protected static Store store() {
        return BackendServer.start().store;
    }

    /** A fresh owner account (a copy of the seeded owner) with two warehouses and price tier names. */
    protected static JSONObject account() {
        Store s = store();
        synchronized (s) {
            JSONObject u = JSON.parseObject(s.find("users", "phone", "13800000001").toJSONString());
            u.put("phone", "135" + String.format("%08d", System.nanoTime() % 100000000L));
            u.put("wholesaleName", "货品测试商行");
            s.insert("users", u);
            u.put("invitationCode", String.valueOf(200000 + u.getIntValue("id")));
            s.insert("stores", new JSONObject().fluentPut("userId", u.get("id")).fluentPut("name", "甲仓").fluentPut("isDefault", 1));
            s.insert("stores", new JSONObject().fluentPut("userId", u.get("id")).fluentPut("name", "乙仓").fluentPut("isDefault", 0));
            s.insert("priceNames", new JSONObject().fluentPut("userId", u.get("id")).fluentPut("name1", "一级价")
                    .fluentPut("name2", "二级价").fluentPut("name3", "三级价").fluentPut("name4", "四级价"));
            return u;
        }
    }

    /** A customer category (group) of the account; isDefault 1 for its 默认分组. */
    protected static JSONObject group(JSONObject owner, String name, int isDefault) {
        return store().insert("groups", new JSONObject().fluentPut("userId", owner.get("id")).fluentPut("name", name)
                .fluentPut("isDefault", isDefault).fluentPut("priceClass", 0).fluentPut("memoryPrice", 1)
                .fluentPut("remark", "").fluentPut("weight", 0));
    }

    /** The account's warehouses, in order. */
    protected static List<JSONObject> stores(JSONObject u) {
        return store().where("stores", "userId", u.get("id"));
    }

    /** A product of the account made from the seeded hose (no warning), with stock in its warehouses in order. */
    protected static JSONObject product(JSONObject u, String name, int brandId, int categoryId, int minorCategoryId,
                                      int... stocks) {
        Store s = store();
        synchronized (s) {
            JSONObject g = JSON.parseObject(s.get("products", 1).toJSONString());
            g.put("userId", u.get("id"));
            g.put("productUserId", u.getString("id"));
            g.put("productName", name);
            g.put("brandId", brandId);
            g.put("brandName", s.get("brands", brandId).getString("name"));
            g.put("categoryId", categoryId);
            g.put("minorCategoryId", minorCategoryId);
            g.put("isWarn", "0");
            JSONArray rows = new JSONArray();
            for (int i = 0; i < stocks.length; i++) {
                rows.add(new JSONObject().fluentPut("storeId", stores(u).get(i).get("id")).fluentPut("sumNum", stocks[i]));
            }
            g.put("stocks", rows);
            s.insert("products", g);
            g.put("productId", 100000 + g.getIntValue("id"));
            return g;
        }
    }

    /**
     * Logs out as the settings screen does (the stored user is cleared), then logs in through the login screen as a
     * stored user with password 123456; returns the main screen it opens.
     */
    protected static MainActivity loginAs(String phone) {
        MyApplication.getInstance().saveUserInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_et_phone, phone);
        type(login, R.id.login_et_password, "123456");
        login.findViewById(R.id.login_btn_login).performClick();
        return follow(MainActivity.class);
    }

    /** Taps a cell of the home screen's lower grid and starts the screen it asks for. */
    protected static <T extends Activity> T openFromHomeGrid(MainActivity main, int position, Class<T> screen) {
        GridView grid = (GridView) main.findViewById(R.id.fragment_main_gv_bottom);
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_fragment_mine_rl).performClick();
        return follow(screen);
    }

    /** Lays a view out on a 720 x 1280 screen. */
    protected static void layoutScreen(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A small picture file, as the gallery hands one over. */
    protected static File png() throws Exception {
        File f = File.createTempFile("picture", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks every view under root that shows exactly this text. */
    protected static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** Hands a finished screen's result back to the screen that started it. */
    protected static void returnResult(Activity caller, Intent request, Activity picked) {
        assertTrue(picked.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
    }

    /** Waits for a picker screen to finish and hands its result back to the screen that asked for it. */
    protected static void handBack(Activity caller, Activity picked) {
        waitFor(picked::isFinishing);
        returnResult(caller, shadowOf(caller).getNextStartedActivityForResult().intent, picked);
    }

    /** Turns the open picker dialog's wheels, in the order they stand, to these positions and confirms it. */
    protected static void pick(int... positions) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<NumberPicker>();
        collect(root, NumberPicker.class, wheels);
        for (int i = 0; i < positions.length; i++) {
            wheels.get(i).setValue(positions[i]);
        }
        clickText(root, "确定");
    }

    /** Every view of the type under the view, in layout order. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> void collect(View view, Class<V> type, List<V> found) {
        if (type.isInstance(view)) {
            found.add((V) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** All the text a screen shows, top to bottom. */
    protected static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        collectText(view, text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }

    /** The phone's contacts: one on the platform (saved with a country code and dashes), one not. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor contacts = new MatrixCursor(projection);
            contacts.addRow(new Object[]{"老客户", "+86 139-0000-0004"});
            contacts.addRow(new Object[]{"新朋友", "+86 137 0000 0088"});
            return contacts;
        }

        public boolean onCreate() {
            return true;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
