/*
 * Serializable record of one group member: a nullable Integer userId, an int selection marker, and
 * the name, wholesale name, picture and phone. It also holds an address split into province, city
 * and area beside a separate newAddress, and a salesman id and name. GroupInfo keeps a list of
 * these.
 */
package com.welleno.rubberhose.model;

import java.io.Serializable;

public class IndexUserGroup implements Serializable {
    private Integer userId;
    /**
     * An int rather than a boolean, 0 when unset; no range is enforced.
     */
    private int isSelected;
    private String name;
    private String wholesaleName;
    private String pic;
    private String phone;
    private String province;
    private String city;
    private String area;
    /**
     * Independent of province, city and area; setting those does not rebuild it.
     */
    private String newAddress;
    /**
     * A String while userId is an Integer, so Integer.equals on the two is always false; convert
     * one side first.
     */
    private String salesmanUserId;
    private String salesmanName;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getNewAddress() {
        return newAddress;
    }

    public void setNewAddress(String newAddress) {
        this.newAddress = newAddress;
    }

    public String getSalesmanUserId() {
        return salesmanUserId;
    }

    public void setSalesmanUserId(String salesmanUserId) {
        this.salesmanUserId = salesmanUserId;
    }

    public String getSalesmanName() {
        return salesmanName;
    }

    public void setSalesmanName(String salesmanName) {
        this.salesmanName = salesmanName;
    }
}
