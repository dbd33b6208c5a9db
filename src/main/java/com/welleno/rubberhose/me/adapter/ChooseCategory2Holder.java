/*
 * Draws a second-level node of the category tree as a row holding only the value's name; with no
 * toggle override, nothing in the row changes when the node is toggled.
 */
package com.welleno.rubberhose.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;
import com.welleno.rubberhose.R;

public class ChooseCategory2Holder extends TreeNode.BaseNodeViewHolder<ChooseCategory2Holder.ViewHolder> {

    private TextView tv_name;

    public ChooseCategory2Holder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, ViewHolder value) {
        // Inflating with a null root ignores the layout params declared on the layout's root
        // element.
        final View view = LayoutInflater.from(context).inflate(R.layout.item_choose_category_node2, null, false);
        tv_name = (TextView) view.findViewById(R.id.item_node2_tv_name);
        tv_name.setText(value.name);
        return view;
    }

    public static class ViewHolder {
        public String name;
        private int id;

        public ViewHolder(String name, int id) {
            this.name = name;
            this.id = id;
        }
    }


}
