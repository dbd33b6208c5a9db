/*
 * Listens for the connectivity-change broadcast, stores the latest availability and network type
 * in static fields, and forwards each change to registered observers as onConnect or onDisconnect.
 * The state is shared across the process, so isNetworkAvailable and getAPNType reflect changes
 * only after registerNetworkStateReceiver has run and a broadcast has arrived.
 */
package com.welleno.rubberhose.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;

/**
 * @功能描述 用于网络状态改变时执行，例如下网络提醒等
 */

public class BaseNetworkStateReceiver extends BroadcastReceiver {
    private static BroadcastReceiver receiver;
    private static BaseNetworkUtils.NetType netType;
    private static boolean networkAvailable = false;
    /**
     * 网络类型改变的观察者列表
     */
    private static ArrayList<BaseNetChangeObserver> lstNetChangeObserver = new ArrayList<BaseNetChangeObserver>();
    /**
     * 网络状态改变
     */
    private static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Lazily creates the single instance that registerNetworkStateReceiver registers.
     */
    private static BroadcastReceiver getReceiver() {
        if (null == receiver) {
            receiver = new BaseNetworkStateReceiver();
        }
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Records the instance that actually received the broadcast, so
        // unRegisterNetworkStateReceiver targets that one.
        receiver = this;
        if (intent.getAction().equalsIgnoreCase(ANDROID_NET_CHANGE_ACTION)) {
            Log.i("NetworkState", "Network state is changed");
            // On loss netType keeps its last value, so getAPNType still reports the previous type
            // while isNetworkAvailable returns false.
            if (!BaseNetworkUtils.isNetworkAvailable(context)) {
                Log.i("NetworkState", "");
                networkAvailable = false;
            } else {
                netType = BaseNetworkUtils.getAPNType(context);
                networkAvailable = true;
            }

            notifyObserver();
        }
    }

    /**
     * 设置网络状态改变监听广播
     */
    public static void registerNetworkStateReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ANDROID_NET_CHANGE_ACTION);
        // Registers through the application context, so the registration is not tied to the
        // caller's lifetime.
        context.getApplicationContext().registerReceiver(BaseNetworkStateReceiver.getReceiver(), filter);
    }

    /**
     * 注销广播
     */
    public static void unRegisterNetworkStateReceiver(Context context) {
        if (receiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, for example on a second call; the catch only prints it.
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 判断网络状态是否可用
     */
    public static boolean isNetworkAvailable() {
        // False until the first broadcast is received.
        return networkAvailable;
    }

    /**
     * 获取当前的网络类型
     */
    public static BaseNetworkUtils.NetType getAPNType() {
        return netType;
    }


    /**
     * 通知所有观察者更新状态
     */
    private void notifyObserver() {
        for (BaseNetChangeObserver observer : lstNetChangeObserver) {
            if (observer != null) {
                if (isNetworkAvailable()) {
                    observer.onConnect(netType);
                } else {
                    observer.onDisconnect();
                }
            }
        }
    }


    /**
     * 注册网络状态改变的监听者
     */
    public static void registerObserver(BaseNetChangeObserver observer) {
        if (lstNetChangeObserver == null) {
            lstNetChangeObserver = new ArrayList<BaseNetChangeObserver>();
        }
        // Duplicates are kept: an observer added twice is notified twice per change, and
        // removeRegisterObserver removes only one occurrence.
        lstNetChangeObserver.add(observer);
    }

    /**
     * 取消注册监听者
     */
    public static void removeRegisterObserver(BaseNetChangeObserver observer) {
        if (lstNetChangeObserver != null) {
            lstNetChangeObserver.remove(observer);
        }
    }

}
