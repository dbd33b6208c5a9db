package com.welleno.rubberhose.chat.hxutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.welleno.rubberhose.chat.doman.UserHx;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's chat helper (one instance, a DemoHXSDKHelper): the chat account (saved in
 * SharedPreferences once onInit has run), the contacts in memory (loaded from UserDao when empty),
 * logout and the new-message notifier.
 */
public class HXSDKHelper {
    private static final String PREFS_NAME = "hx_account";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";

    private static HXSDKHelper me;

    protected Context appContext;
    private String hxId;
    private String password;
    private Map<String, UserHx> contactList;
    private final Notifier notifier = new Notifier();

    protected HXSDKHelper() {
        me = this;
    }

    public static synchronized HXSDKHelper getInstance() {
        if (me == null) {
            new DemoHXSDKHelper();
        }
        return me;
    }

    /** Called once from the Application's onCreate; reads the saved account. */
    public synchronized void onInit(Context context) {
        appContext = context.getApplicationContext();
        SharedPreferences prefs = prefs();
        hxId = prefs.getString(KEY_USERNAME, hxId);
        password = prefs.getString(KEY_PASSWORD, password);
    }

    public boolean isLogined() {
        return EMChat.getInstance().isLoggedIn();
    }

    public String getHXId() {
        return hxId;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
        if (appContext != null) {
            prefs().edit().putString(KEY_USERNAME, hxId).apply();
        }
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        if (appContext != null) {
            prefs().edit().putString(KEY_PASSWORD, password).apply();
        }
    }

    /** The contacts by chat user name; never null. */
    public synchronized Map<String, UserHx> getContactList() {
        if (contactList == null) {
            contactList = appContext == null ? new HashMap<String, UserHx>() : new UserDao(appContext).getContactList();
        }
        return contactList;
    }

    public synchronized void setContactList(Map<String, UserHx> contactList) {
        this.contactList = contactList;
    }

    /** Forgets the password and contacts and logs out of chat; callback may be null. */
    public void logout(EMCallBack callback) {
        setPassword(null);
        setContactList(new HashMap<String, UserHx>());
        EMChatManager.getInstance().logout(callback);
    }

    public Notifier getNotifier() {
        return notifier;
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Told of each new message by the home screens; keeps the last one and a count. */
    public static class Notifier {
        private EMMessage lastMessage;
        private int count;

        public synchronized void onNewMsg(EMMessage message) {
            lastMessage = message;
            count++;
            Log.i("HXNotifier", "new message from " + message.getFrom());
        }

        public synchronized EMMessage getLastMessage() {
            return lastMessage;
        }

        public synchronized int getCount() {
            return count;
        }
    }
}
