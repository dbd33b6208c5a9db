/*
 * Adapts a list of customer groups, each holding its users, into an expandable list owned either
 * by the customer-management activity or by the mail-list fragment. The constructor used picks the
 * owner and sets type, which later decides where the arrow state is read and which screen a
 * customer tap opens. Group and child rows read groupinfoList directly by position; until
 * setGroupinfoList supplies a list, getGroupCount reports no groups. A child's delete button sends
 * one delete request at a time and remembers the row it targeted. The main-thread handler then
 * applies the reply by removing that user and notifying the registered listener.
 */
package com.welleno.rubberhose.customer.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.activity.ChooseCustomerActivity;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.chat.fragment.MailListFragment;
import com.welleno.rubberhose.customer.activity.CustomerDetailActivity;
import com.welleno.rubberhose.customer.activity.CustomerManageActivity;
import com.welleno.rubberhose.model.GroupInfo;
import com.welleno.rubberhose.model.IndexUserGroup;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.CustomerHttpUtils;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.view.SwipeMenuLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.util.List;

public class CustomerManageExpandListViewAdapter extends BaseExpandableListAdapter {

	/**
	 * Set only by the Context-only constructor; its expandableListView supplies the arrow state
	 * when type is 1.
	 */
	private CustomerManageActivity activity;
	/**
	 * Set only by the fragment constructor; its expandableListView supplies the arrow state when
	 * type is 2.
	 */
	private MailListFragment fragment;
	private List<IndexUserGroup> indexUserGroupList;
	/**
	 * Backing data for every row: the group position indexes this list, and the child position
	 * indexes that group's getUserList().
	 */
	private List<GroupInfo> groupinfoList;

	/**
	 * Logged-in user, read once at construction; its id and token accompany each delete request.
	 */
	private UserInfo userInfo;
	private int touchSlop;
	private Context context;
	private int type; // 1 ---CustomerManageActivity 2---MailListFragment

	public List<IndexUserGroup> getIndexUserGroupList() {
		return indexUserGroupList;
	}

	public void setIndexUserGroupList(List<IndexUserGroup> indexUserGroupList) {
		this.indexUserGroupList = indexUserGroupList;
	}

	public List<GroupInfo> getGroupinfoList() {
		return groupinfoList;
	}

	public void setGroupinfoList(List<GroupInfo> groupinfoList) {
		this.groupinfoList = groupinfoList;
	}

	/**
	 * Fragment owner: type 2, so group arrows follow fragment.expandableListView and tapping a
	 * customer opens ChooseCustomerActivity.
	 */
	public CustomerManageExpandListViewAdapter(Context context, MailListFragment fragment) {
		// 获取ViewConfiguration相关常量
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		this.context = context;
		this.fragment = fragment;
		this.userInfo = MyApplication.getInstance().readLoginUser();
		this.type = 2;
	}

	/**
	 * The context must be the CustomerManageActivity itself, because it is cast directly and any
	 * other context throws ClassCastException here.
	 */
	public CustomerManageExpandListViewAdapter(Context context) {
		// 获取ViewConfiguration相关常量
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		this.context = context;
		this.activity = (CustomerManageActivity) context;
		this.type = 1;
		this.userInfo = MyApplication.getInstance().readLoginUser();
	}

