/*
 * Shows a checkable list of CategoryInfo names in which each row toggles its own checked state.
 * The state lives in checkMap, keyed by adapter position: onBindViewHolder reads it to pick the
 * icon, and the rl_check click handler flips it through choosePosition and then redraws that
 * single row. addList clears the map so checks never carry over to new data, while a tap elsewhere
 * on the row is passed to the OnItemClickListener instead.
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
import com.welleno.rubberhose.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class ScreenAdapter extends RecyclerView.Adapter<ScreenAdapter.MyViewHolder> {
	private Context context;

	/**
	 * Starts null; getItemCount treats that as zero rows until addList is called.
	 */
	private List<CategoryInfo> list=(List<CategoryInfo>) null;

	private OnItemClickListener onItemClickListener;// 条目点击事件监听

	/**
	 * Maps a position to its checked flag; a missing key counts as unchecked, so only tapped
	 * positions get entries. Public so callers can read the selection.
	 */
	public HashMap<Integer, Boolean> checkMap = new HashMap<Integer, Boolean>();

	public HashMap<Integer, Boolean> getCheckMap() {
		return checkMap;
	}

	public ScreenAdapter(Context context) {
		this.context = context;
	}

	public void addList(List<CategoryInfo> list) {
		this.list = list;
		// Cleared because its keys are positions, which would point at different categories in the
		// new list.
		checkMap.clear();
		this.notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context)
				.inflate(R.layout.item_screen, parent, false),
				onItemClickListener);
		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		holder.tv_name.setText(list.get(position).getName());
		// The null check is needed because get returns null for untouched positions, and unboxing
		// that null would throw.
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
				// Toggles first, then notifyItemChanged rebinds only this row so its icon shows
				// the new state; the position captured at bind time is used.
				choosePosition(position);
				notifyItemChanged(position);
			}
		});
	}

	/**
	 * Absent or false becomes true, true becomes false; e.g. the first tap on row 2 stores 2→true
	 * and the second stores 2→false, leaving the key in place.
	 */
	public void choosePosition(int position) {
		if (checkMap.get(position)!=null && checkMap.get(position)) {
			checkMap.put(position, false);
		}
		else {
			checkMap.put(position, true);

		}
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
			// Whole-row taps report getAdapterPosition to the listener captured when the holder
			// was created, so a listener set later does not reach existing holders.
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
