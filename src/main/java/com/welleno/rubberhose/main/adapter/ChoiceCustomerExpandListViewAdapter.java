/*
 * Drives a two-level expandable list of user groups and their members, for either the address-book
 * fragment or the customer-choosing activity. The host fills groupinfoList, and each group's
 * getUserList supplies its child rows. Group rows show a decoded name with member count and an
 * arrow. The arrow follows the host's own ExpandableListView state, and the constructor used
 * decides which host is consulted. One child at a time is marked as chosen through mpos1 and mpos,
 * which a tap on a child's detail area updates before the whole list is redrawn.
 */
package com.welleno.rubberhose.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.chat.fragment.MailListFragment;
import com.welleno.rubberhose.main.activity.ChoiceCustomerActivity;
import com.welleno.rubberhose.model.GroupInfo;
import com.welleno.rubberhose.model.IndexUserGroup;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.utils.ImageLoaderUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.util.List;

/**
 * ChoiceCustomerExpandListViewAdapter
 */
public class ChoiceCustomerExpandListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Used for inflating rows and for loading avatar images.
     */
    private Context context;
    /**
     * Host mode: 1 when built from the customer-choosing activity, 2 from the address-book
     * fragment. getGroupView reads the matching host's expandableListView, and only the host field
     * set by that constructor is non-null.
     */
    private int type;
    private ChoiceCustomerActivity activity;
    private MailListFragment fragment; // 通讯录
    private List<GroupInfo> groupinfoList;   // 分组信息
    private List<IndexUserGroup> indexUserGroupList;
    /**
     * Child index of the marked member; -1 matches no child, so nothing is marked until a child is
     * tapped.
     */
    public int mpos = -1;
    /**
     * Group index of the marked member, paired with mpos; a row is marked only when both match.
     */
    public int mpos1 = 0;
    private UserInfo userInfo; // 当前用户的信息

    public List<IndexUserGroup> getIndexUserGroupList() {
        return indexUserGroupList;
    }

    public void setIndexUserGroupList(List<IndexUserGroup> indexUserGroupList) {
        // Only stores the reference; no shown method reads it back or refreshes the list.
        this.indexUserGroupList = indexUserGroupList;
    }

    // 获取分组信息
    public List<GroupInfo> getGroupinfoList() {
        return groupinfoList;
    }

    // 设置分组信息
    public void setGroupinfoList(List<GroupInfo> groupinfoList) {
        // Replaces the backing list without calling notifyDataSetChanged, so the caller must
        // refresh the list view afterwards.
        this.groupinfoList = groupinfoList;
    }

    /**
     * 通讯录页面使用
     */
    public ChoiceCustomerExpandListViewAdapter(Context context, MailListFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        this.userInfo = MyApplication.getInstance().readLoginUser();
        type = 2;
    }

    /**
     * 选择客户页面使用
     */
    public ChoiceCustomerExpandListViewAdapter(Context context) {
        this.context = context;
        // The cast requires this constructor to receive a ChoiceCustomerActivity; any other
        // Context throws ClassCastException.
        this.activity = (ChoiceCustomerActivity) context;
        type = 1;
        this.userInfo = MyApplication.getInstance().readLoginUser();
    }

    @Override
    public int getGroupCount() {
        // A null list yields zero groups, so the view can be attached before data arrives.
        return groupinfoList == null ? 0 : groupinfoList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group entry counts as empty; a non-null group is expected to carry a non-null
        // user list.
        return groupinfoList.get(groupPosition) == null ? 0 : groupinfoList.get(groupPosition).getUserList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_customer_manage_group, parent, false);
            holder = new GroupHolder();
            holder.itemGroupNameTv = (TextView) convertView.findViewById(R.id.item_group_name_tv);
            holder.iv_more = (ImageView) convertView.findViewById(R.id.item_choose_group_xl);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // The count is appended before decoding, so a name Sales%20A with 3 members shows as Sales
        // A(3); URLDecoder also turns '+' into a space.
        String name = URLDecoder.decode(groupinfoList.get(groupPosition).getName() + "(" + groupinfoList.get(groupPosition).getUserNum() + ")");
        holder.itemGroupNameTv.setText(name);

        // The adapter keeps no expansion state of its own, so the arrow image is read from the
        // hosting view's ExpandableListView each time the row is bound.
        if (type == 1) {
            if (activity.expandableListView.isGroupExpanded(groupPosition)) {
                holder.iv_more.setImageResource(R.drawable.xl_icon1_11);
            } else {
                holder.iv_more.setImageResource(R.drawable.xl_icon2_11);
            }
        } else if (type == 2) {
            if (fragment.expandableListView.isGroupExpanded(groupPosition)) {
                holder.iv_more.setImageResource(R.drawable.xl_icon1_11);
            } else {
                holder.iv_more.setImageResource(R.drawable.xl_icon2_11);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choice_customer, parent, false);
            holder = new ChildHolder();
            holder.imag = (ImageView) convertView.findViewById(R.id.imag);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name);
            holder.addressTv = (TextView) convertView.findViewById(R.id.address);
            holder.customerHeadImg = (CircleImageView) convertView.findViewById(R.id.app_user_headimg);
            holder.detailRelayout = (RelativeLayout) convertView.findViewById(R.id.detail_relayout);
            holder.agreeLyout = (RelativeLayout) convertView.findViewById(R.id.agreeLyout);

            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Member names are stored URL-encoded and decoded here for display.
        String nickName = URLDecoder.decode(groupinfoList.get(groupPosition).getUserList().get(childPosition).getName());
        holder.userName.setText(nickName);
        // Loads the member's picture into the round avatar, with defalut_icon as the fallback
        // drawable.
        ImageLoaderUtils.initImage(context, groupinfoList.get(groupPosition).getUserList().get(childPosition).getPic(), holder.customerHeadImg, R.drawable.defalut_icon);
        // 标记当前选中的子项
        if (groupPosition == mpos1 && childPosition == mpos) {
            holder.imag.setImageResource(R.drawable.bjql_gx_icon_07);
        } else {
            holder.imag.setImageResource(R.drawable.bjql_gx2_icon_07);
        }
        // A new listener is set on every bind so it captures this row's positions;
        // notifyDataSetChanged then rebinds all visible rows, which clears the previous mark.
        holder.detailRelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mpos = childPosition;
                mpos1 = groupPosition;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holders cache the looked-up views once per inflated row and live in the row's tag for reuse.
     */
    public class GroupHolder {
        private TextView itemGroupNameTv;
        private ImageView iv_more, iv_check;
    }

    public class ChildHolder {
        private TextView userName, addressTv;
        private CircleImageView customerHeadImg;
        private RelativeLayout detailRelayout, agreeLyout;
        private ImageView imag;
        private ImageView iv_check;

    }

}
