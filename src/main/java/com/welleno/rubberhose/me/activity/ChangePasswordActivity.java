/*
 * Lets the logged-in user change their password. The confirm button runs doModifyPwd, which checks
 * the three inputs in order and then calls modifyPassword. On a 666 reply, handler clears the
 * saved user, closes every open activity and opens the login screen, so the user has to sign in
 * again.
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
import com.welleno.rubberhose.activity.LoginActivity;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.AppManager;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;

// 修改密码
public class ChangePasswordActivity extends BaseActivity {

	private TextView tv_title;
	private TextView tv_send;
	private RelativeLayout rl_confirm;

	private EditText et_defPwd;
	private EditText et_newPwd;
	private EditText et_conPwd;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 666:
				ToastUtils.shortToast(ChangePasswordActivity.this, "修改密码成功，请重新登录！");
				// Saving null clears the stored login before the activity stack is closed, so the
				// login screen starts without a session.
				MyApplication.getInstance().saveUserInfo(null);
				AppManager.getInstance().finishAllActivity();
				startActivity(LoginActivity.class);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void findViewByIDS() {
		tv_title = Utils.findViewsById(this, R.id.top_tv_title);
		tv_title.setText(R.string.change_password);

		rl_confirm = Utils.findViewsById(this, R.id.top_rl_confirm);
		rl_confirm.setVisibility(View.VISIBLE);

		tv_send = Utils.findViewsById(this, R.id.top_tv_confirm);
		tv_send.setText(R.string.confirm);

		et_defPwd = Utils.findViewsById(this, R.id.change_pwd_et_defaultPwd);
		et_newPwd = Utils.findViewsById(this, R.id.change_pwd_et_newPwd);
		et_conPwd = Utils.findViewsById(this, R.id.change_pwd_et_confirmPwd);

		rl_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doModifyPwd();
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
	}

	// 确认修改，调用接口
	private void doModifyPwd() {
		String defPwd = et_defPwd.getText().toString();
		String newPwd = et_newPwd.getText().toString();
		String conPwd = et_conPwd.getText().toString();
		// Checks stop at the first failure, in this order: old, new, confirm, then equality. For
		// example, "abc" and "abd" pass the empty checks and fail on the mismatch.
		if (StringUtils.isEmpty(defPwd)) {
			ToastUtils.shortToast(this, "请输入原密码");
		} else if (StringUtils.isEmpty(newPwd)) {
			ToastUtils.shortToast(this, "请输入新密码");
		} else if (StringUtils.isEmpty(conPwd)) {
			ToastUtils.shortToast(this, "请输入确认密码");
		} else if (!newPwd.equals(conPwd)) {
			ToastUtils.shortToast(this, "两次输入密码不一样，请重新输入");
		} else {
			// The old password is not compared locally, so only the server can reject it. handler
			// ignores any reply other than 666.
			NetworkUtils.modifyPassword(this, loginuser, defPwd, newPwd, handler);
		}
	}

}
