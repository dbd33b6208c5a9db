/*
 * Feeds an expandable list of groups, each with its own child people, where every group and child
 * keeps a check state on its model object. groupArray and childArray are parallel: the children of
 * groupArray[i] are at childArray[i], and both are set through the setters. Tapping a group's
 * check icon sets the group and all its children to the new state and redraws the list, while
 * tapping a child's icon changes only that child. The context passed in must be the choose-person
 * activity, whose expandable list is read to pick each group's arrow icon.
 */
package com.welleno.rubberhose.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.chat.activity.ChooseSendPersionActivity;
import com.welleno.rubberhose.model.CustomerInfo;
import com.welleno.rubberhose.model.userList;
import com.welleno.rubberhose.utils.ImageLoaderUtils;

import java.net.URLDecoder;
import java.util.List;

/**
 *  选择会话人员适配器
 */

public class ChoosePersonExpandListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate rows and to load child avatars.
     */
    private Context context;

    /**
     * The same object as context, cast so that its expandableListView can be queried; any other
     * Context type fails in the constructor with a ClassCastException.
     */
    private ChooseSendPersionActivity activity;

    public List<List<userList>> getChildArray() {
        return childArray;
    }

    public void setChildArray(List<List<userList>> childArray) {
        this.childArray = childArray;
    }

    public List<CustomerInfo> getGroupArray() {
        return groupArray;
    }

    public void setGroupArray(List<CustomerInfo> groupArray) {
        this.groupArray = groupArray;
    }

    /**
     * Index i holds the children of group i; a null entry counts as no children.
     */
    private List<List<userList>> childArray = null;

    /**
     * Null until set, which makes the list show no groups.
     */
    private List<CustomerInfo> groupArray = null;

    public ChoosePersonExpandListViewAdapter(Context context) {
        this.context = context;
        activity = (ChooseSendPersionActivity)context;
    }

    @Override
    public int getGroupCount() {
        return groupArray == null ? 0 : groupArray.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Once groups exist, childArray must have an entry at each group index; that entry may
        // itself be null.
        return childArray.get(groupPosition) == null ? 0 : childArray.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupArray.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childArray.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, so an id names a place in the list rather than a particular
        // group.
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
        final GroupHolder finalGroupHolder;
        if (convertView == null) {
            // Rows are inflated once and then reused; the holder kept in the tag avoids repeating
            // the findViewById lookups on reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_person_group,parent,false);
            groupHolder = new GroupHolder();
            groupHolder.iv_check = (ImageView)convertView.findViewById(R.id.item_choose_group_iv_check);
            groupHolder.tv_name = (TextView)convertView.findViewById(R.id.item_choose_group_tv_name);
            groupHolder.iv_more = (ImageView)convertView.findViewById(R.id.item_choose_group_xl);
            convertView.setTag(groupHolder);
        }else {
            groupHolder = (GroupHolder)convertView.getTag();
        }
        // Group names are stored URL-encoded and decoded with URLDecoder before display.
        groupHolder.tv_name.setText(URLDecoder.decode(groupArray.get(groupPosition).getName()));
        finalGroupHolder =  groupHolder;
        // The arrow icon follows this group's current expanded state in the activity's list.
        if (activity.expandableListView.isGroupExpanded(groupPosition))
            groupHolder.iv_more.setImageResource(R.drawable.xl_icon1_11);
        else
            groupHolder.iv_more.setImageResource(R.drawable.xl_icon2_11);
        if (groupArray.get(groupPosition).isCheck()){
            finalGroupHolder.iv_check.setImageResource(R.drawable.gx_icon2_06);
        }else {
            finalGroupHolder.iv_check.setImageResource(R.drawable.gx_icon1_03);
        }
        //切换分组选中状态，并同步到全部孩子
        groupHolder.iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever the current state, every child is set to the group's new state, so a
                // group tap overrides children picked one by one; notifyDataSetChanged then
                // redraws the child icons.
                if (groupArray.get(groupPosition).isCheck()){
                    finalGroupHolder.iv_check.setImageResource(R.drawable.gx_icon1_03);
                    groupArray.get(groupPosition).setCheck(false);
                    for (int k = 0; k<childArray.get(groupPosition).size() ; k++){
                        childArray.get(groupPosition).get(k).setCheck(false);
                    }
                    notifyDataSetChanged();
                }else {
                    finalGroupHolder.iv_check.setImageResource(R.drawable.gx_icon2_06);
                    groupArray.get(groupPosition).setCheck(true);
                    for (int k = 0; k<childArray.get(groupPosition).size() ; k++){
                        childArray.get(groupPosition).get(k).setCheck(true);
                    }
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder childHolder;
        final ChildHolder finalChildHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_person_child,parent,false);
            childHolder = new ChildHolder();
            childHolder.iv_check = (ImageView)convertView.findViewById(R.id.item_choose_child_iv_check);
            childHolder.iv_head = (ImageView)convertView.findViewById(R.id.item_choose_child_civ_head);
            childHolder.tv_name = (TextView)convertView.findViewById(R.id.item_choose_child_tv_name);
            convertView.setTag(childHolder);
        }else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // Child rows show the decoded wholesale name and the picture, with the default icon as
        // placeholder.
        childHolder.tv_name.setText(URLDecoder.decode(childArray.get(groupPosition).get(childPosition).getWholesaleName()));
        ImageLoaderUtils.initImage(context,childArray.get(groupPosition).get(childPosition).getPic(),childHolder.iv_head,R.drawable.defalut_icon);
        finalChildHolder = childHolder;
        if (childArray.get(groupPosition).get(childPosition).isCheck()){
            finalChildHolder.iv_check.setImageResource(R.drawable.gx_icon2_06);
        }else {
            finalChildHolder.iv_check.setImageResource(R.drawable.gx_icon1_03);
        }
        // Only this child's model and icon change; the group's check state stays as it was and no
        // other row is redrawn.
        childHolder.iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childArray.get(groupPosition).get(childPosition).isCheck()){
                    finalChildHolder.iv_check.setImageResource(R.drawable.gx_icon1_03);
                    childArray.get(groupPosition).get(childPosition).setCheck(false);
                }else {
                    finalChildHolder.iv_check.setImageResource(R.drawable.gx_icon2_06);
                    childArray.get(groupPosition).get(childPosition).setCheck(true);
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
     * Cached views of one group row, kept in the row's tag.
     */
    public class GroupHolder{
        private ImageView iv_check;
        private TextView tv_name;
        private ImageView iv_more;
    }

    /**
     * Cached views of one child row, kept in the row's tag.
     */
    public class ChildHolder{
        private ImageView iv_check;
        private TextView tv_name;
        private ImageView iv_head;
    }
}
