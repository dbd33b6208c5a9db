/*
 * Signs a user in. If a stored login user with a wholesale name exists, it goes straight to the
 * main screen. Otherwise it shows the form, checks phone and password, and sends them with the
 * stored push client id through NetworkUtils, whose reply arrives on the handler. On success the
 * handler stores the user, starts a chat-service login, and routes to profile completion or the
 * main screen. A successful chat login loads conversations and groups, caches contacts in memory
 * and the database, saves the blacklist and fetches groups.
 */
package com.welleno.rubberhose.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.welleno.rubberhose.MainActivity;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.chat.doman.UserHx;
import com.welleno.rubberhose.chat.hxutils.DemoHXSDKHelper;
import com.welleno.rubberhose.chat.hxutils.UserDao;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.SharedDataTool;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements OnClickListener{
	
	private EditText et_phone,et_pwd;
	private Button btn_login;
	private RelativeLayout rl_forgetPwd;
	
	/**
	 * The reply's JSON text is under the "result" key of the message bundle and is parsed before
	 * the switch. msg.what 666 means success, -1 means failure, and other codes are ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			String result = msg.getData().getString("result");
			
			JSONObject jsonObject=JSON.parseObject(result);

			switch (msg.what) {
			case 666:
				
				UserInfo userInfo=jsonObject.getObject("user", UserInfo.class);

				// An empty member value is set to "0" before the user is saved.
				if (TextUtils.isEmpty(userInfo.getMember()))
				{
					userInfo.setMember("0");
				}

				// The user is saved before the chat login starts, with the numeric id as the chat
				// user name and hxPassword as its password.
				MyApplication.getInstance().saveUserInfo(userInfo);
				// 登录环信
				loginHx(""+userInfo.getId(),userInfo.getHxPassword());
				Log.e("userHeadPic", String.valueOf(userInfo.getPic()));
				// A user without a wholesale name goes to FillDataActivity. Otherwise the
				// "isLogout" flag is cleared and MainActivity opens. This activity is not finished
				// in either branch.
				if(StringUtils.isEmpty(userInfo.getWholesaleName()))
				{
					startActivity(FillDataActivity.class);
				}
				else
				{
					SharedDataTool.setBoolean(LoginActivity.this, "isLogout", false);
					startActivity(MainActivity.class);
				}
				break;
			// On failure the progress dialog is dismissed if present, and the server's "result"
			// text is shown.
			case -1:
				if (dialog != null) {
					dialog.dismiss();
				}
				//登录失败
				Toast.makeText(LoginActivity.this, jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
		
	};

	@Override
	protected void findViewByIDS() {

		// Prefills the phone field from the "phone" intent extra, if one was passed.
		et_phone = (EditText) Utils.findViewsById(this,R.id.login_et_phone);
		et_pwd = (EditText) Utils.findViewsById(this,R.id.login_et_password);
		et_phone.setText(getIntent().getStringExtra("phone"));
		btn_login = (Button) Utils.findViewsById(this,R.id.login_btn_login);
		Utils.findViewsById(this,R.id.login_rl_register).setOnClickListener(this);
		btn_login.setOnClickListener(this);
		// bindEven later attaches a listener to this view, so it must be assigned here first.
		rl_forgetPwd = (RelativeLayout) findViewsById(R.id.login_rl_forgetpwd);



	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//判断用户是否登录
		if(loginuser!=null && !StringUtils.isEmpty(loginuser.getWholesaleName())){
			// Conversations and groups are loaded into memory only if the chat SDK already reports
			// a session.
			if (DemoHXSDKHelper.getInstance().isLogined()) {
				Log.i("test3", "isLogin");
				// 登入成功后，初始化会话和群组
				EMChatManager.getInstance().loadAllConversations();
				EMChatManager.getInstance().loadAllLocalGroups();
			}
			//已登录，直接进入主页面
			startActivity(MainActivity.class);
			// Finishing removes this screen from the back stack, so Back from MainActivity does
			// not return to the login form.
			this.finish();
		}else{
			setContentView(R.layout.activity_login);
			//沉浸状态栏（Android 4.4以上）
			if (Build.VERSION.SDK_INT >= 19) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
			bindEven();
		}

	}
	/**
	 * The forgot-password row opens RegisterActivity without the "isFromRegister" extra, unlike
	 * the register row handled in onClick.
	 */
	private void bindEven(){
		//忘记密码
		rl_forgetPwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(LoginActivity.this,RegisterActivity.class);
				startActivity(intent);
			}
		});
	}


	
	//做登录操作
	private void doLogin(){
		
		String phone = et_phone.getText().toString();
		String password = et_pwd.getText().toString();
		// The push client id is read from the "cid" preference and is sent with the credentials.
		String cid =SharedDataTool.getString(this, "cid");
		
		// The phone is checked before the password. The request goes out only when both are
		// non-empty, and its reply is posted to the handler.
		if(StringUtils.isEmpty(phone)){
			ToastUtils.shortToast(LoginActivity.this, "请输入用户名");
		}else if(StringUtils.isEmpty(password)){
			ToastUtils.shortToast(LoginActivity.this, "请输入密码");
		}else {
			NetworkUtils.doLogin(LoginActivity.this, phone, password,cid, handler);
		}
		
	}

	/**
	 * Only onSuccess does work; onError and onProgress just log. On success the credentials are
	 * stored in MyApplication, then conversations and groups load, then contacts are processed.
	 */
	private void loginHx(final String loginName, final String loginPwd){

        Log.i("test", "loginHx") ;
		 EMChatManager.getInstance().login(loginName,loginPwd, new EMCallBack() {//回调
             @Override
             public void onSuccess() {
            	 Log.i("test", "initChat") ;
            	 MyApplication.getInstance().setUserName(loginName);
                 MyApplication.getInstance().setPassword(loginPwd);
                 
                 MyApplication.getInstance().getUserName();
                 MyApplication.getInstance().getPassword();

                 runOnUiThread(new Runnable() {
                    public void run() {
                    }
                });
                 // 更新本地好友和群组到内存
                 // 获取所有会话，包括陌生人
                 EMChatManager.getInstance().loadAllConversations();
                 // 获取群聊列表，包括陌生群
                 EMChatManager.getInstance().loadAllLocalGroups();
                 try {
                     // 处理好友和群组
                     processContactsAndGroups();
					 
                 } catch (Exception e) {
                     // If contact processing throws, the app logs out on the UI thread and shows a
                     // failure toast. The return skips the nickname update.
                     e.printStackTrace();
                     // 取好友或者群聊失败，退出登录
                     runOnUiThread(new Runnable() {
                         public void run() {
                             MyApplication.getInstance().logout(null);
                             Toast.makeText(LoginActivity.this, R.string.login_failure_failed, Toast.LENGTH_SHORT)
                                     .show();
                         }
                     });
                     return;
                 }
                 // Reached only after contacts, blacklist and groups were processed without an
                 // exception.
                 EMChatManager.getInstance().updateCurrentUserNick(MyApplication.currentUserNick.trim());

             }

             @Override
             public void onError(int arg0, String arg1) {
             	Log.i("test", "error:"+arg1) ;
             }

             @Override
             public void onProgress(int arg0, String arg1) {
            	 Log.i("test", "进行") ;
             }
         });
	}
    /**
     * One UserHx is built per contact user name, keyed by that name, so a duplicate name keeps
     * only its last entry. The map goes to MyApplication and a list copy to UserDao. Any
     * EaseMobException from the server calls reaches loginHx's catch.
     */
    private void processContactsAndGroups() throws EaseMobException {
        // 每次登录都去获取好友username
        List<String> usernames = EMContactManager.getInstance().getContactUserNames();
        EMLog.d("roster", "contacts size: " + usernames.size());
        Map<String, UserHx> userlist = new HashMap<String, UserHx>();
         for (String username : usernames) {
             UserHx user = new UserHx();
             user.setUsername(username);
             setUserHearder(username, user);
             userlist.put(username, user);
         }

        // 存入内存
         MyApplication.getInstance().setContactList(userlist);
        System.out.println( "----------------" + userlist.values().toString());
         // 存入db
         UserDao dao = new UserDao(this);
         List<UserHx> users = new ArrayList<UserHx>(userlist.values());
         dao.saveContactList(users);

        // 获取黑名单列表
         List<String> blackList = EMContactManager.getInstance().getBlackListUsernamesFromServer();
         EMContactManager.getInstance().saveBlackList(blackList);
        
        // 获取群聊列表
         EMGroupManager.getInstance().getGroupsFromServer();
    }
    /**
     * The nick is preferred over the user name as the source of the index header.
     * "item_new_friends" gets an empty header. A leading digit gives "#", so "8800abc" becomes
     * "#". Otherwise the first character is converted through HanziToPinyin and the first letter
     * of its target is uppercased.
     */
    protected void setUserHearder(String username, UserHx user) {
        String headerName = null;

        if (!TextUtils.isEmpty(user.getNick())) {
            headerName = user.getNick();
        } else {
            headerName = user.getUsername();
        }
        if (username.equals("item_new_friends")) {
            user.setHeader("");
        } else if (Character.isDigit(headerName.charAt(0))) {
            user.setHeader("#");
        } else {
            user.setHeader(((HanziToPinyin.Token) HanziToPinyin.getInstance().get(headerName.substring(0, 1))
                    .get(0)).target.substring(0, 1).toUpperCase());
            // Any result outside a–z after lowercasing, for example a symbol, falls back to "#".
            char header = user.getHeader().toLowerCase().charAt(0);
            if (header < 'a' || header > 'z') {
                user.setHeader("#");
            }
        }
    }

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.login_rl_register://去注册页面
			Intent intent = new Intent(this,RegisterActivity.class);
			// Marks that RegisterActivity was opened from the register row rather than the
			// forgot-password row.
			intent.putExtra("isFromRegister", true);
			startActivity(intent);
			break;
		case R.id.login_btn_login:
			doLogin();
			break;
		default:
			break;
		}
	}

	


}
