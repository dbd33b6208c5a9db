package com.welleno.rubberhose;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.welleno.rubberhose.activity.fragment.MainChatFragment;
import com.welleno.rubberhose.adapter.PagerAdapter;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.chat.fragment.MailListFragment;
import com.welleno.rubberhose.chat.fragment.NewsFragment;
import com.welleno.rubberhose.chat.hxutils.DemoHXSDKHelper;
import com.welleno.rubberhose.chat.hxutils.HXSDKHelper;
import com.welleno.rubberhose.main.fragment.MainFragment;
import com.welleno.rubberhose.me.fragment.MeFragment;
import com.welleno.rubberhose.network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements EMEventListener,
		EMConnectionListener {

	private ViewPager mViewPager;
	private ImageView getIv_bottom01, getIv_bottom02, getIv_bottom03,
			getIv_bottom04, getIv_bottom05;
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mFragment;
	private List<ImageView> bomIvList;
	private String newVersionCode;
	private NoReadReceiver noReadReceiver;
	TextView unread_msg_number;
	TextView unread_msg_number2;

	/** 底部的5张默认图片 */
	private int[] bom_pic_default = { R.drawable.sy_sy2_icon_03,
			R.drawable.sy_xx_icon_03, R.drawable.sy_txl_icon_03_03,
			R.drawable.sy_lt_icon_03, R.drawable.sy_wd_icon_03 };

	/** 底部的5张点击后图片 */
	private int[] bom_pic_pressed = { R.drawable.sy_sy_icon_03,
			R.drawable.sy_xx2_icon_03, R.drawable.sy_txl2_icon_03,
			R.drawable.sy_lt2_icon_03, R.drawable.sy_wd2_icon_03 };

	private int unreadChatsCount = 0;
	private int unreadMsgCount = 0;
	private boolean isFirstTime = true;

	@Override
	protected void findViewByIDS() {
		mViewPager = (ViewPager) findViewById(R.id.main_vp);
		getIv_bottom01 = (ImageView) findViewById(R.id.mainActi_iv_tab01);
		getIv_bottom02 = (ImageView) findViewById(R.id.mainActi_iv_tab02);
		getIv_bottom03 = (ImageView) findViewById(R.id.mainActi_iv_tab03);
		getIv_bottom04 = (ImageView) findViewById(R.id.mainActi_iv_tab04);
		getIv_bottom05 = (ImageView) findViewById(R.id.mainActi_iv_tab05);
		unread_msg_number = (TextView) findViewById(R.id.unread_msg_number);
		unread_msg_number2 = (TextView) findViewById(R.id.unread_msg_number2);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		}
		EMChat.getInstance().setAppInited();
		EMChatManager.getInstance().addConnectionListener(this);
		initBottomImageView();
		initFragment();
		getNewVersionCode();
		initReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		final DemoHXSDKHelper hxSDKHelper = (DemoHXSDKHelper) DemoHXSDKHelper
				.getInstance();
		hxSDKHelper.pushActivity(this);
		// register the event listener when enter the foreground
		EMChatManager.getInstance().registerEventListener(
				this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage,
						EMNotifierEvent.Event.EventConversationListChanged });
		getNoReadMsgCount();
	}

	private void initBottomImageView() {
		bomIvList = new ArrayList<ImageView>();
		bomIvList.add(getIv_bottom01);
		bomIvList.add(getIv_bottom02);
		bomIvList.add(getIv_bottom03);
		bomIvList.add(getIv_bottom04);
		bomIvList.add(getIv_bottom05);
	}

	@Override
	public void onBackPressed() {
		if (isFirstTime) {
			isFirstTime = false;
			Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					isFirstTime = true;
				}
			}, 2000);
		} else {
			finish();
			MyApplication.getInstance().getActivityManager().finishAllActivity();
		}
	}

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		MainFragment tab01 = new MainFragment();
		NewsFragment tab02 = NewsFragment.newInstance();
		MailListFragment tab03 = new MailListFragment();
		MainChatFragment tab04 = new MainChatFragment();
		MeFragment tab05 = new MeFragment();
		mFragment = new ArrayList<>();
		mFragment.add(tab01);
		mFragment.add(tab02);
		mFragment.add(tab03);
		mFragment.add(tab04);
		mFragment.add(tab05);
		mAdapter = new PagerAdapter(getSupportFragmentManager(), mFragment);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOffscreenPageLimit(99);

		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setSelect(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		setSelect(getIntent().getIntExtra("selector", 0));
	}

	/**
	 * 设置当前图片
	 */
	private void setSelect(int i) {
		resetImg();
		bomIvList.get(i).setImageResource(bom_pic_pressed[i]);
		mViewPager.setCurrentItem(i);
	}

	/**
	 * 重置所有图片
	 */
	private void resetImg() {
		for (int i = 0; i < bomIvList.size(); i++) {
			bomIvList.get(i).setImageResource(bom_pic_default[i]);
		}
	}

	/**
	 * 底部点击
	 */
	public void bottomClick(View v) {
		switch (v.getId()) {
		case R.id.mainActi_lin_tab01:
			// 按下第一个图片
			setSelect(0);
			break;
		case R.id.mainActi_lin_tab02:
			// 按下第二个图片
			setSelect(1);
			break;
		case R.id.mainActi_lin_tab03:
			// 按下第三个图片
			setSelect(2);
			break;
		case R.id.mainActi_lin_tab04:
			// 按下第四个图片
			setSelect(3);
			break;
		case R.id.mainActi_lin_tab05:
			// 按下第五个图片
			setSelect(4);
			break;
		default:
			break;
		}
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage:
			EMMessage message = (EMMessage) event.getData();
			unread_msg_number2.postDelayed(new Runnable() {

				@Override
				public void run() {
					unread_msg_number2.setVisibility(View.VISIBLE);
					int unreadChatsCount = EMChatManager.getInstance()
							.getUnreadMsgsCount();
					if (unreadChatsCount > 0) {
						unread_msg_number2.setVisibility(View.VISIBLE);
					} else {
						unread_msg_number2.setVisibility(View.INVISIBLE);
					}
					Log.i("test3", "UI READ=" + unreadChatsCount);
					unread_msg_number2.setText("" + unreadChatsCount);
				}
			}, 1);
			Log.e("hasMsg", ":::::");
			// 提示新消息
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			refreshUI();
			break;
		case EventOfflineMessage:
			refreshUI();
			break;
		case EventConversationListChanged:
			refreshUI();
			break;
		default:
			refreshUI();
			break;
		}
	}

	private void refreshUI() {
		Intent i=new Intent();
		i.setAction("refresh");
		sendBroadcast(i);		
		if (mFragment != null) {
			MainChatFragment listFragment = (MainChatFragment) mFragment.get(3);
			listFragment.notifyGroupChat();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EMChatManager.getInstance().unregisterEventListener(this);
		DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper.getInstance();
		sdkHelper.popActivity(this);
	}

	@Override
	public void onConnected() {

	}

	@Override
	public void onDisconnected(final int error) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (error == -1014) {
					Log.e("环信失败", ":::::");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(noReadReceiver);
	}

	/** 获取最新版本号 */
	private void getNewVersionCode() {
		NetworkUtils.getNewVersionCode(this, handler);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			JSONObject jsonObject = JSON.parseObject(result);
			switch (msg.what) {
			case 5:// 获取新版本
				newVersionCode = jsonObject.getString("version");
				isNewVersion();
				break;
			case 7:// 获取消息未读数
				if (jsonObject.getBoolean("success")) {
					unreadMsgCount = 0;
					unreadMsgCount = unreadMsgCount
							+ jsonObject.getInteger("sellNoReadSum");
					unreadMsgCount = unreadMsgCount
							+ jsonObject.getInteger("sysNoReadSum");
					unreadMsgCount = unreadMsgCount
							+ (jsonObject.getInteger("dayFeportSum") == null ? 0
									: jsonObject.getInteger("dayFeportSum"));
					unreadChatsCount = getUnreadMsgCountTotal();
					Log.i("test3", "UNREAD=" + unreadChatsCount);
					if (unreadChatsCount <= 0) {
						unread_msg_number2.setVisibility(View.GONE);
					} else {
						unread_msg_number2.setVisibility(View.VISIBLE);
						unread_msg_number2.setText("" + unreadChatsCount);
					}
					if (unreadMsgCount <= 0) {
						unread_msg_number.setVisibility(View.GONE);
					} else {
						unread_msg_number.setVisibility(View.VISIBLE);
						unread_msg_number.setText("" + unreadMsgCount);
					}
				}
				break;
			default:
				break;
			}
		};
	};

	private void getNoReadMsgCount() {
		NetworkUtils.getNoReadMsgCount(this, loginuser.getId(), loginuser.getToken(), handler);
	}

	/**
	 * 获取所有未读数
	 * 
	 * @return
	 */
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		unreadMsgCountTotal = EMChatManager.getInstance()
				.getUnreadMsgsCount();
		for (EMConversation conversation : EMChatManager.getInstance()
				.getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
				chatroomUnreadMsgCount = chatroomUnreadMsgCount
						+ conversation.getUnreadMsgCount();
		}
		return unreadMsgCountTotal - chatroomUnreadMsgCount;
	}
	
	/** 判断是否有新版本 */
	private void isNewVersion() {
		final Integer nowVersion = Integer.parseInt(MyApplication.getInstance().getVesion()
				.replace(".", ""));
		Integer newVersion = Integer.parseInt(newVersionCode.replace(".", ""));
		Log.e("版本号：nowV->newV", nowVersion + "->" + newVersion);
		if (nowVersion < newVersion) {
			new AlertDialog.Builder(this)
					.setTitle("发现新版本,是否更新？")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
									Uri uri = Uri
											.parse("http://update.example/app");
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialogInterface, int i) {
								}
							}).show();
		}
	}
	
	private void initReceiver() {
		noReadReceiver = new NoReadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("noReadRefresh");
		registerReceiver(noReadReceiver, filter);
	}

	/** 消息接收广播 */
	public class NoReadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getNoReadMsgCount();
		}
	}

}
