/*
 * Serializable bean holding a name and seven boxed Integer fields, each with a plain getter and
 * setter and no logic. Any field that a constructor does not set stays null, not zero. The two
 * four-argument constructors fill separate groups of fields, so an object that needs both groups
 * must be finished with setters. AssistConfigs has the same fields and constructors and adds a
 * toString.
 */
package com.welleno.rubberhose.model;

import java.io.Serializable;

public class AssistConfig implements Serializable {

    private Integer  id;
    private String  name;
    private Integer  unitConver;
    private Integer  productId;
    private Integer  isBasic;

    private Integer  type;
    private Integer  sumNum;
    /**
     * No constructor sets isSelectEd, so it stays null until setIsSelectEd is called.
     */
    private Integer  isSelectEd;


    /**
     * Leaves unitConver, productId, isBasic and isSelectEd null.
     */
    public AssistConfig(Integer id, String name, Integer sumNum, Integer type) {
        this.id = id;
        this.name = name;
        this.sumNum = sumNum;
        this.type = type;
    }

    /**
     * Sets only the name; all seven Integer fields stay null.
     */
    public AssistConfig(String name) {
        this.name = name;
    }

    public AssistConfig() {
    }

    /**
     * Leaves id, type, sumNum and isSelectEd null.
     */
    public AssistConfig(String name, Integer unitConver, Integer productId, Integer isBasic) {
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


}
