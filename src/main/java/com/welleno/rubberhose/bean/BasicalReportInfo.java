/*
 * Data holder for one order row of a report: id, order number, customer name, money figures, and
 * payment and order type text. Every field is a String with plain getters and setters and no
 * checks, so any field can be null.
 */
package com.welleno.rubberhose.bean;

public class BasicalReportInfo {
    private String id;
    private String orderNumber;
    private String customerName;
    /**
     * The price, cost and profit are stored separately; nothing here computes profit from
     * totalPrice and cost.
     */
    private String totalPrice;
    private String cost;
    private String profit;
    /**
     * Both type fields hold text as given; nothing here maps them from codes.
     */
    private String paymentTypeStr;
    private String orderTypeStr;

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

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getPaymentTypeStr() {
        return paymentTypeStr;
    }

    public void setPaymentTypeStr(String paymentTypeStr) {
        this.paymentTypeStr = paymentTypeStr;
    }

    public String getOrderTypeStr() {
        return orderTypeStr;
    }

    public void setOrderTypeStr(String orderTypeStr) {
        this.orderTypeStr = orderTypeStr;
    }
}
