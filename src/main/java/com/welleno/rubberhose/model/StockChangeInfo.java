/*
 * Plain bean for one stock change: type as an int code plus display text, order number, changed
 * and remaining counts, and creation time as text.
 */
package com.welleno.rubberhose.model;

public class StockChangeInfo {
    private int id;
    /**
     * typeStr is stored separately, so setting type alone leaves the display text unchanged.
     */
    private int type;
    private String typeStr;
    private String orderNumber;
    /**
     * sumNum and remainNum are strings, so they must be parsed before any arithmetic or numeric
     * sort.
     */
    private String sumNum;
    private String remainNum;
    private String createtime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getSumNum() {
        return sumNum;
    }

    public void setSumNum(String sumNum) {
        this.sumNum = sumNum;
    }

    public String getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(String remainNum) {
        this.remainNum = remainNum;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
