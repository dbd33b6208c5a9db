/*
 * Collects feedback text and a contact string, and sends them with NetworkUtils.doFeedBack when
 * the top-bar confirm button is tapped. The screen closes only when handler receives what 666.
 */
package com.welleno.rubberhose.me.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmojiEditText;

//意见反馈
public class FeedbackActivity extends BaseActivity {
    private TextView tv_title, tv_send;
    private RelativeLayout rl_confirm;
    private EditText et_link;
    private EmojiEditText et_content;

    @Override
    protected void findViewByIDS() {
        tv_title = Utils.findViewsById(this, R.id.top_tv_title);
        tv_title.setText(R.string.feedback);
        // The shared top bar's confirm area is shown here and relabelled as the send button.
        rl_confirm = Utils.findViewsById(this, R.id.top_rl_confirm);
        rl_confirm.setVisibility(View.VISIBLE);
        tv_send = Utils.findViewsById(this, R.id.top_tv_confirm);
        tv_send.setText(R.string.send);

        et_content = findViewsById(R.id.feedback_et_content);
        et_link = Utils.findViewsById(this, R.id.feedback_et_link);
        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doFeedback();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }

    /**
     * 发送意见反馈信息
     */
    private void doFeedback() {
        // Emptiness is checked on the text after emoji are stripped. The stripped text
        // is what gets sent.
        String content = et_content.getText().toString();
        String newContent = EmojiEditText.filterEmoji(content);
        String link = et_link.getText().toString();
        // Content is checked before the contact field, so only one toast shows per tap, and no
        // request is sent until both are non-empty.
        if (StringUtils.isEmpty(newContent)) {
            ToastUtils.shortToast(this, "请填写您的意见");
        } else if (StringUtils.isEmpty(link)) {
            ToastUtils.shortToast(this, "请填写您的联系方式");
        }else{
            // The server reply is delivered to handler below.
            NetworkUtils.doFeedBack(this, loginuser,newContent,link,handler);
        }
    }

    /**
     * Only message 666 is handled. Any other code is ignored, so the screen stays open with the
     * entered text and the user can send again.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 666://发送成功
                    ToastUtils.shortToast(FeedbackActivity.this,"意见反馈成功");
                    finish();
                    break;
            }
        }
    };
}
