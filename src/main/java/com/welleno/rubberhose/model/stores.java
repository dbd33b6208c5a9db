/*
 * Serializable bean for one store entry: an int id, a name and an Integer count that may be null.
 * ProjectDetailInfo holds a list of these.
 */
package com.welleno.rubberhose.model;

import java.io.Serializable;

public class stores implements Serializable {
    private int id;
    private String name;
    private Integer sumNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getSumNum() {
        return sumNum;
    }

    public void setSumNum(Integer sumNum) {
        this.sumNum = sumNum;
    }
}
