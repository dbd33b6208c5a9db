/*
 * Binds message rows for a mailbox list, showing sender name, content, time, avatar, an attachment
 * count and, in the inbox only, an unread marker. The caller supplies rows through addList, and
 * the isOutBox flag given at construction decides whether read state is shown. A tap on a row
 * reaches the OnItemClickListener with that row's adapter position.
 */
package com.welleno.rubberhose.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.NewsInfo;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 *  收件箱和发件箱列表数据适配器
 */

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.MyViewHolder>{

    /**
     * Replaced as a whole by addList; the adapter keeps the caller's list object rather than a
     * copy.
     */
    private List<NewsInfo> list = new ArrayList<>();
    private Context context;
    /**
     * When true, the unread marker is hidden on every row.
     */
    private boolean isOutBox;
    //  item 点击事件的监听器
    private OnItemClickListener onItemClickListener;

    public NewsListAdapter(Context context,boolean isOutBox) {
        this.context = context;
        this.isOutBox = isOutBox;
    }

    /**
     * Null is accepted; getItemCount then reports 0.
     */
    public void addList(List<NewsInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Must be called before rows are created: each holder copies the listener in
     * onCreateViewHolder, so holders made earlier keep the old one, possibly null.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public NewsListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NewsListAdapter.MyViewHolder holder = new NewsListAdapter.MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_inbox_rv,parent,false),onItemClickListener);
        //然后将创建的并且绑定好监听的View传递进ViewHolder，并最终返回ViewHolder。
        return holder;
    }

    @Override
    public void onBindViewHolder(NewsListAdapter.MyViewHolder holder, int position) {
        // Name and content arrive URL-encoded and are decoded before display.
        String newName = URLDecoder.decode(list.get(position).getUserName());
        holder.tv_name.setText(newName);
        String newContent = URLDecoder.decode(list.get(position).getContent());
        holder.tv_content.setText(newContent);
        holder.tv_time.setText(list.get(position).getTimeStr());
        ImageLoaderUtils.initImage(context,list.get(position).getUserPic(),holder.civ_head,R.drawable.d);
        ArrayList<String> fileList = list.get(position).getPicList();
        // A null picture list counts as zero; for example, three entries show 3个附件 and no entries
        // hide the attachment row.
        int fileNum = 0;
        if (fileList!=null) {
            fileNum = fileList.size();
        }
        // Both branches set visibility because holders are reused and may still carry the previous
        // row's state.
        if (fileNum>0) {
            holder.ll_file.setVisibility(View.VISIBLE);
            holder.tv_file.setText(fileNum + "个附件");
        }else {
            holder.ll_file.setVisibility(View.GONE);
        }
        if (!isOutBox){     //收件箱需改变已读和未读状态,发件箱不需要
            // isRead 0 means unread; any other value counts as read.
            if (list.get(position).getIsRead()==0){ //未读
                holder.iv_noread.setVisibility(View.VISIBLE);
            }else {     //已读
                holder.iv_noread.setVisibility(View.GONE);
            }
        }else {     //没有未读状态
            holder.iv_noread.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0.
        return list == null || list.size() == 0? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView tv_content;    //内容
        private TextView tv_name;    //用户名
        private TextView tv_time;   //联系时间
        private CircleImageView civ_head;
        private ImageView iv_noread;
        private LinearLayout ll_file;
        private TextView tv_file;
        //声明存储回调对象的变量
        private OnItemClickListener mOnItemClickListener;

        /**
         * The listener stays fixed for the life of this holder.
         */
        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener){
            super(itemView);
            //回调对象赋值给成员变量存储起来
            mOnItemClickListener = onItemClickListener;
            //然后为itemView绑定点击事件
            itemView.setOnClickListener(this);
            tv_name = (TextView) Utils.findViewsById(itemView,R.id.item_inbox_tv_name);
            tv_content = (TextView)Utils.findViewsById(itemView,R.id.item_inbox_tv_content);
            tv_time = (TextView)Utils.findViewsById(itemView,R.id.item_inbox_tv_time);
            civ_head = (CircleImageView)Utils.findViewsById(itemView,R.id.item_inbox_iv_head);
            iv_noread = (ImageView)Utils.findViewsById(itemView,R.id.item_inbox_iv_noread);
            ll_file = (LinearLayout)Utils.findViewsById(itemView,R.id.ll_file);
            tv_file = (TextView) Utils.findViewsById(itemView,R.id.tv_file);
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
