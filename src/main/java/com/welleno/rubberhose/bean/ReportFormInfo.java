/*
 * Holds one period of a report: an id, a read flag, a date label, a creation time, sale and
 * purchase counts, and sale and purchase money values. Counts are Strings while the four money
 * values are BigDecimal, so amounts add and compare exactly in decimal, but counts must be parsed
 * first.
 */
package com.welleno.rubberhose.bean;

import java.math.BigDecimal;

public class ReportFormInfo {
    private int id;
    /**
     * Read flag kept as an int; an unset value reads 0.
     */
    private int isRead;
    /**
     * The date label and the creation time are separate Strings, each set on its own.
     */
    private String yearMonthDayStr;
    private String createTime;
    private String saleNumber;
    private String saleCount;
    private String buyNumber;
    private String buyCount;
    /**
     * BigDecimal fields read null until set, unlike the int fields, which read 0, so calling add
     * on a missing value throws a NullPointerException instead of treating it as zero.
     */
    private BigDecimal saleProfit;
    private BigDecimal saleCost;
    private BigDecimal saleTotalPrice;
    private BigDecimal buyTotalPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getYearMonthDayStr() {
        return yearMonthDayStr;
    }

    public void setYearMonthDayStr(String yearMonthDayStr) {
        this.yearMonthDayStr = yearMonthDayStr;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSaleNumber() {
        return saleNumber;
    }

    public void setSaleNumber(String saleNumber) {
        this.saleNumber = saleNumber;
    }

    public String getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(String saleCount) {
        this.saleCount = saleCount;
    }

    public String getBuyNumber() {
        return buyNumber;
    }

    public void setBuyNumber(String buyNumber) {
        this.buyNumber = buyNumber;
    }

    public String getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(String buyCount) {
        this.buyCount = buyCount;
    }

    public BigDecimal getSaleProfit() {
        return saleProfit;
    }

    public void setSaleProfit(BigDecimal saleProfit) {
        this.saleProfit = saleProfit;
    }

    public BigDecimal getSaleCost() {
        return saleCost;
    }

    public void setSaleCost(BigDecimal saleCost) {
        this.saleCost = saleCost;
    }

    public BigDecimal getSaleTotalPrice() {
        return saleTotalPrice;
    }

    public void setSaleTotalPrice(BigDecimal saleTotalPrice) {
        this.saleTotalPrice = saleTotalPrice;
    }

    public BigDecimal getBuyTotalPrice() {
        return buyTotalPrice;
    }

    public void setBuyTotalPrice(BigDecimal buyTotalPrice) {
        this.buyTotalPrice = buyTotalPrice;
    }
}
