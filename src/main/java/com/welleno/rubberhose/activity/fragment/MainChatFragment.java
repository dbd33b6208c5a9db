/*
 * Puts ChatFragment's conversation view into a vertical layout that also holds a new-group entry
 * and the user's group chats. onResume calls notifyGroupChat, which rereads the stored user and
 * requests the group list through NetworkUtils with that user's id and token. The handler then
 * rebuilds one tappable row per group, and each row opens ChatActivity in group mode. The user
 * field links each request to its reply, which the handler uses to tell whether the user owns a
 * group.
 */
package com.welleno.rubberhose.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.activity.ChooseCustomerActivity;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.chat.activity.ChatActivity;
import com.welleno.rubberhose.chat.fragment.ChatFragment;
import com.welleno.rubberhose.constant.Constants;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.NetworkUtils;

import java.net.URLDecoder;

/**
 * 聊天 tab of MainActivity: the conversation list of ChatFragment, under a "发起群聊" entry and the
 * user's group chats (list-clubRomm: list[] of id, roomName, roomPic, userId = owner).
 */
public class MainChatFragment extends ChatFragment {
    private LinearLayout ll_groups;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View chatView = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_main_chat, container, false);
        // Height 0 with weight 1 makes the conversation list fill the space the other children of
        // root leave free.
        root.addView(chatView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        ll_groups = (LinearLayout) root.findViewById(R.id.main_chat_ll_groups);
        root.findViewById(R.id.main_chat_tv_new_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ChooseCustomerActivity.class);
                intent.putExtra("openType", 0);
                intent.putExtra("title", "发起群聊");
                startActivity(intent);
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyGroupChat();
    }

    /**
     * Reloads the group chats; MainActivity calls it on chat events.
     */
    public void notifyGroupChat() {
        // Skips the request when the view does not exist, since the reply writes into ll_groups.
        if (getView() == null) {
            return;
        }
        // Reread on each call so a different login is picked up. It expects a logged-in user,
        // because readLoginUser returns null when nobody is logged in.
        user = MyApplication.getInstance().readLoginUser();
        NetworkUtils.list_clubRomm(getActivity(), user.getId() + "", user.getToken(), handler);
    }

    /** The user the group list was asked for (the reply may come after a logout). */
    private UserInfo user;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies with any other what value are ignored, and so are replies that arrive after
            // the fragment is detached; the old rows stay.
            if (msg.what != 666 || getActivity() == null) {
                return;
            }
            // A reply without "list" gives null. The loop guard then adds nothing, so the group
            // area is left empty after removeAllViews.
            JSONArray list = JSON.parseObject(msg.getData().getString("result")).getJSONArray("list");
            String myId = user.getId() + "";
            ll_groups.removeAllViews();
            for (int i = 0; list != null && i < list.size(); i++) {
                final JSONObject group = list.getJSONObject(i);
                // roomName arrives URL-encoded and is decoded with the platform default charset; a
                // missing name shows as an empty row.
                final String name = group.getString("roomName") == null ? "" : URLDecoder.decode(group.getString("roomName"));
                // Ownership compares ids as text: user id 15 becomes "15" and matches a userId of
                // "15".
                final boolean isOwner = myId.equals(group.getString("userId"));
                // The platform's simple_list_item_1 layout has a TextView as its root, which is
                // why the cast works.
                TextView row = (TextView) LayoutInflater.from(getActivity())
                        .inflate(android.R.layout.simple_list_item_1, ll_groups, false);
                row.setText(name);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("chatType", Constants.CHAT.CHATTYPE_GROUP);
                        // group, name and isOwner are final locals, so each click sends the values
                        // of its own row.
                        intent.putExtra("groupId", group.getString("id"));
                        intent.putExtra("userName", name);
                        intent.putExtra("userPic", group.getString("roomPic"));
                        intent.putExtra("isOwner", isOwner);
                        startActivity(intent);
                    }
                });
                ll_groups.addView(row);
            }
        }
    };
}
