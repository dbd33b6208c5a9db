// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): no push service on the host.
// initialize() only records that it was called; feedback messages are recorded and reported sent.
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();

    private boolean initialized;
    /** "taskid/messageid/actionid" of each feedback sent. */
    private final List<String> feedbacks = new ArrayList<String>();

    public static PushManager getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        feedbacks.add(taskid + "/" + messageid + "/" + actionid);
        return true;
    }

    public synchronized List<String> getFeedbacks() {
        return new ArrayList<String>(feedbacks);
    }

    /** A client id that stays the same for the app's package. */
    public String getClientid(Context context) {
        return UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", "");
    }
}
