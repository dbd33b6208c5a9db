/*
 * Creates, edits or views a group chat, depending on the isEdit extra. In mode 0 it builds a new
 * group from a member list passed in. In mode 1 it renames the group, changes its avatar and adds
 * or removes members. In mode 2 it is read-only and offers a leave action. findViewByIDS reads the
 * intent and fills the views, initEvent wires listeners and the member list, and onResume reloads
 * members from the server outside mode 0. The avatar goes from action sheet to camera or gallery,
 * then onActivityResult, upload, and mHandler for display; the uploaded saveName kept in
 * saveFileName is what create and modify send.
 */
package com.welleno.rubberhose.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.cosage.zzh.kotlin.BaseDialog;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.adapter.SwipeBaseAdapter;
import com.welleno.rubberhose.adapter.ViewHolder;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.base.BaseCallBack;
import com.welleno.rubberhose.base.BaseResponse;
import com.welleno.rubberhose.base.BaseSubscriber;
import com.welleno.rubberhose.bean.GroupUserListInfo;
import com.welleno.rubberhose.chat.hxutils.ChatBack;
import com.welleno.rubberhose.constant.Constants;
import com.welleno.rubberhose.model.userList;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.network.ZsOkHttpCallBack;
import com.welleno.rubberhose.network.ZsOkHttpUtils;
import com.welleno.rubberhose.permission.PermissionsActivity;
import com.welleno.rubberhose.permission.PermissionsChecker;
import com.welleno.rubberhose.utils.DensityUtils;
import com.welleno.rubberhose.utils.ImageUploadUtil;
import com.welleno.rubberhose.utils.ImageUtil;
import com.welleno.rubberhose.utils.RetrofitUtils;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.view.ActionSheet;
import com.welleno.rubberhose.view.EmojiEditText;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

public class GroupChatDetailActivity extends BaseActivity implements ActionSheet.OnSheetItemClickListener{


    private SwipeMenuRecyclerView recyclerView;

    /**
     * Backing list for the adapter; getUserList refills this same object in place, so the adapter
     * built in initEvent keeps pointing at it.
     */
    private ArrayList<userList> infoList = new ArrayList<>();
    private SwipeBaseAdapter<userList> adapter;

    private TextView top_tv_title;//标题
    private RelativeLayout rl_confirm;//右上角按钮
    private TextView tv_confirm;//右上角内容

    private LinearLayout ll_pic;//图片布局
    private ImageView iv_pic;//图片

    /**
     * onClick(which) compares the chosen sheet item with TAKE_PHOTO (1) and CHOOSE_PHOTO (2), so
     * the sheet's numbering of these labels decides which action runs.
     */
    private String[] items={"拍照","我的相册"};
    private Uri imageUri;
    private File imageFile;
    /**
     * Used both as the sheet item id and as the request code that onActivityResult matches.
     */
    private final int TAKE_PHOTO=1;
    /**
     * Both permissions are checked before the photo sheet is shown; if either is missing, the
     * permission screen opens instead.
     */
    static final String[] PERMISSIONS = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private final int CHOOSE_PHOTO=2;
    /**
     * Message what posted to mHandler once an upload succeeds.
     */
    private final int SAVE_IMAGE_SUCCESS=3;
    /**
     * Server-side name of the group avatar: empty for a new group, prefilled from the "pic" extra
     * otherwise, and replaced after each upload; createGroupChat refuses to run while it is empty.
     */
    private String saveFileName="";
    private final int REQUEST_CODE=0;
    private PermissionsChecker mPermissionsChecker;

    /**
     * Group id taken from the "data" extra in modes 1 and 2 and sent with every group request; it
     * is never assigned in mode 0.
     */
    private String toChatUsername;
    private int isEdit=0;//0新建群组 1添加客户 2查看群聊
    private EmojiEditText et_name;
    //添加
    private TextView tv_add;
    private ProgressBar progressBar;

