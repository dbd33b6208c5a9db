/*
 * Data holder for one brand summary row: a brand id, a user name, and the sumNum, totalPrice and
 * profit figures. All fields are strings with plain getters and setters and no conversion.
 */
package com.welleno.rubberhose.bean;

public class BrandSummaryInfo {
    /**
     * Only the id is held here; no brand name is stored.
     */
    private String brandId;
    private String userName;
    private String sumNum;
    private String totalPrice;
    private String profit;

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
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
