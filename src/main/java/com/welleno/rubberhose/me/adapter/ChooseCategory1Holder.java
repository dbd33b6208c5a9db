/*
 * Draws a first-level node of a tree-view category picker: the row shows the node value's name and
 * an image that switches between two drawables as toggle reports the node active or not.
 */
package com.welleno.rubberhose.me.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.model.Category1Info;

public class ChooseCategory1Holder extends TreeNode.BaseNodeViewHolder<ChooseCategory1Holder.ViewHolder> {

    private TextView tv_name;
    private ImageView iv_check;

    public ChooseCategory1Holder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, ViewHolder value) {
        // tv_name and iv_check point at the last view this instance created, so each node needs
        // its own holder for toggle to update the right row.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_choose_category_node1, null, false);
        tv_name = (TextView) view.findViewById(R.id.item_node1_tv_name);
        iv_check = (ImageView) view.findViewById(R.id.item_node1_iv_more);
        tv_name.setText(value.name);
        return view;
    }

    @Override
    public void toggle(boolean active) {
        Log.e("active", "" + active);
        if (active) {
            iv_check.setImageResource(R.drawable.xl_icon1_11);
        } else {
            iv_check.setImageResource(R.drawable.xl_icon2_11);
        }
    }

    public static class ViewHolder {
        public String name;
        public Category1Info category1Info;
        /**
         * category1Info is not set by the constructor and stays null until assigned elsewhere.
         */
        public int id;

        public ViewHolder(String name, int id) {
            this.name = name;
            this.id = id;
        }
    }


}
