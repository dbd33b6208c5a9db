package com.welleno.rubberhose.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.chat.hxutils.DemoHXSDKHelper;
import com.welleno.rubberhose.chat.hxutils.HXSDKHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class Main2Activity extends BaseActivity implements EMEventListener, EMConnectionListener{
	
	private FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	private Fragment[] fragments = new Fragment[4];
	
    /**
     * Both arrays are indexed by tab position 0 to 3 and must keep the same order as bomIvList and
     * fragments.
     */
    private int[] bom_pic_default={R.drawable.footer_index_icon1,R.drawable.footer_cart_icon1,R.drawable.footer_news_icon1,R.drawable.footer_my_icon1};
    private int[] bom_pic_pressed={R.drawable.footer_index_icon2,R.drawable.footer_cart_icon2,R.drawable.footer_news_icon2,R.drawable.footer_my_icon2};
    private List<ImageView> bomIvList;
    
    private ImageView getIv_bottom01,getIv_bottom02,getIv_bottom03,getIv_bottom04;
    TextView unread_msg_number;

	@Override
	protected void findViewByIDS() {
		getIv_bottom01 = (ImageView) findViewById(R.id.mainActi_iv_tab01);
		getIv_bottom02 = (ImageView) findViewById(R.id.mainActi_iv_tab02);
		getIv_bottom03 = (ImageView) findViewById(R.id.mainActi_iv_tab03);
		getIv_bottom04 = (ImageView) findViewById(R.id.mainActi_iv_tab04);

		unread_msg_number = (TextView) findViewById(R.id.unread_msg_number);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

		EMChat.getInstance().setAppInited();

		EMChatManager.getInstance().addConnectionListener(this);


		//底部图片初始化
		initBottomImageView();
		//Fragment初始化
		initFragment();
		//默认选中第一个
		setSelect(0);
	}

	private void initFragment() {
		fragmentManager = getSupportFragmentManager();
		fragments[0] = fragmentManager. findFragmentById(R.id.main_fragment_1);
		// Tab index 1 shows main_fragment_3 and index 2 shows main_fragment_2, so tab order is not
		// id order.
		fragments[1]= fragmentManager. findFragmentById(R.id.main_fragment_3);
		fragments[2]= fragmentManager. findFragmentById(R.id.main_fragment_2);
		fragments[3]= fragmentManager. findFragmentById(R.id.main_fragment_4);
	
	}
	
	private void initBottomImageView() {
		bomIvList=new ArrayList<>();
		bomIvList.add(getIv_bottom01);
		bomIvList.add(getIv_bottom02);
		bomIvList.add(getIv_bottom03);
		bomIvList.add(getIv_bottom04);		
	}
	
	/**
	 * i must be 0 to 3. All four fragments are hidden before one is shown, and
	 * commitAllowingStateLoss lets the switch commit even after the state has been saved.
	 */
	private void setSelect(int i) {
		//重置图片
		resetImg();
		//更改图片
		bomIvList.get(i).setImageResource(bom_pic_pressed[i]);		
		 //获取FragmentTransaction
		fragmentTransaction = fragmentManager.beginTransaction()
                 .hide(fragments[0]).hide(fragments[1])
                 .hide(fragments[2]).hide(fragments[3]);
        //显示
        fragmentTransaction.show(fragments[i]).commitAllowingStateLoss();
       
	}
	private void resetImg() {
		for (int i = 0; i < bomIvList.size(); i++) {
			bomIvList.get(i).setImageResource(bom_pic_default[i]);
		} 		
	}

	public void bottomClick(View view) {
		
		 switch (view.getId()) {
		 case R.id.mainActi_lin_tab01:
			setSelect(0);
			break;
		case R.id.mainActi_lin_tab02:
			setSelect(1);
			break;
		case R.id.mainActi_lin_tab03:
			setSelect(2);
			break;
		case R.id.mainActi_lin_tab04:
			setSelect(3);
			break;
		default:
			break;
		}
	}
	
    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
        case EventNewMessage: {
            // 获取到message
            EMMessage message = (EMMessage) event.getData();

			// Posted to the view so the badge is shown and updated on the main thread.
			unread_msg_number.postDelayed(new Runnable() {
				@Override
				public void run() {
					unread_msg_number.setVisibility(View.VISIBLE);
					int unreadMsgsCount = EMChatManager.getInstance().getUnreadMsgsCount();
					unread_msg_number.setText("" + unreadMsgsCount);
				}
			},1);
			Log.e("hasMsg",":::::");
            // 提示新消息
            HXSDKHelper.getInstance().getNotifier().onNewMsg(message); 
            refreshUI();
      
            break;
        }
        case EventOfflineMessage: {
            refreshUI();
            break;
        }
        // 会话列表变化
        case EventConversationListChanged:
            refreshUI();
            break;
        // Any other event also triggers the refresh broadcast.
        default:
            refreshUI();
            break;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        DemoHXSDKHelper sdkHelper = (DemoHXSDKHelper) DemoHXSDKHelper
                .getInstance();
        sdkHelper.pushActivity(this);
        
        // Registered here and removed in onStop, so chat events reach this screen only between
        // those calls. pushActivity and popActivity are paired the same way.
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage,
                EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged });
        
		int unreadMsgsCount = EMChatManager.getInstance().getUnreadMsgsCount();
		// A count of zero or less hides the badge.
		if(unreadMsgsCount<=0){
			unread_msg_number.setVisibility(View.INVISIBLE);
		}else {
			unread_msg_number.setText("" + unreadMsgsCount);
		}
    }
    /**
     * Sends a broadcast with the action "refresh" to any receiver registered for that action.
     */
    private void refreshUI() {
    	Intent intent = new Intent();
    	  intent.setAction("refresh");
    	 //发送广播 
    	this.sendBroadcast(intent);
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
        // Runs on the main thread so clearing the user, logging out of chat and opening the login
        // screen happen there.
        runOnUiThread(new Runnable() {
            public void run() {
                // 账号在其他设备登录
                if (error == -1014) {
                    // The saved user is cleared before the chat logout and before the login screen
                    // opens.
                    MyApplication.getInstance().saveUserInfo(null);
                    EMChatManager.getInstance().logout();
                    Log.e("asd", ":::::");
                    startActivity(new Intent(Main2Activity.this, LoginActivity.class));
                }
            }

        });
    }
	

}
