/*
 * Lists UserInfo contacts, each with an avatar, a URL-decoded remark name and one action control
 * whose meaning depends on isFromYQ. With isFromYQ set, rows show the phone number and the rtv_yq
 * button calls NetworkUtils.investFriend with this adapter's Handler, which shows a toast when it
 * receives message what 1. Otherwise rows show the decoded wholesale name and either an add button
 * that opens CustomerEditActivity or the tv_ytj label for users whose getIsFriend is true. The
 * login user is read once in the constructor and reused for every invitation.
 */
package com.welleno.rubberhose.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.flyco.roundview.RoundTextView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.customer.activity.CustomerEditActivity;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;

import java.net.URLDecoder;
import java.util.List;

public class ScreenPersonAdapter extends RecyclerView.Adapter<ScreenPersonAdapter.MyViewHolder> {
	private Context context;

	private OnItemClickListener onItemClickListener;// 条目点击事件监听

	/**
	 * Null until addList is called; getItemCount returns zero for null or empty lists.
	 */
	private List<UserInfo> userInfos;

	/**
	 * Read during binding to lay out the row and again inside the click handler at tap time, so it
	 * should be set before addList to keep both views of it consistent.
	 */
	private boolean isFromYQ;

    public void addList(List<UserInfo> userInfos) {
        this.userInfos = userInfos;
        this.notifyDataSetChanged();
    }

    public void setIsFromYQ(boolean isFromYQ) {
        this.isFromYQ = isFromYQ;
    }

	private UserInfo loginuser;

	public ScreenPersonAdapter(Context context) {
		this.context = context;
		// Captured once per adapter; a login change afterwards is not seen by this instance.
		loginuser = MyApplication.getInstance().readLoginUser();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context)
				.inflate(R.layout.test_list_item_layout, parent, false),
				onItemClickListener);
		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		// URLDecoder turns escapes and plus signs back into characters, e.g. "a%20b" or "a+b" both
		// show as "a b".
		holder.tv_name.setText(URLDecoder.decode(userInfos.get(position).getRemarkName()));
		ImageLoaderUtils.initImage(context,userInfos.get(position).getPic(),holder.iv_head,R.drawable.account_information_tx_icon_03);
		// Each branch sets the visibility of both rtv_yq and tv_ytj because a recycled holder may
		// come from the other mode or friend state.
		if (isFromYQ) {
			holder.rtv_yq.setVisibility(View.VISIBLE);
			holder.tv_ytj.setVisibility(View.GONE);
			holder.rtv_yq.setText("邀请");
			holder.tv_phone.setText(userInfos.get(position).getPhone());
		}else {
			holder.tv_phone.setText("金商宝："+URLDecoder.decode(userInfos.get(position).getWholesaleName()));
			if (!userInfos.get(position).getIsFriend()) {//查看是否有好友关系
				holder.rtv_yq.setText("添加");
				holder.rtv_yq.setVisibility(View.VISIBLE);
				holder.tv_ytj.setVisibility(View.GONE);
			}else {
				holder.rtv_yq.setVisibility(View.GONE);
				holder.tv_ytj.setVisibility(View.VISIBLE);
				holder.tv_ytj.setText("已添加");
			}
		}
		// The position is captured at bind time, while isFromYQ is evaluated again when the button
		// is tapped.
		holder.rtv_yq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFromYQ) {
					NetworkUtils.investFriend(context, loginuser, userInfos.get(position).getPhone(), handler);
				}else {
					// Passes the user's id, remark name and type 1 as extras to
					// CustomerEditActivity.
					Intent intent = new Intent(context, CustomerEditActivity.class);
					intent.putExtra("cId", userInfos.get(position).getId());
					intent.putExtra("wholesaleName",userInfos.get(position).getRemarkName());
					intent.putExtra("type", 1);
					context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return userInfos!=null&&userInfos.size()!=0?userInfos.size():0;
	}

	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private OnItemClickListener mOnItemClickListener;

		TextView tv_name,tv_phone,tv_ytj;

        RoundTextView rtv_yq;

        ImageView iv_head;

		public MyViewHolder(View itemView,
				OnItemClickListener onItemClickListener) {
			super(itemView);
			mOnItemClickListener = onItemClickListener;
			itemView.setOnClickListener(this);
			tv_name = (TextView) Utils.findViewsById(itemView,
					R.id.item_txl_tv_name);
			tv_phone = (TextView) Utils.findViewsById(itemView,
					R.id.item_txl_tv_phone);
			tv_ytj = (TextView) Utils.findViewsById(itemView,
					R.id.item_txl_tv_ytj);
            rtv_yq = (RoundTextView) Utils.findViewsById(itemView,
                    R.id.item_txl_tv_yq);
            iv_head = (ImageView) Utils.findViewsById(itemView,
                    R.id.item_txl_iv_head);
		}

		// 实现OnClickListener接口重写的方法
		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(this.getAdapterPosition());
			}
		}
	}
	//返回数据的处理
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			JSON.parseObject(result);
		    // Only msg.what decides the outcome: 1 shows the success toast and any other code does
		    // nothing.
		    switch (msg.what) {
			case 1:
				ToastUtils.shortToast(context, "邀请发送成功");
				break;

			default:
				break;
			}
		}
	};
}