    @Override
    protected void findViewByIDS() {
        // Default 0 means an intent without the extra opens in create mode.
        isEdit=getIntent().getIntExtra("isEdit",0);
        top_tv_title = (TextView) findViewsById(R.id.top_tv_title);
        top_tv_title.setText("编辑群聊");
        if (isEdit==0) {
            // The "data" key holds the serialized member list here, but the group id string in the
            // other modes.
            infoList = (ArrayList<userList>) getIntent().getSerializableExtra("data");
        }else{
            toChatUsername=getIntent().getStringExtra("data");
            if(isEdit==2){
                top_tv_title.setText("查看群聊");
            }
        }
        recyclerView = (SwipeMenuRecyclerView) findViewsById(R.id.recyclerView);
        ll_pic= (LinearLayout) findViewsById(R.id.ll_pic);
        iv_pic= (ImageView) findViewsById(R.id.iv_pic);
        rl_confirm= (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        rl_confirm.setVisibility(View.VISIBLE);
        tv_confirm= (TextView) findViewsById(R.id.top_tv_confirm);
        tv_confirm.setText("完成");
        et_name= (EmojiEditText) findViewsById(R.id.et_name);
        tv_add= (TextView) findViewsById(R.id.tv_add);
        progressBar= (ProgressBar) findViewsById(R.id.progressBar);
        // Only existing groups get a prefilled name and avatar and the add listener; mode 2 also
        // disables the name field, relabels the top-right button as leave and hides the add
        // button.
        if(isEdit!=0){
            if (isEdit==2) {
                et_name.setEnabled(false);
                tv_confirm.setText("退出");
                tv_add.setVisibility(View.GONE);
            }else{
                tv_add.setVisibility(View.VISIBLE);
            }
            tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Current member ids go into a map so the chooser can tell who is already in;
                    // duplicate ids collapse into one key.
                    HashMap<String,Boolean> userMap=new HashMap<>();
                    for (userList i:
                            infoList) {
                        userMap.put(i.getUserId(),true);
                    }
                    // The current name, avatar and group id are passed along so the chooser has
                    // the group's state.
                    Intent intent=new Intent(GroupChatDetailActivity.this, ChooseCustomerActivity.class);
                    intent.putExtra("isEdit",1);
                    intent.putExtra("name",et_name.getEmojiContent());
                    intent.putExtra("pic",saveFileName);
                    intent.putExtra("id",toChatUsername);
                    intent.putExtra("map",userMap);
                    startActivity(intent);
                }
            });
            // The name extra arrives URL-encoded and is decoded with the one-argument
            // URLDecoder.decode.
            et_name.setText(URLDecoder.decode(getIntent().getStringExtra("name")));

