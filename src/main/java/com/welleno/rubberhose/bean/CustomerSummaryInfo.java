/*
 * Carries one row of a per-buyer summary: buyer id, name, quantity and money totals. Every value,
 * the numbers included, is a String, so a caller that sums or compares rows must parse each one
 * and handle null, which any unset field reads.
 */
package com.welleno.rubberhose.bean;

public class CustomerSummaryInfo {
    private String buyerId;
    private String userName;
    private String sumNum;
    private String totalPrice;
    private String profit;
    /**
     * Unpaid and already-paid totals are two independent fields; nothing here checks that they add
     * up to totalPrice.
     */
    private String totalUnpaid;
    private String totalAlreadyPaid;

    public String getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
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

    public String getTotalUnpaid() {
        return totalUnpaid;
    }

    public void setTotalUnpaid(String totalUnpaid) {
        this.totalUnpaid = totalUnpaid;
    }

    public String getTotalAlreadyPaid() {
        return totalAlreadyPaid;
    }

    public void setTotalAlreadyPaid(String totalAlreadyPaid) {
        this.totalAlreadyPaid = totalAlreadyPaid;
    }
}
