/*
 * Serializable order record holding ids, status codes, prices, payment and delivery choices, and
 * two parallel sets of contact and address fields, one unprefixed and one seller-prefixed. It also
 * holds a creation Date and a list of OrderItem lines. Every method is a plain getter or setter,
 * so no field is computed from another: totals, counts and labels are whatever was last set. Most
 * numbers are nullable Integers, and both prices are Strings.
 */
package com.welleno.rubberhose.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class OrderInfo implements Serializable {
    private Integer id;
    /**
     * A separate field from id; neither is derived from the other.
     */
    private Integer orderId;
    private Integer type;
    /**
     * Integer, so a check such as getState() == 1 unboxes and throws NullPointerException when
     * state was never set.
     */
    private Integer state;
    /**
     * Also nullable; Integer.valueOf(1).equals(isManual) treats null as not equal.
     */
    private Integer isManual;
    /**
     * Seller, buyer and store ids are Integers. Compare them with equals, since == on two Integer
     * objects compares references and only matches reliably for cached values from -128 to 127.
     */
    private Integer sellerId;
    private Integer buyerId;
    private Integer storeId;
    private Integer sellerStoreId;
    /**
     * Not computed from orderItems; it holds whatever was last set.
     */
    private Integer sumNum;
    /**
     * An Integer, so it holds whole numbers only.
     */
    private Integer discount;
    /**
     * Order number as text, separate from the numeric ids.
     */
    private String orderNumber;
    /**
     * Label text set apart from state; changing state does not update it.
     */
    private String stateStr;
    /**
     * Prices are text, so compare them numerically: as strings, "100.00" sorts before "20.00".
     */
    private String totalPrice;
    private String upperPrice;
    /**
     * A string, while createtime is a Date; the two are not linked.
     */
    private String businessTime;
    private String remark;
    /**
     * One string; any ids it lists are not split or checked here.
     */
    private String carIds;
    /**
     * Payment and delivery choices are String codes, each with its own label field that is set
     * separately.
     */
    private String paymentType;
    private String paymentTypeStr;
    private String sendType;
    private String sendTypeStr;
    private String createUserName;
    /**
     * A String, while sellerId and buyerId are Integers, so equals between them is always false.
     */
    private String salesmanUserId;
    private String salesmanName;
    /**
     * These unprefixed contact and address fields, through storeName, mirror the seller-prefixed
     * ones below; each side is filled independently.
     */
    private String wholesaleName;
    private String userName;
    private String phone;
    private String fax;
    private String address;
    private String province;
    private String city;
    private String area;
    private String storeName;
    /**
     * Seller-side counterparts of the fields above, in the same order.
     */
    private String sellerWholesaleName;
    private String sellerUserName;
    private String sellerPhone;
    private String sellerFax;
    private String sellerAddress;
    private String sellerProvince;
    private String sellerCity;
    private String sellerArea;
    private String sellerStoreName;
    private Date createtime;
    /**
     * OrderItem lines; their sum is not checked against totalPrice or sumNum.
     */
    private List<OrderItem> orderItems;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Returns the Integer as stored, possibly null.
     */
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getIsManual() {
        return isManual;
    }

    public void setIsManual(Integer isManual) {
        this.isManual = isManual;
    }

    public Integer getSellerId() {
        return sellerId;
    }

    public void setSellerId(Integer sellerId) {
        this.sellerId = sellerId;
    }

    public Integer getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(Integer buyerId) {
        this.buyerId = buyerId;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public Integer getSellerStoreId() {
        return sellerStoreId;
    }

    public void setSellerStoreId(Integer sellerStoreId) {
        this.sellerStoreId = sellerStoreId;
    }

    public Integer getSumNum() {
        return sumNum;
    }

    public void setSumNum(Integer sumNum) {
        this.sumNum = sumNum;
    }

    /**
     * May be null; no range for the value is enforced here.
     */
    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getStateStr() {
        return stateStr;
    }

    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
    }

    /**
     * Returns the price text unparsed, e.g. "12.50" stays a String.
     */
    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getUpperPrice() {
        return upperPrice;
    }

    public void setUpperPrice(String upperPrice) {
        this.upperPrice = upperPrice;
    }

    public String getBusinessTime() {
        return businessTime;
    }

    public void setBusinessTime(String businessTime) {
        this.businessTime = businessTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCarIds() {
        return carIds;
    }

    public void setCarIds(String carIds) {
        this.carIds = carIds;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentTypeStr() {
        return paymentTypeStr;
    }

    public void setPaymentTypeStr(String paymentTypeStr) {
        this.paymentTypeStr = paymentTypeStr;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getSendTypeStr() {
        return sendTypeStr;
    }

    public void setSendTypeStr(String sendTypeStr) {
        this.sendTypeStr = sendTypeStr;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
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

    public String getWholesaleName() {
        return wholesaleName;
    }

    public void setWholesaleName(String wholesaleName) {
        this.wholesaleName = wholesaleName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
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

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getSellerWholesaleName() {
        return sellerWholesaleName;
    }

    public void setSellerWholesaleName(String sellerWholesaleName) {
        this.sellerWholesaleName = sellerWholesaleName;
    }

    public String getSellerUserName() {
        return sellerUserName;
    }

    public void setSellerUserName(String sellerUserName) {
        this.sellerUserName = sellerUserName;
    }

    public String getSellerPhone() {
        return sellerPhone;
    }

    public void setSellerPhone(String sellerPhone) {
        this.sellerPhone = sellerPhone;
    }

    public String getSellerFax() {
        return sellerFax;
    }

    public void setSellerFax(String sellerFax) {
        this.sellerFax = sellerFax;
    }

    public String getSellerAddress() {
        return sellerAddress;
    }

    public void setSellerAddress(String sellerAddress) {
        this.sellerAddress = sellerAddress;
    }

    public String getSellerProvince() {
        return sellerProvince;
    }

    public void setSellerProvince(String sellerProvince) {
        this.sellerProvince = sellerProvince;
    }

    public String getSellerCity() {
        return sellerCity;
    }

    public void setSellerCity(String sellerCity) {
        this.sellerCity = sellerCity;
    }

    public String getSellerArea() {
        return sellerArea;
    }

    public void setSellerArea(String sellerArea) {
        this.sellerArea = sellerArea;
    }

    public String getSellerStoreName() {
        return sellerStoreName;
    }

    public void setSellerStoreName(String sellerStoreName) {
        this.sellerStoreName = sellerStoreName;
    }

    /**
     * Returns the stored Date itself, so calling setTime on the result changes this order's
     * createtime.
     */
    public Date getCreatetime() {
        return createtime;
    }

    /**
     * Keeps the caller's Date, so later changes to it show up here.
     */
    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    /**
     * Returns the stored list, so adding to it changes this order's items.
     */
    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    /**
     * Stores the caller's list as given; null is accepted.
     */
    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }
}
