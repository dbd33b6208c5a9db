/*
 * Holds static user fields; getUserAvatar22 ignores its arguments and returns whatever the static
 * userHx holds.
 */
package com.welleno.rubberhose.chat.hxutils;

import android.content.Context;

import com.welleno.rubberhose.chat.doman.UserHx;

import java.util.List;

public class   UserHxUtil {

    private static List<UserHx> userHxList;
    private static UserHx userHx;
    public UserHx getUserAvatar22(int userId, Context context) {
     return userHx;
    }
}
