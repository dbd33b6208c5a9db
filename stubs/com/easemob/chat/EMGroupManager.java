// Stand-in for the Easemob chat SDK (com.easemob.chat.EMGroupManager): groups of the in-process chat
// replacement, in memory: an id, a name and members. Messages with ChatType.GroupChat sent to a group id
// reach every member.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    private final Map<String, Set<String>> members = new LinkedHashMap<String, Set<String>>();
    private final Map<String, String> names = new HashMap<String, String>();
    private int nextId = 1;

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** Ids of the groups the logged-in user belongs to. */
    public synchronized List<String> getGroupsFromServer() throws EaseMobException {
        String user = currentUser();
        List<String> ids = new ArrayList<String>();
        for (Map.Entry<String, Set<String>> entry : members.entrySet()) {
            if (entry.getValue().contains(user)) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    /** Makes a group of the logged-in user and the given members; returns its id. */
    public synchronized String createGroup(String groupName, String[] memberNames) throws EaseMobException {
        String id = "group" + (nextId++);
        Set<String> set = new LinkedHashSet<String>();
        set.add(currentUser());
        for (String name : memberNames) {
            set.add(name);
        }
        members.put(id, set);
        names.put(id, groupName);
        return id;
    }

    public synchronized void joinGroup(String groupId) throws EaseMobException {
        groupOf(groupId).add(currentUser());
    }

    public synchronized void exitFromGroup(String groupId) throws EaseMobException {
        groupOf(groupId).remove(currentUser());
    }

    public synchronized String getGroupName(String groupId) {
        return names.get(groupId);
    }

    /** Members of a group (empty for an unknown id). */
    public synchronized List<String> getGroupMembers(String groupId) {
        Set<String> set = members.get(groupId);
        return set == null ? new ArrayList<String>() : new ArrayList<String>(set);
    }

    private Set<String> groupOf(String groupId) throws EaseMobException {
        Set<String> set = members.get(groupId);
        if (set == null) {
            throw new EaseMobException("no group " + groupId);
        }
        return set;
    }

    private static String currentUser() throws EaseMobException {
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            throw new EaseMobException("not logged in");
        }
        return user;
    }
}
