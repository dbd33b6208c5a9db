/*
 * Carries a response's text content and a list of userList entries; the getters and setters store
 * and return the given references without any checks.
 */
package com.welleno.rubberhose.model;

import java.util.List;

public class ResponseList {
  String responseContent;
  List<userList> userList;
  public String getResponseContent() {
    return responseContent;
  }
  public void setResponseContent(String responseContent) {
    this.responseContent = responseContent;
  }
  public List<userList> getUserList() {
    return userList;
  }
  public void setUserList(List<userList> userList) {
    this.userList = userList;
  }
}
