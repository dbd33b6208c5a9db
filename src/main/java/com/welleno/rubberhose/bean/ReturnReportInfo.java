/*
 * Holds one returned order for a report: id, order number, customer name, quantity and total
 * price, all as Strings. It has the same shape as OrderReport without the payment type text, yet
 * the two are unrelated classes, so code that handles both must treat them separately.
 */
package com.welleno.rubberhose.bean;

public class ReturnReportInfo {
    private String id;
    private String orderNumber;
    private String customerName;
    private String sumNum;
    private String totalPrice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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
}
