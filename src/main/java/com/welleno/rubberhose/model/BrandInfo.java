/*
 * Holds a brand's nullable Integer id and its name, plus a selector flag.
 */
package com.welleno.rubberhose.model;

public class BrandInfo {
    private Integer id;
    private String name;
    /**
     * Defaults to false and changes only through setSelector; it does not depend on id or name.
     */
    private boolean selector;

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

    public boolean isSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }
}
