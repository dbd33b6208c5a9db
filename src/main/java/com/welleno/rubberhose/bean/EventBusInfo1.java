/*
 * Groups an order search's filters, its state, names, order id and time range, into one object for
 * the event bus. The int fields read 0 and the Strings null until set, so an unset state cannot be
 * told apart from an explicit state 0.
 */
package com.welleno.rubberhose.bean;

/**
 * Filter of an order-search screen, posted on the event bus; type is the tab it is meant for.
 */
public class EventBusInfo1 {
    private int type;
    private int state;
    private String name;
    private String productName;
    private String orderId;
    /**
     * Both range bounds are free-form Strings; no format or order between them is checked here.
     */
    private String startTime;
    private String endTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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
}
