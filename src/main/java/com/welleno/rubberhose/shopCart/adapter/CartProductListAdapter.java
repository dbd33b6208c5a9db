/*
 * Shows cart rows in a RecyclerView, each with name, spec, quantity, picture, selection icon and
 * an owner label. addList stores the caller's list reference, so quantity edits made in a row
 * write straight into the caller's OrderItem objects. The plus and minus buttons only change the
 * quantity text, and a text watcher parses that text back into the item's sumNum. Row taps are
 * forwarded as adapter positions to the listener from setOnItemClickListener. That listener must
 * be set before holders are created, since each holder keeps the one it got at creation.
 */
package com.welleno.rubberhose.shopCart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.OrderItem;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.Utils;

import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CartProductListAdapter extends RecyclerView.Adapter<CartProductListAdapter.MyViewHolder> {
    private List<OrderItem> list = null;
    private Context context;
    /**
     * Each addList puts 0 at every index of the new list; keys past the end of a shorter new list
     * keep their old entries.
     */
    public HashMap<Integer,Integer> checkHashMap = new HashMap<>();
    private OnItemClickListener onItemClickListener;

    public CartProductListAdapter(Context context) {
        this.context = context;
    }

    public void addList(List<OrderItem> list) {
        this.list = list;
        initHashMap();
        this.notifyDataSetChanged();
    }

    /**
     * Reads list.size(), so list must already be set; addList sets it just before calling this.
     */
    public void initHashMap() {
        for (int i = 0; i < list.size(); i++) {
            checkHashMap.put(i, 0);
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cart_product_select, parent, false), onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Keeps this holder out of the recycled pool; the text watcher added below writes to the
        // position captured at this bind, not to whatever row the holder later shows.
        holder.setIsRecyclable(false);
        holder.productName.setText(list.get(position).getProductName());
        holder.productSpec.setText("规格:" + list.get(position).getProductSpec());
        // Setting text here also fires any watcher already attached to this view, which writes the
        // same value back into sumNum.
        holder.productSumNum.setText("" + list.get(position).getSumNum());
        ImageLoaderUtils.initImage(context, list.get(position).getProductPic(), holder.productPic, R.drawable.defalut_icon);

        //减的监听事件
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This reads the displayed text, so non-digit text throws
                // NumberFormatException and empty text counts as 0. The count never goes below 0.
                int count = StringUtils.isEmpty(holder.productSumNum.getText().toString()) ? 0 : Integer.parseInt(holder.productSumNum.getText().toString());
                if (count != 0) {
                    count--;
                    holder.productSumNum.setText(count + "");
                }
            }
        });
        //加的监听事件
        holder.addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parses the text the same way as the minus button, with no upper bound here, e.g.
                // 9 becomes 10; the new text reaches sumNum only through the watcher below.
                int count = StringUtils.isEmpty(holder.productSumNum.getText().toString()) ? 0 : Integer.parseInt(holder.productSumNum.getText().toString());
                count++;
                holder.productSumNum.setText(count + "");
            }
        });

        //edittext的监听事件
        holder.productSumNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This is commons-lang 2, whose isNumeric is true for an empty string and false
                // for signs, spaces or decimals. So empty text stores 0, a digit string stores its
                // value, and anything else leaves sumNum unchanged; digits beyond int range make
                // parseInt throw.
                if (StringUtils.isNumeric(editable.toString())) {
                    if (StringUtils.isEmpty(editable.toString())) {
                        list.get(position).setSumNum(0);
                    }else{
                        list.get(position).setSumNum(Integer.parseInt(editable.toString()));
                    }
                }
            }
        });

        // Only 1 shows the checked icon; every other value shows unchecked.
        if (list.get(position).getIsSelected() == 1) {
            holder.chooseProductIv.setImageResource(R.drawable.gx_icon2_06);
        } else {
            holder.chooseProductIv.setImageResource(R.drawable.gx_icon1_03);
        }

        // "0" labels the row as a platform product and any other id as a customer one; with a null
        // id the label keeps its current text.
        if (list.get(position).getProductUserId()!=null){
            if (list.get(position).getProductUserId().equals("0")){
                holder.tv_productUserId.setText("平台");
            }else{
                holder.tv_productUserId.setText("客户");
            }
        }
    }


    @Override
    public int getItemCount() {
        // Returns 0 until addList has supplied a list.
        return list != null && list.size() != 0 ? list.size() : 0;
    }

    /**
     * Looks up the row's views once and routes taps on the whole row to the listener it was built
     * with.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView productName, productSpec, productSumNum, tv_productUserId;
        private ImageView productPic, deleteImage, addImage, chooseProductIv;
        private OnItemClickListener mOnItemClickListener;

        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            mOnItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
            productName = Utils.findViewsById(itemView, R.id.product_name_tv);
            productSpec = Utils.findViewsById(itemView, R.id.product_spec_tv);
            productSumNum = Utils.findViewsById(itemView, R.id.sum_num_tv);
            productPic = Utils.findViewsById(itemView, R.id.product_pic_img);
            deleteImage = Utils.findViewsById(itemView, R.id.delete_icon);
            addImage = Utils.findViewsById(itemView, R.id.add_icon);
            chooseProductIv = Utils.findViewsById(itemView, R.id.choose_product_iv);
            tv_productUserId = Utils.findViewsById(itemView, R.id.tv_productUserId);
        }

        @Override
        public void onClick(View view) {
            if (mOnItemClickListener != null) {
                // Sends the holder's current adapter position, which can differ from the position
                // used at bind time once rows have moved.
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }

    }
}
