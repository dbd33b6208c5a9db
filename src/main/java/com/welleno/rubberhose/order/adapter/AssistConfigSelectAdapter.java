/*
 * Shows each additional config name and lets the user pick at most one by tapping. The picked name
 * is drawn in blue and the rest in black.
 */
package com.welleno.rubberhose.order.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseBaseAdpter;
import com.welleno.rubberhose.model.AssistConfigs;
import com.welleno.rubberhose.utils.Utils;

/**
 * Description:附加配置选择
 * 选中为蓝色字体
 */

public class AssistConfigSelectAdapter extends BaseBaseAdpter<AssistConfigs> {
    private Context context;
    /**
     * Only taps change this value, not the isSelectEd flags already in the data.
     */
    private int curPosition = -1;//当前选中的位置，未选中为-1

    public AssistConfigSelectAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getItem(final int position, View convertView, ViewGroup parent) {
        MyViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.inflate(R.layout.item_assist_config, parent, false);
            viewHolder = new MyViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }
        viewHolder.configName.setText(indexList.get(position).getName());//附加配置的名字


        // A null getIsSelectEd is drawn like 0, as unselected.
        if ((indexList.get(position)).getIsSelectEd() != null && (indexList.get(position)).getIsSelectEd() == 1) {//选中
            viewHolder.configName.setTextColor(Color.BLUE);//蓝色字体
        } else {
            viewHolder.configName.setTextColor(Color.BLACK);//黑色字体
        }

        // The listener is set on every bind because recycled views move between positions.
        // Example: with curPosition 2, tapping row 5 sets row 2 to 0 and row 5 to 1, and
        // curPosition becomes 5. Tapping row 5 again sets it to 0 and curPosition to -1, and
        // notifyDataSetChanged redraws the colours.
        viewHolder.configName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //curPosition 之前选中的.默认不选中为-1
                if (curPosition == -1) {//默认不选中选中当前的
                    indexList.get(position).setIsSelectEd(1);//选中
                    curPosition = position;
                } else if (curPosition == position) {//选中取消选中
                    indexList.get(curPosition).setIsSelectEd(0);
                    curPosition = -1;
                } else {//先还原
                    indexList.get(curPosition).setIsSelectEd(0);
                    indexList.get(position).setIsSelectEd(1);
                    curPosition = position;
                }
                notifyDataSetChanged();
            }
        });


        return convertView;

    }

    public class MyViewHolder {

        private TextView configName;//附加配置名字

        public MyViewHolder(View view) {

            configName = (TextView) Utils.findViewsById(view, R.id.config_name);

        }

    }

}
