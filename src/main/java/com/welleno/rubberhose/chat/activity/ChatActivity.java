/*
 * Drives one chat screen over EMChatManager: findViewByIDS reads the Intent to choose group or
 * one-to-one mode and the conversation id, refresh loads that conversation into the shared
 * messages list, and MessageAdapter renders the list. The event listener lives only between
 * onResume and onPause, and onEvent reloads only for messages of this conversation. Every path
 * that changes views runs on the UI thread through runOnUiThread.
 */
package com.welleno.rubberhose.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.activity.GroupChatDetailActivity;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.constant.Constants;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天. One-to-one: "userId" (the other user's chat name), "userName", "userPic". Group:
 * "chatType" = Constants.CHAT.CHATTYPE_GROUP, "groupId", "userName" (group name), "userPic" (group
 * picture) and "isOwner"; 详情 opens GroupChatDetailActivity (isEdit 1 owner, 2 member).
 * Shows the conversation's text messages, sends text, marks the conversation read.
 */
public class ChatActivity extends BaseActivity implements EMEventListener {
    private ListView listView;
    private EditText et_content;
    /**
     * Set once from the Intent; it picks the conversation type, the outgoing chat type and whether
     * received lines carry the sender's name.
     */
    private boolean isGroup;
    /**
     * The group id in group mode, otherwise the other user's chat name; it keys the conversation
     * and is the target of every sent message.
     */
    private String toChatUsername;
    /**
     * Replaced whole by refresh; the adapter reads this field on every call, so a new list
     * followed by notifyDataSetChanged is enough to redraw.
     */
    private List<EMMessage> messages = new ArrayList<>();
    private MessageAdapter adapter = new MessageAdapter();

    @Override
    protected void findViewByIDS() {
        // Any chatType other than CHATTYPE_GROUP, a missing extra included, gives one-to-one mode.
        isGroup = getIntent().getIntExtra("chatType", Constants.CHAT.CHATTYPE_SINGLE) == Constants.CHAT.CHATTYPE_GROUP;
        toChatUsername = isGroup ? getIntent().getStringExtra("groupId") : getIntent().getStringExtra("userId");
        // The title falls back to toChatUsername when StringUtils.isEmpty reports userName as
        // empty.
        String userName = getIntent().getStringExtra("userName");
        ((TextView) findViewsById(R.id.top_tv_title)).setText(StringUtils.isEmpty(userName) ? toChatUsername : userName);
        if (isGroup) {
            RelativeLayout rl_confirm = (RelativeLayout) findViewsById(R.id.top_rl_confirm);
            rl_confirm.setVisibility(View.VISIBLE);
            ((TextView) findViewsById(R.id.top_tv_confirm)).setText("详情");
            rl_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, GroupChatDetailActivity.class);
                    intent.putExtra("isEdit", getIntent().getBooleanExtra("isOwner", false) ? 1 : 2);
                    intent.putExtra("data", toChatUsername);
                    intent.putExtra("name", getIntent().getStringExtra("userName") == null ? "" : getIntent().getStringExtra("userName"));
                    intent.putExtra("pic", getIntent().getStringExtra("userPic"));
                    startActivity(intent);
                }
            });
        }
        listView = (ListView) findViewsById(R.id.chat_lv_messages);
        listView.setAdapter(adapter);
        et_content = (EditText) findViewsById(R.id.chat_et_content);
        findViewsById(R.id.chat_btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // refresh needs listView and toChatUsername already set by findViewByIDS; run before that,
        // listView.setSelection would throw a NullPointerException.
        refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only EventNewMessage is requested, which is what lets onEvent cast the event data to
        // EMMessage.
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
        // Reloading here picks up messages that arrived while the listener was unregistered.
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    /**
     * Reloads the messages and marks them read.
     */
    private void refresh() {
        EMConversation conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
                isGroup ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
        messages = conversation.getAllMessages();
        // Every reload marks the conversation read, so messages loaded while this screen is open,
        // those arriving through onEvent included, count as read.
        conversation.markAllMessagesAsRead();
        adapter.notifyDataSetChanged();
        // Scrolls to the newest message: with 5 messages the selection is position 4.
        listView.setSelection(messages.size() - 1);
    }

    private void sendText() {
        String content = et_content.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            ToastUtils.shortToast(mContext, "不能发送空白消息");
            return;
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (isGroup) {
            // In group mode the chat type has to be set here; otherwise the message keeps the type
            // createTxtSendMessage gave it.
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The input is cleared only on success, so after a failure the text stays
                        // for another try.
                        et_content.setText("");
                        refresh();
                        // 刷新会话列表
                        sendBroadcast(new Intent("refresh"));
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.shortToast(mContext, "发送失败：" + error);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        // In group mode getTo is compared with the group id, and in one-to-one mode getFrom with
        // the other user's name; messages for other conversations leave the screen as it is.
        EMMessage message = (EMMessage) event.getData();
        String from = isGroup ? message.getTo() : message.getFrom();
        if (toChatUsername != null && toChatUsername.equals(from)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when there is none to reuse, and its
            // gravity and text are reset for each message.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_message, parent, false);
            }
            TextView tv_content = (TextView) convertView.findViewById(R.id.item_chat_tv_content);
            EMMessage message = messages.get(position);
            boolean received = message.direct() == EMMessage.Direct.RECEIVE;
            tv_content.setGravity(received ? Gravity.LEFT : Gravity.RIGHT);
            // In a group, received lines carry the sender, so text hi from u2 shows as u2：hi; sent
            // messages and one-to-one messages show only the text.
            tv_content.setText(received && isGroup ? message.getFrom() + "：" + message.getText() : message.getText());
            return convertView;
        }
    }
}
