/*
 * Shows one inbox message with its sender, text, attached files and answer options. From it the
 * user can answer, open a chat with the sender or, for assistant notices, view the linked order or
 * the customer list. findViewByIDS reads the launch extras and wires the views, and onCreate
 * requests the message. All network replies come back to one handler keyed by message code: 666
 * for the message, 1 for a sent answer, 999 for an order. fillData then uses the message's state
 * and response options to choose which answer buttons and recorded answer are visible.
 */
package com.welleno.rubberhose.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.cosage.zzh.kotlin.BaseAdapter;
import com.cosage.zzh.kotlin.ViewHolder;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.activity.FileReadActivity;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.customer.activity.CustomerManageActivity;
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
import com.welleno.rubberhose.model.MessageDetailInfo;
import com.welleno.rubberhose.model.OrderInfo;
import com.welleno.rubberhose.model.ResponseList;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.SharedDataTool;
import com.welleno.rubberhose.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.util.ArrayList;

public class InboxDetailActivity extends BaseActivity {

    private CircleImageView civ_head;
    private TextView tv_name, tv_time, tv_content, tv_raback, tv_bottomLeft, tv_bottomRight,tv_title;
    private RelativeLayout rl_bottomLeft, rl_bottomRight,top_rl_right;
    private LinearLayout ll_reback, ll_bottom,ll_file;
    private int mtype;
    /**
     * Taken from the launch extras, with -1 when absent; used for both the detail request and the
     * answers.
     */
    private int messageId;
    private boolean isClickLeft = true;
    private MessageDetailInfo messageDetailInfo;
    private RelativeLayout rl_chat;
    private boolean isFromSys = false;
    private RecyclerView recyclerView;
    private BaseAdapter<String> adapter;
    private ArrayList<String> infoList = new ArrayList<>();
    /**
     * Zero when the launch carried no order, which sends the 查看 button to the customer list
     * instead.
     */
    private Integer orderId;
    private boolean ssistant;
    private Integer type;

