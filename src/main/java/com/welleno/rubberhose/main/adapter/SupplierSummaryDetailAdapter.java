/*
 * Lists detail entries as RecyclerView rows: the user's name, the order number, the completion
 * time, and the total price after a yen sign. The user's picture is loaded into a round image. A
 * divider appears under every row except the last, and taps on the row's ll_click layout go to
 * onItemClickListen with the row's layout position. Data comes in through addList, which replaces
 * the list and rebinds every row.
 */
package com.welleno.rubberhose.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.bean.SalesmanSummaryDetailInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SupplierSummaryDetailAdapter extends RecyclerView.Adapter<SupplierSummaryDetailAdapter.MyViewHolder> {

	private Context context;
	/**
	 * Public and starts as an empty list, so the adapter shows no rows until addList replaces it.
	 */
	public List<SalesmanSummaryDetailInfo> list = new ArrayList<>();
	private AdapterView.OnItemClickListener onItemClickListener;

	SupplierSummaryDetailAdapter.onItemClickListen onItemClickListen;

	public void setOnItemClickListen(SupplierSummaryDetailAdapter.onItemClickListen onItemClickListen) {
		this.onItemClickListen = onItemClickListen;
	}

	public AdapterView.OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public SupplierSummaryDetailAdapter(Context context) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Keeps the caller's list object itself rather than a copy and rebinds every row.
	 */
	public void addList(List<SalesmanSummaryDetailInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.customer_supply_detail_item, parent, false));
		return holder;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {

		// The listener is set again on each bind, replacing the one left from a recycled row.
		// getLayoutPosition is read when the tap happens, so the index matches the row's current
		// place.
		holder.ll_click.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListen.onItemClick(holder.ll_click, holder.getLayoutPosition());
			}
		});

		holder.tv_name.setText(list.get(position).getUserName());
		// The price is shown after a fixed "￥ " prefix, so a total of 12.5 displays as "￥ 12.5".
		holder.tv9.setText("￥ "+list.get(position).getTotalPrice());
		holder.tv5.setText(list.get(position).getCompletionTime());
		holder.tv2.setText(list.get(position).getOrderNumber());
		// Glide loads the user picture asynchronously into the round image and shows the
		// pictures_no drawable if the load fails.
		Glide.with(context).load(list.get(position).getUserPic()).error(R.drawable.pictures_no).into(holder.head);

		// hide the divider under the last item
		if (position == list.size() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			// Needed because a holder that last showed the final row would otherwise keep its
			// divider hidden.
			holder.divider.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int getItemCount() {
		// A null or empty list both give a count of 0.
		if (list != null && list.size() != 0)
			return list.size();
		return 0;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}


	/**
	 * Looks up the row's views, including the round head image, once when the holder is created.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		private CircleImageView head;
		private TextView tv_name, tv2, tv3, tv4, tv5, tv6, tv7, tv9;
		private RoundTextView item_myorder_tv_button4;
		private RoundTextView item_myorder_tv_button3;
		private View divider;
		private LinearLayout ll_click;

		public MyViewHolder(View itemView) {
			super(itemView);
			head = (CircleImageView) itemView.findViewById(R.id.img_head);
			divider = itemView.findViewById(R.id.divider15);
			tv_name = (TextView) itemView.findViewById(R.id.tv1);
			tv2 = (TextView) itemView.findViewById(R.id.tv2);
			tv3 = (TextView) itemView.findViewById(R.id.tv3);
			tv4 = (TextView) itemView.findViewById(R.id.tv4);
			tv5 = (TextView) itemView.findViewById(R.id.tv5);
			tv6 = (TextView) itemView.findViewById(R.id.tv6);
			tv7 = (TextView) itemView.findViewById(R.id.tv7);
			tv9 = (TextView) itemView.findViewById(R.id.tv9);
			item_myorder_tv_button4 = (RoundTextView) itemView.findViewById(R.id.item_myorder_tv_button4);
			item_myorder_tv_button3 = (RoundTextView) itemView.findViewById(R.id.item_myorder_tv_button3);
			ll_click = (LinearLayout) itemView.findViewById(R.id.ll_click);
		}


	}

	/**
	 * Gets the tapped ll_click view and its layout position.
	 */
	public interface onItemClickListen {
		// 接口方法
		public void onItemClick(View view, int position);

	}

}
