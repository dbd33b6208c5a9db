/*
 * Shows the signed-in user's one-to-one conversations that have messages, newest first, with each
 * peer's name and picture. refresh rebuilds the shared conversation list, joins the peers' user
 * names and posts them to the server. It stores the returned profiles in usermap and then builds a
 * new adapter over the list and map. A swipe, onResume, becoming visible and a "refresh" broadcast
 * all call refresh. changeAdapter relies on listView from onActivityCreated and empty_layout from
 * onCreateView. Tapping a row opens ChatActivity with that peer's profile from usermap.
 */
package com.welleno.rubberhose.chat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.chat.activity.ChatActivity;
import com.welleno.rubberhose.chat.adapter.ChatAllHistoryAdapter;
import com.welleno.rubberhose.chat.doman.UserHx;
import com.welleno.rubberhose.chat.hxutils.UserBasicDao;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.ZsOkHttpCallBack;
import com.welleno.rubberhose.network.ZsOkHttpUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 会话列表
 */
public class ChatFragment extends Fragment {

    private View mInflate;
    private View mInflate1;
    private ListView listView;
    private ChatAllHistoryAdapter adapter;
    private InputMethodManager inputMethodManager;
    /**
     * A single shared list object: refresh clears and refills it in place, and every adapter built
     * wraps this same list.
     */
    private List<EMConversation> conversationList = new ArrayList<EMConversation>();
    private LinearLayout empty_layout;
    private MyReceiver receiver;
    private SwipeRefreshLayout materialRefreshLayout;
    /**
     * Maps a conversation's user name to its profile. refresh and the network reply fill it, and
     * the adapter and the click handler read it.
     */
    private HashMap<String, UserHx> usermap = new HashMap<>();
    HashMap<String, UserHx> userMapSq = new HashMap<>();
    private UserInfo user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflate1 = inflater.inflate(R.layout.fragment_chat, container, false);
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // Listens for the "refresh" action until onDestroy unregisters the receiver, so any such
        // broadcast in between reloads the list.
        filter.addAction("refresh");
        getActivity().registerReceiver(receiver, filter);
        initViews(mInflate1);
        bindEven();
        return mInflate1;
    }

    private void initViews(View view) {
        empty_layout = (LinearLayout) Utils.findViewsById(view, R.id.empty_layout);
        materialRefreshLayout = (SwipeRefreshLayout) Utils.findViewsById(view, R.id.mrl_chat_flash);
    }

    private void bindEven() {
        materialRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreateView, using the same activity.
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the saved state carries isConflict=true, the rest of the setup is skipped.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;

        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // 获取会话列表
        conversationList.addAll(loadConversationsWithRecentChat());
        listView = (ListView) getView().findViewById(R.id.list);
        // The click handler reads the adapter field when a tap happens, so it sees whichever
        // adapter changeAdapter built last. listView gets an adapter only in changeAdapter.
        adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversationList);
        final String st2 = getResources().getString(R.string.Cant_chat_with_yourself);
        userBasicDao = new UserBasicDao(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EMConversation conversation = (EMConversation) adapter.getItem(position);
                String username = conversation.getUserName();
                // Tapping a conversation with the signed-in user's own name shows the
                // can't-chat-with-yourself text instead of opening a chat.
                if (username.equals(MyApplication.getInstance().getUserName())) {
                    Toast.makeText(getActivity(), st2, 0).show();
                } else {
                    // 进入聊天页面
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    // A conversation whose user name is the literal text "null", or whose profile
                    // is not in usermap, cannot be opened.
                    if (username.equals("null") || usermap.get(username) == null) {
                        ToastUtils.shortToast(getActivity(), "错误账号，暂时无法获取信息");
                    } else {
                        // Passes the profile name and picture from usermap, plus the
                        // conversation's user name as userId, to ChatActivity.
                        intent.putExtra("userName", usermap.get(conversation.getUserName()).getName());
                        intent.putExtra("userPic", usermap.get(conversation.getUserName()).getPic());
                        intent.putExtra("userId", username);
                        Log.e("聊天用户信息", "--" + usermap.get(conversation.getUserName()).getName() + "--" +
                                usermap.get(conversation.getUserName()).getPic() + username);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    UserBasicDao userBasicDao;

    /**
     * 获取所有会话
     */
    private List<EMConversation> loadConversationsWithRecentChat() {
        // 获取所有会话
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        // 过滤掉messages size为0的conversation和群聊
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Hashtable methods lock on the table itself, so holding its lock keeps other Hashtable
        // calls out while its values are iterated.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Keeps only conversations that have at least one message and are not group chats.
                // Each one is paired with its last message's time as the sort key.
                if (conversation.getAllMessages().size() != 0 && !conversation.getIsGroup()) {
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                }
            }
        }
        // A sort failure is only logged, and the conversations are still returned.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
    }

    /**
     * 根据最后一条消息的时间排序
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // Sorts in descending time order: for times 100 and 200, compare(100, 200) returns
                // 1, so the conversation at 200 comes first.
                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    private boolean hidden;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replaces the profile map on every resume, so profiles are fetched again. refresh re-adds
        // the admin entry locally.
        usermap = new HashMap<>();
        userMapSq = new HashMap<>();
        refresh();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 刷新页面
     */
    public void refresh() {
        // Clears and refills the same list object, so any adapter already wrapping it sees the new
        // contents.
        conversationList.clear();
        conversationList.addAll(loadConversationsWithRecentChat());
        String userIdsStr = "";
        for (int i = 0; i < conversationList.size(); i++) {
            String conUsername = conversationList.get(i).getUserName();
            // The admin conversation gets a fixed local profile (system-message title, logo.png,
            // id 0) and is never sent to the server.
            if (conUsername.equals("admin")) {
                UserHx systeminfo = new UserHx();
                systeminfo.setName("系统消息");
                systeminfo.setPic("logo.png");
                systeminfo.setId(0L);
                usermap.put("admin", systeminfo);
            } else {
                // Only single chats whose name is not the text "null" are looked up. For example,
                // names a, admin, b produce "a,b,".
                if (conversationList.get(i).getType() == EMConversation.EMConversationType.Chat
                        && !conUsername.equals("null")) {
                    userIdsStr = userIdsStr + conUsername + ",";
                }
            }
        }
        if (userIdsStr != "") {
            if (userIdsStr != "") {
                // Drops the trailing comma, so "a,b," becomes "a,b".
                userIdsStr = userIdsStr.substring(0, userIdsStr.length() - 1);
            }
            getUserAvatarList(userIdsStr);
        } else {
            // With no names to look up, the list is rebuilt at once without a network call.
            changeAdapter();
        }
    }

    public void changeAdapter() {
        // Skips all work when the fragment has no activity, so a reply arriving after detachment
        // touches no views.
        if (getActivity() != null) {
            // Builds a fresh adapter over the shared conversationList, gives it the current
            // usermap and attaches it to listView. The empty layout shows only when there are zero
            // conversations.
            adapter = new ChatAllHistoryAdapter(getActivity(), 1, conversationList);
            if (conversationList.size() == 0) {
                empty_layout.setVisibility(View.VISIBLE);
            } else {
                empty_layout.setVisibility(View.GONE);
            }
            adapter.setData(usermap);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            materialRefreshLayout.setRefreshing(false);
        }
    }

    public void getUserAvatarList(String userIdsStr) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("userIds", userIdsStr);
        // Posts the comma-joined names as userIds.
        ZsOkHttpUtils.doPost("http://admin.example/api/user/userVo-map", hashMap, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.i("test", "聊天:" + result);
                JSONObject users = result.getJSONObject("userVoMap");
                // Parses each key of the userVoMap object into a UserHx and stores it in usermap
                // under that key, which is the user name the click handler looks up.
                for (Map.Entry<String, Object> entry : users.entrySet()) {
                    UserHx value = users.getObject(entry.getKey(), UserHx.class);
                    usermap.put(entry.getKey(), value);
                }
                changeAdapter();
                materialRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only the spinner stops. The list is not rebuilt, so listView keeps
                // whatever adapter it already had.
                materialRefreshLayout.setRefreshing(false);
            }
        });
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Any broadcast with the "refresh" action reloads the conversations and refetches the
            // profiles.
            refresh();
        }

    }


}
