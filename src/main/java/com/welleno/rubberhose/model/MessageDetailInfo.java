/*
 * Message detail with int ids for itself, its user and a referred item, plus an int state,
 * response flag and count. It also holds the author name and picture, content, a raw creation time
 * and a display time, one response text, a picture list and a list of ResponseList entries.
 */
package com.welleno.rubberhose.model;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailInfo {
    /**
     * All six int fields read 0 when unset, so 0 cannot be told apart from a missing value.
     */
    private int id;
    private int userId;
    private int referId;
    private int state;
    private int isNeedResponse;
    private int sumNum;
    private String userName;
    private String userPic;
    private String content;
    /**
     * createtime and timeStr are independent strings; neither is computed from the other.
     */
    private String createtime;
    private String timeStr;
    /**
     * A single text kept apart from responseList; the two are set separately.
     */
    private String responseContent;
    /**
     * Typed as ArrayList rather than List, so setPicList accepts only an ArrayList; getPicList
     * returns the stored instance.
     */
    private ArrayList<String> picList;
    private List<ResponseList> responseList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getReferId() {
        return referId;
    }

    public void setReferId(int referId) {
        this.referId = referId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIsNeedResponse() {
        return isNeedResponse;
    }

    public void setIsNeedResponse(int isNeedResponse) {
        this.isNeedResponse = isNeedResponse;
    }

    public int getSumNum() {
        return sumNum;
    }

    public void setSumNum(int sumNum) {
        this.sumNum = sumNum;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getResponseContent() {
        return responseContent;
    }

    public void setResponseContent(String responseContent) {
        this.responseContent = responseContent;
    }

    public ArrayList<String> getPicList() {
        return picList;
    }

    public void setPicList(ArrayList<String> picList) {
        this.picList = picList;
    }

    public List<ResponseList> getResponseList() {
        return responseList;
    }

    public void setResponseList(List<ResponseList> responseList) {
        this.responseList = responseList;
    }
}
