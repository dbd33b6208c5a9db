/*
 * Holds a member's name, wholesale name and phone as three Strings, each null until its setter
 * runs; no format check is made on the phone value.
 */
package com.welleno.rubberhose.bean;

public class MemberInfo {
    private String name;
    private String wholesaleName;
    private String phone;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
