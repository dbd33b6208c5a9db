/*
 * Shows stock movement entries as RecyclerView rows: each row gets the changed and remaining
 * amounts and the document number, each behind a fixed label, plus the time and one coloured type
 * badge picked by the entry's type. The host hands over data through addList, which swaps the
 * whole list and rebinds every row. A tap on a row reports that row's adapter position to the
 * OnItemClickListener. The listener is copied into each holder when the holder is created, so it
 * has to be set before rows are first laid out.
 */
package com.welleno.rubberhose.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.StockChangeInfo;
import com.welleno.rubberhose.utils.Utils;

import java.util.List;

public class StockChangeAdapter extends RecyclerView.Adapter<StockChangeAdapter.MyViewHolder> {

	private Context context;
	/**
	 * Stays null until addList is called; getItemCount returns 0 for null, so no row is bound
	 * before then.
	 */
	private List<StockChangeInfo> list = null;
	private OnItemClickListener onItemClickListener;

	public StockChangeAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list object itself rather than a copy, then rebinds every row.
	 */
	public void addList(List<StockChangeInfo> list){
		this.list = list;
		notifyDataSetChanged();
	}
	/**
	 * Only holders created after this call see the new listener, because onCreateViewHolder passes
	 * the current value into each holder once.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// The parent is passed so the item's layout params resolve, but attachToRoot is false
		// because RecyclerView adds the view itself.
		MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_stock_change, parent, false),
				onItemClickListener);
		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position) {
		StockChangeInfo stockChangeInfo = list.get(position);
		holder.tv_changeNum.setText("发生数量："+stockChangeInfo.getSumNum());
		holder.tv_sum.setText("剩余数量："+stockChangeInfo.getRemainNum());
		holder.tv_danju.setText("单据："+stockChangeInfo.getOrderNumber());
		holder.tv_time.setText(stockChangeInfo.getCreatetime());
		// Each type from 0 to 3 shows one badge in its own colour and sets all four visibilities,
		// since a recycled holder may still show the previous row's badge; for example, type 2
		// fills rtv_typeStr3 in purple and hides the other three.
		switch (stockChangeInfo.getType()) {
			case 0:
				holder.rtv_typeStr1.setTextColor(context.getResources().getColor(R.color.colorYellow));
				holder.rtv_typeStr1.setText(stockChangeInfo.getTypeStr());
				holder.rtv_typeStr1.setVisibility(View.VISIBLE);
				holder.rtv_typeStr2.setVisibility(View.GONE);
				holder.rtv_typeStr3.setVisibility(View.GONE);
				holder.rtv_typeStr4.setVisibility(View.GONE);
				break;

			case 1:
				holder.rtv_typeStr2.setTextColor(context.getResources().getColor(R.color.colorBlue));
				holder.rtv_typeStr2.setText(stockChangeInfo.getTypeStr());
				holder.rtv_typeStr1.setVisibility(View.GONE);
				holder.rtv_typeStr2.setVisibility(View.VISIBLE);
				holder.rtv_typeStr3.setVisibility(View.GONE);
				holder.rtv_typeStr4.setVisibility(View.GONE);
				break;

			case 2:
				holder.rtv_typeStr3.setTextColor(context.getResources().getColor(R.color.colorPurple));
				holder.rtv_typeStr3.setText(stockChangeInfo.getTypeStr());
				holder.rtv_typeStr1.setVisibility(View.GONE);
				holder.rtv_typeStr2.setVisibility(View.GONE);
				holder.rtv_typeStr3.setVisibility(View.VISIBLE);
				holder.rtv_typeStr4.setVisibility(View.GONE);
				break;

			case 3:
				holder.rtv_typeStr4.setTextColor(context.getResources().getColor(R.color.colorRed));
				holder.rtv_typeStr4.setText(stockChangeInfo.getTypeStr());
				holder.rtv_typeStr1.setVisibility(View.GONE);
				holder.rtv_typeStr2.setVisibility(View.GONE);
				holder.rtv_typeStr3.setVisibility(View.GONE);
				holder.rtv_typeStr4.setVisibility(View.VISIBLE);
				break;
		}

	}

	@Override
	public int getItemCount() {
		// A null or empty list both give a count of 0.
		if (list != null && list.size() != 0)
			return list.size();
		return 0;
	}

	/**
	 * Caches the row's views and forwards taps on the whole item view.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private OnItemClickListener mOnItemClickListener;

		private TextView tv_changeNum, tv_sum, tv_danju, tv_time;
		private RoundTextView rtv_typeStr1,rtv_typeStr2,rtv_typeStr3,rtv_typeStr4;
		private ImageView iv_more;

		public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
			super(itemView);

			this.mOnItemClickListener = onItemClickListener;
			itemView.setOnClickListener(this);

			tv_changeNum = (TextView) Utils.findViewsById(itemView, R.id.item_stockChange_tv_changeNum);
			tv_sum = (TextView) Utils.findViewsById(itemView, R.id.item_stockChange_tv_sum);
			tv_danju = (TextView) Utils.findViewsById(itemView, R.id.item_stockChange_tv_danju);
			tv_time = (TextView) Utils.findViewsById(itemView, R.id.item_stockChange_tv_time);
			rtv_typeStr1 = (RoundTextView) Utils.findViewsById(itemView, R.id.item_stockChange_tv_style);
			rtv_typeStr2 = (RoundTextView) Utils.findViewsById(itemView, R.id.item_stockChange_tv_style2);
			rtv_typeStr3 = (RoundTextView) Utils.findViewsById(itemView, R.id.item_stockChange_tv_style3);
			rtv_typeStr4 = (RoundTextView) Utils.findViewsById(itemView, R.id.item_stockChange_tv_style4);
			iv_more = (ImageView) Utils.findViewsById(itemView, R.id.item_screen_more);
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				// getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the row is being
				// removed, so the listener may receive -1.
				mOnItemClickListener.onItemClick(getAdapterPosition());
			}
		}

	}
}
