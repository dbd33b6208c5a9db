/*
 * Holds one completed order in a salesman's summary detail: id, order number, user name and
 * picture, total price and completion time. All are Strings, so total price must be parsed for
 * arithmetic and completion time parsed before rows are ordered by date.
 */
package com.welleno.rubberhose.bean;

public class SalesmanSummaryDetailInfo {
    private String id;
    private String orderNumber;
    private String userName;
    /**
     * The picture value is kept as given; nothing is loaded or checked here.
     */
    private String userPic;
    private String totalPrice;
    private String completionTime;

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

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCompletionTime() {
        return completionTime;
    }

    public void setCompletionTime(String completionTime) {
        this.completionTime = completionTime;
    }
}
