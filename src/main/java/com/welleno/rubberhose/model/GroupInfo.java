/*
 * Serializable group with an int id, default marker and price class, string name, remark, weight
 * and member count, and a list of IndexUserGroup members.
 */
package com.welleno.rubberhose.model;

import java.io.Serializable;
import java.util.List;

public class GroupInfo implements Serializable {
    private int id;
    /**
     * An int marker that is 0 when unset; no range is enforced here.
     */
    private int isDefault;
    private int priceClass;
    private String name;
    private String remark;
    private String weight;
    /**
     * Not derived from userList, so it can differ from userList.size().
     */
    private String userNum;
    /**
     * IndexUserGroup is Serializable too; serializing a group also needs the list object itself to
     * be serializable.
     */
    private List<IndexUserGroup> userList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getPriceClass() {
        return priceClass;
    }

    public void setPriceClass(int priceClass) {
        this.priceClass = priceClass;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getUserNum() {
        return userNum;
    }

    public void setUserNum(String userNum) {
        this.userNum = userNum;
    }

    public List<IndexUserGroup> getUserList() {
        return userList;
    }

    public void setUserList(List<IndexUserGroup> userList) {
        this.userList = userList;
    }
}
