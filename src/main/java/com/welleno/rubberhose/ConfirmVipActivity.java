/*
 * Shows a membership purchase screen with the signed-in user's picture, name and membership state,
 * two plans from the "list" intent extra, a terms checkbox and a confirm button. Tapping a plan
 * row stores its index in mChooseType and restyles both rows, and tapping the checkbox row flips
 * mAgreeState. Confirm shows a toast while the terms are unaccepted. Otherwise it sends the user
 * id, plan index and token through NetworkUtils with the shared handler. A reply with what 1 and
 * success true marks the user a member, saves the user and closes the screen.
 */
package com.welleno.rubberhose;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.welleno.rubberhose.activity.AgreeActivity;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.VipTypeInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.DensityUtils;
import com.welleno.rubberhose.utils.ToastUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ConfirmVipActivity extends BaseActivity {
	private CircleImageView imageView;
	private RelativeLayout rl_vip1, rl_vip2;

	private ImageView iv_choosePic, iv_choosePic2, iv_agree;
	private RelativeLayout rl_agree;
	private LinearLayout ll_agree, ll_bg1, ll_bg2;
	private TextView tv_confirm, tv_price1, tv_price2, tv_endTime1, tv_endTime2,
			tv_name, tv_state;

	/**
	 * Plan index 0 or 1, set by chooseVipType and sent as its decimal string in postPay.
	 */
	private int mChooseType = 0;// 选中的套餐类型
	/**
	 * 1 means accepted and 0 not. It starts accepted, so confirm works without touching the
	 * checkbox.
	 */
	private int mAgreeState = 1;// 是否同意条款
	/**
	 * Replaced in findViewByIDS by the "list" extra; fillData reads entries 0 and 1 for the two
	 * plan rows.
	 */
	private ArrayList<VipTypeInfo> infoList = new ArrayList<>();
	private ImageView iv_bg1, iv_bg2;

	@Override
	protected void findViewByIDS() {
		// The unchecked cast assumes the sender put an ArrayList of VipTypeInfo under "list".
		infoList = (ArrayList<VipTypeInfo>) getIntent().getSerializableExtra(
				"list");
		imageView = (CircleImageView) findViewsById(R.id.confirm_vip_iv_pic);
		rl_vip1 = (RelativeLayout) findViewsById(R.id.rl_vip1);
		rl_vip2 = (RelativeLayout) findViewsById(R.id.rl_vip2);
		iv_choosePic = (ImageView) findViewsById(R.id.iv_choosePic);
		iv_choosePic2 = (ImageView) findViewsById(R.id.iv_choosePic2);
		rl_agree = (RelativeLayout) findViewsById(R.id.rl_agree);
		ll_agree = (LinearLayout) findViewsById(R.id.ll_agree);
		iv_agree = (ImageView) findViewsById(R.id.iv_agree);
		tv_confirm = (TextView) findViewsById(R.id.tv_confirm);
		tv_price1 = (TextView) findViewsById(R.id.tv_price1);
		tv_price2 = (TextView) findViewsById(R.id.tv_price2);
		tv_endTime1 = (TextView) findViewsById(R.id.tv_endTime1);
		tv_endTime2 = (TextView) findViewsById(R.id.tv_endTime2);
		tv_name = (TextView) findViewsById(R.id.confirm_name);
		tv_state = (TextView) findViewsById(R.id.confirm_state);
		ll_bg1 = (LinearLayout) findViewsById(R.id.ll_bg1);
		ll_bg2 = (LinearLayout) findViewsById(R.id.ll_bg2);
		iv_bg1 = (ImageView) findViewsById(R.id.confirm_vip_pic1);
		iv_bg2 = (ImageView) findViewsById(R.id.confirm_vip_pic2);

		Glide.with(this).load(loginuser.getPic()).into(imageView);
		tv_name.setText(loginuser.getName());
		// Reads as opened when the stored member value ends with "1", for example "1"; any other
		// value reads as not opened.
		tv_state.setText(loginuser.getMember().endsWith("1") ? "状态:已开通"
				: "状态:未开通");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_vip);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		}
		// Both calls use the views and infoList filled in findViewByIDS, so those must already be
		// set by this point.
		initEvent();
		fillData();
	}

	/**
	 * 点击事件
	 */
	public void initEvent() {
		rl_vip1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseVipType(0);
			}
		});
		rl_vip2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseVipType(1);
			}
		});
		ll_agree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(AgreeActivity.class);
			}
		});
		rl_agree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseAgreeType();
			}
		});
		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the terms not accepted, only a toast is shown and no request is sent.
				if (mAgreeState == 0) {
					ToastUtils.shortToast(ConfirmVipActivity.this,
							"需要接受服务条款");
				} else {
					postPay();
				}
			}
		});
	}

	/**
	 * 确认支付
	 */
	private void postPay() {
		// The ids and plan index go out as strings, and the reply arrives later on handler instead
		// of being returned here.
		NetworkUtils.add_myMembership(ConfirmVipActivity.this, ""
				+ loginuser.getId(), "" + mChooseType, loginuser.getToken(),
				handler);
	}

	/**
	 * 点击是否同意条款
	 */
	private void chooseAgreeType() {
		// Toggles between the two states and swaps the checkbox icon to match.
		if (mAgreeState == 1) {
			mAgreeState = 0;
			iv_agree.setImageResource(R.drawable.bjql_gx2_icon_07);
		} else {
			mAgreeState = 1;
			iv_agree.setImageResource(R.drawable.bjql_gx_icon_07);
		}
	}

	/**
	 * 选择会员类型
	 */
	private void chooseVipType(int i) {
		mChooseType = i;
		// Any value other than 0 is treated like plan 1.
		if (i == 0) {
			iv_choosePic.setImageResource(R.drawable.bjql_gx_icon_07);
			iv_choosePic2.setImageResource(R.drawable.bjql_gx2_icon_07);
			iv_bg1.setImageResource(R.drawable.qry_zs_icon1_03);
			iv_bg2.setImageResource(R.drawable.qry_zs_icon3_03);
			ll_bg1.setBackgroundColor(Color.parseColor("#FFFAF4"));
			ll_bg2.setBackgroundColor(Color.parseColor("#F6F6F6"));
			// The chosen row's badge is 40dp wide and the other is 43dp; for example, choosing
			// plan 1 gives iv_bg1 43dp and iv_bg2 40dp.
			ViewGroup.LayoutParams para1 = iv_bg1.getLayoutParams();
			para1.width = DensityUtils.dp2px(this, 40);
			ViewGroup.LayoutParams para2 = iv_bg2.getLayoutParams();
			para2.width = DensityUtils.dp2px(this, 43);
		} else {
			iv_choosePic.setImageResource(R.drawable.bjql_gx2_icon_07);
			iv_choosePic2.setImageResource(R.drawable.bjql_gx_icon_07);
			iv_bg1.setImageResource(R.drawable.qry_zs_icon3_03);
			iv_bg2.setImageResource(R.drawable.qry_zs_icon1_03);
			ll_bg1.setBackgroundColor(Color.parseColor("#F6F6F6"));
			ll_bg2.setBackgroundColor(Color.parseColor("#FFFAF4"));
			ViewGroup.LayoutParams para1 = iv_bg1.getLayoutParams();
			para1.width = DensityUtils.dp2px(this, 43);
			ViewGroup.LayoutParams para2 = iv_bg2.getLayoutParams();
			para2.width = DensityUtils.dp2px(this, 40);
		}
	}

	/**
	 * 填充信息
	 */
	private void fillData() {
		// The plans come from the server and may be fewer than the two shown here.
		if (infoList.size() < 2) {
			return;
		}
		// The first entry is labeled per month and the second per year, so the list order decides
		// which price gets which label.
		tv_price1.setText("￥" + infoList.get(0).getValue() + "/月");
		tv_price2.setText("￥" + infoList.get(1).getValue() + "/年");
		tv_endTime1.setText("到期:" + infoList.get(0).getEndTime());
		tv_endTime2.setText("到期:" + infoList.get(1).getEndTime());
	}

	/**
	 * Created with no looper argument during construction, so it runs on the main thread and
	 * handleMessage can update views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The reply text is read from the "result" key of the message data.
			String result = msg.getData().getString("result");
			Log.e("result", result);
			JSONObject jsonObject = JSON.parseObject(result);
			switch (msg.what) {
			// Only what 1 is handled; a reply without success true leaves the screen open and
			// shows no message.
			case 1:
				if (jsonObject.getBoolean("success")) {
					tv_state.setText("状态:已开通");
					// Setting member to "1" satisfies the endsWith check used for the status text,
					// and saving keeps it after this screen closes.
					loginuser.setMember("1");
					MyApplication.getInstance().saveUserInfo(loginuser);
					ToastUtils.shortToast(ConfirmVipActivity.this, "开通成功");
					finish();
				}
				break;
			default:
				break;
			}
		}
	};
}
