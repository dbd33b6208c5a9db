/*
 * Carries a category's int id and leaf marker, a nullable Integer type and a name.
 */
package com.welleno.rubberhose.model;

public class CategoryInfo {
    private int id;
    /**
     * An int, not a boolean; nothing here limits it to 0 or 1.
     */
    private int isLeaf;
    private Integer type;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsLeaf() {
        return isLeaf;
    }

    public void setIsLeaf(int isLeaf) {
        this.isLeaf = isLeaf;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
