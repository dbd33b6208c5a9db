/*
 * Groups a name and a check flag with a list of userList entries.
 */
package com.welleno.rubberhose.model;

import java.util.List;

public class CustomerInfo {
    private String name;
    private boolean check;
    /**
     * The field and its accessors spell it userlist, while the element type is userList.
     */
    private List<userList> userlist;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public List<userList> getUserlist() {
        return userlist;
    }

    public void setUserlist(List<userList> userlist) {
        this.userlist = userlist;
    }
}
