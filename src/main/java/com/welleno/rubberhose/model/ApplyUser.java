/*
 * Holds one application entry: nullable Integer ids for the entry and its user, an int state, and
 * wholesale name, address and picture strings. Each sits behind a plain getter and setter.
 */
package com.welleno.rubberhose.model;

public class ApplyUser {
    private Integer id;
    private Integer userId;
    /**
     * Primitive int, so an unset state reads as 0, while id and userId read as null.
     */
    private int state;
    private String wholesaleName;
    private String address;
    private String pic;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getWholesaleName() {
        return wholesaleName;
    }

    public void setWholesaleName(String wholesaleName) {
        this.wholesaleName = wholesaleName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