	@Override
	public int getGroupCount() {
		return groupinfoList == null ? 0 : groupinfoList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null group entry counts as zero children; a non-null group must return a non-null user
		// list.
		return groupinfoList.get(groupPosition) == null ? 0 : groupinfoList.get(groupPosition).getUserList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// This indexes groupinfoList, the same list both row views read at the same position.
		return groupinfoList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_customer_manage_group, parent, false);
			groupHolder = new GroupHolder();
			groupHolder.itemGroupNameTv = (TextView) convertView
					.findViewById(R.id.item_group_name_tv);
			groupHolder.iv_more = (ImageView) convertView
					.findViewById(R.id.item_choose_group_xl);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		// The label is the name plus the member count, run as one string through URLDecoder, which
		// turns + into a space and %XX escapes into characters. For example, name "Key+Buyers"
		// with userNum 4 shows as "Key Buyers(4)".
		String newName = URLDecoder.decode(
				groupinfoList.get(groupPosition).getName()+ "("+groupinfoList.get(groupPosition).getUserNum()+")");
		groupHolder.itemGroupNameTv.setText(newName);
		// The arrow follows the owner's live expansion state for this position rather than the
		// isExpanded argument: xl_icon1_11 when expanded, xl_icon2_11 when collapsed.
		if (type == 1) {
			if (activity.expandableListView.isGroupExpanded(groupPosition)) {
				groupHolder.iv_more.setImageResource(R.drawable.xl_icon1_11);
			} else {
				groupHolder.iv_more.setImageResource(R.drawable.xl_icon2_11);
			}
		} else if (type == 2) {
			if (fragment.expandableListView.isGroupExpanded(groupPosition)) {
				groupHolder.iv_more.setImageResource(R.drawable.xl_icon1_11);
			} else {
				groupHolder.iv_more.setImageResource(R.drawable.xl_icon2_11);
			}
		}
		return convertView;
	}

	/**
	 * Views of a group row, stored as the row's tag so that findViewById runs only when the row is
	 * first inflated.
	 */
	public class GroupHolder {
		private TextView itemGroupNameTv;
		private ImageView iv_more, iv_check;
	}

	/**
	 * Views of a customer row, cached as its tag like GroupHolder; swipe is the slide-open
	 * container that reveals the delete button.
	 */
	public class ChildHolder {
		private RelativeLayout detailRelayout;
		private CircleImageView customerHeadImg;
		private TextView delete;
		private TextView addressTv;
		private TextView userName;
		private SwipeMenuLayout swipe;
	}

	/**
	 * True while a delete request is outstanding; taps on any row's delete button are ignored
	 * until the handler resets it.
	 */
	private boolean deleteing = false;
	/**
	 * Position and holder of the pending delete, saved so the handler knows which user to remove
	 * and which swipe menu to close when the reply arrives.
	 */
	private int dGroupIndex;
	private int dChildIndex;
	private ChildHolder cChildHolder;

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildHolder childHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_delete_layout, parent, false);
			childHolder = new ChildHolder();
			childHolder.userName = (TextView) convertView
					.findViewById(R.id.item_delete_tv_user_name);
			childHolder.addressTv = (TextView) convertView
					.findViewById(R.id.item_delete_tv_address);
			childHolder.customerHeadImg = (CircleImageView) convertView
					.findViewById(R.id.item_delete_civ_user_headimg);
			childHolder.delete = (TextView) convertView
					.findViewById(R.id.item_delete_tv_delete);
			childHolder.detailRelayout= (RelativeLayout) convertView
					.findViewById(R.id.item_delete_rl_detail);
			childHolder.swipe = (SwipeMenuLayout) convertView
					.findViewById(R.id.item_delete_swipe);

			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildHolder) convertView.getTag();
		}
		// The name is URL-decoded before display; the address is province, city and area joined
		// with no separator.
		childHolder.userName.setText(URLDecoder.decode(
				groupinfoList.get(groupPosition).getUserList().get(childPosition).getWholesaleName()));
		String address = (groupinfoList.get(groupPosition).getUserList().get(childPosition).getProvince()
				+ groupinfoList.get(groupPosition).getUserList().get(childPosition).getCity() + groupinfoList
				.get(groupPosition).getUserList().get(childPosition).getArea());
		childHolder.addressTv.setText(address);
		ImageLoaderUtils.initImage(context,
				groupinfoList.get(groupPosition).getUserList().get(childPosition).getPic(),
				childHolder.customerHeadImg, R.drawable.defalut_icon);

		// 侧滑布局需要添加这个属性
		childHolder.swipe.setIos(true);

		// Tapping the row body uses this row's userId: type 1 opens the customer detail screen
		// with referUserId, and any other type opens ChooseCustomerActivity with openType 2 and
		// customerId.
		childHolder.detailRelayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (type == 1) {
					Intent intent = new Intent(context,
							CustomerDetailActivity.class);
					intent.putExtra("referUserId",
							groupinfoList.get(groupPosition).getUserList().get(childPosition).getUserId());
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							ChooseCustomerActivity.class);
					intent.putExtra("openType", 2);
					intent.putExtra("customerId",
							groupinfoList.get(groupPosition).getUserList().get(childPosition).getUserId());
					context.startActivity(intent);
				}
			}
		});

		// Captured so the reply handler can later close this row's swipe menu.
		final ChildHolder holder = childHolder;
		childHolder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//防止重复提交
				if (!deleteing) {
					Log.e("test", "delete:"+groupinfoList.get(groupPosition).getUserList().get(childPosition).getUserId());
					// The request carries what code 2, which the handler's switch matches. The
					// state below is recorded after the call; this works because the handler runs
					// on the main looper and cannot run before this click returns.
					CustomerHttpUtils.deleteCustomerApply(context,""+ userInfo.getId(), userInfo.getToken(),
							groupinfoList.get(groupPosition).getUserList().get(childPosition).getUserId(),
							handler, 2);
					dGroupIndex = groupPosition;
					dChildIndex = childPosition;
					cChildHolder = holder;
					deleteing=true;
				}
			}
		});

		return convertView;
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Runs on the main looper. It expects the reply JSON as the string "result" in the message
	 * data, with a boolean success and a text info; codes 2 and -1 are handled alike, and other
	 * codes are ignored after parsing.
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String result = msg.getData().getString("result");
			JSONObject jsonObject = JSON.parseObject(result);
			Log.e("test", "delete:"+jsonObject.getString("info"));

			switch (msg.what) {
			// A refused delete arrives as -1 with success false.
			case -1:
			case 2:
				if (jsonObject.getBoolean("success")) {
					// On success the user at the stored child index is removed from the stored
					// group, that row's swipe menu is closed, and the listener, if set, is told
					// through deleteOnClick before the server's info text is shown.
					groupinfoList.get(dGroupIndex).getUserList().remove(dChildIndex);
					cChildHolder.swipe.smoothClose();
					if (listener != null) {
						listener.deleteOnClick();
					}
					Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
				}
				// Cleared on both outcomes so the next delete can be sent.
				deleteing = false;
				break;

			default:
				break;
			}

		}
	};

	
	/**
	 * Optional; called once after each successful delete.
	 */
	private COnClickListener listener;

	public void setCOnClickListener(COnClickListener listener) {
		this.listener = listener;
	}
	
	public interface COnClickListener {
		public void deleteOnClick();
	}

}
