/*
 * Serializable holder for a user picture value and start and end times. All three are kept as
 * plain strings, and the times are neither parsed nor checked.
 */
package com.welleno.rubberhose.bean;

import java.io.Serializable;

public class VipInfo  implements Serializable{
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    String startTime;
    String userPic;
    String endTime;
}
