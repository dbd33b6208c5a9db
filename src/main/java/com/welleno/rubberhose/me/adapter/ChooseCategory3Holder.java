/*
 * Draws a third-level node of the category tree as a row with the value's name and an image that
 * toggle swaps between two drawables by the node's active state.
 */
package com.welleno.rubberhose.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;
import com.welleno.rubberhose.R;

public class ChooseCategory3Holder extends TreeNode.BaseNodeViewHolder<ChooseCategory3Holder.ViewHolder> {

    private TextView tv_name;
    private ImageView iv_check;

    public ChooseCategory3Holder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, final ViewHolder value) {
        // No image is set here, so until the first toggle the row shows whatever the layout
        // declares for it.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_choose_category_node3, null, false);

        tv_name = (TextView) view.findViewById(R.id.item_node3_tv_name);
        // iv_check is replaced on each call, so toggle always acts on the view created last by
        // this instance.
        iv_check = (ImageView) view.findViewById(R.id.item_node3_iv_more);
        tv_name.setText(value.name);

        return view;
    }

    @Override
    public void toggle(boolean active) {
        if (active) {
            iv_check.setImageResource(R.drawable.registered_gx_icon2_07);
        } else {
            iv_check.setImageResource(R.drawable.registered_gx_icon1_07);
        }
    }

    public static class ViewHolder {
        public String name;
        public int id;


        public ViewHolder(String name, int id) {
            this.name = name;
            this.id = id;
        }


    }


}
