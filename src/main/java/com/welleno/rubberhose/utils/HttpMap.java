/*
 * Request-parameter map that stores every value as a String, with shortcuts for login credentials
 * and paging fields.
 */
package com.welleno.rubberhose.utils;

import com.welleno.rubberhose.model.UserInfo;

import java.util.HashMap;

/**
 * @description 快捷设置请求参数值的工具类
 */

public class HttpMap  extends HashMap<String,String> {
    public void putLogin(UserInfo user){
        // Concatenating with "" turns a null id or token into the text "null" instead of throwing.
        put("userId",user.getId()+"");
        put("token",user.getToken()+"");
    }


    public void putPage(int startIndex,int pageSize){
        put("startIndex",startIndex+"");
        put("pageSize",pageSize+"");
    }
}
