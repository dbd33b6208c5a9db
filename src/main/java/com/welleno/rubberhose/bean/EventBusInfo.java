/*
 * Bundles one screen's query filters into a single object: seller and salesman ids, an order id, a
 * time range, brand and category ids and a region. Int fields read 0 and String fields null until
 * set, so a receiver cannot tell an unset int filter from an explicit 0.
 */
package com.welleno.rubberhose.bean;

/**
 * Filter of a report screen, posted on the event bus; num tells the receiver which screen sent it.
 */
public class EventBusInfo {
    /**
     * Identifies the sending screen, so two senders need distinct values for a receiver to tell
     * their events apart.
     */
    private int num;
    private int type;
    private int isManual;
    private int sellerId;
    private String orderId;
    private String createUserName;
    /**
     * Both range bounds are free-form Strings; nothing here checks their format or that start
     * comes before end.
     */
    private String startTime;
    private String endTime;
    private int salesmanUserId;
    /**
     * Brand and category ids each travel as one String rather than a list, so several ids have to
     * be joined into one value by the sender and split by the receiver.
     */
    private String brandIds;
    private String categoryIds;
    /**
     * Province, city and area are independent fields; nothing here requires a city to come with
     * its province.
     */
    private String province;
    private String city;
    private String area;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsManual() {
        return isManual;
    }

    public void setIsManual(int isManual) {
        this.isManual = isManual;
    }

    public int getSellerId() {
        return sellerId;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getSalesmanUserId() {
        return salesmanUserId;
    }

    public void setSalesmanUserId(int salesmanUserId) {
        this.salesmanUserId = salesmanUserId;
    }

    public String getBrandIds() {
        return brandIds;
    }

    public void setBrandIds(String brandIds) {
        this.brandIds = brandIds;
    }

    public String getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(String categoryIds) {
        this.categoryIds = categoryIds;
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
}
