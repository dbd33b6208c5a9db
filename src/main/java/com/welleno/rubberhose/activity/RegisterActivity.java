/*
 * Runs both sign-up and forgotten-password flows on one screen, chosen by the "isFromRegister"
 * intent extra read in findViewByIDS. Button clicks check the form fields and call NetworkUtils,
 * which reports back through the shared handler using message codes: 1 means a code was sent, 2
 * means registration succeeded, 3 means the password was changed, 4 means user types arrived, and
 * 666 means login succeeded. A successful registration logs in straight away. The login result is
 * then used to sign in to the chat server through loginHx, which loads contacts, the blacklist and
 * groups before setting the nickname.
 */
package com.welleno.rubberhose.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.chat.doman.UserHx;
import com.welleno.rubberhose.chat.hxutils.UserDao;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.model.UserTypeInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.RegValidateUtil;
import com.welleno.rubberhose.utils.SharedDataTool;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.MyTextView;
import com.welleno.rubberhose.view.WheelPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_code;
    private EditText et_phone, et_pwd, et_code, et_invitation_code;
    private Button btn_register;
    /**
     * True while no verification-code countdown is running; the send-code click only sends a
     * request while this is true.
     */
    private boolean isFinish = true;
    /**
     * Agreement checkbox state; it starts true, and doRegister refuses to submit while it is
     * false.
     */
    private boolean isCheck = true;
    private ImageView checkBox;

    private TextView tv_title;
    /**
     * Chooses the mode: true shows the sign-up form, false shows the forgotten-password form with
     * the type picker, agreement and invitation rows hidden.
     */
    private boolean isFromRegister;
    private MyTextView tv_lawAndState;
    private RelativeLayout rl_person_type;
    private RelativeLayout rl_invitationCode;
    /**
     * Parsed from the message-4 response; it stays null until that arrives, which the picker's
     * confirm handler checks for.
     */
    private List<UserTypeInfo> userTypeInfoList;
    /**
     * Kept index-aligned with userTypeInfoList, so a picker position selects the matching
     * UserTypeInfo.
     */
    private List<String> userTypeNameList = new ArrayList<String>();
    private PopupWindow mPopupWindow;
    private TextView tv_userType;
    /**
     * Empty until the user confirms a choice in the picker; doRegister rejects the form while it
     * is empty.
     */
    private String typeId = "";
    private RelativeLayout ll_check;
    private TextView tv_lawAndStateTv;

    /**
     * A 60-second resend lockout that ticks once per second; it is started by handler message 1
     * and reset in onFinish.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division truncates, so 59999 ms remaining shows as 59 seconds.
            btn_code.setText("已发送" + millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Allows the send-code button to request a new code again.
            isFinish = true;
            btn_code.setText("验证");
        }
    };
    /**
     * Receives every NetworkUtils callback for this screen; msg.what selects the step, and case 4
     * and case 666 read the raw response from the "result" key of the message bundle.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                // A code was sent, so the lockout starts; isFinish is cleared only when a timer
                // exists.
                case 1:
                    if (timer != null) {
                        timer.start();
                        isFinish = false;
                    }
                    break;
                // Registration succeeded, so the app logs in with the same phone and password; the
                // login reply comes back to this handler as message 666.
                case 2:

                    Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT)
                            .show();
                    String phone = et_phone.getText().toString();
                    String pass = et_pwd.getText().toString();


                    String cid = SharedDataTool.getString(RegisterActivity.this, "cid");
                    NetworkUtils.doLogin(RegisterActivity.this, phone, pass, cid, handler);
                    break;
                // Password reset succeeded; LoginActivity receives the phone and new password as
                // extras, and this screen closes.
                case 3:
                    String phone1 = et_phone.getText().toString();
                    String password = et_pwd.getText().toString();
                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                    intent.putExtra("phone", phone1);
                    intent.putExtra("password", password);
                    startActivity(intent);
                    ToastUtils.shortToast(RegisterActivity.this, "修改成功");
                    finish();
                    break;
                // Expects a JSON object whose "list" field is an array of user types; each name is
                // added in order so the two lists line up.
                case 4:
                    String result1 = msg.getData().getString("result");
                    JSONObject jsonObject1 = JSON.parseObject(result1);
                    userTypeInfoList = JSONArray.parseArray(jsonObject1.getString("list"), UserTypeInfo.class);
                    for (int i = 0; i < userTypeInfoList.size(); i++) {
                        userTypeNameList.add(userTypeInfoList.get(i).getName());
                    }
                    break;
                //登录
                case 666:
                    String result = bundle.getString("result");
                    JSONObject jsonObject = JSON.parseObject(result);
                    UserInfo userInfo = jsonObject.getObject("user", UserInfo.class);
                    MyApplication.getInstance().saveUserInfo(userInfo);
                    loginHx(userInfo.getId() + "", userInfo.getHxPassword());
                    startActivity(FillDataActivity.class);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void findViewByIDS() {
        tv_lawAndState = (MyTextView) findViewsById(R.id.lawAndStateTv);
        tv_userType = (TextView) findViewsById(R.id.register_tv_type);
        tv_lawAndStateTv = (TextView) findViewsById(R.id.lawAndStateTv);
        ll_check = (RelativeLayout) findViewsById(R.id.ll_check);
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        rl_person_type = (RelativeLayout) findViewsById(R.id.register_rl_choose_person_type);
        // The mode must be read before the click listeners and the mode-specific layout below make
        // use of it.
        isFromRegister = getIntent().getBooleanExtra("isFromRegister", false);
        et_phone = (EditText) Utils.findViewsById(this, R.id.register_et_phone);
        et_pwd = (EditText) Utils.findViewsById(this, R.id.register_et_password);
        et_code = (EditText) Utils.findViewsById(this, R.id.register_et_code);
        et_invitation_code = (EditText) Utils.findViewsById(this, R.id.register_et_invitationCode);
        btn_register = (Button) Utils.findViewsById(this, R.id.register_btn_register);
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button serves both modes, sending the request for whichever form is showing.
                if (isFromRegister) {
                    doRegister();
                } else {
                    doFowgetPwd();
                }
            }
        });
        checkBox = (ImageView) Utils.findViewsById(this, R.id.agreeChe);
        btn_code = (Button) Utils.findViewsById(this, R.id.register_btn_sendcode);
        btn_code.setOnClickListener(this);
        rl_invitationCode = (RelativeLayout) Utils.findViewsById(this, R.id.register_rl_invitationCode);

        // Only sign-up mode requests the user-type list, so the picker has data only in this mode.
        if (isFromRegister) {
            getUserTypeList();
            tv_title.setText(R.string.register);
            rl_person_type.setVisibility(View.VISIBLE);
            btn_register.setText("注册");
            String   string="<html> "+"我已阅读并同意<font color=\"#FF3930\">《法律声明以及隐私政策》</font>"+"</html> ";

            tv_lawAndStateTv.setText(Html.fromHtml(string));
        } else {
            tv_title.setText("忘记密码");
            rl_person_type.setVisibility((View.GONE));
            ll_check.setVisibility(View.GONE);
            rl_invitationCode.setVisibility(View.GONE);
            btn_register.setText("确定");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // bindEven sets listeners on checkBox, rl_person_type and tv_lawAndState, so those views
        // must already be assigned by findViewByIDS.
        bindEven();
    }


    /**
     * Attaches the agreement toggle, the user-type picker and the link to the legal statement
     * page.
     */
    private void bindEven() {
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips isCheck and swaps the icon to match, so the image always shows the current
                // flag.
                if (!isCheck) {
                    isCheck = true;
                    checkBox.setImageResource(R.drawable.registered_gx_icon2_07);
                } else {
                    isCheck = false;
                    checkBox.setImageResource(R.drawable.registered_gx_icon1_07);
                }
            }
        });
        //选择人员类型
        rl_person_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPopUpWindow();
            }
        });

        tv_lawAndState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ShengMingActivity.class);
            }
        });
    }

    /**
     * The reply arrives as handler message 4 and fills the user-type lists.
     */
    private void getUserTypeList() {
        NetworkUtils.getUserTypeList(this, handler);
    }

    /**
     * Checks phone, code, then password, shows a toast for the first empty one, and sends the
     * reset request only when all three are filled.
     */
    private void doFowgetPwd() {
        String phone = et_phone.getText().toString();
        String pwd = et_pwd.getText().toString();
        String code = et_code.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.shortToast(this, "请输入手机号!");
        } else if (StringUtils.isEmpty(code)) {
            ToastUtils.shortToast(this, "请输入验证码!");
        } else if (StringUtils.isEmpty(pwd)) {
            ToastUtils.shortToast(this, "请输入密码!");
        } else {
            NetworkUtils.doForgetPwd(this, phone, pwd, code, handler);
        }
    }

    /**
     * Checks phone, code, password, chosen user type and agreement in that order; the first failed
     * check shows its toast, and the request is sent only if all pass. The invitation code may be
     * empty.
     */
    private void doRegister() {
        String phone = et_phone.getText().toString();
        String pwd = et_pwd.getText().toString();
        String code = et_code.getText().toString();
        String invitationCode = et_invitation_code.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.shortToast(this, "请输入手机号!");
        } else if (StringUtils.isEmpty(code)) {
            ToastUtils.shortToast(this, "请输入验证码!");
        } else if (StringUtils.isEmpty(pwd)) {
            ToastUtils.shortToast(this, "请输入密码!");
        } else if (TextUtils.isEmpty(typeId)) {
            ToastUtils.shortToast(this, "请先选择人员类型!");
        } else if (!isCheck) {
            ToastUtils.shortToast(this, "还未勾选同意按钮!");
        } else {
            NetworkUtils.doRegister(this, phone, pwd, code, typeId, invitationCode, handler);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick no longer writes to btn_code after the screen is
        // destroyed.
        timer.cancel();
    }


    /**
     * 选择用户类型
     */
    public void initPopUpWindow() {
        // A new layout and a new PopupWindow are built on each call, and mPopupWindow is replaced
        // by the new one.
        View convertView = LayoutInflater.from(this).inflate(
                R.layout.pop_normalpicker, null);
        TextView cancel = (TextView) convertView.findViewById(R.id.wheelpicker_tv_cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
       final WheelPicker datePicker = (WheelPicker) convertView.findViewById(R.id.wheelpicker_picker);
        datePicker.setData(userTypeNameList);
        TextView confirm = (TextView) convertView.findViewById(R.id.wheelpicker_tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the type list has not arrived yet, the popup just closes and typeId stays
                // empty.
                if (userTypeInfoList == null || userTypeInfoList.isEmpty()) {
                    mPopupWindow.dismiss();
                    return;
                }
                // The same picker position indexes userTypeInfoList, which relies on its order
                // matching userTypeNameList.
                typeId=""+userTypeInfoList.get(datePicker.getCurrentItemPosition()).getId();
                tv_userType.setText(userTypeInfoList.get(datePicker.getCurrentItemPosition()).getName());
                mPopupWindow.dismiss();
            }
        });
        // Spans the screen width and is shown at the bottom; being focusable and outside-touchable
        // lets a tap outside close it.
        mPopupWindow = new PopupWindow(convertView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_background));
        mPopupWindow.setAnimationStyle(R.style.timepopwindow_anim_style);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(getCurrentFocus(), Gravity.BOTTOM, 0, 0);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    }
    /**
     * 登录环信
     */
    private void loginHx(final String loginName, final String loginPwd) {

        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(loginName, loginPwd, new EMCallBack() {

            // Saves the chat credentials in MyApplication, then loads local conversations and
            // syncs contacts and groups. Any exception from that sync logs out and shows a failure
            // toast on the UI thread.
            @Override
            public void onSuccess() {

                MyApplication.getInstance().setUserName(loginName);
                MyApplication.getInstance().setPassword(loginPwd);

                MyApplication.getInstance().getUserName();
                MyApplication.getInstance().getPassword();

                RegisterActivity.this.runOnUiThread(new Runnable() {
                    public void run() {

                    }
                });

                // The nickname update after this block runs only if loading conversations and
                // processing contacts both succeed.
                try {
                    // 加载所有本地群和会话
                    EMChatManager.getInstance().loadAllConversations();
                    // 处理好友和群组
                    processContactsAndGroups();
                } catch (Exception e) {
                    e.printStackTrace();

                    RegisterActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            // 取好友或者群聊失败，退出登录
                            MyApplication.getInstance().logout(null);
                            Toast.makeText(RegisterActivity.this, R.string.login_failure_failed, 0).show();

                        }
                    });
                    // Returning here skips the nickname update when the session has been logged
                    // out.
                    return;
                }
                // 更新当前用户的nickname
                EMChatManager.getInstance().updateCurrentUserNick(MyApplication.currentUserNick.trim());
            }

            // Login failure is only logged, and no message is shown to the user.
            @Override
            public void onError(int arg0, String arg1) {

                Log.i("s失败", "失败");
            }

            @Override
            public void onProgress(int arg0, String arg1) {
                Log.i("c进行", "进行");
            }
        });
    }

    /**
     * Builds a username-to-UserHx map with index headers, keeps it in MyApplication and saves it
     * through UserDao, then fetches and stores the blacklist and the server's group list. Server
     * errors propagate as EaseMobException to loginHx.
     */
    private void processContactsAndGroups() throws EaseMobException {
        // 获取好友username
        List<String> usernames = EMContactManager.getInstance().getContactUserNames();
        EMLog.d("roster", "contacts size: " + usernames.size());
        // Keyed by username, so repeated names from the server end up as a single entry.
        Map<String, UserHx> userlist = new HashMap<String, UserHx>();
        for (String username : usernames) {
            UserHx user = new UserHx();
            user.setUsername(username);
            setUserHearder(username, user);
            userlist.put(username, user);
        }

        // 存入内存
        MyApplication.getInstance().setContactList(userlist);
        // 存入db
        System.out.println("----------------" + userlist.values().toString());
        // The list is copied from the map values, so each contact is saved once.
        UserDao dao = new UserDao(this);
        List<UserHx> users = new ArrayList<UserHx>(userlist.values());
        dao.saveContactList(users);

        // 获取黑名单列表
        List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
        // 保存黑名单
        EMContactManager.getInstance().saveBlackList(blackList);

        // 获取群聊列表
        EMGroupManager.getInstance().getGroupsFromServer();
    }

    /**
     * 设置hearder属性
     */
    protected void setUserHearder(String username, UserHx user) {
        // Derives a one-letter index header from the nickname, or from the username if the
        // nickname is empty, for example "alice" gives "A" and "123abc" gives "#". The name must
        // not be empty, because charAt(0) would throw.
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
            headerName = user.getUsername();
        }
        // The "item_new_friends" entry gets an empty header.
        if (username.equals("item_new_friends")) {
            user.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            // Takes the pinyin of the first character and keeps its first letter in upper case;
            // for a Latin letter the letter itself comes back.
            user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
                    .toUpperCase());
            char header = user.getHeader().toLowerCase().charAt(0);
            // Anything that does not come out as a-z, such as punctuation, is grouped under "#".
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
    }

    /**
     * Handles only the send-code button; the other buttons have their own listeners.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_btn_sendcode:
                String phone = et_phone.getText().toString().trim();
                // The phone is trimmed before it is validated and sent.
                if (RegValidateUtil.validatePhone(phone)) {
                    if (isFinish) {
                        // Code type 0 is sent in sign-up mode and 1 in password-reset mode; a
                        // success reply (message 1) starts the lockout.
                        NetworkUtils.sendCode(this, isFromRegister ? 0 : 1, phone, handler);
                    } else {
                        ToastUtils.shortToast(this, "验证码已发送，请稍后再试");
                    }
                } else {
                    ToastUtils.shortToast(this, "请填写正确的手机号！");
                }
                break;


            default:
                break;
        }
    }
}
