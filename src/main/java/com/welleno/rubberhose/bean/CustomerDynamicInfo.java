/*
 * Holds one dated entry for a customer as three Strings: title, content and creation time. The
 * time stays text, so any ordering or date arithmetic must parse it first, and each field reads
 * null until its setter runs.
 */
package com.welleno.rubberhose.bean;

import java.io.Serializable;

public class CustomerDynamicInfo implements Serializable {
    private String title;
    private String content;
    private String createTime;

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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
