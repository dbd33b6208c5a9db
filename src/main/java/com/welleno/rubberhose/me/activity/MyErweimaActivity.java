/*
 * Displays the logged-in user's avatar, name, wholesale name and QR code image, all read from
 * loginuser. fillData runs at the end of findViewByIDS, after every view it writes to has been
 * looked up.
 */
package com.welleno.rubberhose.me.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;

public class MyErweimaActivity extends BaseActivity {
    private TextView tv_title;
    private CircleImageView civ_head;
    private TextView tv_name;
    private TextView tv_nickName;
    private ImageView iv_ewm;

    @Override
    protected void findViewByIDS() {
        tv_title = Utils.findViewsById(this, R.id.top_tv_title);
        tv_title.setText(R.string.my_erweima);
        civ_head = Utils.findViewsById(this, R.id.my_ewm_civ_head);
        tv_name = Utils.findViewsById(this, R.id.my_ewm_tv_name);
        tv_nickName = Utils.findViewsById(this, R.id.my_ewm_tv_english_name);
        iv_ewm = Utils.findViewsById(this, R.id.my_ewm_iv_ewm);
        fillData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_erweima);
    }

    private void fillData() {
        ImageLoaderUtils.initImage(MyErweimaActivity.this, loginuser.getPic(), civ_head, R.drawable.defalut_icon);
        // The single-argument URLDecoder.decode turns %xx escapes and '+' into characters using
        // the platform default charset, so a stored "A+B" shows as "A B".
        String newName = URLDecoder.decode(loginuser.getName());
        tv_name.setText(newName);
        String newNickName = URLDecoder.decode(loginuser.getWholesaleName());
        tv_nickName.setText(newNickName);
        // Both image loads fall back to the same default icon drawable when the picture cannot be
        // shown.
        ImageLoaderUtils.initImage(MyErweimaActivity.this, loginuser.getQrCode(), iv_ewm, R.drawable.defalut_icon);
    }
}
