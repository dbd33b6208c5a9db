/*
 * Shows one sent message and who has read or answered it. onCreate sends the detail request, and
 * the handler parses the reply into messageDetailInfo and calls fillData, which fills the header,
 * the file grid and the recipient tabs. Each tab shows one entry of the response list. Which entry
 * that is depends on whether a reply is needed and on whether the list has two or three entries.
 * clickType is shared by fillData and the three tab listeners, so a pull-to-refresh redraws the
 * tab the user last picked. Forwarding goes out to ChooseCustomerActivity and comes back through
 * onActivityResult, and the server's answer arrives in the same handler.
 */
package com.welleno.rubberhose.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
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
import com.cosage.zzh.kotlin.EndlessRecyclerOnScrollListener;
import com.cosage.zzh.kotlin.ViewHolder;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.activity.ChooseCustomerActivity;
import com.welleno.rubberhose.activity.FileReadActivity;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.chat.adapter.OutboxDetailAdapter;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.MessageDetailInfo;
import com.welleno.rubberhose.model.ResponseList;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 发件箱详情
 */

public class OutboxDetailActivity extends BaseActivity {
    private CircleImageView civ_head;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_content;
    private TextView tv_title;
    private TextView tv_rebackNum;
    private TextView tv_reback1;
    private TextView tv_reback2;
    private TextView tv_noread;
    private RelativeLayout rl_reback1;
    private RelativeLayout rl_reback2;
    private RelativeLayout rl_noread;
    private RelativeLayout rl_reback;
    private SwipeRefreshLayout materialRefreshLayout;
    private RecyclerView recyclerView2;
    private OutboxDetailAdapter adapter2;

    /**
     * Read from the launching intent. It is -1 when the extra is missing. It is used for the
     * detail request, for forwarding and for the recipients screen.
     */
    private int messageId;
    /**
     * Stays null until the first detail reply arrives. Each tab listener returns early while it is
     * null.
     */
    private MessageDetailInfo messageDetailInfo;

    /**
     * Selected tab: 1 is the first reply option, 2 the middle tab and 3 the last tab. It keeps its
     * value across refreshes, so fillData reselects the same tab.
     */
    private int clickType = 1;//2为已读，3为未读
    /**
     * Lets only the first fillData choose a default tab. Later refreshes keep whatever tab the
     * user picked.
     */
    private boolean isFirstTime = true;
    private EmptyView emptyView;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private RelativeLayout rl_confirm;
    private TextView tv_confirm;
    private TextView tv_send;//转发
    private RecyclerView recyclerView;
    /**
     * Backs the file grid adapter. fillData replaces its contents through setInfoList when the
     * message has attachments.
     */
    private ArrayList<String> infoList = new ArrayList<>();
    private LinearLayout ll_file;
    private BaseAdapter<String> adapter;

    @Override
    protected void findViewByIDS() {
        // The -1 default is sent on to the server unchanged when the extra is absent.
        messageId = getIntent().getIntExtra("messageId", -1);

        emptyView = new EmptyView(this);
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText("详情");
        rl_confirm = (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        rl_confirm.setVisibility(View.VISIBLE);
        tv_confirm = (TextView) findViewsById(R.id.top_tv_confirm);
        tv_confirm.setText("接收对象");

        tv_name = (TextView) findViewsById(R.id.outbox_detail_tv_name);
        civ_head = (CircleImageView) findViewsById(R.id.outbox_detail_civ_head);
        tv_time = (TextView) findViewsById(R.id.outbox_detail_tv_time);
        tv_content = (TextView) findViewsById(R.id.outbox_detail_tv_content);
        tv_rebackNum = (TextView) findViewsById(R.id.outbox_detail_tv_reply_num);
        tv_reback1 = (TextView) findViewsById(R.id.outbox_detail_tv_reback1);
        tv_reback2 = (TextView) findViewsById(R.id.outbox_detail_tv_reback2);
        rl_reback1 = (RelativeLayout) findViewsById(R.id.outbox_detail_rl_reback1);
        rl_reback2 = (RelativeLayout) findViewsById(R.id.outbox_detail_rl_reback2);
        rl_reback = (RelativeLayout) findViewsById(R.id.outbox_detail_rl_reback);
        tv_noread = (TextView) findViewsById(R.id.outbox_detail_tv_noreback);
        rl_noread = (RelativeLayout) findViewsById(R.id.outbox_detail_rl_noreback);
        materialRefreshLayout = (SwipeRefreshLayout) findViewsById(R.id.outbox_detail_mrl_flash);
        recyclerView2 = (RecyclerView) Utils.findViewsById(OutboxDetailActivity.this, R.id.outbox_detail_rv);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView2.setLayoutManager(linearLayoutManager);
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
            }
        };

