/*
 * Plain bean of four display strings for one person: user name, picture, wholesale name and a role
 * shown as text. It has no logic and is not Serializable, so it cannot be passed as a Serializable
 * extra.
 */
package com.welleno.rubberhose.model;

public class ReceivePersonInfo {
    private String userName;
    private String userPic;
    private String wholesaleName;
    private String roleAppStr;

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

    public String getWholesaleName() {
        return wholesaleName;
    }

    public void setWholesaleName(String wholesaleName) {
        this.wholesaleName = wholesaleName;
    }

    public String getRoleAppStr() {
        return roleAppStr;
    }

    public void setRoleAppStr(String roleAppStr) {
        this.roleAppStr = roleAppStr;
    }
}
