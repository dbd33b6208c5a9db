/*
 * Plain bean with no logic: it adds brand, text, a warning flag, two counts, a face price,
 * pictures and per-store entries to what it inherits from OrderItem. Each setter keeps the
 * reference it is given, so the lists stay shared with the caller.
 */
package com.welleno.rubberhose.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * A product as the goods screens list it: an order line with the product's own details added.
 */
public class ProjectDetailInfo extends OrderItem {
    private String brandName;
    private String introduce;
    private String isWarn;
    /**
     * upNum and downNum are strings, so any numeric use needs parsing first.
     */
    private String upNum;
    private String downNum;
    /**
     * BigDecimal keeps the face price exact in decimal.
     */
    private BigDecimal facePrice;
    private List<String> picList;
    /**
     * Entries are stores beans carrying id, name and sumNum; null until set.
     */
    private List<stores> stores;

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getIsWarn() {
        return isWarn;
    }

    public void setIsWarn(String isWarn) {
        this.isWarn = isWarn;
    }

    public String getUpNum() {
        return upNum;
    }

    public void setUpNum(String upNum) {
        this.upNum = upNum;
    }

    public String getDownNum() {
        return downNum;
    }

    public void setDownNum(String downNum) {
        this.downNum = downNum;
    }

    public BigDecimal getFacePrice() {
        return facePrice;
    }

    public void setFacePrice(BigDecimal facePrice) {
        this.facePrice = facePrice;
    }

    public List<String> getPicList() {
        return picList;
    }

    public void setPicList(List<String> picList) {
        this.picList = picList;
    }

    public List<stores> getStores() {
        return stores;
    }

    public void setStores(List<stores> stores) {
        this.stores = stores;
    }
}
