/*
 * Sets up the app process. It keeps one static reference to itself, installs the crash handler and
 * passes connectivity changes on to the activity that is registered as current. onCreate builds an
 * anonymous BaseNetChangeObserver whose callbacks first run the parent behaviour and then call
 * this class's onConnect and onDisconnect. Those record whether the network is available and pass
 * the event on. Activities register through setCurrentActivity; while none is set, an event only
 * updates the flag.
 */
package com.welleno.rubberhose.base;

import android.support.multidex.MultiDexApplication;

import com.welleno.rubberhose.network.BaseNetChangeObserver;
import com.welleno.rubberhose.network.BaseNetworkStateReceiver;
import com.welleno.rubberhose.network.BaseNetworkUtils;
import com.welleno.rubberhose.network.BaseUncaughtExceptionHandler;

public class BaseApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate; until then getInsdtance throws.
     */
    private static BaseApplication instance;
    private   BaseActivity currentActivity;
    private BaseNetChangeObserver netChangeObserver;
    /**
     * Starts false and follows the last connectivity event received.
     */
    private boolean networkAvailable;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BaseUncaughtExceptionHandler handler = BaseUncaughtExceptionHandler.getInstance();
        handler.init(getApplicationContext());
        netChangeObserver =new BaseNetChangeObserver() {
            @Override
            public void onConnect(BaseNetworkUtils.NetType type) {
                super.onConnect(type);
                BaseApplication.this.onConnect(type);
            }
            @Override
            public void onDisconnect() {
                super.onDisconnect();
                BaseApplication.this.onDisconnect();
            }
        };
        BaseNetworkStateReceiver.registerObserver(netChangeObserver);
    }
    public void onConnect(BaseNetworkUtils.NetType type) {
        networkAvailable = true;
        // Null until an activity registers, in which case only the flag changes.
        if (currentActivity != null) {
            currentActivity.onConnect(type);
        }
    }
    public void onDisconnect() {
        networkAvailable = false;
        if (currentActivity != null) {
            currentActivity.onDisconnect();
        }
    }
    /**
     * Throws a RuntimeException instead of returning null when called before onCreate has run.
     */
    public static BaseApplication getInsdtance() {
        if (instance == null)
            throw new RuntimeException("BaseApplication cannot registered!");
        return instance;
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }
    public void setCurrentActivity(BaseActivity currentActivity) {
        this.currentActivity = currentActivity;
    }
}
