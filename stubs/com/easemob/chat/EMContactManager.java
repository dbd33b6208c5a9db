// Stand-in for the Easemob chat SDK (com.easemob.chat.EMContactManager): contacts and blacklists of the
// in-process chat replacement, per user, in memory. Adding a contact is mutual; a user's blacklist
// stops messages from the listed users reaching that user.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();

    private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> blackLists = new HashMap<String, Set<String>>();

    public static EMContactManager getInstance() {
        return instance;
    }

    public synchronized List<String> getContactUserNames() throws EaseMobException {
        return new ArrayList<String>(setOf(contacts, currentUser()));
    }

    /**
     * In this stub both sides become contacts at once and the reason is ignored, while the Easemob
     * SDK only sends the user a friend request carrying that reason.
     */
    public synchronized void addContact(String username, String reason) throws EaseMobException {
        String user = currentUser();
        setOf(contacts, user).add(username);
        setOf(contacts, username).add(user);
    }

    public synchronized void deleteContact(String username) throws EaseMobException {
        String user = currentUser();
        setOf(contacts, user).remove(username);
        setOf(contacts, username).remove(user);
    }

    /**
     * In this stub this reads the same in-memory blacklist as getBlackListUsernames, with no
     * server request, unlike the Easemob SDK.
     */
    public synchronized List<String> getBlackListUsernamesFromServer() throws EaseMobException {
        return new ArrayList<String>(setOf(blackLists, currentUser()));
    }

    public synchronized List<String> getBlackListUsernames() {
        String user = EMChatManager.getInstance().getCurrentUser();
        return user == null ? new ArrayList<String>() : new ArrayList<String>(setOf(blackLists, user));
    }

    /** Replaces the logged-in user's blacklist. */
    public synchronized void saveBlackList(List<String> usernames) {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user != null) {
            Set<String> set = setOf(blackLists, user);
            set.clear();
            set.addAll(usernames);
        }
    }

    public synchronized void addUserToBlackList(String username, boolean both) throws EaseMobException {
        setOf(blackLists, currentUser()).add(username);
    }

    public synchronized void deleteUserFromBlackList(String username) throws EaseMobException {
        setOf(blackLists, currentUser()).remove(username);
    }

    synchronized boolean isBlocked(String receiver, String sender) {
        return setOf(blackLists, receiver).contains(sender);
    }

    private static String currentUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not logged in");
        }
        return user;
    }

    private static Set<String> setOf(Map<String, Set<String>> map, String user) {
        Set<String> set = map.get(user);
        if (set == null) {
            set = new LinkedHashSet<String>();
            map.put(user, set);
        }
        return set;
    }
}
