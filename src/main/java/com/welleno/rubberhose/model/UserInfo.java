/*
 * Serializable bean for a user: ids, session token and chat password, role and status codes, names
 * and contact details, location, group and credit data, codes, and a nested MyPriceInfo. It has no
 * logic; each getter returns its field and each setter replaces it without checks or copies. Being
 * Serializable, it can travel as an Intent extra, and every field goes with it because none is
 * transient.
 */
package com.welleno.rubberhose.model;

import java.io.Serializable;

/**
 * The logged-in user, and also any other user the server describes.
 */
public class UserInfo implements Serializable {
    /**
     * id and userId are separate Integer fields; either may be null, and nothing here keeps them
     * equal.
     */
    private Integer id;
    private Integer userId;
    /**
     * These int codes default to 0 when never set, so 0 and unset look the same.
     */
    private int state;
    private int roleApp;
    private int isSelected;
    private int isOpen;
    /**
     * Read through getIsFriend, not isFriend(); bean tools take the property name from the getter,
     * so this maps to isFriend, while a getter named isFriend() would map to friend.
     */
    private boolean isFriend;
    /**
     * token and hxPassword are plain strings that travel with the object whenever it is
     * serialized.
     */
    private String token;
    private String hxPassword;
    /**
     * member and type are strings, not codes, so comparisons must use equals.
     */
    private String member;
    private String type;
    private String name;
    private String wholesaleName;
    private String pic;
    private String phone;
    private String mail;
    private String qq;
    private String address;
    private String province;
    private String city;
    private String area;
    /**
     * Coordinates are kept as strings; parse them before any distance math, and expect null when
     * unset.
     */
    private String lat;
    private String lng;
    private String business;
    private String remark;
    /**
     * remark, remarkName and userRemark are three independent fields; setting one never fills
     * another.
     */
    private String remarkName;
    private String userRemark;
    private String groupName;
    private String creditType;
    /**
     * An amount held as a string, so callers parse it, e.g. with new BigDecimal, before adding to
     * it.
     */
    private String totalCreditAmount;
    private String invitationCode;
    private String qrCode;
    /**
     * Serializing a UserInfo also serializes myPrice, so a non-null myPrice whose class is not
     * Serializable makes that throw NotSerializableException.
     */
    private MyPriceInfo myPrice;

    /**
     * Returns the Integer itself, so unboxing a null id into an int throws NullPointerException.
     */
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

    public int getRoleApp() {
        return roleApp;
    }

    public void setRoleApp(int roleApp) {
        this.roleApp = roleApp;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public boolean getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    public String getToken() {
        return token;
    }

    /**
     * Stores the token as given; nothing here checks it for null or empty.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getHxPassword() {
        return hxPassword;
    }

    public void setHxPassword(String hxPassword) {
        this.hxPassword = hxPassword;
    }

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getCreditType() {
        return creditType;
    }

    public void setCreditType(String creditType) {
        this.creditType = creditType;
    }

    public String getTotalCreditAmount() {
        return totalCreditAmount;
    }

    public void setTotalCreditAmount(String totalCreditAmount) {
        this.totalCreditAmount = totalCreditAmount;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public MyPriceInfo getMyPrice() {
        return myPrice;
    }

    public void setMyPrice(MyPriceInfo myPrice) {
        this.myPrice = myPrice;
    }
}
