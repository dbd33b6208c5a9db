/*
 * Fills plain adapter-view rows from the inherited `indexList` of order items, using the same row
 * layout as the RecyclerView adapter. Each row shows the name, the quantity, the unit, the base
 * price, a total computed from that price, and the discount. The delete icon asks for
 * confirmation, then removes the item from `indexList` and redraws the list itself. Views are
 * reused through the tag holder, so each call rebinds every field it shows.
 */
package com.welleno.rubberhose.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseBaseAdpter;
import com.welleno.rubberhose.model.AssistConfigs;
import com.welleno.rubberhose.model.OrderItem;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.MyAlertDialog;

import java.math.BigDecimal;

public class ProductItemAdapter extends BaseBaseAdpter<OrderItem> {
    private Context context;

    public ProductItemAdapter(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public View getItem(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        // A new row is inflated, and its holder stored as the tag, only when no recycled view is
        // offered; otherwise the holder stored earlier is reused.
        if(convertView==null){
            convertView= LayoutInflater.inflate(R.layout.item_product_add, parent, false);

            holder=new MyViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder= (MyViewHolder) convertView.getTag();
        }
        holder.productNameTv.setText(indexList.get(position).getProductName());
        holder.sumNumTv.setText(indexList.get(position).getSumNum()+"");
        // Without a last assist config, the quantity is shown with the first unit whose `isBasic`
        // is 1. If no unit matches, `fuzhuTv` is left empty.
        if(indexList.get(position).getLastAssistConfig()==null){
            holder.fuzhuTv.setText("");
            // 显示基本单位
            for(AssistConfigs item:indexList.get(position).getAssistConfigs()){
                if(item.getIsBasic()==1){
                    holder.fuzhuTv.setText(indexList.get(position).getSumNum()+" "+item.getName());
                    break;
                }
            }
        }else {
            // When a last assist config is present, the unit text is only the name of
            // getFuzhuAssistConfig, without the quantity.
            holder.fuzhuTv.setText(indexList.get(position).getFuzhuAssistConfig().getName()+"");
        }
        holder.priceTv.setText(indexList.get(position).getBigPrice0()+"");
        // The total is the base price rounded half-up to two places, times sumNum: 12.345 becomes
        // 12.35, and with a sumNum of 2 the total shows 24.70. The price field above shows the
        // base price unrounded.
        BigDecimal bd=new BigDecimal(indexList.get(position).getBigPrice0()).setScale(2,BigDecimal.ROUND_HALF_UP);
        holder.allPriceTv.setText((bd.multiply(new BigDecimal(indexList.get(position).getSumNum()))+""));
        // A null discount shows the label with nothing after it, and no percent sign is added
        // here.
        holder.zhekouTv.setText("折扣"+" "+(indexList.get(position).getDiscount()==null?"":indexList.get(position).getDiscount()));

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MyAlertDialog deleteLog = new MyAlertDialog(context);
                deleteLog.builder()
                        .setTitle("操作")
                        .setMsg("是否删除该商品")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removal acts on indexList, and this adapter notifies itself
                                // instead of deferring to an activity.
                                indexList.remove(position);
                                notifyDataSetChanged();
                            }
                        }).show();
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so that a recycled row skips the lookups.
     */
    public class MyViewHolder{
        private TextView productNameTv;    // 单品名
        private TextView sumNumTv;      // 数量
        private TextView fuzhuTv;      // 辅助信息
        private TextView priceTv;   // 原始价格
        private TextView allPriceTv;    // 总价
        private TextView zhekouTv;      // 折扣
        private ImageView bjZkIcon;
        private ImageView deleteIcon;

        public MyViewHolder(View view) {

            productNameTv = (TextView) Utils.findViewsById(view,
                    R.id.product_name_tv);
            sumNumTv= Utils.findViewsById(view,
                    R.id.sum_num_tv);
            fuzhuTv= Utils.findViewsById(view,
                    R.id.fuzhu_tv);
            priceTv= Utils.findViewsById(view,
                    R.id.price_tv);
            allPriceTv= Utils.findViewsById(view,
                    R.id.all_price_tv);
            zhekouTv= Utils.findViewsById(view,
                    R.id.zhekou_tv);
            bjZkIcon= Utils.findViewsById(view,
                    R.id.dp_bj_icon);
            deleteIcon= Utils.findViewsById(view,
                    R.id.delete_icon);

        }
    }
}
