/*
 * Holds one seller's summary row: seller id, name, quantity, unpaid total and already-paid total,
 * all Strings. The seller id is a String while EventBusInfo keeps sellerId as an int, so moving it
 * into that filter needs parsing first.
 */
package com.welleno.rubberhose.bean;

public class SupplySummaryInfo {
    private String sellerId;
    private String userName;
    private String sumNum;
    private String totalUnpaid;
    private String totalAlreadyPaid;

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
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
