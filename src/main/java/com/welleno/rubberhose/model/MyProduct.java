/*
 * Links a record id to a productId with a sumNum count, all nullable Integers.
 */
package com.welleno.rubberhose.model;

public class MyProduct {
    private Integer id;
    private Integer productId;
    /**
     * Unboxing a null sumNum into an int throws NullPointerException.
     */
    private Integer sumNum;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getSumNum() {
        return sumNum;
    }

    public void setSumNum(Integer sumNum) {
        this.sumNum = sumNum;
    }
}
