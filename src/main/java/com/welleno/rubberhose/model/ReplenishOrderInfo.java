/*
 * Plain bean for one order row: id, state as an int code and as display text, order number, user
 * name and picture, creation time as text, and two BigDecimal amounts. Unlike QrOrder, it is not
 * Serializable.
 */
package com.welleno.rubberhose.model;

import java.math.BigDecimal;

public class ReplenishOrderInfo {
    private int id;
    /**
     * Primitive int, so an unset state reads 0 and cannot be told apart from a real code 0.
     */
    private int state;
    private String stateStr;
    private String orderNumber;
    private String userName;
    private String userPic;
    private String createtime;
    private BigDecimal totalPrice;
    /**
     * BigDecimal keeps price and totalPrice exact; nothing here ties totalPrice to price, and each
     * is stored as given.
     */
    private BigDecimal price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateStr() {
        return stateStr;
    }

    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
