/*
 * Lists the recipients of a sent message, showing the decoded wholesale name, time, avatar, a
 * user-name-and-role line and an unread label for those who have not read it. Rows come in through
 * addList, which swaps the list and redraws. A tap on a row goes to the OnItemClickListener that
 * was set before the rows were created, with the row's adapter position.
 */
package com.welleno.rubberhose.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.userList;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.util.List;

/**
 *  发件箱收件人状态列表适配器
 */

public class OutboxDetailAdapter extends RecyclerView.Adapter<OutboxDetailAdapter.MyViewHolder>{
    /**
     * Null until addList is called, so the list starts empty.
     */
    private List<userList> list = null;
    private Context context;
    //  item 点击事件的监听器
    private OnItemClickListener onItemClickListener;

    public OutboxDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list object and redraws every row; passing null empties the view.
     */
    public void addList(List<userList> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Must be called before rows are created, since each holder copies the listener once in
     * onCreateViewHolder.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public OutboxDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OutboxDetailAdapter.MyViewHolder holder = new OutboxDetailAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_outbox_detail,parent,false),onItemClickListener);
        //然后将创建的并且绑定好监听的View传递进ViewHolder，并最终返回ViewHolder。
        return holder;
    }

    @Override
    public void onBindViewHolder(OutboxDetailAdapter.MyViewHolder holder, final int position) {
        String newName = URLDecoder.decode(list.get(position).getWholesaleName());
        holder.tv_name.setText(newName);
        holder.tv_time.setText(list.get(position).getTimeStr());
        // Shows the user name followed by the role text in parentheses, so name a and role b give
        // a(b); neither part is URL-decoded, unlike the wholesale name.
        holder.tv_role.setText(list.get(position).getUserName()+"("+list.get(position).getRoleAppStr()+")");
        ImageLoaderUtils.initImage(context,list.get(position).getUserPic(),holder.civ_head,R.drawable.defalut_icon);
        // The else branch is needed because a reused holder may still show the label from an
        // earlier row; any isRead value other than 0 hides it.
        if (list.get(position).getIsRead() == 0){   //未读
            holder.tv_noread.setVisibility(View.VISIBLE);
        }else {     //已读
            holder.tv_noread.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list == null || list.size() == 0? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView tv_name;    //名称

        private TextView tv_time;   //联系时间
        private TextView tv_noread;
        private CircleImageView civ_head;
        private TextView tv_role;   //角色
        //声明存储回调对象的变量
        private OnItemClickListener mOnItemClickListener;

        /**
         * Each holder keeps the listener it was given at creation.
         */
        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener){
            super(itemView);
            //回调对象赋值给成员变量存储起来
            mOnItemClickListener = onItemClickListener;
            //然后为itemView绑定点击事件
            itemView.setOnClickListener(this);
            tv_name = (TextView) Utils.findViewsById(itemView,R.id.item_outbox_detail_tv_name);
            tv_noread = (TextView)Utils.findViewsById(itemView,R.id.item_outbox_detail_tv_noread);
            civ_head = (CircleImageView)Utils.findViewsById(itemView,R.id.item_outbox_detail_civ_head);
            tv_time = (TextView)Utils.findViewsById(itemView,R.id.item_outbox_detail_tv_time);
            tv_role = (TextView)Utils.findViewsById(itemView,R.id.tv_role);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION for a row that is being
            // removed, and that value is passed on as it is.
            if (mOnItemClickListener != null) {
                //注意这里使用的是getAdapterPosition()方法，而不是getLayoutPosition()和getPosition()
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }
}
