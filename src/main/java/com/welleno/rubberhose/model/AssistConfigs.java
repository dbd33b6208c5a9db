/*
 * Serializable bean with the same fields, constructors and plain accessors as AssistConfig, plus a
 * toString that prints every field. It is the element type of the assistConfigs lists in OrderItem
 * and OrderItemInfo. It is also the type of OrderItem's three single config references, and being
 * Serializable lets those objects be serialized together with it. Any field a constructor leaves
 * out stays null.
 */
package com.welleno.rubberhose.model;

import java.io.Serializable;

public class AssistConfigs implements Serializable {


    private Integer id;
    private String name;
    private Integer unitConver;
    private Integer productId;
    private Integer isBasic;

    private Integer type;
    private Integer sumNum;

    private Integer isSelectEd;


    /**
     * Sets id, name, sumNum and type; unitConver, productId, isBasic and isSelectEd remain null.
     */
    public AssistConfigs(Integer id, String name, Integer sumNum, Integer type) {
        this.id = id;
        this.name = name;
        this.sumNum = sumNum;
        this.type = type;
    }

    public AssistConfigs(String name) {
        this.name = name;
    }

    public AssistConfigs() {
    }

    /**
     * Sets name, unitConver, productId and isBasic; id, type, sumNum and isSelectEd remain null.
     */
    public AssistConfigs(String name, Integer unitConver, Integer productId, Integer isBasic) {
        this.name = name;
        this.unitConver = unitConver;
        this.productId = productId;
        this.isBasic = isBasic;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getUnitConver() {
        return unitConver;
    }

    public void setUnitConver(Integer unitConver) {
        this.unitConver = unitConver;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getIsBasic() {
        return isBasic;
    }

    public void setIsBasic(Integer isBasic) {
        this.isBasic = isBasic;
    }


    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getSumNum() {
        return sumNum;
    }

    public void setSumNum(Integer sumNum) {
        this.sumNum = sumNum;
    }

    public Integer getIsSelectEd() {
        return isSelectEd;
    }

    public void setIsSelectEd(Integer isSelectEd) {
        this.isSelectEd = isSelectEd;
    }


    /**
     * Prints all eight fields, writing null ones as the text null. For example, new
     * AssistConfigs("box") gives AssistConfigs{id=null, name='box', unitConver=null,
     * productId=null, isBasic=null, type=null, sumNum=null, isSelectEd=null}.
     */
    @Override
    public String toString() {
        return "AssistConfigs{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", unitConver=" + unitConver +
                ", productId=" + productId +
                ", isBasic=" + isBasic +
                ", type=" + type +
                ", sumNum=" + sumNum +
                ", isSelectEd=" + isSelectEd +
                '}';
    }
}
