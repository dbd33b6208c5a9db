/*
 * Shows CategoryInfo names with checkboxes and lets several rows be checked only while they share
 * the getType of the first row checked. checkMap holds each position's flag, list2 and list3 keep
 * the first checked category and its position as the reference, and list4 grows and shrinks with
 * the number of checks so the reference is dropped when the last one is cleared. The rl_check
 * handler updates all of these together and sets the icon directly on the holder; addList resets
 * them for new data.
 */
package com.welleno.rubberhose.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.CategoryInfo;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScreeningAdapter extends RecyclerView.Adapter<ScreeningAdapter.MyViewHolder> {
    private Context context;

    /**
     * Null until addList; getItemCount reports zero rows until then.
     */
    private List<CategoryInfo> list=(List<CategoryInfo>) null;

    private OnItemClickListener onItemClickListener;// 条目点击事件监听

    /**
     * Position to checked flag; absent keys count as unchecked.
     */
    public HashMap<Integer, Boolean> checkMap = new HashMap<Integer, Boolean>();

    /**
     * Holds at most one entry, the reference category, since it is added to only when empty and
     * emptied when list4 reaches zero.
     */
    private List<CategoryInfo> list2 = new ArrayList<>();

    /**
     * list3 stores the reference row's position alongside list2; list4 gets one entry per check
     * and loses its last entry per uncheck, so only its size matters.
     */
    private List<Integer> list3 = new ArrayList<>();
    private List<Integer> list4 = new ArrayList<>();

    public ScreeningAdapter(Context context) {
        this.context = context;
    }

    public void addList(List<CategoryInfo> list) {
        this.list = list;
        // checkMap, list2, list3 and list4 are all reset for the new list.
        checkMap.clear();
        list2.clear();
        list3.clear();
        list4.clear();
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_screen1, parent, false),
                onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_name.setText(list.get(position).getName());
        // The null check avoids unboxing null for positions never tapped.
        if (checkMap.get(position)!=null && checkMap.get(position)) {
            holder.iv_check.setImageResource(R.drawable.gx_icon2_06);
        }
        else {
            holder.iv_check.setImageResource(R.drawable.gx_icon1_03);
        }
        //点击事件
        holder.rl_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecking: e.g. with rows 0 and 1 checked, list4 is [0,1]; unchecking 0 leaves
                // [0] and keeps the reference, and unchecking 1 empties list4, which clears list2
                // and list3 so any type can start a new selection.
                if (checkMap.get(position)!=null && checkMap.get(position)) {
                    if (list4.size()>0) {
                        list4.remove(list4.size()-1);
                    }
                    if (list4.size() == 0) {
                        list2.remove(0);
                        list3.remove(0);
                    }
                    checkMap.put(position, false);
                    holder.iv_check.setImageResource(R.drawable.gx_icon1_03);
                }
                else {
                    // On the first check the tapped row becomes the reference, so the type
                    // comparison below always passes for it.
                    if (list2.size()==0) {
                        list2.add(list.get(position));
                        list3.add(position);
                    }
                    // A row whose type differs from the reference only shows a toast and stays
                    // unchecked; e.g. after checking a type-1 row, tapping a type-2 row changes
                    // nothing.
                    if (list.get(position).getType() != list2.get(0).getType()) {
                        ToastUtils.shortToast(context,"类别和品牌不能同时勾选");
                    }else {
                        list4.add(position);
                        checkMap.put(position, true);

                        // The icon is set directly instead of rebinding, and checkMap keeps the
                        // state so later binds of this position show the same icon.
                        holder.iv_check.setImageResource(R.drawable.gx_icon2_06);
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return list!=null&&list.size()!=0?list.size():0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        private OnItemClickListener mOnItemClickListener;

        private TextView tv_name;

        private RelativeLayout rl_check;

        private ImageView iv_check;

        public MyViewHolder(View itemView,
                            OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
            // Whole-row taps go to the listener captured at creation, with the holder's current
            // adapter position.
            itemView.setOnClickListener(this);
            tv_name = (TextView) Utils.findViewsById(itemView,
                    R.id.item_screen_tv_title);
            rl_check = (RelativeLayout) Utils.findViewsById(itemView,
                    R.id.rl_check);
            iv_check = (ImageView) Utils.findViewsById(itemView,
                    R.id.iv_check);
        }

        // 实现OnClickListener接口重写的方法
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(this.getAdapterPosition());
            }
        }

    }
}
