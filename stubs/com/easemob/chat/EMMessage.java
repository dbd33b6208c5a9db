// Stand-in for the Easemob chat SDK (com.easemob.chat.EMMessage): a text message of the in-process chat replacement.
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {

    public enum ChatType {
        Chat, GroupChat
    }

    public enum Direct {
        SEND, RECEIVE
    }

    private String msgId = UUID.randomUUID().toString();
    private String from;
    private String to;
    private String text;
    private long msgTime = System.currentTimeMillis();
    private ChatType chatType = ChatType.Chat;
    private Direct direct = Direct.SEND;
    private boolean unread;

    /** A text message to a user (or, after setChatType(GroupChat), to a group id). */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage();
        message.text = content;
        message.to = username;
        return message;
    }

    /** The copy kept in one side's conversation. */
    EMMessage copy(Direct direct) {
        EMMessage message = new EMMessage();
        message.msgId = msgId;
        message.from = from;
        message.to = to;
        message.text = text;
        message.msgTime = msgTime;
        message.chatType = chatType;
        message.direct = direct;
        message.unread = direct == Direct.RECEIVE;
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    /** Sender; left unset, sendMessage uses the logged-in user. */
    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setReceipt(String to) {
        this.to = to;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }

    void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }
}