    protected void findViewByIDS() {
        mtype = getIntent().getIntExtra("mtype", 0);
        isFromSys = getIntent().getBooleanExtra("isFromSys", false);
        messageId = getIntent().getIntExtra("messageId", -1);
        orderId = getIntent().getIntExtra("orderId", 0);
        ssistant=getIntent().getBooleanExtra("ssistant",false);
        rl_chat = (RelativeLayout) findViewsById(R.id.inbox_detail_rl_chat);
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText("详情");
        top_rl_right = (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        // Notices (ssistant, system and sales-assistant alike) get the "查看" handler; the check
        // below shows the button for them only.
        if (ssistant) {
            TextView textView = (TextView) findViewsById(R.id.top_tv_confirm);
            textView.setText("查看");
            top_rl_right.setVisibility(View.VISIBLE);
            top_rl_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With an order, the detail is fetched first and the handler opens the order
                    // screen once reply 999 arrives; without one the customer management screen
                    // opens directly.
                    if (orderId != 0) {
                        NetworkUtils.getOrderDetail(InboxDetailActivity.this, loginuser,
                                orderId, 0, handler, 999);
                    } else {
                        startActivity(new Intent(InboxDetailActivity.this, CustomerManageActivity.class));
                    }
                }
            });
        }
        // Visibility is set again for both cases, so the button is hidden whenever ssistant is
        // false.
        if(ssistant) {
            top_rl_right.setVisibility(View.VISIBLE);
        }else{
            top_rl_right.setVisibility(View.GONE);
        }

        civ_head = (CircleImageView) findViewsById(R.id.inbox_detail_civ_head);
        tv_name = (TextView) findViewsById(R.id.inbox_detail_tv_name);
        tv_time = (TextView) findViewsById(R.id.inbox_detail_tv_time);
        tv_content = (TextView) findViewsById(R.id.inbox_detail_tv_content);
        tv_raback = (TextView) findViewsById(R.id.inbox_detail_tv_reback);
        tv_bottomLeft = (TextView) findViewsById(R.id.inbox_detail_tv_bottomLeft);
        tv_bottomRight = (TextView) findViewsById(R.id.inbox_detail_tv_bottomRight);
        ll_reback = (LinearLayout) findViewsById(R.id.inbox_detail_rl_reback);
        ll_bottom = (LinearLayout) findViewsById(R.id.inbox_detail_rl_bottom);
        rl_bottomLeft = (RelativeLayout) findViewsById(R.id.inbox_detail_rl_bottomLeft);
        rl_bottomRight = (RelativeLayout) findViewsById(R.id.inbox_detail_rl_bottomRight);

        recyclerView = (RecyclerView) findViewsById(R.id.recyclerView);
        ll_file = (LinearLayout) findViewsById(R.id.ll_file);

        // Each attachment entry is a file string; the cell shows an icon chosen by its extension
        // and opens the file viewer on tap.
        adapter = new BaseAdapter<String>(this,R.layout.item_file,infoList){
            @Override
            public void convert(ViewHolder Vholder, int position, final String s) {
                String str ="";
                int type;
                // The extension is the text after the last dot. Example: "report.v2.pdf" splits
                // into three parts and gives "pdf". A name with no dot keeps the whole string,
                // which then falls to the default icon unless it equals one of the cases.
                String[] picStr = s.split("\\.");
                if(picStr.length>0){
                    str = picStr[picStr.length - 1];
                }
                // Matching is exact and case-sensitive, so "PDF" or "jpeg" take the default icon.
                switch (str) {
                    case "jpg":
                        type = R.drawable.my_file19;
                        break;
                    case "jpj":
                        type = R.drawable.my_file01;
                        break;
                    case "zip":
                        type = R.drawable.my_file02;
                        break;
                    case "doc":
                        type = R.drawable.my_file04;
                        break;
                    case "ppt":
                        type = R.drawable.my_file05;
                        break;
                    case "pdf":
                        type = R.drawable.my_file07;
                        break;
                    case "rar":
                        type = R.drawable.my_file16;
                        break;
                    case "music":
                        type = R.drawable.my_file18;
                        break;
                    default:
                        type = R.drawable.my_file21;
                        break;
                }
                Glide.with(InboxDetailActivity.this).load(type).into((ImageView) Vholder.getView(R.id.iv_file));
                // Copied to a final local so the click listener can use it.
                final String finalStr = str;
                Vholder.getView(R.id.iv_file).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer receives the extension and the full original string.
                        Intent intent = new Intent(InboxDetailActivity.this, FileReadActivity.class);
                        intent.putExtra("type", finalStr);
                        intent.putExtra("url", s);
                        startActivity(intent);
                    }
                });
            }
        };

        recyclerView.setAdapter(adapter);
        // Eight icons per row.
        GridLayoutManager layoutManager = new GridLayoutManager(InboxDetailActivity.this, 8);
        recyclerView.setLayoutManager(layoutManager);
        // Messages opened from system notices get no chat button.
        if (isFromSys) {
            rl_chat.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_detail);
        // Both calls need the views assigned in findViewByIDS, so those must already be set when
        // onCreate reaches here; the detail reply arrives later through the handler.
        getMessageDetail();
        bindEven();
    }

    private void getMessageDetail() {
        NetworkUtils.messageDetail(this, loginuser, 0, messageId, handler,null);
    }

    private void bindEven() {
        rl_bottomLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Answer taps are ignored until the message detail has arrived, since the request
                // needs its referId.
                if (messageDetailInfo == null) return;
                // Records which button was sent so that reply 1 can echo that button's text.
                isClickLeft = true;
                // The button's visible text is sent as the answer content.
                NetworkUtils.responseMessage(InboxDetailActivity.this, loginuser, messageId, messageDetailInfo.getReferId(), tv_bottomLeft.getText().toString(), handler);
            }
        });

        rl_bottomRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageDetailInfo == null) return;
                isClickLeft = false;
                NetworkUtils.responseMessage(InboxDetailActivity.this, loginuser, messageId, messageDetailInfo.getReferId(), tv_bottomRight.getText().toString(), handler);
            }
        });

        rl_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored isLogout flag blocks chat with a toast; otherwise chat opens only once
                // the detail is loaded.
                if (SharedDataTool.getBoolean(InboxDetailActivity.this, "isLogout")) {
                    ToastUtils.shortToast(getApplicationContext(), "当前账号在其他地方登录，你不能进行聊天,需要聊天请重新登录!");
                } else if (messageDetailInfo != null) {
                    Intent intent = new Intent(InboxDetailActivity.this, ChatActivity.class);
                    intent.putExtra("userName", messageDetailInfo.getUserName());
                    intent.putExtra("userPic", messageDetailInfo.getUserPic());
                    // The id is passed on as a string.
                    intent.putExtra("userId", messageDetailInfo.getUserId() + "");
                    startActivity(intent);
                }
            }
        });

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The message detail sits under "myMessage" in the JSON reply.
                case 666:
                    String result = msg.getData().getString("result");
                    Log.e("消息详情", result);
                    JSONObject jsonObject = JSON.parseObject(result);
                    messageDetailInfo = jsonObject.getObject("myMessage", MessageDetailInfo.class);
                    fillData();
                    break;
                // An answer was accepted: the answer buttons give way to the recorded answer,
                // showing the text of whichever button isClickLeft says was tapped.
                case 1:
                    ll_reback.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.GONE);
                    if (isClickLeft) {
                        tv_raback.setText(tv_bottomLeft.getText().toString());
                    } else {
                        tv_raback.setText(tv_bottomRight.getText().toString());
                    }
                    break;
                // Order detail reply for the 查看 button; the order screen opens with a title chosen
                // from the order type and from whether the logged-in user is the seller.
                case 999:
                    String result1 = msg.getData().getString("result");
                    Log.e("消息详情", result1);
                    JSONObject jsonObject1 = JSON.parseObject(result1);
                    OrderInfo orderInfo = jsonObject1.getObject("orderInfo", OrderInfo.class);
                    Intent intent = new Intent(InboxDetailActivity.this, SellListOrderDetailActivity.class);
                    intent.putExtra("orderId", orderInfo.getId());
                    // Type 2 always gets the return-order title. Types 0 and 1 flip the title: for
                    // type 0 the seller sees a sales order and anyone else a purchase order, and
                    // type 1 is the reverse. Any other type opens nothing.
                    switch (orderInfo.getType()) {
                        case 2:
                            intent.putExtra("name", "退货单详情");
                            startActivity(intent);
                            break;
                        case 0:
                            if (loginuser.getId().equals(orderInfo.getSellerId())) {
                                intent.putExtra("name", "销售单详情");
                                startActivity(intent);
                            } else {
                                intent.putExtra("name", "进货单详情");
                                startActivity(intent);
                            }
                            break;
                        case 1:
                            if (loginuser.getId().equals(orderInfo.getSellerId())) {
                                intent.putExtra("name", "进货单详情");
                                startActivity(intent);
                            } else {
                                intent.putExtra("name", "销售单详情");
                                startActivity(intent);
                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Runs after the detail reply; name and content are URL-decoded, while the stored answer is
     * shown as is.
     */
    private void fillData() {
        ImageLoaderUtils.initImage(this, messageDetailInfo.getUserPic(), civ_head, R.mipmap.ic_launcher);
        tv_name.setText(URLDecoder.decode(messageDetailInfo.getUserName()));
        tv_time.setText(messageDetailInfo.getTimeStr());
        tv_content.setText(URLDecoder.decode(messageDetailInfo.getContent()));
        tv_raback.setText(messageDetailInfo.getResponseContent());
        // The file strip is shown only when attachments exist; with none its visibility stays as
        // the layout sets it.
        if(messageDetailInfo.getPicList()!=null&&messageDetailInfo.getPicList().size()>0) {
            ll_file.setVisibility(View.VISIBLE);
            adapter.setInfoList(messageDetailInfo.getPicList());
            adapter.notifyDataSetChanged();
        }
        // State 0 hides the recorded answer and shows the buttons only if an answer is needed; any
        // other state shows the recorded answer and hides the buttons.
        if (messageDetailInfo.getState() == 0) {
            ll_reback.setVisibility(View.GONE);
            if (messageDetailInfo.getIsNeedResponse() == 0) {
                ll_bottom.setVisibility(View.GONE);
            } else {
                ll_bottom.setVisibility(View.VISIBLE);
                // With one option only the right button is shown and carries it. Otherwise the
                // first two options go left and right and any further options are not shown; this
                // branch expects at least two.
                if (messageDetailInfo.getResponseList().size() == 1) {
                    rl_bottomLeft.setVisibility(View.GONE);
                    tv_bottomRight.setText(messageDetailInfo.getResponseList().get(0).getResponseContent());
                } else {
                    tv_bottomLeft.setText(messageDetailInfo.getResponseList().get(0).getResponseContent());
                    tv_bottomRight.setText(messageDetailInfo.getResponseList().get(1).getResponseContent());
                }
            }
        } else {
            ll_reback.setVisibility(View.VISIBLE);
            ll_bottom.setVisibility(View.GONE);
        }


    }
}
