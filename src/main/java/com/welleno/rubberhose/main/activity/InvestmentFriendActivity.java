/*
 * Offers two ways to invite friends: sharing a web page through ShareSDK's Wechat platform, or
 * opening SearchTXLActivity with isFromYQ set. Share results arrive on paListener, which posts a
 * code to handler. handler then shows a toast, and it closes the screen after a successful share.
 * If the contact screen returns tryAgain as 1, it is opened again with the same request code.
 */
package com.welleno.rubberhose.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class InvestmentFriendActivity extends BaseActivity {
    private TextView tv_title;
    private RelativeLayout rl_wx;
    private RelativeLayout rl_txl;

    @Override
    protected void findViewByIDS() {
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText("邀请好友");
        rl_wx = (RelativeLayout) findViewsById(R.id.investmentFriend_rl_wx);
        rl_txl = (RelativeLayout) findViewsById(R.id.investmentFriend_rl_txl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_friend);
        bindEven();
    }

    /**
     * Only sets click listeners, and it uses rl_wx and rl_txl as found in findViewByIDS.
     */
    private void bindEven() {
        rl_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle("邀请好友");
                sp.setText("邀请好友");
                sp.setUrl("http://admin.backend.example/mobile/share");
                sp.setTitleUrl("http://admin.backend.example/mobile/share");
                sp.setImageUrl("http://img.cdn.example/oss/images/8e5cf05c-9003-4e61-9bc9-0896e5f8b470.jpg");
                // SHARE_WEBPAGE shares a link card built from the url, title, text and image set
                // above.
                sp.setShareType(Platform.SHARE_WEBPAGE);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(paListener);
                wechat.share(sp);
            }
        });
        rl_txl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvestmentFriendActivity.this, SearchTXLActivity.class);
                intent.putExtra("isFromYQ", true);
                startActivityForResult(intent, 1);

            }
        });
    }

    /**
     * Each callback only sends a message code to handler, so all toasts and finish run in
     * handleMessage and not on the thread that calls back.
     */
    PlatformActionListener paListener = new PlatformActionListener() {
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            handler.sendEmptyMessage(SHARE_SUCESS);
        }

        public void onCancel(Platform platform, int action) {
            handler.sendEmptyMessage(SHARE_CANCLE);
        }

        public void onError(Platform platform, int action, Throwable throwable) {
            handler.sendEmptyMessage(SHARE_ERROR);
        }
    };

    private static final int SHARE_SUCESS = 0;
    private static final int SHARE_ERROR = 1;
    private static final int SHARE_CANCLE = 2;
    /**
     * Handler() with no argument binds to the looper of the thread that creates the activity, so
     * handleMessage runs on that thread.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHARE_SUCESS:
                    ToastUtils.shortToast(InvestmentFriendActivity.this, "分享成功");
                    finish();
                    break;
                case SHARE_ERROR:
                    // 判断手机有没有安装微信
                    boolean isInstallWeixin = isWeixinAvilible(InvestmentFriendActivity.this);
                    if (isInstallWeixin) {
                        ToastUtils.shortToast(InvestmentFriendActivity.this, "分享错误");
                    } else {
                        ToastUtils.shortToast(InvestmentFriendActivity.this, "该手机尚未安装微信，请先安装微信");
                    }
                    break;
                case SHARE_CANCLE:
                    ToastUtils.shortToast(InvestmentFriendActivity.this, "分享取消");
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null) {
                    int tryAgain = data.getIntExtra("tryAgain", 0);
                    // tryAgain defaults to 0, so only an explicit 1 opens the contact screen
                    // again.
                    if (tryAgain == 1) {
                        Intent intent = new Intent(InvestmentFriendActivity.this, SearchTXLActivity.class);
                        intent.putExtra("isFromYQ", true);
                        startActivityForResult(intent, 1);
                    }
                }
                break;
        }
    }

    /**
     * Scans all installed packages and returns true at the first one named "com.tencent.mm"; a
     * null package list counts as not installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
