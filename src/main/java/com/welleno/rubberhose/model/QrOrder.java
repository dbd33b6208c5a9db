/*
 * Serializable bean for one order row: state as a code and as display text, a count, brand name
 * and picture, mail, remark, creation time as text, and two amounts. Being Serializable lets the
 * whole row travel as an Intent or Bundle extra.
 */
package com.welleno.rubberhose.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class QrOrder implements Serializable {
    /**
     * A primitive, so a missing id reads as 0 rather than null.
     */
    private int id;
    /**
     * Integer may be null, and unboxing it into an int throws NullPointerException, so check it
     * before comparing it to a code.
     */
    private Integer state;
    private Integer sumNum;
    private String brandName;
    private String brandPic;
    private String mail;
    private String remark;
    private String stateStr;
    /**
     * Already formatted text, not a timestamp, so it cannot be sorted or compared as a time.
     */
    private String createtimeStr;
    private BigDecimal price;
    /**
     * Both amounts are BigDecimal, so compare them with compareTo rather than equals, which also
     * compares scale (2.0 vs 2.00).
     */
    private BigDecimal bigPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getSumNum() {
        return sumNum;
    }

    public void setSumNum(Integer sumNum) {
        this.sumNum = sumNum;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandPic() {
        return brandPic;
    }

    public void setBrandPic(String brandPic) {
        this.brandPic = brandPic;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStateStr() {
        return stateStr;
    }

    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
    }

    public String getCreatetimeStr() {
        return createtimeStr;
    }

    public void setCreatetimeStr(String createtimeStr) {
        this.createtimeStr = createtimeStr;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getBigPrice() {
        return bigPrice;
    }

    public void setBigPrice(BigDecimal bigPrice) {
        this.bigPrice = bigPrice;
    }
}
