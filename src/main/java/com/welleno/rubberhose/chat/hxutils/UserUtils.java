/*
 * Resolves a chat username to a UserHx from the application's contact list and loads that user's
 * avatar picture into an ImageView with Picasso.
 */
package com.welleno.rubberhose.chat.hxutils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.chat.doman.UserHx;

public class UserUtils {

    /**
     * 获取用户信息
     */
    public static UserHx getUserInfo(String username) {
        // A username missing from the contact list gets a fresh UserHx built from the name. In
        // both cases the nick is overwritten with the username.
        UserHx user =
                MyApplication.getInstance().getContactList().get(username);
        if (user == null) {
            user = new UserHx(username);
        }
        if (user != null) {
            user.setNick(username);
        }
        return user;
    }

    /**
     * 设置用户头像
     */
    public static void setUserAvatar(Context context, String username,
                                     ImageView imageView) {
        // 需要网络图片，本地图片替换
        UserHx user = getUserInfo(username);
        if (user != null) {
            // The avatar URL is loaded from the user's pic, with the default avatar drawable shown
            // as a placeholder until it arrives.
            Picasso.with(context)
                    .load(user.getPic())
                    .placeholder(R.drawable.default_avatar)
                    .into(imageView);
        } else {
            Picasso.with(context)
                    .load(R.drawable.default_avatar)
                    .into(imageView);
        }
    }
}