            saveFileName=getIntent().getStringExtra("pic");
            // The prefilled avatar is loaded from the extra as given, whereas showImagePic
            // prepends Constants.BaseImageUrl to a freshly uploaded name.
            Glide.with(this).load(getIntent().getStringExtra("pic")).into(iv_pic);
        }else{
            tv_add.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes members after returning from ChooseCustomerActivity;
        // mode 0 keeps the list it was given.
        if(isEdit!=0) {
            getUserList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail);
        // initEvent dereferences views assigned in findViewByIDS, so those must already be found
        // by the time setContentView returns.
        initEvent();
    }

    void initEvent() {
        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isEdit==0) {
                    createGroupChat();
                }else if(isEdit==1){
                    // Sends the edited name, the current saveFileName and the group id; the screen
                    // closes only after the call succeeds.
                    RetrofitUtils.Factory(RetrofitUtils.apiService().modify_club(loginuser.getId() + "", loginuser.getToken(), et_name.getEmojiContent(),saveFileName,"",toChatUsername)).subscribe(new BaseSubscriber<BaseResponse>() {
                        @Override
                        public void onCall(BaseResponse response) {
                            ToastUtils.shortToast(GroupChatDetailActivity.this,"操作成功");
                            finish();
                        }
                    });
                }else if(isEdit==2){
                    // Constructing the dialog shows it; the screen closes only when leave_chat
                    // reports success, and on error it stays open with no message.
                    new BaseDialog(GroupChatDetailActivity.this,"提示",true,"是否确认退出群聊?") {
                            @Override
                            public void onConfirm() {
                                ChatBack.leave_chat(""+loginuser.getId(), loginuser.getToken(), toChatUsername, new BaseCallBack() {
                                    @Override
                                    public void success() {
                                        ToastUtils.shortToast(GroupChatDetailActivity.this,"退出成功");
                                        finish();
                                    }

                                    @Override
                                    public void error() {

                                    }
                                });
                            }

                            @Override
                            public void onCancel() {

                            }
                    };
                }
            }
        });
        ll_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Members in view mode cannot change the avatar; anyone else needs camera and
                // storage permission, and without it this tap only opens the permission screen.
                if(isEdit==2){
                    ToastUtils.shortToast(MyApplication.applicationContext,"只有群主可以修改群头像");
                }else {
                    mPermissionsChecker = new PermissionsChecker(GroupChatDetailActivity.this);
                    if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
                        PermissionsActivity.startActivityForResult(GroupChatDetailActivity.this, 999, PERMISSIONS);
                    } else {
                        showActionSheetDialog(items);
                    }
                }
            }
        });

        // Each row shows avatar, name and wholesale name; the check icon appears only in create
        // mode, where isCheck picks who joins.
        adapter = new SwipeBaseAdapter<userList>(this, R.layout.item_choose_send_person, infoList) {
            @Override
            public void convert(ViewHolder holder, final int position, final userList it) {
                Glide.with(GroupChatDetailActivity.this).load(it.getPic()).into((ImageView) holder.getView(R.id.iv_pic));
                ((TextView) holder.getView(R.id.tv_company)).setText(it.getName());
                ((TextView) holder.getView(R.id.tv_name)).setText(it.getWholesaleName());
                if(isEdit==0) {
                    if (it.isCheck()) {
                        ((ImageView) holder.getView(R.id.iv_check)).setImageResource(R.drawable.gx_icon2_06);
                    } else {
                        ((ImageView) holder.getView(R.id.iv_check)).setImageResource(R.drawable.gx_icon1_03);
                    }
                }else{
                    holder.getView(R.id.iv_check).setVisibility(View.GONE);
                }
                holder.getView(R.id.rl_check).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping flips isCheck and redraws just this row; outside create mode the
                        // flag still flips but its icon stays hidden.
                        it.setCheck(!it.isCheck());
                        adapter.notifyItemChanged(position);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Every row gets the same right-side swipe menu holding one delete button.
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
    }
    /**
     * Requires a non-empty name and an uploaded avatar, then sends the ids of checked members, or
     * of every member when isEdit is 1, joined by commas; the reply arrives in handler.
     */
    public void createGroupChat(){
        String groupName = et_name.getEmojiContent();
        if (StringUtils.isEmpty(groupName))
            ToastUtils.shortToast(this, "群聊名称不能为空");
        else if (StringUtils.isEmpty(saveFileName))
            ToastUtils.shortToast(this, "群聊头像不能为空");
        else {
            ArrayList<String> listString = new ArrayList<>();
            String infoStr = "";
            for (int i = 0; i < adapter.getInfoList().size(); i++)
                if (adapter.getInfoList().get(i).isCheck() || isEdit == 1) {
                    listString.add(adapter.getInfoList().get(i).getUserId());
                }
            // Commas go only between ids, so checked ids a and c give "a,c", one id gives "a", and
            // none gives an empty string.
            for (int i = 0; i < listString.size(); i++) {
                infoStr += listString.get(i);
                if (i != listString.size() - 1) {
                    infoStr += ",";
                }
            }
            NetworkUtils.new_club(this, loginuser.getId() + "", groupName, saveFileName, loginuser.getToken(), infoStr, handler);
        }
    }
    private SwipeMenuCreator swipeMenuCreator =new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            int width= DensityUtils.dp2px(GroupChatDetailActivity.this,80);
            // MATCH_PARENT keeps the delete button as tall as the row; the width is 80dp converted
            // to pixels.
            int height= ViewGroup.LayoutParams.MATCH_PARENT;

            SwipeMenuItem deleteItem=new SwipeMenuItem(GroupChatDetailActivity.this).setBackgroundDrawable(R.color.colorYellow).setText("删除").setTextColor(Color.WHITE).setWidth(width).setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };

    private OnSwipeMenuItemClickListener menuItemClickListener=new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, final int adapterPosition, int menuPosition, int direction) {
            // Position 0 is the only menu item, the delete button.
            if(menuPosition==0) {
                if(isEdit==2){
                    ToastUtils.shortToast(getApplicationContext(),"只有群主可以移除群成员");
                    return;
                }
                progressBar.setVisibility(View.VISIBLE);
                // The user is captured before the request because the list can change while it
                // runs; on success it is looked up again, and if it is gone (index -1) nothing is
                // removed.
                final userList removedUser = adapter.getInfoList().get(adapterPosition);
                //群主移除群成员
                RetrofitUtils.Factory(RetrofitUtils.apiService().remove_club(loginuser.getId() + "", loginuser.getToken(),removedUser.getUserId(),toChatUsername)).subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onCall(BaseResponse response) {
                        progressBar.setVisibility(View.GONE);
                        int index = adapter.getInfoList().indexOf(removedUser);
                        if (index >= 0) {
                            adapter.getInfoList().remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                    }
                });
            }
        }
    };

    /**
     * Receives replies from NetworkUtils calls; every message must carry the JSON text under
     * "result", because it is parsed before switching on what.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = msg.getData().getString("result");
            Log.e("result",result);
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                //创建群聊
                case 2:
                    if (jsonObject.getBoolean("success")) {
                        ToastUtils.shortToast(GroupChatDetailActivity.this, "创建成功");
                        finish();
                    } else
                        ToastUtils.shortToast(GroupChatDetailActivity.this , jsonObject.getString("info"));
                    break;
            }
        }
    };
    /**
     * Fetches the group's members and flattens the response list into single users; the appended
     * observable completes at once and adds no items.
     */
    private void getUserList() {
        progressBar.setVisibility(View.VISIBLE);
        RetrofitUtils.Factory(RetrofitUtils.apiService().allIndexClubUser(loginuser.getId()+"",loginuser.getToken(),toChatUsername))
                .flatMap(new Function<GroupUserListInfo, ObservableSource<userList>>() {
                    @Override
                    public ObservableSource<userList> apply(@NonNull GroupUserListInfo groupUserListInfo) throws Exception {
                        return Observable.fromIterable(groupUserListInfo.getList());
                    }
                })
                .concatWith(new Observable<userList>() {
                    @Override
                    protected void subscribeActual(Observer<? super userList> observer) {
                        observer.onComplete();
                    }
                }).subscribe(new Observer<userList>() {
                    Disposable d;
                    ArrayList<userList> loaded = new ArrayList<>();
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Users are collected into loaded and replace the member list only in
                        // onComplete, so a reload after returning from the chooser replaces the
                        // list instead of adding to it, and users arriving one by one are not
                        // shown until the whole list is in.
                        this.d=d;
                    }

                    @Override
                    public void onNext(@NonNull userList userList) {
                        loaded.add(userList);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On error the previous list stays on screen and only the message is
                        // shown.
                        progressBar.setVisibility(View.GONE);
                        ToastUtils.shortToast(GroupChatDetailActivity.this,e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        // Clearing and refilling the shared list, rather than replacing it, keeps
                        // infoList and the adapter on the same object.
                        infoList.clear();
                        infoList.addAll(loaded);
                        adapter.setInfoList(infoList);
                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        // Disposing after completion releases the subscription stored in
                        // onSubscribe.
                        if(!d.isDisposed()){
                            d.dispose();
                        }
                    }
                });
    }

    /**
     * Adds each label in order with this activity as the listener, so the picked item is reported
     * to onClick(which).
     */
    private void showActionSheetDialog(String[] items) {
        ActionSheet actionSheet=new ActionSheet(GroupChatDetailActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(true);
        for (int i=0;i<items.length;i++){
            actionSheet.addSheetItem(items[i], ActionSheet.SheetItemColor.Blue,this);
        }
        actionSheet.show();
    }

    @Override
    public void onClick(int which) {
        switch (which){
            case TAKE_PHOTO:
                // A new file is created for the camera to write into, and the reference is kept in
                // imageFile so onActivityResult can process and upload it.
                imageFile= ImageUploadUtil.createImageFile(ImageUploadUtil.CAMERA_SAVEDIR2,ImageUploadUtil.createImageName());
                startActivityForResult(ImageUploadUtil.intentImageCapture(imageFile),TAKE_PHOTO);
                break;
            case CHOOSE_PHOTO:
                startActivityForResult(ImageUtil.intentChooseImg(),CHOOSE_PHOTO);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case TAKE_PHOTO:
                if (resultCode!=RESULT_CANCELED){
                    ImageUtil.paizhaocreateImagefile(this, imageFile);
                    if (imageFile==null){
                        ToastUtils.shortToast(this,"图片太大无法上传");
                        return;
                    }
                    doSendThread();
                }
                break;
            case CHOOSE_PHOTO:
                if (resultCode!=RESULT_CANCELED){
                    // The picked image URI is turned into a file sized to the screen dimensions;
                    // if no file is produced, nothing is uploaded.
                    imageUri=data.getData();
                    imageFile= MyApplication.getInstance().createimagefile(imageUri,getVmWidth(),getVmHeight());
                    if (imageFile==null) {
                        ToastUtils.shortToast(this, "imageFile为空2");
                        return;
                    }
                    doSendThread();
                }
                break;
        }
    }

    /**
     * Uploads imageFile under the form field "file"; on success the returned saveName is kept and
     * the display is routed through mHandler.
     */
    public void doSendThread() {
        HashMap<String,File> map = new HashMap<>();
        map.put("file", imageFile);
        ZsOkHttpUtils.upFileLoad("http://files.example/ajaxfileupload", map, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // saveFileName is set before the image is shown, so a later create or modify sends
                // the new avatar even if drawing it fails.
                saveFileName=result.getString("saveName");
                Message msg=new Message();
                msg.what=SAVE_IMAGE_SUCCESS;
                mHandler.sendMessage(msg);
            }
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.shortToast(GroupChatDetailActivity.this,e.getMessage());
            }
        });
    }
    /**
     * Created on the activity's thread, so showImagePic runs on that thread's message queue
     * whatever thread the upload callback uses.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SAVE_IMAGE_SUCCESS:
                    showImagePic();
                    break;
            }
        }
    };
    private void showImagePic() {
        Glide.with(this).load(Constants.BaseImageUrl + saveFileName).into(iv_pic);
    }
}
