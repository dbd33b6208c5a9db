/*
 * Serializable bean for a brand entry with an id, a state code with separate state text, a name,
 * picture and content, a count held as a string and a BigDecimal price.
 */
package com.welleno.rubberhose.model;

import java.io.Serializable;
import java.math.BigDecimal;

public class BrandQrcode implements Serializable {
    private Integer id;
    private int state;
    private String name;
    private String pic;
    private String content;
    /**
     * Not derived from state; the two are set separately.
     */
    private String stateStr;
    /**
     * A String, so it must be parsed before arithmetic.
     */
    private String sumNum;
    /**
     * BigDecimal keeps amounts exact, e.g. 0.10 plus 0.20 gives exactly 0.30.
     */
    private BigDecimal bigPrice;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStateStr() {
        return stateStr;
    }

    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
    }

    public String getSumNum() {
        return sumNum;
    }

    public void setSumNum(String sumNum) {
        this.sumNum = sumNum;
    }

    public BigDecimal getBigPrice() {
        return bigPrice;
    }

    public void setBigPrice(BigDecimal bigPrice) {
        this.bigPrice = bigPrice;
    }
}
