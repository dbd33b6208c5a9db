/*
 * Data holder for a salesman to choose: an int id, a name and a picture string, with plain getters
 * and setters.
 */
package com.welleno.rubberhose.bean;

public class ChooseSalesmanInfo {
    /**
     * An int, so it is 0 until set.
     */
    private int id;
    private String name;
    private String pic;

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
