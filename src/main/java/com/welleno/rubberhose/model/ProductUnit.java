/*
 * Plain, non-Serializable pair of a sumNum count and a product id, built with both values or empty
 * and filled through setters; unset fields stay null.
 */
package com.welleno.rubberhose.model;

public class ProductUnit {

    private Integer sumNum;
    private Integer productId;

    /**
     * Takes sumNum first and productId second. Swapping the two Integers still compiles but stores
     * them crosswise.
     */
    public ProductUnit(Integer sumNum, Integer productId) {
        this.sumNum = sumNum;
        this.productId = productId;
    }

    public ProductUnit() {
    }

    public Integer getSumNum() {
        return sumNum;
    }

    public void setSumNum(Integer sumNum) {
        this.sumNum = sumNum;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }
}
