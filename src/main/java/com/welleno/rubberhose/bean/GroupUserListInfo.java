/*
 * Serializable response holding a list of userList entries. The list starts empty, so getList is
 * non-null until setList assigns another value.
 */
package com.welleno.rubberhose.bean;

import com.welleno.rubberhose.base.BaseResponse;
import com.welleno.rubberhose.model.userList;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupUserListInfo extends BaseResponse implements Serializable {
    public ArrayList<userList> getList() {
        return list;
    }

    public void setList(ArrayList<userList> list) {
        this.list = list;
    }

    ArrayList<userList> list=new  ArrayList<userList>();
}
