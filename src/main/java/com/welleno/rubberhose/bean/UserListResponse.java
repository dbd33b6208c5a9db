/*
 * Response carrying a list of userList entries. The list starts empty, so getUserList returns a
 * list unless setUserList is given null.
 */
package com.welleno.rubberhose.bean;

import com.welleno.rubberhose.base.BaseResponse;
import com.welleno.rubberhose.model.userList;

import java.util.ArrayList;

public class UserListResponse extends BaseResponse{
    public ArrayList<userList> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<userList> userList) {
        this.userList = userList;
    }

    ArrayList<userList> userList=new ArrayList<userList>();
}
