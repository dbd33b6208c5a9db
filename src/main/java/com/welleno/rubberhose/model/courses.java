/*
 * Serializable bean holding a title, content text and a time already formatted as a string, so the
 * time cannot be sorted as a date without parsing.
 */
package com.welleno.rubberhose.model;

import java.io.Serializable;

public class courses implements Serializable {
    private String title;
    private String content;
    private String timeStr;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }
}
