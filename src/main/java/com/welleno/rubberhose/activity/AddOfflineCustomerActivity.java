/*
 * Shows a screen for creating, viewing or editing a customer record held outside the platform,
 * chosen by the isEdit and isDetail intent extras. findViewByIDS fills the form from the passed
 * record in view or edit mode, builds the region picker, and routes clicks to
 * AddOfflineCustomerPresenter. The presenter then calls back into this view for form data, the
 * avatar file, dialogs and the default region. The avatar comes from the camera, the gallery or a
 * default image, and is held in imageFile and isDefaultImage until getFile and getData read them
 * on submit. mProvince, mCity and mArea are shared by the picker, showInitArea and getData.
 */
package com.welleno.rubberhose.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cosage.zzh.kotlin.BasePickerView;
import com.cosage.zzh.kotlin.JsonBean;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.OfflineCustomInfo;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.permission.PermissionsActivity;
import com.welleno.rubberhose.permission.PermissionsChecker;
import com.welleno.rubberhose.utils.ImageUploadUtil;
import com.welleno.rubberhose.utils.ImageUtil;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.view.ActionSheet;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class AddOfflineCustomerActivity extends BaseActivity implements ActionSheet.OnSheetItemClickListener, AddOfflineCustomerContract.IAddOfflineView {

    private TextView tv_title;
    private RelativeLayout rl_confirm;
    private TextView tv_confirm;

    private EditText et_nick_name;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_goods;
    private EditText et_address;

    private TextView tv_area;
    private LinearLayout ll_area;
    private RelativeLayout rl_head;
    private ImageView iv_head;
    private ImageView iv_right;
    private ImageView iv_area;

    private AddOfflineCustomerPresenter mPresenter;
    private BasePickerView areaPickerView;
    static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Region parts start as empty strings rather than null, so the emptiness check in getData and
     * the text join for tv_area work before any pick. getData refuses to submit while mProvince is
     * empty.
     */
    private String mProvince = "";
    private String mCity = "";
    private String mArea = "";
    private ProgressDialog dialog;
    /**
     * The order here sets the which value handled in onClick: cases 1, 2 and 3 match these three
     * entries in turn.
     */
    private String[] items = new String[]{"拍照", "我的相册", "使用默认头像"};
    /**
     * These are request codes for onActivityResult, which acts only on TAKE_PHOTO and
     * CHOOSE_PHOTO.
     */
    private final int TAKE_PHOTO = 1;
    private final int CHOOSE_PHOTO = 2;
    private final int SAVE_IMAGE_SUCCESS = 3;
    private Uri imageUri;
    /**
     * This is the avatar to upload. It is set before the camera starts, replaced by a gallery pick
     * and cleared by the default choice; getFile adds a part only when it is non-null.
     */
    private File imageFile;
    private String saveFileName = "";
    private final int REQUEST_CODE = 0; // 请求码

    private boolean isEdit = false;
    private boolean isDetail = false;
    /**
     * When true, getData sends pic as default.jpg. A new camera or gallery image sets it back to
     * false.
     */
    private boolean isDefaultImage = false;
    /**
     * This is the record from the data extra, set only in view or edit mode. getData reads it
     * again for id and pic, and the confirm button passes it on in view mode.
     */
    private OfflineCustomInfo.UserListBean info;


    @Override
    protected void findViewByIDS() {
        // Neither flag set means a new record, isDetail means a read-only view, and isEdit means
        // editing an existing record.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        isDetail = getIntent().getBooleanExtra("isDetail", false);
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText("新增非平台商友");
        rl_confirm = (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        rl_confirm.setVisibility(View.VISIBLE);
        tv_confirm = (TextView) findViewsById(R.id.top_tv_confirm);
        tv_confirm.setText("完成");

        et_nick_name = (EditText) findViewsById(R.id.remake_name);
        et_name = (EditText) findViewsById(R.id.name);
        et_phone = (EditText) findViewsById(R.id.phone);
        et_goods = (EditText) findViewsById(R.id.goods);
        et_address = (EditText) findViewsById(R.id.address);

        tv_area = (TextView) findViewsById(R.id.area);
        ll_area = (LinearLayout) findViewsById(R.id.ll_area);
        rl_head = (RelativeLayout) findViewsById(R.id.edit_data_rl_head);
        iv_head = (ImageView) findViewsById(R.id.edit_data_civ_head);
        iv_right = (ImageView) findViewsById(R.id.iv_right);
        iv_area = (ImageView) findViewsById(R.id.iv_area);

        // info is used right away, so launches in these modes must carry an
        // OfflineCustomInfo.UserListBean under data, as toEditCustomer does.
        if (isDetail || isEdit) {
            info = (OfflineCustomInfo.UserListBean) getIntent().getSerializableExtra("data");
            tv_title.setText(isDetail ? info.getWholesaleName() : "编辑非平台客户");
            tv_confirm.setText(isDetail ? "编辑" : "完成");

            et_nick_name.setText(info.getWholesaleName());
            et_name.setText(info.getName());
            et_phone.setText(info.getPhone());
            et_goods.setText(info.getBusiness());
            et_address.setText(info.getAddress());
            // The region text is joined with single spaces, so province A, city B and area C show
            // as "A B C". The parts are also stored, so getData can resubmit them unchanged.
            tv_area.setText(info.getProvince() + " " + info.getCity() + " " + info.getArea());
            Glide.with(this).load(info.getPic()).error(R.drawable.defalut_icon).into(iv_head);
            mProvince = info.getProvince();
            mCity = info.getCity();
            mArea = info.getArea();
        }


        // The picker gives three indexes: a province, a city within it, and an area within that
        // city.
        areaPickerView = new BasePickerView()
                .init(this)
                .initData(new BasePickerView.PickerListener() {
                    @Override
                    public void onPicked(int options1, int options2, int options3) {
                        // The indexes walk nested lists. With options1 0, options2 1 and options3
                        // 2, the result is the first province, its second city and that city's
                        // third area name.
                        mProvince = areaPickerView.getData1().get(options1).getName();
                        mCity = areaPickerView.getData1().get(options1).getCity().get(options2).getName();
                        mArea = areaPickerView.getData1().get(options1).getCity().get(options2).getArea().get(options3);
                        tv_area.setText(mProvince + " " + mCity + " " + mArea);
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling clears the stored region but leaves the text in tv_area.
                        // getData will therefore ask for a region until a new one is picked.
                        mProvince = "";
                        mCity = "";
                        mArea = "";
                    }
                });

        ll_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.showPickView();
            }
        });

        rl_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storage and camera access must both be granted before the avatar sheet appears.
                // Otherwise the permission screen opens under request code 99, and
                // onActivityResult has no case for that code, so the user taps again after
                // granting.
                if (new PermissionsChecker(AddOfflineCustomerActivity.this).lacksPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                    PermissionsActivity.startActivityForResult(AddOfflineCustomerActivity.this, 99, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                } else {
                    mPresenter.showUpLoadImage();
                }
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In view mode the button opens a separate edit screen; in new and edit modes it
                // submits the form.
                if (isDetail) {
                    mPresenter.toEditCustomer(info);
                } else {
                    mPresenter.doAddCustomer();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the read-only state is applied again after returning from
        // the camera, the gallery or the edit screen. View mode disables every input and hides the
        // two arrow icons.
        et_nick_name.setEnabled(!isDetail);
        et_name.setEnabled(!isDetail);
        et_phone.setEnabled(!isDetail);
        et_goods.setEnabled(!isDetail);
        et_address.setEnabled(!isDetail);

        ll_area.setEnabled(!isDetail);
        rl_head.setEnabled(!isDetail);

        iv_right.setVisibility(isDetail ? View.GONE : View.VISIBLE);
        iv_area.setVisibility(isDetail ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_offline_customer);
        mPresenter = new AddOfflineCustomerPresenter(this);
        // isEdit and isDetail are set in findViewByIDS, so that method must have run by this
        // point. Only a new record gets the default region; otherwise it would overwrite the
        // region loaded from the record.
        if (!isEdit && !isDetail) {
            mPresenter.doInitArea();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TAKE_PHOTO: // 拍照
                // Any result other than RESULT_CANCELED counts as a photo. imageFile is the file
                // created in onClick before the camera started.
                if (resultCode != Activity.RESULT_CANCELED) {
                    ImageUtil.paizhaocreateImagefile(this, imageFile);
                    if (imageFile == null) {
                        ToastUtils.shortToast(this, "图片太大无法上传");
                        break;
                    }
                    Glide.with(this).load(imageFile).into(iv_head);
                    // Clearing the flag stops getData from sending default.jpg, because the real
                    // image goes as a file part.
                    isDefaultImage = false;
                }
                break;
            case CHOOSE_PHOTO: // 选择相册
                if (resultCode != Activity.RESULT_CANCELED) {
                    // The gallery Uri is turned into a file sized against the screen width and
                    // height. If that gives null, imageFile stays null, so no file part is sent
                    // and the header keeps its previous picture.
                    imageUri = data.getData();
                    imageFile = MyApplication.getInstance().createimagefile(imageUri, getVmWidth(), getVmHeight());
                    if (imageFile == null) {
                        ToastUtils.shortToast(this, "imageFile为空2");
                        break;
                    }
                    Glide.with(this).load(imageUri).into(iv_head);
                    isDefaultImage = false;
                }
                break;
            default:
                break;

        }
    }

    // 弹窗选择头像的对话框
    @Override
    public void onClick(int which) {
        // which is matched against 1 to 3, the positions of the items added in
        // showActionSheetDialog; any other value does nothing.
        switch (which) {
            case 1:
                // 拍照：先创建保存照片的本地文件
                imageFile = ImageUploadUtil.createImageFile(ImageUploadUtil.CAMERA_SAVEDIR2, ImageUploadUtil.createImageName());
                // 再调用系统相机
                startActivityForResult(ImageUploadUtil.intentImageCapture(imageFile), TAKE_PHOTO);
                break;
            case 2:
                // 从相册选择
                startActivityForResult(ImageUtil.intentChooseImg(), CHOOSE_PHOTO);
                break;
            case 3:
                // 使用默认头像
                isDefaultImage = true;
                // With no file, getFile sends no part and pic carries default.jpg instead.
                imageFile = null;
                iv_head.setImageResource(R.drawable.defalut_icon);
                break;


            default:
                break;
        }

    }

    @Override
    public void showToast(String s) {
        ToastUtils.shortToast(this, s);
    }

    @Override
    public void showProgress() {
        // The dialog is kept in a field so hideProgress can dismiss it, which means showProgress
        // must run first.
        dialog = ProgressDialog.show(this, "提示", "提交中");
    }

    @Override
    public void hideProgress() {
        dialog.dismiss();
    }

    @Override
    public Context getCurContext() {
        return this;
    }

    @Override
    public void showActionSheetDialog() {
        // This local dialog shadows the progress dialog field, which is left untouched.
        ActionSheet dialog = new ActionSheet(this).builder().setCancelable(false)
                .setCanceledOnTouchOutside(true);

        for (int i = 0; i < items.length; i++) {
            dialog.addSheetItem(items[i], ActionSheet.SheetItemColor.Blue, this);
        }
        dialog.show();

    }

    @Override
    public void showPickView() {
        areaPickerView.show();
    }

    @Override
    public HashMap<String, String> getData() {
        // The checks run in order: nickname, name, phone, region. The first empty one shows its
        // own toast and returns null, which the presenter treats as "do not submit". Address and
        // goods may be empty.
        HashMap<String, String> params = new HashMap<>();
        String nick_name = et_nick_name.getText().toString();
        if (StringUtils.isEmpty(nick_name)) {
            ToastUtils.shortToast(this, "昵称不能为空");
            return null;
        }
        String name = et_name.getText().toString();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.shortToast(this, "姓名不能为空");
            return null;
        }
        String phone = et_phone.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.shortToast(this, "手机号不能为空");
            return null;
        }
        if (StringUtils.isEmpty(mProvince)) {
            ToastUtils.shortToast(this, "请先选择省市区");
            return null;
        }

        String address = et_address.getText().toString();
        String goods = et_goods.getText().toString();

        params.put("userId", "" + loginuser.getId());
        params.put("token", loginuser.getToken());
        // New records send an empty id; in edit mode the existing id tells which record changes.
        params.put("id", isEdit ? info.getId() : "");
        params.put("name", name);
        // pic is default.jpg if the default avatar was picked, else the record's current pic when
        // editing, else empty. For example, editing and then taking a photo sends the old pic
        // value plus a file part.
        params.put("pic", isDefaultImage ? "default.jpg" : isEdit ? info.getPic() : "");
        params.put("wholesaleName", nick_name);
        params.put("province", mProvince);
        params.put("city", mCity);
        params.put("area", mArea);
        params.put("address", address);
        params.put("phone", phone);
        params.put("business", goods);
        return params;
    }

    @Override
    public HashMap<String, RequestBody> getFile() {
        HashMap<String, RequestBody> file = new HashMap<>();
        if (imageFile != null) {
            // The key closes the part name and appends a filename attribute. For a.jpg, placed
            // inside name="...", it reads name="file"; filename="a.jpg". With no image the map is
            // returned empty.
            file.put("file\"; filename=\"" + imageFile.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), imageFile));
        }
        return file;
    }

    @Override
    public void showInitArea(String province, String city, String area) {
        // The presenter calls this with the user's default region, and the values replace any
        // region picked before.
        mProvince = province;
        mCity = city;
        mArea = area;
        tv_area.setText(String.format("%s %s %s", mProvince, mCity, mArea));
    }

    @Override
    public UserInfo getUser_2() {
        return loginuser;
    }

}
