/*
 * Handles broadcasts from the push SDK. For pass-through messages it checks the message id,
 * payload and task id, sends a receipt through PushManager, parses the payload as JSON and posts a
 * notification. For client-id broadcasts it stores the id in Constants and in shared data.
 * showNotification reparses the payload and picks the screen to open from its "type" field and
 * from whether a logged-in user is stored. It then adds the extras that screen expects.
 */
package com.welleno.rubberhose.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.igexin.sdk.PushManager;
import com.welleno.rubberhose.MainActivity;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.activity.LoginActivity;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.chat.activity.NewsCategoryListActivity;
import com.welleno.rubberhose.constant.Constants;
import com.welleno.rubberhose.customer.activity.NewCustomerListActivity;
import com.welleno.rubberhose.me.activity.SellListOrderDetailActivity;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.utils.CommonTools;
import com.welleno.rubberhose.utils.LogUtils;
import com.welleno.rubberhose.utils.SharedDataTool;
import com.welleno.rubberhose.utils.StringUtils;

public class GeTuiReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Any other action value falls through to default and is ignored.
		switch (bundle.getInt("action")) {
			case 10001:// 透传消息
				String messageid = bundle.getString("messageid");
				byte[] payload = bundle.getByteArray("payload");
				String taskid = bundle.getString("taskid");

				// Each failed check logs and breaks, so no receipt is sent and no notification is
				// shown.
				if (StringUtils.isEmpty(messageid)) {
					LogUtils.e("messageid is null>error!");
					break;
				}
				if (payload == null || payload.length == 0) {
					LogUtils.e("payload is null>error!");
					break;
				}
				if (StringUtils.isEmpty(taskid)) {
					LogUtils.e("taskid is null>error!");
					break;
				}
				//第三方回执调用接口
				boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
				LogUtils.d("第三方回执接口调用" + (result ? "成功" : "失败"));

				// Decodes the bytes with the platform default charset.
				String data = new String (payload);
				JSONObject jsonObject = JSONObject.parseObject(data);
                if (jsonObject == null) {
                    LogUtils.e("jsonObject is null>error!");
                    break;
                }
                Log.e("TAG", jsonObject.toString());
                // Type is only logged here; showNotification reads it again from the raw string.
                Integer type = jsonObject.getInteger("type");
                Log.e("TAG", "推送类型：" + type);
                showNotification(context, data);
				break;

			case 10002:
				// 获取ClientID(CID)
				String cid = bundle.getString("clientid");
				// The static field serves in-process readers, and SharedDataTool also saves the id
				// under the key "cid".
				Constants.GETUI.CID = cid;
				SharedDataTool.setString(context, "cid", cid);
				Log.e("TAG", "GeTuiReceiver" + cid);
				break;
			default:
				break;
		}
	}

	@SuppressWarnings("deprecation")
	private void showNotification(Context context, String data) {
		JSONObject jsonObject = JSONObject.parseObject(data);
		// The "info" object is read only in the trade case (type 3).
		JSONObject jsonObject1 = jsonObject.getJSONObject("info");
		String title = jsonObject.getString("content");
		Integer type = jsonObject.getInteger("type");
		Log.e("data", data);
		UserInfo userInfo = MyApplication.getInstance().readLoginUser();
		Intent intent;
		// With no stored user, every push type opens the login screen without extras.
		if (userInfo == null) {
			intent = new Intent(context, LoginActivity.class);
			// NEW_TASK is required because these activities are started from a non-activity
			// context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			switch (type) {
				case 0://下线提醒
					intent = new Intent(context, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("type", 1);
					break;
				case 1:
					intent = new Intent(context, MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("selector", 1);
					break;
				case 2://客户提醒
					intent = new Intent(context, NewCustomerListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					break;
				case 3://交易提醒
					// orderId is always attached. freeType 2 breaks before any "name" extra is
					// set. Otherwise orderType 0 or 1 picks the purchase or sales title, and
					// freeType 0 versus any other value picks the plain or free variant. Example:
					// orderType 1 with freeType 3 gets the free sales title. Any other orderType
					// gets no "name".
					int orderTypePush = jsonObject1.getInteger("orderType");
					int freeTypePush = jsonObject1.getInteger("freeType");
					int orderIdPush = jsonObject1.getInteger("orderId");
					intent = new Intent(context, SellListOrderDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("orderId", orderIdPush);
					if (freeTypePush == 2) {
						break;
					}
					if (orderTypePush == 0) {
						if (freeTypePush == 0) {
							intent.putExtra("name", "进货单详情");
						} else {
							intent.putExtra("name", "自由进货单详情");
						}
					} else if (orderTypePush == 1) {
						if (freeTypePush == 0) {
							intent.putExtra("name", "销售单详情");
						} else {
							intent.putExtra("name", "自由销售单详情");
						}
					}
					break;
				case 4:
					intent = new Intent(context, NewsCategoryListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("type", 1);
					break;
				case 5:
					intent = new Intent(context, NewsCategoryListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("type", 0);
					break;
				// Unknown types open the login screen, as in the no-user path.
				default:
					intent = new Intent(context, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					break;
			}
		}
		// A fresh request code per call keeps each notification's PendingIntent separate. Without
		// it, a later push could replace an earlier one's extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, CommonTools.getRandomInt(Integer.MAX_VALUE, 1), intent, PendingIntent.FLAG_CANCEL_CURRENT);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setContentTitle("享单单")
				.setContentText(title)
				.setContentIntent(pendingIntent)
				.setWhen(System.currentTimeMillis())
				.setDefaults(Notification.DEFAULT_ALL)
				.setSmallIcon(R.mipmap.logo)
				.setAutoCancel(true)
				.setTicker(title)
				.setPriority(Notification.PRIORITY_DEFAULT);
		// The id comes from the truncated current time, so a new notification normally appears
		// beside earlier ones instead of replacing them.
		manager.notify((int) System.currentTimeMillis(), builder.build());
	}
}
