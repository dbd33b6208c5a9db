/*
 * Serializable upload response whose only own field is the saved name; the success flag and info
 * text come from BaseResponse.
 */
package com.welleno.rubberhose.bean;

import com.welleno.rubberhose.base.BaseResponse;

import java.io.Serializable;

public class UpLoadImageInfo extends BaseResponse implements Serializable{
    public String getSaveName() {
        return saveName;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    String saveName;
}
