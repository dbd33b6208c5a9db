/*
 * Binds each EMConversation in the ArrayAdapter's list to a recycled row_chat_history row. getView
 * looks up the other user in the map that setData stores and fills in the name, avatar, unread
 * badge, and the last message with its time. When the map has no entry, or an entry lacks a name
 * or picture, the row shows the conversation's user name or no picture instead. A map passed to
 * setData is read the next time a row is bound.
 */
package com.welleno.rubberhose.chat.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.chat.doman.UserHx;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 会话列表适配器: one row per conversation with the other user's name and picture (from the map
 * given to setData, else the chat user name), the last message, its time and the unread count.
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation> {
    private LayoutInflater inflater;
    /**
     * Starts as an empty map, so rows can be bound before setData is called; setData may still
     * store null, and getView treats that the same as no entry.
     */
    private HashMap<String, UserHx> usermap = new HashMap<>();

    public ChatAllHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
        super(context, textViewResourceId, objects);
        inflater = LayoutInflater.from(context);
    }

    public void setData(HashMap<String, UserHx> usermap) {
        this.usermap = usermap;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous conversation's values, so every view below is
        // set on both branches of each check, leaving nothing stale.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
        }
        ImageView avatar = (ImageView) convertView.findViewById(R.id.chat_history_avatar);
        TextView name = (TextView) convertView.findViewById(R.id.chat_history_name);
        TextView message = (TextView) convertView.findViewById(R.id.chat_history_message);
        TextView time = (TextView) convertView.findViewById(R.id.chat_history_time);
        TextView unread = (TextView) convertView.findViewById(R.id.chat_history_unread);

        EMConversation conversation = getItem(position);
        UserHx user = usermap == null ? null : usermap.get(conversation.getUserName());
        if (user != null && user.getName() != null) {
            name.setText(user.getName());
        } else {
            name.setText(conversation.getUserName());
        }
        if (user != null && user.getPic() != null) {
            Glide.with(getContext()).load(user.getPic()).into(avatar);
        } else {
            // Clears the picture a recycled row may still hold when this user has none.
            avatar.setImageDrawable(null);
        }

        int unreadCount = conversation.getUnreadMsgCount();
        // The badge shows only for a positive count, e.g. 3 shows "3" and 0 hides it.
        if (unreadCount > 0) {
            unread.setText(String.valueOf(unreadCount));
            unread.setVisibility(View.VISIBLE);
        } else {
            unread.setVisibility(View.GONE);
        }

        EMMessage last = conversation.getLastMessage();
        if (last != null) {
            message.setText(last.getText());
            // A message from today shows only its time as HH:mm, while an older one shows month
            // and day as MM-dd.
            String pattern = DateUtils.isToday(last.getMsgTime()) ? "HH:mm" : "MM-dd";
            time.setText(new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(last.getMsgTime())));
        } else {
            // A conversation with no messages blanks both fields rather than keeping the recycled
            // row's text.
            message.setText("");
            time.setText("");
        }
        return convertView;
    }
}
