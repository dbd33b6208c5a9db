/*
 * Creates a new warehouse or edits an existing one on the same form. The "fromEdit" intent flag
 * decides both paths. When it is set, the form is prefilled from the name, address, remark and
 * phone extras, and the confirm button calls modifyStore with storeId; otherwise it calls
 * addRepertory. Both requests send emoji-filtered name, address and remark with the raw phone. On
 * reply, handler finishes the screen, and after an edit it also returns the new name to the
 * caller.
 */
package com.welleno.rubberhose.me.activity;

import android.content.Intent;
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
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.view.EmojiEditText;

// 新增仓库
public class AddRepertoryActivity extends BaseActivity {

	private TextView tv_title;
	private TextView tv_confirm;
	private RelativeLayout rl_confirm;
	private EmojiEditText et_name;
	private EmojiEditText et_address;
	private EmojiEditText et_remark;
	private EmojiEditText et_phone;
	/**
	 * These hold only the intent extras used to prefill the form; the submit methods read the
	 * inputs again into locals of the same names.
	 */
	private String name, address, remark;

	private boolean fromEdit;// 是否是从编辑过来的
	/**
	 * Read only on the edit path, and null when the extra is absent.
	 */
	private String storeId;// 仓库id
	private String phone;

	@Override
	protected void findViewByIDS() {
		storeId = getIntent().getStringExtra("storeId");
		Log.e("storeId", "" + storeId);
		Log.e("userId", "" + loginuser.getId());
		// Defaults to false, so a caller that passes no flag gets the add flow.
		fromEdit = getIntent().getBooleanExtra("fromEdit", false);
		remark = getIntent().getStringExtra("remark");
		name = getIntent().getStringExtra("name");
		address = getIntent().getStringExtra("address");
		phone = getIntent().getStringExtra("phone");

		tv_title = findViewsById(R.id.top_tv_title);
		rl_confirm = findViewsById(R.id.top_rl_confirm);
		rl_confirm.setVisibility(View.VISIBLE);
		tv_confirm = findViewsById(R.id.top_tv_confirm);
		tv_confirm.setText(R.string.finish);

		et_name = findViewsById(R.id.add_repertory_et_name);
		et_address = findViewsById(R.id.add_repertory_et_address);
		et_remark = findViewsById(R.id.add_repertory_et_remark);
		et_phone = findViewsById(R.id.add_repertory_et_phone);

		if (fromEdit) {
			tv_title.setText("编辑仓库");
			et_name.setText(name);
			et_remark.setText(remark);
			et_address.setText(address);
			et_phone.setText(phone);
		} else {
			tv_title.setText(R.string.add_repertory);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_repertory);
		bindEven();
	}

	private void bindEven() {
		// The path is chosen at click time from fromEdit, which is fixed once it has been read
		// from the intent.
		rl_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fromEdit) {
					modifyRepertory();
				} else {
					addNewRepertory();
				}
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			JSONObject jsonObject = JSON.parseObject(result);
			switch (msg.what) {
			// After an add, the screen shows a toast and finishes; nothing is returned to the
			// caller.
			case 666:
				ToastUtils.shortToast(AddRepertoryActivity.this, "添加仓库成功");
				finish();
				break;
			case 1:
				Log.e("修改仓库", result);
				// After an edit, the saved name is read from the reply's "obj" object and sent
				// back under result code 3 with the extra "name".
				String name = jsonObject.getJSONObject("obj").getString("name");
				ToastUtils.shortToast(AddRepertoryActivity.this, "修改仓库成功");
				Intent intent = new Intent();
				intent.putExtra("name", name);
				setResult(3, intent);
				finish();
				break;
			default:
				break;
			}
		};
	};

	private void addNewRepertory() {
		String name = et_name.getText().toString();
		String address = et_address.getText().toString();
		String remark = et_remark.getText().toString();

		String newName = EmojiEditText.filterEmoji(name);
		String newAddress = EmojiEditText.filterEmoji(address);
		String newRemark = EmojiEditText.filterEmoji(remark);
		// The phone is sent as typed, without the emoji filter applied to the other fields.
		String phone = et_phone.getText().toString();

		// Only the name is required. The check uses the filtered name, which is what
		// gets sent.
		if (StringUtils.isEmpty(newName)) {
			ToastUtils.shortToast(this, "请输入仓库名称");
		} else {
			NetworkUtils.addRepertory(this, loginuser, newName, phone, newAddress, newRemark, handler);
		}

	}

	private void modifyRepertory() {
		String name = et_name.getText().toString();
		String address = et_address.getText().toString();
		String remark = et_remark.getText().toString();
		String phone = et_phone.getText().toString();

		String newName = EmojiEditText.filterEmoji(name);
		String newAddress = EmojiEditText.filterEmoji(address);
		String newRemark = EmojiEditText.filterEmoji(remark);

		if (StringUtils.isEmpty(newName)) {
			ToastUtils.shortToast(this, "请输入仓库名称");
		} else {
			// modifyStore takes phone last, while addRepertory takes it second; keep each call's
			// argument order.
			NetworkUtils.modifyStore(this, loginuser, storeId, newName, newAddress, newRemark, phone, handler);
		}

	}
}
