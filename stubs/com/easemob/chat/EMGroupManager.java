// Stand-in for the Easemob chat SDK (com.easemob.chat.EMGroupManager): groups of the in-process chat
// replacement, in memory: an id, a name and members. Messages with ChatType.GroupChat sent to a group id
// reach every member. The app uses its server's group chats (clubs) as chat groups, by the club id, and
// never calls createGroup; the real chat service keeps its groups in step with the server. Here a group id
// that createGroup did not make is looked up on the app's server each time its members are asked for:
// the owner from /api/v2/club/list-clubRomm, the others from /api/v2/User/allIndexClubUser, asked as the
// logged-in chat user (whose chat user name is its user id; the server replacement asks no token); none
// when the user is not in that club.
package com.easemob.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.exceptions.EaseMobException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();
    private static final OkHttpClient HTTP = new OkHttpClient();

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

    /** Members of a group: of one made here, else of the app's club of that id (empty for an unknown id). */
    public List<String> getGroupMembers(String groupId) {
        synchronized (this) {
            Set<String> set = members.get(groupId);
            if (set != null) {
                return new ArrayList<String>(set);
            }
        }
        return clubMembers(groupId);
    }

    /** The owner and members of the app's club, as its server holds them for the logged-in user. */
    private static List<String> clubMembers(String clubId) {
        List<String> out = new ArrayList<String>();
        String user = EMChatManager.getInstance().getCurrentUser();
        if (user == null) {
            return out;
        }
        try {
            for (Object club : post("/api/v2/club/list-clubRomm", new FormBody.Builder().add("userId", user))
                    .getJSONArray("list")) {
                if (clubId.equals(((JSONObject) club).getString("id"))) {
                    out.add(((JSONObject) club).getString("userId"));
                }
            }
            if (out.isEmpty()) {
                return out;
            }
            for (Object member : post("/api/v2/User/allIndexClubUser", new FormBody.Builder().add("userId", user)
                    .add("clubRoomId", clubId)).getJSONArray("list")) {
                out.add(((JSONObject) member).getString("userId"));
            }
        } catch (IOException | RuntimeException e) {
            out.clear();
        }
        return out;
    }

    private static JSONObject post(String path, FormBody.Builder form) throws IOException {
        Request request = new Request.Builder().url("http://server.example" + path).post(form.build()).build();
        try (Response response = HTTP.newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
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
