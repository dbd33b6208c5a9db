/*
 * Data holder for one area summary row. It keeps the province, city and area, a user name, and the
 * sumNum, totalPrice and profit figures, all as strings exactly as set. The getters and setters do
 * no checks or conversion, so any field can be null.
 */
package com.welleno.rubberhose.bean;

public class AreaSummaryInfo {
    private String province;
    private String city;
    private String area;
    private String userName;
    /**
     * The figures are text, so a caller that needs to add or compare them must parse them first.
     */
    private String sumNum;
    private String totalPrice;
    private String profit;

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSumNum() {
        return sumNum;
    }

    public void setSumNum(String sumNum) {
        this.sumNum = sumNum;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }
}
