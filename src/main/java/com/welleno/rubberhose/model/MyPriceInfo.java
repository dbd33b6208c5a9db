/*
 * Serializable holder of a nullable Integer id and four independent string slots, name1 to name4.
 */
package com.welleno.rubberhose.model;

import java.io.Serializable;

public class MyPriceInfo implements Serializable {
    /**
     * Integer, so it stays null until set.
     */
    private Integer id;
    /**
     * Each slot is set on its own, and any of the four may be null.
     */
    private String name1;
    private String name2;
    private String name3;
    private String name4;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getName3() {
        return name3;
    }

    public void setName3(String name3) {
        this.name3 = name3;
    }

    public String getName4() {
        return name4;
    }

    public void setName4(String name4) {
        this.name4 = name4;
    }
}
