/*
 * Shows the logged-in user's profile and starts each edit from it. Text fields are edited on
 * AlertNameActivity, which gets a numeric "type" extra. The address comes back from MapActivity
 * and is sent with NetworkUtils.editAddress. A camera or gallery avatar is uploaded by
 * doSendThread, and the returned save name then goes to NetworkUtils.editInfo through mHandler.
 * Network replies arrive on handler, keyed by msg.what 666, 2 or 3. imageFile is shared between
 * starting a capture and onActivityResult, and is kept across recreation through the saved
 * instance state.
 */
package com.welleno.rubberhose.me.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.activity.MapActivity;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.constant.Constants;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.network.ZsOkHttpCallBack;
import com.welleno.rubberhose.network.ZsOkHttpUtils;
import com.welleno.rubberhose.permission.PermissionsActivity;
import com.welleno.rubberhose.permission.PermissionsChecker;
import com.welleno.rubberhose.utils.ChooseImageUtils;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.ImageUploadUtil;
import com.welleno.rubberhose.utils.ImageUtil;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.ActionSheet;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 个人信息
 */
public class EditDataActivity extends BaseActivity implements
		View.OnClickListener, ActionSheet.OnSheetItemClickListener {
	private TextView nameTv, wholeNameTv, emailTv, qqTv, introduceTv,tv_bindPhone,tv_invitationcCode;
	private CircleImageView civ_head;
	private TextView tv_adress;
	// 定位
	private String city, address, province;
	/**
	 * Filled from the MapActivity result and sent as-is to editAddress. Only address, province,
	 * city and area are later written back to the stored user.
	 */
	private String lat;
	private String lng;
	private String area;
	private RelativeLayout rl_address,rl_invitationCode;
	private TextView tv_title;
	/**
	 * Re-read from MyApplication in onCreate and again in each onResume. The handler's case 2
	 * declares a local of the same name, which hides this field there.
	 */
	private UserInfo userInfo;

	@Override
	protected void findViewByIDS() {
		tv_title = Utils.findViewsById(this, R.id.top_tv_title);
		tv_title.setText(R.string.edit_data);
		findViewById(R.id.edit_data_rl_head).setOnClickListener(this);
		// The check runs while views are bound. If CAMERA or READ_EXTERNAL_STORAGE is missing,
		// PermissionsActivity opens with request code 0, which falls to the default branch of
		// onActivityResult.
		mPermissionsChecker = new PermissionsChecker(this);
		// 缺少权限时, 进入权限配置页面
		if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
			startPermissionsActivity();
		}
		civ_head = Utils.findViewsById(this, R.id.edit_data_civ_head);
		findViewById(R.id.edit_data_rl_name).setOnClickListener(this);
		findViewById(R.id.edit_data_rl_sex).setOnClickListener(this);
		findViewById(R.id.edit_data_rl_email).setOnClickListener(this);
		findViewById(R.id.edit_data_rl_qq).setOnClickListener(this);
		findViewById(R.id.edit_data_rl_self_introduce)
				.setOnClickListener(this);

		tv_adress = findViewsById(R.id.edit_data_tv_address);
		nameTv = findViewsById(R.id.edit_data_tv_name);
		wholeNameTv = findViewsById(R.id.edit_data_tv_sex);
		emailTv = findViewsById(R.id.edit_data_tv_email);
		qqTv = findViewsById(R.id.edit_data_tv_qq);
		tv_bindPhone = findViewsById(R.id.edit_data_tv_bindPhone);
		introduceTv = findViewsById(R.id.edit_data_tv_self_introduce);
		rl_address = findViewsById(R.id.edit_data_rl_address);
		rl_address.setOnClickListener(this);
		tv_invitationcCode = Utils.findViewsById(this, R.id.edit_data_tv_invitationcCode);
		rl_invitationCode = Utils.findViewsById(this, R.id.edit_data_rl_invitationCode);

		// The invitation row is shown only when the code is neither null nor empty; otherwise it
		// is removed from layout with GONE.
		if (loginuser.getInvitationCode() != null && !loginuser.getInvitationCode().isEmpty()){
            tv_invitationcCode.setText(loginuser.getInvitationCode());
			rl_invitationCode.setVisibility(View.VISIBLE);
		}else {
			rl_invitationCode.setVisibility(View.GONE);
		}
	}

	/**
	 * onClick(int) treats which 1 as the camera and 2 as the album, so any change to this order
	 * must be matched there.
	 */
	private String[] items = { "拍照", "我的相册" };
	/**
	 * The camera is launched with request code TAKE_PHOTO*1000, which is 1000. That keeps it apart
	 * from CHOOSE_PHOTO (2) and the map request (3) in onActivityResult.
	 */
	private final int TAKE_PHOTO = 1;// 拍照
	private final int CHOOSE_PHOTO = 2;// 从相册中选择图片

	/**
	 * A message code for mHandler only. It is separate from the onActivityResult request codes,
	 * even though the map request also uses 3.
	 */
	private final int SAVE_IMAGE_SUCCESS = 3;
	/**
	 * The image that doSendThread uploads: either the camera's output file or the file built from
	 * the gallery pick.
	 */
	private File imageFile;
	/**
	 * Written by the upload callback and read later by mHandler (for editInfo) and by handler case
	 * 666 (to build the avatar URL).
	 */
	private String saveFileName = "";
	private final int REQUEST_CODE = 0; // 请求码
	private Uri imageUri;
	private ChooseImageUtils chooseImageUtils = new ChooseImageUtils();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_data);
		userInfo = MyApplication.getInstance().readLoginUser();
		tv_adress.setText(userInfo.getAddress());
		// Restores the capture target if the activity was recreated while the camera was open, so
		// the camera result branch can still read the file.
		if (savedInstanceState != null && savedInstanceState.getString("imageFile") != null) {
			imageFile = new File(savedInstanceState.getString("imageFile"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (imageFile != null) {
			outState.putString("imageFile", imageFile.getPath());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume, so changes stored while another screen was on top appear when
		// the user returns.
		userInfo =  MyApplication.getInstance().readLoginUser();
		ImageLoaderUtils.initImage(EditDataActivity.this, userInfo.getPic(),
				civ_head, R.mipmap.ic_launcher);
		// The single-argument URLDecoder.decode uses the platform default charset. Only name,
		// wholesale name and remark are decoded; mail, QQ and phone are shown as stored.
		nameTv.setText(URLDecoder.decode(userInfo.getName()));
		wholeNameTv.setText(URLDecoder.decode(userInfo.getWholesaleName()));
		emailTv.setText(userInfo.getMail());
		qqTv.setText(userInfo.getQq());
		introduceTv.setText(URLDecoder.decode(userInfo.getRemark()));
		tv_bindPhone.setText(userInfo.getPhone());
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.edit_data_rl_head:
			showActionSheetDialog(items);
			break;
		case R.id.edit_data_rl_name:// 姓名
			// Types 1 to 5 select the field on AlertNameActivity (name, wholesale name, email, QQ,
			// introduction), and "name" carries the current text as the starting value.
			intent = new Intent(EditDataActivity.this, AlertNameActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("title", "姓名");
			intent.putExtra("name", nameTv.getText().toString());
			startActivity(intent);
			break;
		case R.id.edit_data_rl_sex:// 批发商名称
			intent = new Intent(EditDataActivity.this, AlertNameActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("title", "批发商名称");
			intent.putExtra("name", wholeNameTv.getText().toString());
			startActivity(intent);
			break;
		case R.id.edit_data_rl_address:// 地址
			intent = new Intent(EditDataActivity.this, MapActivity.class);
			// Request code 3 is matched by case 3 in onActivityResult, which reads the location
			// extras.
			startActivityForResult(intent, 3);
			break;
		case R.id.edit_data_rl_email:// 邮箱
			intent = new Intent(EditDataActivity.this, AlertNameActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("title", "邮箱");
			intent.putExtra("name", emailTv.getText().toString());
			startActivity(intent);
			break;
		case R.id.edit_data_rl_qq:// qq
			intent = new Intent(EditDataActivity.this, AlertNameActivity.class);
			intent.putExtra("type", 4);
			intent.putExtra("title", "QQ");
			intent.putExtra("name", qqTv.getText().toString());
			startActivity(intent);
			break;
		case R.id.edit_data_rl_self_introduce:// 个人简述
			intent = new Intent(EditDataActivity.this, AlertNameActivity.class);
			intent.putExtra("type", 5);
			intent.putExtra("title", "个人简介");
			intent.putExtra("name", introduceTv.getText().toString());
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Back cannot dismiss the sheet, but an outside touch can. Every item reports to this
	 * activity's onClick(int).
	 */
	private void showActionSheetDialog(String[] items) {
		ActionSheet actionSheet = new ActionSheet(this).builder()
				.setCancelable(false).setCanceledOnTouchOutside(true);
		for (int i = 0; i < items.length; i++) {
			actionSheet.addSheetItem(items[i], ActionSheet.SheetItemColor.Blue,
					EditDataActivity.this);
		}
		actionSheet.show();
	}

	@Override
	public void onClick(int which) {
		switch (which) {
		case 1:
			// Both choices proceed only when requestPermission returns true for the storage
			// permissions; otherwise nothing is launched.
			if (requestPermission(Arrays.asList(requestPermissions))) {
				// Above API 23 the photo target is shared through a FileProvider content URI in
				// startCamera. On older versions ImageUploadUtil creates the file and the capture
				// intent.
				if (Build.VERSION.SDK_INT > 23) {
					startCamera();
				} else {
					imageFile = ImageUploadUtil.createImageFile(
							ImageUploadUtil.CAMERA_SAVEDIR2,
							ImageUploadUtil.createImageName());
					startActivityForResult(
							ImageUploadUtil.intentImageCapture(imageFile), TAKE_PHOTO*1000);
				}
			}
			break;
		case 2:
			if (requestPermission(Arrays.asList(requestPermissions))) {

				startActivityForResult(ImageUtil.intentChooseImg(),
						CHOOSE_PHOTO);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The photo always goes to images/test.jpg on external storage. Any earlier file is deleted
	 * and a new empty one is created, so after a cancelled capture the file is still zero bytes
	 * and the upload is skipped.
	 */
	private void startCamera() {

		File imagePath = new File(Environment.getExternalStorageDirectory(),
				"images");
		if (!imagePath.exists()) {
			imagePath.mkdirs();// 创建文件夹
		}
		imageFile = new File(imagePath, "test.jpg");
		try {
			if (imageFile.exists()) {
				imageFile.delete();
			}
			imageFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// FileProvider 是一个 ContentProvider 的特殊子类
		// 它通过创建 content://Uri 代替 file:///Uri 以促进安全分享。
		imageUri = FileProvider.getUriForFile(EditDataActivity.this,
				"com.welleno.rubberhose", imageFile);
		// 启动意图，获取摄像头返回照片
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		if (Build.VERSION.SDK_INT >= 21) {
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else if (Build.VERSION.SDK_INT >= 16) {
			ClipData clip = ClipData.newUri(getContentResolver(), "A photo",
					imageUri);
			intent.setClipData(clip);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		} else {
			List<ResolveInfo> resInfoList = getPackageManager()
					.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo resolveInfo : resInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				grantUriPermission(packageName, imageUri,
						Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			}
		}
		// 指定图片路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, TAKE_PHOTO*1000);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CHOOSE_PHOTO: // 相册选择
			// RESULT_CANCELED is 0, so any other result code, such as RESULT_OK (-1), is treated
			// as a pick.
			if (resultCode != 0) {
				imageUri = data.getData();
				// The picked URI is turned into a local file scaled against the view width and
				// height; a null result shows a toast instead of uploading.
				imageFile = MyApplication.getInstance().createimagefile(
						imageUri, getVmWidth(), getVmHeight());
				if (imageFile != null) {
					ImageUtil.paizhaocreateImagefile(this, imageFile);
					if (imageFile != null) {
						doSendThread();
					} else {
						ToastUtils.shortToast(this, "图片太大无法上传");
					}
				} else {
					ToastUtils.shortToast(this, "imageFile为空2");
				}
			}
			break;
		case 3:// 地图显示
			if (resultCode != 0) {
				if (data != null) {
					city = data.getStringExtra("city");
					address = data.getStringExtra("address");
					province = data.getStringExtra("province");
					lat = data.getStringExtra("latitude");
					lng = data.getStringExtra("longitude");
					area = data.getStringExtra("area");
					tv_adress.setText("" + address);
					// The reply is handled by handler, where case 3 writes the new address into
					// the stored user.
					NetworkUtils.editAddress(EditDataActivity.this, loginuser,
							address, province, city, area, lat, lng, handler);
				}
			}
			break;
		case TAKE_PHOTO*1000:// 相机返回
			// A zero length means the camera wrote nothing (for example, capture was cancelled),
			// so nothing is uploaded.
			if (imageFile.length() != 0) {
				if (Build.VERSION.SDK_INT > 23) {
					ImageUtil.paizhaocreateImagefile(this, imageFile);
					if (imageFile != null) {
						doSendThread();
					} else {
						ToastUtils.shortToast(this, "图片太大无法上传");
					}
				} else {
					ImageUtil.paizhaocreateImagefile(this, imageFile);
					if (imageFile != null) {
						doSendThread();
					} else {
						ToastUtils.shortToast(this, "图片太大无法上传");
					}
				}
			}
			break;
		default:
			break;
		}
	}

	// 需要申请的权限
	private String[] requestPermissions = new String[] {
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE };

	// ---------------------------------动态获取权限信息---------------------------------
	private PermissionsChecker mPermissionsChecker;
	/**
	 * Checked when views are bound. This differs from requestPermissions, which the photo actions
	 * check.
	 */
	static final String[] PERMISSIONS = new String[] {
			Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE };

	private void startPermissionsActivity() {
		PermissionsActivity.startActivityForResult(this, REQUEST_CODE,
				PERMISSIONS);
	}

	/**
	 * Uploads imageFile as the multipart field "file". On success it records the server's saveName
	 * and posts SAVE_IMAGE_SUCCESS, so the profile update runs on mHandler's thread.
	 */
	public void doSendThread() {
		HashMap<String, File> map = new HashMap<String, File>();
		map.put("file", imageFile);
		ZsOkHttpUtils.upFileLoad("http://upload.example/ajaxfileupload", map, new ZsOkHttpCallBack() {

			@Override
			public void onSuccess(JSONObject result) {
				// Set before the message is sent, so mHandler and handler case 666 read the new
				// name.
				saveFileName = result.getString("saveName");
				Message msg = new Message();
				msg.what = SAVE_IMAGE_SUCCESS;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				// A failed upload only shows the exception message. The profile is not changed and
				// saveFileName keeps its old value.
				ToastUtils.shortToast(EditDataActivity.this,e.getMessage());
			}
		});
	}
	/**
	 * This no-argument Handler binds to the looper of the thread that builds the activity (the
	 * main thread), so editInfo and its UI work run there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SAVE_IMAGE_SUCCESS:
				// Sends the uploaded name as the "pic" field; the reply comes back to handler as
				// case 666.
				NetworkUtils.editInfo(EditDataActivity.this, loginuser, "pic",
						saveFileName, handler);
				break;
			default:
				break;
			}
		};
	};
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each message on this handler must carry a "result" string in its data. It is logged
			// and parsed before the switch, even for cases that do not use it.
			String result = msg.getData().getString("result");
			Log.e("result", result);
			JSONObject jsonObject = JSON.parseObject(result);
			switch (msg.what) {
			case 666:// 保存头像
                // After the avatar is saved, the full user is fetched (its reply arrives as case
                // 2), and the new picture is shown from Constants.BaseImageUrl plus the saved
                // name.
                NetworkUtils.getUserInfo(EditDataActivity.this,loginuser,handler);
                ImageLoaderUtils.loadImage(EditDataActivity.this,Constants.BaseImageUrl+saveFileName,civ_head);
				break;
			case 2://更新用户信息
                UserInfo userInfo = jsonObject.getObject("user",UserInfo.class);
                // Token and id are copied from loginuser, so the stored user keeps the session
                // values whatever the reply contains.
                userInfo.setToken(loginuser.getToken());
                userInfo.setId(loginuser.getId());
				MyApplication.getInstance().saveUserInfo(userInfo);
				break;
			case 3:// 修改地址
				ToastUtils.shortToast(EditDataActivity.this, "修改成功");
				// Only the address text and region are saved locally; latitude and longitude are
				// not. The stored user is read again, so names edited since onCreate are kept.
				loginuser = MyApplication.getInstance().readLoginUser();
				loginuser.setAddress(address);
                loginuser.setProvince(province);
				loginuser.setCity(city);
				loginuser.setArea(area);
				MyApplication.getInstance().saveUserInfo(loginuser);
				Log.e("修改地址成功", "修改地址成功");
				break;
			default:
				break;
			}
		};
	};
}
