// Stand-in for the Easemob chat SDK (com.easemob.chat.EMChat): app-level state of the in-process chat replacement.
package com.easemob.chat;

public class EMChat {
    private static final EMChat instance = new EMChat();
    private boolean appInited;

    public static EMChat getInstance() {
        return instance;
    }

    public void setAppInited() {
        appInited = true;
    }

    public boolean isAppInited() {
        return appInited;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }
}
