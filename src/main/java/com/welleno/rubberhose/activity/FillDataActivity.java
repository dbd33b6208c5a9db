/*
 * Runs the form that completes a user's account: store name, contact name, main goods, email,
 * location and avatar. The location comes back from MapActivity. The avatar comes from the camera
 * or the gallery through an action sheet, is uploaded, and the returned server name is sent with
 * editInfo. Network replies arrive as Messages on handler, which stores the avatar name, saves the
 * returned user and opens MainActivity, or reloads user info. Submitting only goes to the server
 * once checkIsAllFill finds every required value present, and headPic is only set after the avatar
 * round trip reaches handler.
 */
package com.welleno.rubberhose.activity;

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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.MainActivity;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.constant.Constants;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.network.ZsOkHttpCallBack;
import com.welleno.rubberhose.network.ZsOkHttpUtils;
import com.welleno.rubberhose.permission.PermissionsActivity;
import com.welleno.rubberhose.permission.PermissionsChecker;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.ImageUploadUtil;
import com.welleno.rubberhose.utils.ImageUtil;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.view.ActionSheet;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class FillDataActivity extends BaseActivity implements View.OnClickListener, ActionSheet.OnSheetItemClickListener {

    private TextView tv_title, tv_adress;
    private EditText et_storeName,et_name,et_mainGoods,et_email;
    private RelativeLayout rl_confirm,rl_address;
    private PermissionsChecker mPermissionsChecker; // 权限检测器
    private String storeName, address, mArea, city, name, business,
            mail, headPic, lat, lng,province;//完善信息
    private CircleImageView civ_head;//头像
    private UserInfo userInfo;

    /**
     * The photo to upload, set by the camera or gallery flow and read by doSendThread.
     */
    private File imageFile;
    private Uri imageUri;
    private String[] items = {"拍照", "我的相册"};
    /**
     * CHOOSE_PHOTO is the gallery request code, SAVE_IMAGE_SUCCESS is the message code for a
     * finished upload, and REQUEST_CODE 0 is used for the permission screen.
     */
    private  final int  TAKE_PHOTO = 1;
    private  final int  CHOOSE_PHOTO = 2;
    private  final int SAVE_IMAGE_SUCCESS = 3;
    private final int REQUEST_CODE = 0; // 请求码
    /**
     * Server-side file name returned by the upload; it is sent with editInfo and copied into
     * headPic when handler receives 666.
     */
    private String saveFileName="";
    /**
     * Storage permissions that must be granted before either the camera or the gallery option
     * proceeds; PERMISSIONS below (camera and storage read) are checked when the screen opens.
     */
    private String[] requestPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE ,Manifest.permission.READ_EXTERNAL_STORAGE};

    // 所需的全部权限
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected void findViewByIDS() {
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText("账号信息");
        // 缺少权限时, 进入权限配置页面
        mPermissionsChecker = new PermissionsChecker(this);
        // If camera or storage-read permission is missing, the permission screen is started with
        // request code 0, which onActivityResult has no case for.
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            startPermissionsActivity();
        }
        tv_adress = (TextView) findViewsById(R.id.fillData_tv_address);
        et_storeName = (EditText) findViewsById(R.id.fillData_et_storeName);
        et_name = (EditText) findViewsById(R.id.fillData_et_name);
        et_mainGoods = (EditText) findViewsById(R.id.fillData_et_mainGoods);
        et_email = (EditText) findViewsById(R.id.fillData_et_email);
        rl_confirm = (RelativeLayout) findViewsById(R.id.fillData_rl_confirm);
        rl_address =(RelativeLayout) findViewsById(R.id.fillData_rl_address) ;
        civ_head = (CircleImageView) findViewsById(R.id.fillData_civ_head);



    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_data);
        // bindEven uses the views fetched in findViewByIDS to attach the listeners.
        bindEven();

    }

    /**
     * 启动应用的设置
     *
     */
    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, PERMISSIONS);
    }

    private void bindEven(){
        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                improveUserInfo();
            }
        });
        //所在地
        rl_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FillDataActivity.this, MapActivity.class);
                // Request code 3 is matched by the location case in onActivityResult, which reads
                // the city, address, province, area, latitude and longitude extras.
                startActivityForResult(intent,3);
            }
        });
        civ_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionSheetDialog(items);
            }
        });
    }
    /**
     * 拍照或相册功能actionsheetdialog
     *
     * @param items
     */
    private void showActionSheetDialog(String[] items) {
        // The sheet is built as not cancelable but closes on an outside touch; each item is blue
        // and reports its click to this activity's onClick(int).
        ActionSheet actionSheet = new ActionSheet(FillDataActivity.this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(true);
        for (int i = 0; i < items.length; i++) {
            actionSheet.addSheetItem(items[i],
                    ActionSheet.SheetItemColor.Blue,
                    FillDataActivity.this);
        }
        actionSheet.show();
    }

    private void startCamera() {
        // Photos go to a fixed images/test.jpg on external storage, so each capture replaces the
        // previous one.
        File imagePath = new File(Environment.getExternalStorageDirectory(), "images");
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        imageFile = new File(imagePath,"test.jpg");
        try {
            if(!imageFile.exists()) {
                imageFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        //获取图片的uri
        imageUri = FileProvider.getUriForFile(FillDataActivity.this,"com.welleno.rubberhose", imageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app needs write access to the content Uri: from Lollipop the flag on the
        // intent is enough, on 16 to 20 the Uri is also put in ClipData so the flag covers it, and
        // below that each matching camera package is granted access one by one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }else if(Build.VERSION.SDK_INT >= 16){//4.1以上
            ClipData  clip = ClipData.newUri(getContentResolver(), "A photo", imageUri);
            intent.setClipData(clip);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }else{
            //运行在低版本 要先获取所有拥有action属性为指定action的Activity集合，然后再调用grantUriPermission授权
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, imageUri,Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        // With EXTRA_OUTPUT the camera writes the picture to imageUri, so the result handler works
        // from imageFile rather than from the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent,1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes in use: 2 for the gallery, 3 for the location screen and 1000 for both
        // camera paths.
        switch (requestCode) {
            //相册选择
            case CHOOSE_PHOTO:
                // RESULT_CANCELED is 0, so any other result code is treated as a picked image.
                if (resultCode != 0) {
                    imageUri = data.getData();
                    // A file is built from the picked Uri together with the screen width and
                    // height; a null result ends the flow with a toast.
                    imageFile = MyApplication.getInstance().createimagefile(imageUri, getVmWidth(), getVmHeight());
                    if(imageFile == null){
                        ToastUtils.shortToast(this,"imageFile为空2");
                        return ;
                    }
                    ImageUtil.paizhaocreateImagefile(this,imageFile);
                    if(imageFile == null){
                        ToastUtils.shortToast(this,"图片太大无法上传");
                        return ;
                    }
                    doSendThread();
                }
                break;
            case 3://所在地
                // data is null when the map screen closes without returning a result, and then the
                // location stays unchanged.
                if(data!=null){
                    city = data.getStringExtra("city");
                    address = data.getStringExtra("address");
                    province = data.getStringExtra("province");
                    mArea = data.getStringExtra("area");
                    lat = data.getStringExtra("latitude");
                    lng = data.getStringExtra("longitude");
                    // The empty-string prefix makes a null address display as the text "null".
                    tv_adress.setText(""+address);
                }
                break;
            //判断用户是否点击拍照
            case (1000):
                // A cancelled capture leaves imageFile set but uploads nothing.
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (Build.VERSION.SDK_INT > 23) {
                    ImageUtil.paizhaocreateImagefile(this,imageFile);
                    if(imageFile == null){
                        ToastUtils.shortToast(this,"图片太大无法上传");
                        return ;
                    }
                    doSendThread();
                } else {//<=23
                    ImageUtil.paizhaocreateImagefile(this,imageFile);
                    if(imageFile == null){
                        ToastUtils.shortToast(this,"图片太大无法上传");
                        return ;
                    }
                    doSendThread();
                }
                break;
        }
    }

    /**
     * mHandler continues after an upload: on SAVE_IMAGE_SUCCESS it sends the returned file name as
     * the "pic" field through editInfo, and the reply goes to handler.
     */
    private Handler  mHandler=new Handler()
    {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SAVE_IMAGE_SUCCESS:
                    NetworkUtils.editInfo(FillDataActivity.this,loginuser,"pic",saveFileName,handler);
                    break;
                default:
                    break;
            }
        }
    };

    public void doSendThread(){
        HashMap<String,File> map=new HashMap<String,File>();
        // Uploads imageFile under the key "file"; on success the response's saveName is kept and a
        // SAVE_IMAGE_SUCCESS message passes control to mHandler.
        Log.e("test","imgePath:"+imageFile.getAbsolutePath());
        map.put("file",imageFile);
        ZsOkHttpUtils.upFileLoad("http://upload.example/ajaxfileupload", map, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                saveFileName=result.getString("saveName");
                Message msg=new Message();
                msg.what=SAVE_IMAGE_SUCCESS;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // An upload error only shows the exception message, so headPic stays unset and the
                // form cannot be submitted.
                ToastUtils.shortToast(FillDataActivity.this,e.getMessage());
            }
        });
    }

    /**
     * Receives the network replies: 4 stores the completed user and opens MainActivity, 666
     * records and shows the new avatar, and 5 asks for fresh user info.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //完善个人信息
                case 4:
                    String result2 = msg.getData().getString("result");
                    JSONObject jsonObject2 = JSON.parseObject(result2);
                    userInfo = jsonObject2.getObject("user", UserInfo.class);
                    // The token is copied from loginuser before saving, so the stored user keeps
                    // the current session token.
                    userInfo.setToken(loginuser.getToken());
                    //保存  userInfo
                    MyApplication.getInstance().saveUserInfo(userInfo);
                    startActivity(MainActivity.class);
                    break;
                    //修改头像
                case (666):
                    // headPic is only set here, and checkIsAllFill requires it, so the avatar
                    // round trip must finish before submission can pass.
                    headPic = saveFileName;
                    ImageLoaderUtils.loadImage(FillDataActivity.this, Constants.BaseImageUrl+saveFileName,civ_head);
                    break;
                case 5://修改个人信息
                    String result = msg.getData().getString("result");
                    JSON.parseObject(result);
                    // Asks for the user's info again; the reply is delivered to this same handler.
                    NetworkUtils.getMyUserInfo(FillDataActivity.this, loginuser, handler);
                    break;
            }
        }
    };
    /**
     * 完善个人信息
     */
    private void improveUserInfo() {
        boolean isFull = checkIsAllFill();
        if(isFull){
            // The text fields come from checkIsAllFill, which has just read them; the location
            // values come from the map result and headPic from the avatar flow.
            NetworkUtils.improveUserInfo(this,loginuser,headPic,storeName,name,address,province,city,mArea,lat,lng,business,mail,handler);
        }
    }

    /**
     * 检查是否已全部填完
     *
     */
    private boolean checkIsAllFill() {
        storeName = et_storeName.getText().toString();
        name = et_name.getText().toString();
        business = et_mainGoods.getText().toString();
        mail = et_email.getText().toString();
        // Required: store name, contact name, email, avatar, address, province, city, latitude and
        // longitude; main goods and area may be empty.
        if(StringUtils.isEmpty(storeName) || StringUtils.isEmpty(name) || StringUtils.isEmpty(mail)
                || StringUtils.isEmpty(headPic) || StringUtils.isEmpty(address)
                || StringUtils.isEmpty(province) || StringUtils.isEmpty(city)
                || StringUtils.isEmpty(lat) || StringUtils.isEmpty(lng)){
            ToastUtils.shortToast(this,"所有信息为必填信息");
            return false;
        }else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onClick(int which) {
        switch (which) {
            case 1:
                // Option 1 is the camera; it only proceeds when requestPermission returns true for
                // the storage permissions.
                if (requestPermission(Arrays.asList(requestPermissions))) {
                    // Above SDK 23 the capture goes through startCamera and its FileProvider Uri;
                    // otherwise ImageUploadUtil creates the file and the capture intent, and both
                    // paths use request code 1000.
                    if (Build.VERSION.SDK_INT > 23) {
                        startCamera();
                    } else {
                        imageFile = ImageUploadUtil.createImageFile(ImageUploadUtil.CAMERA_SAVEDIR2, ImageUploadUtil.createImageName());
                        startActivityForResult(ImageUploadUtil.intentImageCapture(imageFile), 1000);
                    }
                }
                break;
            case 2:
                if (requestPermission(Arrays.asList(requestPermissions))) {
                    // Option 2 opens the image picker, and its result arrives under CHOOSE_PHOTO.
                    startActivityForResult(ImageUtil.intentChooseImg(), CHOOSE_PHOTO);
                }
                break;
            default:
                break;
        }
    }
}
