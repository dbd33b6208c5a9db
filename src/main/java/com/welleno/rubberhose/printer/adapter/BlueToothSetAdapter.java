/*
 * Fills a RecyclerView with Bluetooth devices, showing each device's name and an icon that depends
 * on its bond state. The list comes from the second constructor or from addList, which redraws
 * every row. Row taps reach the listener as adapter positions. Each holder captures the listener
 * when it is created.
 */
package com.welleno.rubberhose.printer.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.utils.Utils;

import java.util.List;

/**
 * 描述：蓝牙设备列表
 */
public class BlueToothSetAdapter extends
		RecyclerView.Adapter<BlueToothSetAdapter.MyViewHolder> {

	private Context context;
	private OnItemClickListener onItemClickListener;
	/**
	 * Null until supplied; getItemCount treats null as empty, so the one-argument constructor is
	 * usable before data arrives.
	 */
	private List<BluetoothDevice> list = null;

	public BlueToothSetAdapter(Context context) {
		super();
		this.context = context;
	}

	public BlueToothSetAdapter(Context context, List<BluetoothDevice> list) {
		super();
		this.context = context;
		this.list = list;
	}

	/**
	 * Keeps the caller's list object itself, so later edits to it show up only after another
	 * notify call.
	 */
	public void addList(List<BluetoothDevice> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Set this before rows are created, because each holder keeps the listener it received at
	 * construction.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public BlueToothSetAdapter.MyViewHolder onCreateViewHolder(
			ViewGroup viewGroup, int viewType) {
		BlueToothSetAdapter.MyViewHolder holder = new BlueToothSetAdapter.MyViewHolder(
				LayoutInflater.from(context).inflate(
						R.layout.item_bluetooth, viewGroup, false),
				onItemClickListener);
		return holder;
	}

	@Override
	public void onBindViewHolder(BlueToothSetAdapter.MyViewHolder viewHolder,
			int position) {
		viewHolder.blueToothName.setText(list.get(position).getName());
		// 12: 已配对
		if (list.get(position).getBondState() == 12) {
			// Bond states other than 12 get the second icon.
			viewHolder.blueIcon.setImageResource(R.drawable.print_bluetooth_icon2_03);
		}else{
			viewHolder.blueIcon.setImageResource(R.drawable.print_bluetooth_icon1_03);
		}
	}

	@Override
	public int getItemCount() {
		// Returns 0 for a null or empty list, otherwise the list size.
		return (list == null || list.size() == 0) ? 0 : list.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		private OnItemClickListener mOnItemClickListener;
		private TextView blueToothName;
		private ImageView blueIcon;

		public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
			super(itemView);
			this.mOnItemClickListener = onItemClickListener;
			itemView.setOnClickListener(this);
			blueToothName = (TextView) Utils.findViewsById(
					itemView, R.id.blue_tooth_name);
			blueIcon = (ImageView) Utils.findViewsById(
					itemView, R.id.blue_icon);
		}

		@Override
		public void onClick(View v) {
			// Rows still accept taps when no listener was set.
			if (mOnItemClickListener != null) {
				// The position can be RecyclerView.NO_POSITION if the row was removed before the
				// tap was handled; it is passed on unchanged.
				mOnItemClickListener.onItemClick(getAdapterPosition());
			}
		}
	}
}
