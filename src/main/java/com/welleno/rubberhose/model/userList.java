/*
 * Serializable bean for one row of a user list: ids, names and pictures, a role as text, a time as
 * text, a read flag and a selection flag. It has no logic; each setter stores its argument.
 */
package com.welleno.rubberhose.model;

import java.io.Serializable;

public class userList implements Serializable {
    /**
     * Both ids are strings here, unlike the Integer ids in UserInfo, so comparing them with
     * numeric ids needs a conversion.
     */
    private String id;
    private String userId;
    private String name;
    private String wholesaleName;
    private String pic;
    private String roleAppStr;
    /**
     * userName and userPic sit beside name and pic; they are separate fields, and nothing copies
     * one into the other.
     */
    private String userName;
    private String userPic;
    private String timeStr;
    /**
     * isRead is an int that defaults to 0 when never set.
     */
    private int isRead;
    /**
     * The getter is isCheck, so bean tools name this property check.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWholesaleName() {
        return wholesaleName;
    }

    public void setWholesaleName(String wholesaleName) {
        this.wholesaleName = wholesaleName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRoleAppStr() {
        return roleAppStr;
    }

    public void setRoleAppStr(String roleAppStr) {
        this.roleAppStr = roleAppStr;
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

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
