/*
 * Lets the user compose a push message, optionally with two reply choices, pick its recipients,
 * and send it. findViewByIDS wires three taps: the recipients row opens ChooseCustomerActivity for
 * a result, the reply icon toggles isReback and the two reply rows, and the confirm button calls
 * doSendMovement. onActivityResult stores the chosen ids and isAll flag, and doSendMovement
 * validates the text and passes everything to NetworkUtils.sendMessage. The Handler closes the
 * screen once code 666 arrives.
 */
package com.welleno.rubberhose.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.activity.ChooseCustomerActivity;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;

import java.util.ArrayList;

public class SendMovementActivity extends BaseActivity
{
    private EditText et_content;
    private TextView tv_title;
    private RelativeLayout rl_reback1;
    private RelativeLayout rl_reback2;
    private ImageView iv_isreback;
    /**
     * The reply rows start visible, so this starts true; it is sent to the server and decides
     * whether reply text is required.
     */
    private boolean isReback = true;
    private RelativeLayout rl_confirm;
    private TextView tv_confirm;
    private EditText et_reback1;
    private EditText et_reback2;
    private RelativeLayout rl_personNum;
    /**
     * Starts as "1" with the label "全部" until ChooseCustomerActivity returns a selection (it hands back
     * only "idList": "0").
     */
    private String isAll = "1";
    private TextView tv_num;
    /**
     * Recipient ids returned by ChooseCustomerActivity; until a selection arrives it is empty, so
     * an empty id string is sent.
     */
    private ArrayList<String> idList = new ArrayList<>();

    @Override
    protected void findViewByIDS()
    {
        et_content = (EditText) findViewsById(R.id.send_movement_et_content);
        tv_title = (TextView) Utils.findViewsById(this, R.id.top_tv_title);
        tv_title.setText("发布推送");
        iv_isreback = (ImageView) Utils.findViewsById(this, R.id.movement_iv_isreback);
        rl_reback1 = (RelativeLayout) Utils.findViewsById(this, R.id.movement_rl_reback1);
        rl_reback2 = (RelativeLayout) Utils.findViewsById(this, R.id.movement_rl_reback2);
        rl_confirm = (RelativeLayout) Utils.findViewsById(this, R.id.top_rl_confirm);
        rl_confirm.setVisibility(View.VISIBLE);
        tv_confirm = (TextView) Utils.findViewsById(this, R.id.top_tv_confirm);
        et_reback1 = (EditText) Utils.findViewsById(this, R.id.movement_et_reply_1);
        et_reback2 = (EditText) Utils.findViewsById(this, R.id.movement_et_reply_2);
        rl_personNum = (RelativeLayout) Utils.findViewsById(this, R.id.movement_rl_receive_num);
        tv_num=(TextView) findViewsById(R.id.movement_tv_sendnum);

        // Default label, matching the initial isAll of "1".
        tv_num.setText("全部");
        rl_personNum.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SendMovementActivity.this, ChooseCustomerActivity.class);
                intent.putExtra("title", "选择接收对象");
                intent.putExtra("openType",1);
                // Request code 1 is not checked later; onActivityResult looks only at the result
                // code.
                startActivityForResult(intent, 1);
            }
        });
        tv_confirm.setText("发布");
        iv_isreback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Flipping the icon, both reply rows and the flag together keeps the screen and
                // the validation in step.
                if (isReback)
                {
                    iv_isreback.setImageResource(R.drawable.no_icon_03);
                    rl_reback1.setVisibility(View.GONE);
                    rl_reback2.setVisibility(View.GONE);
                    isReback = false;
                }
                else
                {
                    iv_isreback.setImageResource(R.drawable.yes_icon_03);
                    rl_reback1.setVisibility(View.VISIBLE);
                    rl_reback2.setVisibility(View.VISIBLE);
                    isReback = true;
                }
            }
        });

        rl_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.e("点击了", "点击了");
                doSendMovement();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_movement);
    }

    @Override
    protected void onActivityResult(int requesetCode, int resultCode, Intent data)
    {
        // Branches on resultCode alone, so any result with RESULT_OK lands here, and data must
        // then carry extras.
        switch (resultCode)
        {
            case RESULT_OK:
                Bundle bundle = data.getExtras();
                idList = bundle.getStringArrayList("idList");
                // isAll becomes "0" if the chooser omits it; the label then shows the count, for
                // example 3 ids show "3人".
                isAll = bundle.getString("isAll", "0");
                if (idList!=null){
                    tv_num.setText(idList.size()+"人");
                }
                break;
            default:
                break;
        }
    }

    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Only code 666 is handled; any other code is ignored and the screen stays open.
            switch (msg.what)
            {
                case 666: //发布消息成功
                    ToastUtils.shortToast(SendMovementActivity.this, "发送成功");
                    SendMovementActivity.this.finish();
                    break;
            }
        }
    };

    private void doSendMovement()
    {
        String content = et_content.getText().toString();
        String reback1 = et_reback1.getText().toString();
        String reback2 = et_reback2.getText().toString();
        // Both reply texts are joined with "&#", for example "是" and "否" give "是&#否" and two
        // blanks give "&#"; the string is built even when replies are turned off.
        String requestContent = reback1 + "&#" + reback2;
        StringBuffer ids = new StringBuffer();
        // Comma-joins the ids without a trailing comma, for example ["12","15","20"] gives
        // "12,15,20"; an empty list gives "".
        for (int i=0;i<idList.size();i++){
            if (i!=idList.size()-1){
                ids.append(idList.get(i)+",");
            }else {
                ids.append(idList.get(i));
            }
        }
        // The message text is checked first; only when replies are on must at least one of the two
        // reply fields be non-empty, so one filled and one blank passes.
        if (StringUtils.isEmpty(content))
        {
            ToastUtils.shortToast(this, "请输入要发布的消息");
        }
        else
        {
            if (isReback && (StringUtils.isEmpty(reback1) && StringUtils.isEmpty(reback2)))
            {
                ToastUtils.shortToast(this, "请至少输入一条要回复的内容");
            }
            else
            {
                NetworkUtils.sendMessage(this, loginuser, isReback, requestContent, content, isAll, ids.toString(), handler);
            }
        }
    }
}