        recyclerView2.setItemAnimator(new DefaultItemAnimator());
        adapter2 = new OutboxDetailAdapter(this);
        recyclerView2.setAdapter(adapter2);
        recyclerView2.addOnScrollListener(endlessRecyclerOnScrollListener);
        adapter2.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        tv_send = (TextView) findViewsById(R.id.outbox_detail_tv_send);
        // Opens the customer chooser with request code 2. The chosen ids come back in
        // onActivityResult as the idList extra.
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OutboxDetailActivity.this, ChooseCustomerActivity.class);
                intent.putExtra("isShow", true);
                intent.putExtra("openType", 1);
                startActivityForResult(intent, 2);
            }
        });

        recyclerView = (RecyclerView) findViewsById(R.id.recyclerView);
        ll_file = (LinearLayout) findViewsById(R.id.ll_file);

        // One cell per attachment string. The text after the last dot picks the icon, and a tap
        // opens the file with that extension.
        adapter = new BaseAdapter<String>(this, R.layout.item_file, infoList) {

            @Override
            public void convert(ViewHolder holder, int position, final String s) {
                // The dot is escaped because split takes a regex. For "docs/plan.pdf" the last
                // piece is "pdf". A name with no dot keeps the whole string as its only piece,
                // which falls to the default icon. A string of only dots splits to an empty array,
                // so the extension becomes "".
                String[] picStr = s.split("\\.");
                final String finalStr;
                if (picStr.length > 0)
                    finalStr = picStr[picStr.length - 1];
                else
                    finalStr = "";
                int type;
                // Matching is case-sensitive, so "PDF" gets the default icon. Any extension not
                // listed also gets the default icon.
                switch (finalStr) {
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
                    case "jpg":
                        type = R.drawable.my_file19;
                        break;
                    default:
                        type = R.drawable.my_file21;
                }

                Glide.with(OutboxDetailActivity.this)
                        .load(type)
                        .into((ImageView) holder.getView(R.id.iv_file));
                // Passes both the extension and the full attachment string, so FileReadActivity
                // receives the same value that chose the icon.
                holder.getView(R.id.iv_file).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OutboxDetailActivity.this, FileReadActivity.class);
                        intent.putExtra("type", finalStr);
                        intent.putExtra("url", s);
                        startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        // Eight columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 8));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK forwards. In that case data must carry an extras bundle, or the getExtras
        // call fails.
        if (resultCode == RESULT_OK) {
            ArrayList<String> idList = data.getExtras().getStringArrayList("idList");
            // Ids are joined with commas, e.g. ["12","30"] becomes "12,30". The message id is the
            // one this screen was started with, so forwarding works before the detail has loaded.
            NetworkUtils.messageForwarding(this, "" + loginuser.getId(), "" + messageId, "0", StringUtils.join(idList, ","), loginuser.getToken(), handler);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outbox_detail);
        // The request is asynchronous, so the screen stays empty until the handler receives the
        // reply under what 666.
        getMessageDetail();
        bindEven();
    }

    private void getMessageDetail() {
        // The reply comes back through the handler, which stores it and calls fillData.
        NetworkUtils.messageDetail(OutboxDetailActivity.this, loginuser, 1, messageId, handler, null);
    }

    /**
     * Resets all three tab labels so that exactly one can then be shown in red.
     */
    private void setAllTextBlack() {
        tv_reback1.setTextColor(getResources().getColor(R.color.colorBlack));
        tv_reback2.setTextColor(getResources().getColor(R.color.colorBlack));
        tv_noread.setTextColor(getResources().getColor(R.color.colorBlack));
    }

    private void bindEven() {
//    1.一级式回复问题，则第一个数是已读人，最后一个数是未读人。2.二级问题回复则第一个数是已读人，第二个数是部分回复，
// 第三个未读人。3.要是不用回复问题，则只显示，已读第一个数是已读人，未读第二个数的人。
        materialRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMessageDetail();
            }
        });
        // The recipients screen gets the same message id this screen was started with.
        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OutboxDetailActivity.this, ReceivePersonActivity.class);
                intent.putExtra("messageId", messageId);
                startActivity(intent);
            }
        });
        //回复1
        rl_reback1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageDetailInfo == null) return;
                //不需要回复问题，则不能点击
                clickType = 1;
                setAllTextBlack();
                tv_reback1.setTextColor(getResources().getColor(R.color.colorRed));
                // Same rule as in fillData: the first tab only has a list in the three-entry
                // layout. This reads messageDetailInfo, so a tap before the detail has arrived
                // returns above.
                if (messageDetailInfo.getIsNeedResponse() != 0 && messageDetailInfo.getResponseList().size() != 2) {
                    adapter2.addList(messageDetailInfo.getResponseList().get(0).getUserList());
                    if (messageDetailInfo.getResponseList().get(0).getUserList() == null || messageDetailInfo.getResponseList().get(0).getUserList().size() == 0) {
                        emptyView.setNotify("暂无数据");
                    } else {
                        emptyView.setEmptyViewGone();
                    }
                }

            }
        });
        //回复2
        rl_reback2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageDetailInfo == null) return;
                clickType = 2;
                setAllTextBlack();
                tv_reback2.setTextColor(getResources().getColor(R.color.colorRed));
                adapter2.addList(messageDetailInfo.getResponseList().get(0).getUserList());
                // With no reply needed, entry 0 is the read list.
                if (messageDetailInfo.getIsNeedResponse() == 0) {
                    adapter2.addList(messageDetailInfo.getResponseList().get(0).getUserList());
                    if (messageDetailInfo.getResponseList().get(0).getUserList() == null || messageDetailInfo.getResponseList().get(0).getUserList().size() == 0) {
                        emptyView.setNotify("暂无数据");
                    } else {
                        emptyView.setEmptyViewGone();
                    }
                } else {
                    // With two entries, entry 0 is the single reply option.
                    if (messageDetailInfo.getResponseList().size() == 2) {
                        adapter2.addList(messageDetailInfo.getResponseList().get(0).getUserList());
                        if (messageDetailInfo.getResponseList().get(0).getUserList() == null || messageDetailInfo.getResponseList().get(0).getUserList().size() == 0) {
                            emptyView.setNotify("暂无数据");
                        } else {
                            emptyView.setEmptyViewGone();
                        }
                    } else {
                        adapter2.addList(messageDetailInfo.getResponseList().get(1).getUserList());
                        if (messageDetailInfo.getResponseList().get(1).getUserList() == null || messageDetailInfo.getResponseList().get(1).getUserList().size() == 0) {
                            emptyView.setNotify("暂无数据");
                        } else {
                            emptyView.setEmptyViewGone();
                        }
                    }


                }
            }
        });
        //未读
        rl_noread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageDetailInfo == null) return;
                clickType = 3;
                setAllTextBlack();
                tv_noread.setTextColor(getResources().getColor(R.color.colorRed));
                // With no reply needed, entry 1 is the unread list.
                if (messageDetailInfo.getIsNeedResponse() == 0) {
                    adapter2.addList(messageDetailInfo.getResponseList().get(1).getUserList());
                    if (messageDetailInfo.getResponseList().get(1).getUserList() == null || messageDetailInfo.getResponseList().get(1).getUserList().size() == 0) {
                        emptyView.setNotify("暂无数据");
                    } else {
                        emptyView.setEmptyViewGone();
                    }
                } else {
                    if (messageDetailInfo.getResponseList().size() == 2) {
                        adapter2.addList(messageDetailInfo.getResponseList().get(1).getUserList());
                        if (messageDetailInfo.getResponseList().get(1).getUserList() == null || messageDetailInfo.getResponseList().get(1).getUserList().size() == 0) {
                            emptyView.setNotify("暂无数据");
                        } else {
                            emptyView.setEmptyViewGone();
                        }
                    } else {
                        adapter2.addList(messageDetailInfo.getResponseList().get(2).getUserList());
                        if (messageDetailInfo.getResponseList().get(2).getUserList() == null || messageDetailInfo.getResponseList().get(2).getUserList().size() == 0) {
                            emptyView.setNotify("暂无数据");
                        } else {
                            emptyView.setEmptyViewGone();
                        }
                    }
                }
            }
        });
    }

    /**
     * Created on the main thread, so it runs there and may touch views. Each message carries the
     * raw JSON under "result". A what of 1 is a forwarding reply and 666 is a detail reply.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            Log.e("消息详情", result);
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 1:
                    // On failure the server's "info" text is shown to the user.
                    if (jsonObject.getBoolean("success")) {
                        ToastUtils.shortToast(OutboxDetailActivity.this, "转发成功");
                    } else {
                        ToastUtils.shortToast(OutboxDetailActivity.this, jsonObject.getString("info"));

                    }
                    break;
                case 666:
                        // The detail sits under "myMessage". It replaces any earlier copy before
                        // the screen is refilled.
                        messageDetailInfo = jsonObject.getObject("myMessage", MessageDetailInfo.class);
                        fillData();

            }
        }
    };

    /**
     * Redraws the whole screen from messageDetailInfo. It runs after every successful detail
     * reply, including each refresh.
     */
    private void fillData() {
        //内容数据是：单条内容详情，接收人数及还有文件

        if (messageDetailInfo.getPicList() != null && messageDetailInfo.getPicList().size() > 0) {
            ll_file.setVisibility(View.VISIBLE);
            adapter.setInfoList(messageDetailInfo.getPicList());
            adapter.notifyDataSetChanged();
        }


        // Stops the pull-to-refresh spinner even if this reply came from the first load.
        materialRefreshLayout.setRefreshing(false);
        ImageLoaderUtils.initImage(OutboxDetailActivity.this, messageDetailInfo.getUserPic(), civ_head, R.mipmap.ic_launcher);
        // The server sends the name and content URL-encoded. For example, "Li%20Ming" becomes "Li
        // Ming", and URLDecoder also turns '+' into a space.
        String newName = URLDecoder.decode(messageDetailInfo.getUserName());
        tv_name.setText(newName);
        tv_time.setText(messageDetailInfo.getCreatetime());
        tv_content.setText(URLDecoder.decode(messageDetailInfo.getContent()));
        // With no reply needed there are two entries, read and unread. The reply count and the
        // first tab are hidden, and the middle tab is the default.
        if (messageDetailInfo.getIsNeedResponse() == 0) {//不用回复问题，则显示已读未读
            if (isFirstTime) {
                clickType = 2;
                isFirstTime = false;
            }
            tv_reback2.setTextColor(getResources().getColor(R.color.colorRed));
            rl_reback.setVisibility(View.GONE);
            rl_reback1.setVisibility(View.GONE);
            tv_reback2.setText("已读");
            tv_noread.setText("未读");
        } else {
            // When a reply is needed, the first tab is the default, and the reply count is shown.
            if (isFirstTime) {
                clickType = 1;
                isFirstTime = false;
            }
            rl_reback.setVisibility(View.VISIBLE);
            tv_rebackNum.setText("" + messageDetailInfo.getSumNum());
            // Two entries mean one reply option plus "no reply". The first tab is hidden and the
            // option's text goes on the middle tab.
            if (messageDetailInfo.getResponseList().size() == 2) {//有两个状态，只显示两个状态的TextView
                rl_reback1.setVisibility(View.GONE);
                tv_reback2.setTextColor(getResources().getColor(R.color.colorRed));
                tv_reback2.setText(messageDetailInfo.getResponseList().get(0).getResponseContent());
                tv_noread.setText("未回复");
            } else {//有三个状态，全部显示
                tv_reback1.setTextColor(getResources().getColor(R.color.colorRed));
                tv_reback1.setText(messageDetailInfo.getResponseList().get(0).getResponseContent());
                tv_reback2.setText(messageDetailInfo.getResponseList().get(1).getResponseContent());
                tv_noread.setText("未回复");
            }

        }
        // Reapplies the current tab with the same index rules as the tab listeners. For example,
        // clickType 3 with three entries loads entry 2.
        if (clickType == 1) {
            setAllTextBlack();
            tv_reback1.setTextColor(getResources().getColor(R.color.colorRed));
            // The first tab only has a list of its own in the three-entry layout, so the other
            // layouts load nothing here.
            if (messageDetailInfo.getIsNeedResponse() == 0 || messageDetailInfo.getResponseList().size() == 2) {
                //不做任何操作

            } else {
                adapter2.addList(messageDetailInfo.getResponseList().get(0).getUserList());
                if (messageDetailInfo.getResponseList().get(0).getUserList() == null || messageDetailInfo.getResponseList().get(0).getUserList().size() == 0) {
                    // An empty or missing user list shows the empty view's notice instead of rows.
                    emptyView.setNotify("暂无数据");
                } else {
                    emptyView.setEmptyViewGone();
                }
            }

        } else if (clickType == 2) {
            // Same choice as the middle tab's listener: entry 0 for two entries or when no reply
            // is needed, otherwise entry 1.
            setAllTextBlack();
            tv_reback2.setTextColor(getResources().getColor(R.color.colorRed));
            adapter2.addList(messageDetailInfo.getResponseList().get(0).getUserList());
            if (messageDetailInfo.getIsNeedResponse() == 0) {
                adapter2.addList(messageDetailInfo.getResponseList().get(0).getUserList());
                if (messageDetailInfo.getResponseList().get(0).getUserList() == null || messageDetailInfo.getResponseList().get(0).getUserList().size() == 0) {
                    emptyView.setNotify("暂无数据");
                } else {
                    emptyView.setEmptyViewGone();
                }
            } else {
                if (messageDetailInfo.getResponseList().size() == 2) {
                    adapter2.addList(messageDetailInfo.getResponseList().get(0).getUserList());
                    if (messageDetailInfo.getResponseList().get(0).getUserList() == null || messageDetailInfo.getResponseList().get(0).getUserList().size() == 0) {
                        emptyView.setNotify("暂无数据");
                    } else {
                        emptyView.setEmptyViewGone();
                    }
                } else {
                    adapter2.addList(messageDetailInfo.getResponseList().get(1).getUserList());
                    if (messageDetailInfo.getResponseList().get(1).getUserList() == null || messageDetailInfo.getResponseList().get(1).getUserList().size() == 0) {
                        emptyView.setNotify("暂无数据");
                    } else {
                        emptyView.setEmptyViewGone();
                    }
                }
            }

        } else if (clickType == 3) {
            // Same choice as the last tab's listener: entry 1 in the two-entry layouts, entry 2
            // when there are three entries.
            setAllTextBlack();
            tv_noread.setTextColor(getResources().getColor(R.color.colorRed));
            if (messageDetailInfo.getIsNeedResponse() == 0) {
                adapter2.addList(messageDetailInfo.getResponseList().get(1).getUserList());
                if (messageDetailInfo.getResponseList().get(1).getUserList() == null || messageDetailInfo.getResponseList().get(1).getUserList().size() == 0) {
                    emptyView.setNotify("暂无数据");
                } else {
                    emptyView.setEmptyViewGone();
                }
            } else {
                if (messageDetailInfo.getResponseList().size() == 2) {
                    adapter2.addList(messageDetailInfo.getResponseList().get(1).getUserList());
                    if (messageDetailInfo.getResponseList().get(1).getUserList() == null || messageDetailInfo.getResponseList().get(1).getUserList().size() == 0) {
                        emptyView.setNotify("暂无数据");
                    } else {
                        emptyView.setEmptyViewGone();
                    }
                } else {
                    adapter2.addList(messageDetailInfo.getResponseList().get(2).getUserList());
                    if (messageDetailInfo.getResponseList().get(2).getUserList() == null || messageDetailInfo.getResponseList().get(2).getUserList().size() == 0) {
                        emptyView.setNotify("暂无数据");
                    } else {
                        emptyView.setEmptyViewGone();
                    }
                }
            }
        }
    }
}
