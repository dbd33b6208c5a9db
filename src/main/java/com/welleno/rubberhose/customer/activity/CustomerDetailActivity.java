/*
 * Shows one customer's profile, chosen by the referUserId extra, as a header above a two-page
 * pager: page 0 holds a CustomerDetailFragment and page 1 a DynamicFragment. Each onResume
 * requests the user detail through NetworkUtils. The handler's 666 branch then fills the header,
 * the follow and chat buttons and both fragments from the returned "user" object and "list" array.
 * The parsed userInfo is shared state; the click handlers that read it return early while it is
 * null. Following and editing open CustomerEditActivity, while unfollowing goes through
 * CustomerHttpUtils, and its code 2 reply closes the screen.
 */
package com.welleno.rubberhose.customer.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.activity.ChooseCustomerActivity;
import com.welleno.rubberhose.activity.fragment.CustomerDetailFragment;
import com.welleno.rubberhose.activity.fragment.DynamicFragment;
import com.welleno.rubberhose.adapter.LayoutAdapter;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.CustomerDynamicInfo;
import com.welleno.rubberhose.model.GroupInfo;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.CustomerHttpUtils;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.MyVlewPager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 *
 * 客户详情
 */
public class CustomerDetailActivity extends BaseActivity {

    private ImageView customerHeadImg;

    private TextView wholesaleNameTv;

    private TextView nameAndGroupTv;

    /**
     * Set by the code 3 branch to the id of the first group flagged as default. It stays 0 when no
     * group is flagged.
     */
    private int groupId = 0;

    private TextView moreOperatorIv;

    private PopupWindow mWindow;

    private TextView tv_button1;
    private TextView tv_button2;

    private MyVlewPager viewPager;
    private LinearLayout ll_chatBoard;
    private TextView tv_follow;
    private TextView tv_chat;

    private UserInfo userInfo;

    /**
     * Identifies the customer whose detail is requested. It is -1 when the launching intent
     * carries no referUserId extra.
     */
    private Integer referUserId;

    /**
     * Returns the pager created in findViewByIDS; it is null before that method has run.
     */
    public MyVlewPager getViewPager() {
        return viewPager;
    }

    /**
     * Page list for the pager. The handler casts index 0 to CustomerDetailFragment and index 1 to
     * DynamicFragment, so addFragment must keep that order.
     */
    ArrayList<Fragment> fragmentArrayList = new ArrayList<Fragment>();

