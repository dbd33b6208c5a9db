/*
 * News entry with an int id, order id and read marker, the author name and picture, content, a
 * display time string and a list of pictures.
 */
package com.welleno.rubberhose.model;

import java.util.ArrayList;

public class NewsInfo {
    private int id;
    /**
     * Primitive, so a missing order id reads as 0 rather than null.
     */
    private int orderId;
    /**
     * An int marker that is 0 when unset; no range is enforced here.
     */
    private int isRead;
    private String userName;
    private String userPic;
    private String content;
    private String timeStr;
    /**
     * Declared as ArrayList, so setPicList needs that concrete type; the getter returns the stored
     * list.
     */
    private ArrayList<String> picList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public ArrayList<String> getPicList() {
        return picList;
    }

    public void setPicList(ArrayList<String> picList) {
        this.picList = picList;
    }
}
