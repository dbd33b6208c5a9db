/*
 * Serializable holder of an id, a name and a nested list of categories entries.
 */
package com.welleno.rubberhose.model;

import java.io.Serializable;
import java.util.List;

public class CategoryList implements Serializable {
    private int id;
    private String name;
    /**
     * Stored and returned as given; null until setCategories runs.
     */
    private List<categories> categories;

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

    public List<categories> getCategories() {
        return categories;
    }

    public void setCategories(List<categories> categories) {
        this.categories = categories;
    }
}
