// Stand-in for the Easemob chat SDK (com.easemob.chat.EMChatManager): a small working in-process chat
// replacement. Any non-empty user name and password log in; every user's conversations live in memory
// for the life of the process. A message sent to a user (or group) of the same process lands in the
// sender's and the receivers' conversations; the receivers' copies are unread, and when the logged-in
// user receives one the registered event listeners get EventNewMessage (on the sending thread). A group's
// receivers are its members at the time of sending (EMGroupManager.getGroupMembers). A group's conversation
// is kept apart from a one-to-one conversation of the same name (group ids and user names may meet).
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    /** Error codes given to EMCallBack.onError. */
    public static final int ERROR_INVALID_USER = -1005;
    public static final int ERROR_NOT_LOGGED_IN = -1001;

    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, Hashtable<String, EMConversation>> stores = new HashMap<String, Hashtable<String, EMConversation>>();
    private final Map<String, String> nicks = new HashMap<String, String>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            callback.onError(ERROR_INVALID_USER, "invalid user name or password");
            return;
        }
        currentUser = username;
        storeOf(username);
        callback.onSuccess();
        for (EMConnectionListener listener : connectionListenersCopy()) {
            listener.onConnected();
        }
    }

    public void logout() {
        currentUser = null;
    }

    public void logout(EMCallBack callback) {
        logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    /** Conversations are kept in memory: nothing to load. */
    public void loadAllConversations() {
    }

    /** Groups are kept in memory: nothing to load. */
    public void loadAllLocalGroups() {
    }

    public boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) {
            return false;
        }
        synchronized (nicks) {
            nicks.put(currentUser, nick);
        }
        return true;
    }

    public String getCurrentUserNick() {
        synchronized (nicks) {
            return nicks.get(currentUser);
        }
    }

    /**
     * The logged-in user's conversations (empty when logged out): one-to-one ones by user name, group ones by
     * "group:" and the group id.
     */
    public Hashtable<String, EMConversation> getAllConversations() {
        String user = currentUser;
        return user == null ? new Hashtable<String, EMConversation>() : storeOf(user);
    }

    /** The logged-in user's conversation with a user, made if there is none. */
    public EMConversation getConversation(String username) {
        return conversationOf(getAllConversations(), username, EMConversation.EMConversationType.Chat);
    }

    /** The logged-in user's conversation with a user (Chat) or in a group (GroupChat), made if there is none. */
    public EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        return conversationOf(getAllConversations(), username, type);
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void markAllConversationsAsRead() {
        for (EMConversation conversation : getAllConversations().values()) {
            conversation.markAllMessagesAsRead();
        }
    }

    /**
     * Delivers a message: the sender (getFrom(), or the logged-in user) keeps a read copy, each
     * receiver gets an unread copy unless it has blacklisted the sender.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        if (message.getFrom() == null) {
            message.setFrom(currentUser);
        }
        if (message.getFrom() == null || message.getTo() == null) {
            if (callback != null) {
                callback.onError(ERROR_NOT_LOGGED_IN, "not logged in or no receiver");
            }
            return;
        }
        message.setMsgTime(System.currentTimeMillis());
        String from = message.getFrom();
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        EMConversation.EMConversationType type = group
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        List<String> receivers = group
                ? EMGroupManager.getInstance().getGroupMembers(message.getTo()) : Arrays.asList(message.getTo());

        conversationOf(storeOf(from), message.getTo(), type).addMessage(message.copy(EMMessage.Direct.SEND));
        EMMessage delivered = null;
        for (String receiver : receivers) {
            if (receiver.equals(from) || EMContactManager.getInstance().isBlocked(receiver, from)) {
                continue;
            }
            EMMessage copy = message.copy(EMMessage.Direct.RECEIVE);
            conversationOf(storeOf(receiver), group ? message.getTo() : from, type).addMessage(copy);
            if (receiver.equals(currentUser)) {
                delivered = copy;
            }
        }
        if (callback != null) {
            callback.onSuccess();
        }
        if (delivered != null) {
            fireEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, delivered));
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        synchronized (connectionListeners) {
            if (!connectionListeners.contains(listener)) {
                connectionListeners.add(listener);
            }
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        synchronized (connectionListeners) {
            connectionListeners.remove(listener);
        }
    }

    /** Registers a listener for the given events (all events when null). */
    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        synchronized (eventListeners) {
            eventListeners.put(listener, events == null ? null : Arrays.asList(events));
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        synchronized (eventListeners) {
            eventListeners.remove(listener);
        }
    }

    private void fireEvent(EMNotifierEvent event) {
        Map<EMEventListener, List<EMNotifierEvent.Event>> copy;
        synchronized (eventListeners) {
            copy = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>(eventListeners);
        }
        for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : copy.entrySet()) {
            if (entry.getValue() == null || entry.getValue().contains(event.getEvent())) {
                entry.getKey().onEvent(event);
            }
        }
    }

    private List<EMConnectionListener> connectionListenersCopy() {
        synchronized (connectionListeners) {
            return new ArrayList<EMConnectionListener>(connectionListeners);
        }
    }

    private Hashtable<String, EMConversation> storeOf(String user) {
        synchronized (stores) {
            Hashtable<String, EMConversation> store = stores.get(user);
            if (store == null) {
                store = new Hashtable<String, EMConversation>();
                stores.put(user, store);
            }
            return store;
        }
    }

    private static EMConversation conversationOf(Hashtable<String, EMConversation> store, String name,
                                                 EMConversation.EMConversationType type) {
        String key = type == EMConversation.EMConversationType.Chat ? name : "group:" + name;
        synchronized (store) {
            EMConversation conversation = store.get(key);
            if (conversation == null) {
                conversation = new EMConversation(name, type);
                store.put(key, conversation);
            }
            return conversation;
        }
    }
}
