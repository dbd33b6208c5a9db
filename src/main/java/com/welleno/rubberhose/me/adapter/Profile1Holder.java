/*
 * Renders a first-level node of a tree view built with the com.unnamed.b.atv library.
 * createNodeView inflates item_choose_category_node1, shows the value's name and keeps the arrow
 * image. toggle then swaps that image between two drawables when the tree reports a state change.
 * toggle needs createNodeView to have run first, because iv_more is only assigned there.
 */
package com.welleno.rubberhose.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;
import com.welleno.rubberhose.R;

//第一阶段
public class Profile1Holder extends TreeNode.BaseNodeViewHolder<ChooseCategory1Holder.ViewHolder> {
    private ImageView iv_more;

    public Profile1Holder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, ChooseCategory1Holder.ViewHolder value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.item_choose_category_node1, null, false);
        TextView tvValue = (TextView) view.findViewById(R.id.item_node1_tv_name);
        // Kept in a field because toggle runs later, outside this method, and needs the same image
        // view.
        iv_more = (ImageView) view.findViewById(R.id.item_node1_iv_more);
        tvValue.setText(value.name);
        return view;
    }

    @Override
    public void toggle(boolean active) {
        // active is the state the tree passes when this node is toggled; true selects the
        // xl_icon2_11 drawable.
        if (active) {
            iv_more.setImageResource(R.drawable.xl_icon2_11);
        } else {
            iv_more.setImageResource(R.drawable.xl_icon1_11);
        }
    }
}
