package com.welleno.rubberhose.network;

/**
 * 网络状态改变观察的父类
 */

public class BaseNetChangeObserver {

    /**
     * 网络连接连接时调用
     */
    public void onConnect(BaseNetworkUtils.NetType type) {

    }

    /**
     * 当前没有网络连接
     */
    public void onDisconnect() {

    }
}
