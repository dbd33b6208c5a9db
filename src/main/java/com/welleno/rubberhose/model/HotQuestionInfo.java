/*
 * Serializable entry with a name, content text, a creation time already formatted as a string, and
 * a list of courses entries.
 */
package com.welleno.rubberhose.model;

import java.io.Serializable;
import java.util.List;

public class HotQuestionInfo implements Serializable {
    /**
     * The only field HotQuestionAdapter puts on screen.
     */
    private String name;
    private String content;
    private String createtimeStr;
    /**
     * Stored as given and null until setCourses runs.
     */
    private List<courses> courses;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetimeStr() {
        return createtimeStr;
    }

    public void setCreatetimeStr(String createtimeStr) {
        this.createtimeStr = createtimeStr;
    }

    public List<courses> getCourses() {
        return courses;
    }

    public void setCourses(List<courses> courses) {
        this.courses = courses;
    }
}
