package com.welleno.rubberhose.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cosage.zzh.kotlin.JsonBean;
import com.easemob.EMCallBack;
import com.welleno.rubberhose.base.BaseApplication;
import com.welleno.rubberhose.chat.doman.UserHx;
import com.welleno.rubberhose.chat.hxutils.HXSDKHelper;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.BaseNetworkStateReceiver;
import com.welleno.rubberhose.utils.AppManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The application (named in the manifest). On top of BaseApplication's crash handler and network
 * observer it keeps the logged-in user across restarts (as JSON in SharedPreferences), starts the
 * chat helper, and loads the province/city/area lists of the area pickers.
 */
public class MyApplication extends BaseApplication {
    private static final String TAG = "MyApplication";
    private static final String PREFS_NAME = "login_user";
    private static final String KEY_USER = "userInfo";

    private static MyApplication instance;
    public static Context applicationContext;
    /** Nick name sent to the chat service after login. */
    public static String currentUserNick = "";

    /** Area picker data from assets/province.json; read them only once isLoaded is true. */
    public static boolean isLoaded = false;
    public static ArrayList<JsonBean> options1Items = new ArrayList<>();
    public static ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    public static ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applicationContext = this;
        HXSDKHelper.getInstance().onInit(this);
        // BaseApplication's observer only hears of network changes once the receiver is registered.
        BaseNetworkStateReceiver.registerNetworkStateReceiver(this);
        // The bundled file is small, so it is read here rather than on a thread of its own.
        loadAreaData();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return applicationContext;
    }

    /** The stored logged-in user; null when nobody is logged in. */
    public UserInfo readLoginUser() {
        String json = prefs().getString(KEY_USER, null);
        return json == null ? null : JSON.parseObject(json, UserInfo.class);
    }

    /** Stores the logged-in user; null logs the user out locally. */
    public void saveUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            prefs().edit().remove(KEY_USER).apply();
        } else {
            prefs().edit().putString(KEY_USER, JSON.toJSONString(userInfo)).apply();
        }
    }

    /** Chat user name. */
    public String getUserName() {
        return HXSDKHelper.getInstance().getHXId();
    }

    public void setUserName(String userName) {
        HXSDKHelper.getInstance().setHXId(userName);
    }

    /** Chat password. */
    public String getPassword() {
        return HXSDKHelper.getInstance().getPassword();
    }

    public void setPassword(String password) {
        HXSDKHelper.getInstance().setPassword(password);
    }

    /** Chat contacts by user name. */
    public Map<String, UserHx> getContactList() {
        return HXSDKHelper.getInstance().getContactList();
    }

    public void setContactList(Map<String, UserHx> contactList) {
        HXSDKHelper.getInstance().setContactList(contactList);
    }

    /** Logs out of chat and forgets the chat password and contacts; callback may be null. */
    public void logout(EMCallBack callback) {
        HXSDKHelper.getInstance().logout(callback);
    }

    public AppManager getActivityManager() {
        return AppManager.getInstance();
    }

    /** Version name of the app, e.g. "1.2.0". */
    public String getVesion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Copies the picked image into a JPEG in the cache folder, scaled down to about
     * maxWidth x maxHeight (the screen size); null when the image cannot be read.
     */
    public File createimagefile(Uri uri, int maxWidth, int maxHeight) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            byte[] data = buffer.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) {
                return null;
            }
            File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
            File file = new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            bitmap.recycle();
            return file;
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "createimagefile: " + e.getMessage());
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void loadAreaData() {
        InputStream in = null;
        try {
            in = getAssets().open("province.json");
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            List<JsonBean> provinces = JSON.parseArray(buffer.toString("UTF-8"), JsonBean.class);
            ArrayList<JsonBean> items1 = new ArrayList<>();
            ArrayList<ArrayList<String>> items2 = new ArrayList<>();
            ArrayList<ArrayList<ArrayList<String>>> items3 = new ArrayList<>();
            for (JsonBean province : provinces) {
                ArrayList<String> cities = new ArrayList<>();
                ArrayList<ArrayList<String>> areas = new ArrayList<>();
                if (province.getCity() != null) {
                    for (JsonBean.CityBean city : province.getCity()) {
                        cities.add(city.getName());
                        ArrayList<String> cityAreas = new ArrayList<>();
                        if (city.getArea() != null) {
                            cityAreas.addAll(city.getArea());
                        }
                        areas.add(cityAreas);
                    }
                }
                items1.add(province);
                items2.add(cities);
                items3.add(areas);
            }
            options1Items = items1;
            options2Items = items2;
            options3Items = items3;
            isLoaded = true;
        } catch (IOException e) {
            Log.e(TAG, "province.json: " + e.getMessage());
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
