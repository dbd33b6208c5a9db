/*
 * Integer codes telling the customer chooser which screen opened it: group chat, mail or single
 * chat.
 */
package com.welleno.rubberhose.constant;

public class ChooseCustomerConstants {

    /**
     * 从群聊进入
     */
    public static final int FROM_GROUP_CHAT = 0;
    /**
     * 从邮件进入
     */
    public static final int FROM_MAIL = 1;
    /**
     * 从单聊进入
     */
    public static final int FROM_SINGLE_CHAT = 2;
}
