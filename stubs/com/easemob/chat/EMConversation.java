// Stand-in for the Easemob chat SDK (com.easemob.chat.EMConversation): the messages with one user or
// group, kept in memory by the in-process chat replacement, with an unread count.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom
    }

    private final String username;
    private final EMConversationType type;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int unreadMsgCount;

    EMConversation(String username, EMConversationType type) {
        this.username = username;
        this.type = type;
    }

    synchronized void addMessage(EMMessage message) {
        messages.add(message);
        if (message.isUnread()) {
            unreadMsgCount++;
        }
    }

    /** User name of the other side, or the group id. */
    public String getUserName() {
        return username;
    }

    public EMConversationType getType() {
        return type;
    }

    public boolean getIsGroup() {
        return type != EMConversationType.Chat;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    public synchronized int getMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
        unreadMsgCount = 0;
    }
}
