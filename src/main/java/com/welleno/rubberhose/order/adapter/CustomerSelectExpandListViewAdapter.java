/*
 * Shows customer groups from groupinfoList as an expandable list. Each group header shows its name
 * and user count, and each child row shows a customer's name, avatar and a check icon. Only one
 * customer across all groups is checked at a time: groupId and childId hold its position, and the
 * isSelected flags on the data hold the checked state. Checking a customer stores it in
 * indexUserGroup and passes it, with its group's price class, to OrderCustomerSelectActivity. That
 * activity must be the context, because the constructor casts to it.
 */
package com.welleno.rubberhose.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.model.GroupInfo;
import com.welleno.rubberhose.model.IndexUserGroup;
import com.welleno.rubberhose.order.activity.OrderCustomerSelectActivity;
import com.welleno.rubberhose.utils.ImageLoaderUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.util.List;

public class CustomerSelectExpandListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    private OrderCustomerSelectActivity activity;
    private IndexUserGroup indexUserGroup;
    private List<IndexUserGroup> indexUserGroupList;
    private List<GroupInfo> groupinfoList;
    /**
     * Position of the checked customer as (group, child), both -1 when none. Set by a tap, and
     * also while drawing any row whose isSelected is 1.
     */
    private int groupId = -1;
    private int childId = -1;
    /**
     * Any other context type makes the cast throw ClassCastException.
     */
    public CustomerSelectExpandListViewAdapter(Context context) {
        this.context = context;
        this.activity = (OrderCustomerSelectActivity) context;
    }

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
     * Each check replaces this value and each uncheck nulls it, so a value set from outside lasts
     * only until the next tap.
     */
    public void setIndexUserGroup(IndexUserGroup indexUserGroup) {
        this.indexUserGroup = indexUserGroup;
    }

    public IndexUserGroup getIndexUserGroup() {
        return this.indexUserGroup;
    }

    @Override
    public int getGroupCount() {
        // A null groupinfoList shows an empty list.
        return groupinfoList == null ? 0 : groupinfoList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group entry counts as having no children.
        return groupinfoList.get(groupPosition) == null ? 0 : groupinfoList.get(groupPosition).getUserList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // This reads groupinfoList, the same list both row views read at the same position.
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
        final GroupHolder groupHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_customer_manage_group, parent, false);
            groupHolder = new GroupHolder();
            groupHolder.itemGroupNameTv = (TextView) convertView.findViewById(R.id.item_group_name_tv);
            groupHolder.iv_more = (ImageView) convertView.findViewById(R.id.item_choose_group_xl);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // Name and count are joined before URL-decoding; e.g. name Sales%20A with 5 users shows
        // Sales A(5).
        groupHolder.itemGroupNameTv.setText(URLDecoder.decode(groupinfoList.get(groupPosition).getName() + "(" + groupinfoList.get(groupPosition).getUserNum() + ")"));
        // The arrow icon follows the expansion state read from the activity's expandableListView,
        // not the isExpanded argument.
        if (activity.expandableListView.isGroupExpanded(groupPosition)) {
            groupHolder.iv_more.setImageResource(R.drawable.xl_icon1_11);
        } else {
            groupHolder.iv_more.setImageResource(R.drawable.xl_icon2_11);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder childHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_customer_select, parent, false);
            childHolder = new ChildHolder();
            childHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
            childHolder.iv_check = (ImageView) convertView.findViewById(R.id.choose_user_iv);
            childHolder.customerHeadImg = (CircleImageView) convertView.findViewById(R.id.app_user_headimg);
            childHolder.chooseUserRelayout = (LinearLayout) convertView.findViewById(R.id.choose_user_relayout);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        childHolder.userName.setText(URLDecoder.decode(groupinfoList.get(groupPosition).getUserList().get(childPosition).getWholesaleName()));
        ImageLoaderUtils.initImage(context, groupinfoList.get(groupPosition).getUserList().get(childPosition).getPic(),childHolder.customerHeadImg, R.drawable.defalut_icon);
        // Drawing a checked row records its position, so a selection that arrived with the data is
        // the one a later tap unchecks.
        if (groupinfoList.get(groupPosition).getUserList().get(childPosition).getIsSelected() == 1) {
            childHolder.iv_check.setImageResource(R.drawable.gx_icon2_06);
            childId = childPosition;
            groupId = groupPosition;
        } else {
            childHolder.iv_check.setImageResource(R.drawable.gx_icon1_03);
        }
        // Tapping a checked customer unchecks it and clears the position and indexUserGroup; only
        // the checking branch calls the activity. Tapping another customer first unchecks the
        // previous one. Example: with (0, 2) checked, tapping (1, 0) sets user 2 of group 0 to 0
        // and user 0 of group 1 to 1, and the position becomes (1, 0).
        childHolder.chooseUserRelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (groupinfoList.get(groupPosition).getUserList().get(childPosition).getIsSelected() == 1) {
                    groupinfoList.get(groupPosition).getUserList().get(childPosition).setIsSelected(0);
                    groupId = -1;
                    childId = -1;
                    indexUserGroup = null;
                } else {
                    if (groupId != -1 && childId != -1) {
                        groupinfoList.get(groupId).getUserList().get(childId).setIsSelected(0);
                    }
                    groupId = groupPosition;
                    childId = childPosition;
                    groupinfoList.get(groupPosition).getUserList().get(childPosition).setIsSelected(1);
                    indexUserGroup = groupinfoList.get(groupPosition).getUserList().get(childPosition);
                    ((OrderCustomerSelectActivity) context).setIndexUserGroup(indexUserGroup,groupinfoList.get(groupPosition).getPriceClass());
                }
                // Redraws every row so the previously checked one shows the empty check icon.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class GroupHolder {
        private TextView itemGroupNameTv;
        private ImageView iv_more;
        private ImageView iv_check;
    }

    public class ChildHolder {
        private TextView userName;
        private ImageView iv_check;
        private CircleImageView customerHeadImg;
        private LinearLayout chooseUserRelayout;

    }
}
