/*
 * Holds a VIP type's value and end time as two Strings in a Serializable object; the end time has
 * to be parsed before any date comparison.
 */
package com.welleno.rubberhose.bean;

import java.io.Serializable;

public class VipTypeInfo implements Serializable {
    private String value;
    private String endTime;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
