/*
 * Renders a third-level, selectable node of the com.unnamed.b.atv tree using
 * item_choose_category_node3. When the tree toggles the node on, it shows the checked icon and
 * writes the node's id into the hosting ChooseCategoryActivity's selectorId. The activity
 * therefore holds the id of the most recently activated node. Toggling off only resets the icon
 * and leaves selectorId unchanged. The constructor requires the context to be a
 * ChooseCategoryActivity.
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
import com.welleno.rubberhose.me.activity.ChooseCategoryActivity;

//第三阶段
public class Profile3Holder extends TreeNode.BaseNodeViewHolder<ChooseCategory1Holder.ViewHolder> {
    private ImageView iv_check;
    private ChooseCategoryActivity activity;

    public Profile3Holder(Context context) {
        super(context);
        // Throws ClassCastException if this holder is built with any other kind of context.
        activity = (ChooseCategoryActivity) context;
    }

    /**
     * Set by createNodeView so toggle can later read the node's id and name.
     */
    ChooseCategory1Holder.ViewHolder value;
    @Override
    public View createNodeView(TreeNode node, ChooseCategory1Holder.ViewHolder value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.item_choose_category_node3, null, false);
        TextView tvValue = (TextView) view.findViewById(R.id.item_node3_tv_name);
        iv_check = (ImageView) view.findViewById(R.id.item_node3_iv_more);
        this.value = value;
        tvValue.setText(value.name);
        return view;
    }

    @Override
    public void toggle(boolean active) {
        if (active) {
            iv_check.setImageResource(R.drawable.registered_gx_icon2_07);
            // The last node switched on wins; switching a node off does not clear this value.
            activity.selectorId = value.id;
            // Logs the selected name at error level under the tag "name2".
            Log.e("name2",value.name);
        } else {
            iv_check.setImageResource(R.drawable.registered_gx_icon1_07);
        }
    }
}
