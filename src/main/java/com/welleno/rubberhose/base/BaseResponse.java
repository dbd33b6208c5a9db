/*
 * Holds the success flag and info text shared by server replies, with plain getters and setters
 * and no checks.
 */
package com.welleno.rubberhose.base;

/**
 * 服务器回复的公共部分：{success, info, ...}
 */
public class BaseResponse {
    private boolean success;
    private String info;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
