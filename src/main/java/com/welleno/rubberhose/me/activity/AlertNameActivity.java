/*
 * Edits one profile field of the logged-in user in a single text input, chosen by the "type"
 * intent extra: 1 name, 2 wholesaler name, 3 email, 4 QQ, 5 personal profile. The confirm button
 * runs alertName, which filters emoji from the input, validates it for that type and sends it
 * through motifyInfo with the matching server key. handler then fetches the user info again and
 * stores the returned user with the current token and id before closing the screen. getName2Server
 * builds the same per-type request directly with ZsOkHttpUtils.
 */
package com.welleno.rubberhose.me.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.network.ZsOkHttpCallBack;
import com.welleno.rubberhose.network.ZsOkHttpUtils;
import com.welleno.rubberhose.utils.RegValidateUtil;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.view.ClearEditText;
import com.welleno.rubberhose.view.EmojiEditText;

import java.util.HashMap;

import okhttp3.Call;

public class AlertNameActivity extends BaseActivity {

	private TextView titleTv;
	private TextView tv_confirm;
	private RelativeLayout rl_confirm;
	private ClearEditText nameEt;
	private UserInfo userInfo;
	/**
	 * Types 3 to 5 are also handled, as email, QQ and personal profile. The value is -1 when the
	 * extra is missing, which leaves the title unset and makes alertName do nothing.
	 */
	private int type;// 1修改姓名,2修改批发商名称
	private String oldName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_name);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			Log.e("result", result);
			JSONObject jsonObject = JSON.parseObject(result);
			switch (msg.what) {
			case 1:
				// A code 1 reply does not update the stored user itself; it starts a getUserInfo
				// request that replies to this same handler.
				NetworkUtils.getUserInfo(AlertNameActivity.this, loginuser, handler);
				break;
			case 666:
				// The returned user gets the current session's token and id before saving, so the
				// stored login keeps them whatever the reply holds for those fields.
				UserInfo userInfo = jsonObject.getObject("user", UserInfo.class);
				userInfo.setToken(loginuser.getToken());
				userInfo.setId(loginuser.getId());
				MyApplication.getInstance().saveUserInfo(userInfo);
				finish();
				break;
			case 2:
				// Handled the same way as 666.
				UserInfo userInfo2 = jsonObject.getObject("user", UserInfo.class);
				userInfo2.setToken(loginuser.getToken());
				userInfo2.setId(loginuser.getId());
				MyApplication.getInstance().saveUserInfo(userInfo2);
				finish();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void findViewByIDS() {
		titleTv = (TextView) findViewsById(R.id.top_tv_title);
		type = getIntent().getIntExtra("type", -1);
		switch (type) {
		case 1:
			titleTv.setText("姓名");
			break;
		case 2:
			titleTv.setText("批发商名称");
			break;
		case 3:
			titleTv.setText("邮箱");
			break;
		case 4:
			titleTv.setText("QQ");
			break;
		case 5:
			titleTv.setText("个人简介");
			break;
		}
		oldName = getIntent().getStringExtra("name");
		// The stored login user is read only by getName2Server; alertName sends loginuser instead.
		userInfo = MyApplication.getInstance().readLoginUser();
		nameEt = (ClearEditText) findViewsById(R.id.alertn_cet_input);
		nameEt.setText(oldName);
		initListener();

		rl_confirm = (RelativeLayout) findViewsById(R.id.top_rl_confirm);
		rl_confirm.setVisibility(View.VISIBLE);
		tv_confirm = (TextView) findViewsById(R.id.top_tv_confirm);
		tv_confirm.setText("确定");
		rl_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertName();
			}
		});
	}

	public void initListener() {
		initData();
	}

	public void initData() {
		nameEt.setText(oldName);
	}

	public void alertName() {
		String nameStr;
		nameStr = EmojiEditText.filterEmoji(nameEt.getText().toString());
		// Names accept 1 to 20 characters after emoji filtering: "Li" is sent, while a
		// 21-character name gets the error toast. Length counts UTF-16 units.
		if (1 == type || 2 == type) {
			if (nameStr.length() == 0) {
				ToastUtils.shortToast(this, "请输入要修改的姓名");
			} else if (1 <= nameStr.length() && nameStr.length() <= 20) {

				if (type == 1) {
					NetworkUtils.motifyInfo(AlertNameActivity.this, loginuser, "name", nameStr, handler);
				} else {
					NetworkUtils.motifyInfo(AlertNameActivity.this, loginuser, "wholesaleName", nameStr, handler);
				}

			} else {
				ToastUtils.shortToast(this, "输入的姓名不符合条件!");
			}
		} else if (3 == type) {
			if (nameStr.length() == 0) {
				ToastUtils.shortToast(this, "请输入要修改的邮箱");
			} else {
				// Only email is checked for format; QQ and profile need only be non-empty.
				if (RegValidateUtil.isEmail(nameStr)) {
					NetworkUtils.motifyInfo(AlertNameActivity.this, loginuser, "mail", nameStr, handler);

				} else {
					ToastUtils.shortToast(this, "您输入的邮箱有误，请重新输入！");
				}
			}
		} else if (4 == type || 5 == type) {
			if (nameStr.length() == 0 && type == 4) {
				ToastUtils.shortToast(this, "请输入要修改的QQ号");
			} else if (nameStr.length() == 0 && type == 5) {
				ToastUtils.shortToast(this, "请输入要修改的个人简介");
			} else {
				if (type == 4) {
					NetworkUtils.motifyInfo(AlertNameActivity.this, loginuser, "qq", nameStr, handler);

				} else {
					NetworkUtils.motifyInfo(AlertNameActivity.this, loginuser, "remark", nameStr, handler);

				}
			}
		}

	}

	public void getName2Server(String nameStr, int type) {
		String url = "https://api-host.example/api/user/modify-userInfo";

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userInfo.getId() + "");
		map.put("token", userInfo.getToken());
		// Each type maps to one form key; any other type returns before a request is sent.
		if (type == 1) {
			map.put("name", nameStr);
		} else if (type == 2) {
			map.put("wholesaleName", nameStr);
		} else if (type == 3) {
			map.put("mail", nameStr);
		} else if (type == 4) {
			map.put("qq", nameStr);
		} else if (type == 5) {
			map.put("remark", nameStr);
		} else {
			return;
		}
		ZsOkHttpUtils.doPost(url, map, new ZsOkHttpCallBack() {

			@Override
			public void onSuccess(JSONObject result) {
				boolean success = result.getBoolean("success");
				if (success) {
					ToastUtils.shortToast(AlertNameActivity.this, "编辑成功！");
					// On success the user info is fetched again into handler, which stores it
					// through the cases above. On failure the server's "info" text is shown and
					// the screen stays open.
					NetworkUtils.getUserInfo(AlertNameActivity.this, userInfo, handler);
				} else {
					String info = result.getString("info");
					ToastUtils.shortToast(AlertNameActivity.this, info);
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtils.shortToast(AlertNameActivity.this, e.getMessage());
			}
		});
	}
}
