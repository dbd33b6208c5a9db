/*
 * Robolectric tests of the app's launch path. Each test builds the splash activity and uses the
 * inherited follow helper to reach the screens it opens in turn. show then renders the current
 * screen's window into a 720×1280 bitmap, writes it as a PNG under target and returns the screen's
 * text for the assertion. The second test saves a seeded user before the splash starts, so the
 * flow carries on past the login screen to the main screen.
 */
package com.welleno.rubberhose;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.welleno.rubberhose.activity.LaunchActivity;
import com.alibaba.fastjson.JSON;
import com.welleno.rubberhose.activity.LoginActivity;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertTrue;

/** The app's start: splash, then the screen the app's own flow opens; prints it and saves a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTestSupport {

    @Test
    public void splashOpensTheLoginScreen() throws Exception {
        // setup takes the splash through its lifecycle up to a visible, resumed screen; the screen
        // it starts next is picked up by follow.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        LoginActivity login = follow(LoginActivity.class);
        String text = show(login);
        assertTrue(text, text.contains("登录"));
    }

    @Test
    public void aStoredUserWithAShopGoesStraightToTheMainScreen() throws Exception {
        Store store = BackendServer.start().store;
        // The store's user view of the seeded phone is turned into the app's UserInfo by a JSON
        // round trip, so saveUserInfo gets that user before the splash runs.
        UserInfo user = JSON.parseObject(store.userView(store.find("users", "phone", "13800000001")).toJSONString(),
                UserInfo.class);
        MyApplication.getInstance().saveUserInfo(user);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // The login screen still comes first in this flow; with a user stored it moves on, and the
        // main screen is followed next.
        follow(LoginActivity.class);
        MainActivity main = follow(MainActivity.class);
        String text = show(main);
        assertTrue(text, text.contains("首页"));
    }

    /** Prints what the screen shows and saves it as target/screen-NAME.png. */
    static String show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        String text = screenText(root);
        System.out.println("Screen " + activity.getClass().getSimpleName() + ":\n" + text);
        // An unlaid-out view has zero size. Measuring with EXACTLY specs and laying out at
        // 0,0,720,1280 fixes the decor view at the bitmap's size, so draw fills the whole image.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file is named after the activity's simple name, so each screen replaces its own
        // earlier capture. The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return text;
    }
}