    @Override
    protected void findViewByIDS() {
        customerHeadImg = (ImageView) Utils.findViewsById(this, R.id.customer_headImg);
        wholesaleNameTv = (TextView) Utils.findViewsById(this, R.id.wholesale_name_tv);
        nameAndGroupTv = (TextView) Utils.findViewsById(this, R.id.name_group_tv);
        tv_button1 =  (TextView) Utils.findViewsById(this, R.id.tv_button1);
        tv_button2 =  (TextView) Utils.findViewsById(this, R.id.tv_button2);
        moreOperatorIv =  (TextView) Utils.findViewsById(this, R.id.more_operator_iv);
        moreOperatorIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInfo == null) return;
                editCustomer();
            }
        });
        // The fragments must be in the list before the adapter is built from it on the next lines.
        addFragment();
        viewPager = (MyVlewPager) findViewsById(R.id.viewPager);
        // The title array has one empty entry per fragment; tv_button1 and tv_button2 switch pages
        // below.
        viewPager.setAdapter(new LayoutAdapter(getSupportFragmentManager(), this,
                fragmentArrayList, new String[] { "", "" }));
        tv_button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // It only switches when another page is showing, so a tap on the current tab does
                // nothing.
                if (viewPager.getCurrentItem() != 0)
                    viewPager.setCurrentItem(0);
            }
        });
        tv_button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(1);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Page 0 keeps the chat board visible and leaves tv_button1 transparent
                // (#00000000), while tv_button2 is tinted black at alpha 0x11. Page 1 hides the
                // board and swaps the tints. resetHeight receives the page index.
                if (position == 0){
                    viewPager.resetHeight(0);
                    ll_chatBoard.setVisibility(View.VISIBLE);
                    tv_button1.setBackgroundColor(Color.parseColor("#00000000"));
                    tv_button2.setBackgroundColor(Color.parseColor("#11000000"));
                }
                else {
                    viewPager.resetHeight(1);
                    ll_chatBoard.setVisibility(View.GONE);
                    tv_button1.setBackgroundColor(Color.parseColor("#11000000"));
                    tv_button2.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // ll_chatBoard is assigned after the page listener that uses it is registered. The
        // listener only reads it when a page is selected later.
        ll_chatBoard = (LinearLayout) findViewsById(R.id.ll_chatBoard);
        tv_follow =  (TextView) findViewsById(R.id.tv_follow);
        tv_chat =  (TextView) findViewsById(R.id.tv_chat);
        tv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) return;
                // addOrDelete takes the current follow state: 1 sends an unfollow request, and any
                // other value opens CustomerEditActivity to follow.
                addOrDelete(userInfo.getState());
            }
        });
        tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) return;
                // tv_chat doubles as the follow button. The 666 branch labels it 聊天 (chat) only
                // when state is 1 and 关注 (follow) otherwise, so its label decides between opening
                // chat and starting a follow.
                if (tv_chat.getText().equals("聊天")){
                    Intent intent = new Intent(CustomerDetailActivity.this, ChooseCustomerActivity.class);
                    intent.putExtra("openType", 2);
                    intent.putExtra("customerId", userInfo.getId());
                    startActivity(intent);
                } else {
                    addOrDelete(userInfo.getState());
                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_customer_detail);
        // The translucent status bar is requested only on KitKat (API 19) and later, where the
        // flag exists.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    , WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        referUserId = getIntent().getIntExtra("referUserId",-1);
        // bindEven uses customerHeadImg, so findViewByIDS must have run before this point.
        bindEven();

    }

    private void addFragment() {
        // Clearing first means a repeated call rebuilds the two pages instead of appending
        // duplicates.
        fragmentArrayList.clear();
        CustomerDetailFragment Step1 = new CustomerDetailFragment();
        fragmentArrayList.add(Step1);
        DynamicFragment Step2 = new DynamicFragment();
        fragmentArrayList.add(Step2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume refreshes the screen after returning from
        // CustomerEditActivity or the chat screen.
        onInitData();

    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message is parsed as JSON from its "result" string before the switch, so each
            // code's sender must put that key in the data bundle.
            String result = msg.getData().getString("result");
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                // Code 2 is the reply to deleteCustomerApply in addOrDelete. The server's info
                // text is shown and the screen closes.
                case 2:
                    Toast.makeText(CustomerDetailActivity.this,jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 3:
                    // Keeps the id of the first entry whose isDefault is 1. For example, ids 4, 7
                    // and 9 with only 7 marked as default give a groupId of 7.
                    List<GroupInfo> customerInfoList = JSONArray.parseArray(jsonObject.getString("list"), GroupInfo.class);
                    Iterator<GroupInfo> it = customerInfoList.iterator();
                    while (it.hasNext()) {
                        GroupInfo groupInfo = it.next();
                        if (groupInfo.getIsDefault() == 1) {
                            groupId = groupInfo.getId();
                            break;
                        }
                    }
                    break;
                case 666:
                    Log.e("客户列表", result);
                    userInfo = JSONObject.parseObject( jsonObject.getString("user"), UserInfo.class);
                    String newNamegroup;
                    // Names arrive URL-encoded. With a group name, the two are joined as
                    // name-group before decoding, so A and B show as A-B; otherwise only the name
                    // is shown.
                    if(StringUtils.isEmpty(userInfo.getGroupName())) {
                        newNamegroup = URLDecoder.decode(userInfo.getName());
                    } else {
                        newNamegroup = URLDecoder.decode(userInfo.getName() + "-"+userInfo.getGroupName());
                    }
                    nameAndGroupTv.setText(newNamegroup);
                    String newName = URLDecoder.decode(userInfo.getWholesaleName());
                    wholesaleNameTv.setText(newName);
                    // State 1 means the customer is followed, so unfollow, chat and the more
                    // button are shown. Any other state relabels tv_chat as follow and hides the
                    // unfollow and more buttons.
                    if(userInfo.getState() == 1) {
                        tv_follow.setText("取消关注");
                        tv_follow.setVisibility(View.VISIBLE);
                        tv_chat.setText("聊天");
                        tv_chat.setVisibility(View.VISIBLE);
                        moreOperatorIv.setVisibility(View.VISIBLE);
                    } else {
                        tv_chat.setText("关注");
                        tv_follow.setVisibility(View.GONE);
                        moreOperatorIv.setVisibility(View.GONE);
                    }
                    // The avatar falls back to defalut_icon. Page 0 then gets the user, and page 1
                    // gets the "list" array parsed as CustomerDynamicInfo entries.
                    ImageLoaderUtils.initImage(CustomerDetailActivity.this, userInfo.getPic(), customerHeadImg
                            , R.drawable.defalut_icon);
                    ((CustomerDetailFragment)fragmentArrayList.get(0)).setData(userInfo);
                    ((DynamicFragment) fragmentArrayList.get(1)).setData((ArrayList<CustomerDynamicInfo>)JSONArray
                            .parseArray(jsonObject.getString("list"), CustomerDynamicInfo.class));
                    break;
            }
        }
    };


    /**
     * Opens a zoomable view of url in a dialog that closes from its close icon or from a touch
     * outside it.
     */
    public void photoViewDialog(String url) {
        final Dialog dialog = new Dialog(CustomerDetailActivity.this
                ,R.style.MyPhotoViewDialog);
        View view = LayoutInflater.from(CustomerDetailActivity.this)
                .inflate(R.layout.dialog_photoview,null);
        PhotoView imageView=(PhotoView)view.findViewById(R.id.photoview_pv_image);
        ImageView closeImageView=(ImageView)view.findViewById(R.id.photoview_iv_close);
        ImageLoaderUtils.loadImage(CustomerDetailActivity.this, url, imageView);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true); //设置点击Dialog外部任意区域关闭Dialog
        dialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);//设置窗口弹出动画

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //对话框显示
        dialog.show();  //（非模态对话框不堵塞主线程）
    }


    private void bindEven() {
        // Tapping the avatar opens its picture at full size once the data has loaded.
        customerHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) return;
                photoViewDialog(userInfo.getPic());
            }
        });

    }

    private void onInitData() {
        // referUserId is passed as text, so a missing extra is sent as -1. The response goes to
        // handler; no message code is passed here, unlike the CustomerHttpUtils calls.
        NetworkUtils.user_detail(this, loginuser.getId()+"", loginuser.getToken(), referUserId+"", "0", "999", handler);
    }

    /**
     * Builds a bottom sheet with follow or unfollow, edit and cancel buttons. The window is dimmed
     * to half opacity while the sheet shows and is restored on dismiss. It reads
     * userInfo.getState, so userInfo must already be loaded.
     */
    private void showPopWindow() {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) this
                .getLayoutInflater();
        View view = inflater.inflate(R.layout.customer_popup, null);
        View root_view = findViewById(R.id.root_main);
        mWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundAlpha(0.5f);
        mWindow.setOutsideTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.setAnimationStyle(R.style.timepopwindow_anim_style);
        mWindow.showAtLocation(root_view, Gravity.BOTTOM, 0, 0);
        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                setBackgroundAlpha(1f);

            }
        });

        Button attentionBtn = (Button) view.findViewById(R.id.attention_btn);
        Button editBtn = (Button) view.findViewById(R.id.edit_btn);
        // For a customer who is not followed, the edit button is hidden and the first button
        // becomes follow.
        if(userInfo.getState() != 1) {
            editBtn.setVisibility(View.GONE);
            attentionBtn.setText("关注");
        }
        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow.dismiss();
            }
        });
        attentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action dismisses the sheet first, which also restores full opacity through
                // the dismiss listener.
                mWindow.dismiss();
                addOrDelete(userInfo.getState());
            }
        });
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow.dismiss();
                editCustomer();
            }
        });
    }

    /**
     * State 1 sends the unfollow request, and the code 2 reply closes this screen. Any other state
     * opens CustomerEditActivity with type 1, carrying only the id and the wholesale name.
     */
    public void addOrDelete(int state){
        if(state == 1) {
            CustomerHttpUtils.deleteCustomerApply(CustomerDetailActivity.this, loginuser.getId()+""
                    , loginuser.getToken(), userInfo.getId()
                    , handler, 2);
        } else {
            Intent intent = new Intent(CustomerDetailActivity.this, CustomerEditActivity.class);
            intent.putExtra("cId", userInfo.getId());
            intent.putExtra("wholesaleName", userInfo.getWholesaleName());
            intent.putExtra("type", 1);
            startActivity(intent);
        }
    }

    /**
     * Type 2 also carries the current credit type, total credit amount and remark, which the
     * follow path in addOrDelete does not send.
     */
    public void editCustomer(){
        Intent intent = new Intent(CustomerDetailActivity.this, CustomerEditActivity.class);
        intent.putExtra("cId", userInfo.getId());
        intent.putExtra("wholesaleName", userInfo.getWholesaleName());
        intent.putExtra("creditType", userInfo.getCreditType());
        intent.putExtra("creditAmount", userInfo.getTotalCreditAmount());
        intent.putExtra("remark", userInfo.getUserRemark());
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    /**
     * Sets the alpha of the whole window: 0.5 dims it by half and 1 restores it.
     */
    public void setBackgroundAlpha(float f) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().setAttributes(lp);
    }

}
