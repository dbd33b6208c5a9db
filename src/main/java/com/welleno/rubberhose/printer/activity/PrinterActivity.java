/*
 * Lets the user pick one of three print options and then opens the Bluetooth device list with that
 * choice, the order and the order type. onCreate copies the serialized order and the order type
 * from the launching intent into fields. findViewByIDS wires three toggle rows that share
 * selectID. It also wires a print button that forwards selectID and the two fields as extras and
 * closes this screen.
 */
package com.welleno.rubberhose.printer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.model.OrderInfo;
import com.welleno.rubberhose.utils.Utils;

/**
 * 描述：打印机设置界面
 */

public class PrinterActivity extends BaseActivity {
	private TextView tv_title;
	private RelativeLayout choose_printer_relayout;
	private RelativeLayout choose_printer_relayout2;
	private RelativeLayout choose_printer_relayout_middle;
	private ImageView choose_printer_iv;
	private ImageView choose_printer_iv2;
	private ImageView choose_printer_iv_middle;
	private RelativeLayout go_print_btn;

	/**
	 * -1 means nothing is chosen; 0 is the first row, 1 the second row and 2 the middle row. Each
	 * row handler resets the other two icons when it switches, so at most one row shows the
	 * selected icon.
	 */
	private int selectID = -1;
	private OrderInfo orderDetailInfo;
	/**
	 * Stays 0 when the launching intent has no "OrderType" extra.
	 */
	private int orderType = 0;

	@Override
	protected void findViewByIDS() {
		tv_title = (TextView) findViewsById(R.id.top_tv_title);
		tv_title.setText("打印设置");
		choose_printer_relayout = (RelativeLayout) Utils.findViewsById(this,
				R.id.choose_printer_relayout);
		choose_printer_relayout2 = (RelativeLayout) Utils.findViewsById(this,
				R.id.choose_printer_relayout2);
		choose_printer_relayout_middle = (RelativeLayout) Utils.findViewsById(
				this, R.id.choose_printer_relayout_middle);
		choose_printer_iv = (ImageView) Utils
				.findViewsById(this, R.id.choose_printer_iv);
		choose_printer_iv2 = (ImageView) Utils.findViewsById(this,
				R.id.choose_printer_iv2);
		choose_printer_iv_middle = (ImageView) Utils.findViewsById(this,
				R.id.choose_printer_iv_middle);
		go_print_btn = (RelativeLayout) Utils
				.findViewsById(this, R.id.go_print_btn);
		// Each row toggles in three cases. With nothing chosen, the row becomes chosen; if the row
		// is already chosen, it is cleared. If another row is chosen, this row takes over and the
		// other icons are reset. Example: with selectID 1, tapping here sets 0, gives rows 2 and
		// middle the unselected icon and gives this row the selected one.
		choose_printer_relayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果未点击
				if (selectID == -1) {
					selectID = 0;
					choose_printer_iv.setImageResource(R.drawable.gx_icon2_06);
				} else if (selectID == 0) {
					selectID = -1;
					choose_printer_iv.setImageResource(R.drawable.gx_icon1_03);
				} else {
					if (selectID != 0) {
						selectID = 0;
						choose_printer_iv2
								.setImageResource(R.drawable.gx_icon1_03);
						choose_printer_iv_middle
								.setImageResource(R.drawable.gx_icon1_03);
						choose_printer_iv
								.setImageResource(R.drawable.gx_icon2_06);
					}
				}
			}
		});
		// Same toggle as the first row, using value 1.
		choose_printer_relayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果未点击
				if (selectID == -1) {
					selectID = 1;
					choose_printer_iv2.setImageResource(R.drawable.gx_icon2_06);
				} else if (selectID == 1) {
					selectID = -1;
					choose_printer_iv2.setImageResource(R.drawable.gx_icon1_03);
				} else {
					if (selectID != 1) {
						selectID = 1;
						choose_printer_iv
								.setImageResource(R.drawable.gx_icon1_03);
						choose_printer_iv_middle
								.setImageResource(R.drawable.gx_icon1_03);
						choose_printer_iv2
								.setImageResource(R.drawable.gx_icon2_06);
					}
				}
			}
		});

		// The middle row is stored as 2, so the "type" sent onward for it is 2, not 1.
		choose_printer_relayout_middle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 如果未点击
				if (selectID == -1) {
					selectID = 2;
					choose_printer_iv_middle
							.setImageResource(R.drawable.gx_icon2_06);
				} else if (selectID == 2) {
					selectID = -1;
					choose_printer_iv_middle
							.setImageResource(R.drawable.gx_icon1_03);
				} else {
					if (selectID != 2) {
						selectID = 2;
						choose_printer_iv_middle
								.setImageResource(R.drawable.gx_icon2_06);
						choose_printer_iv
								.setImageResource(R.drawable.gx_icon1_03);
						choose_printer_iv2
								.setImageResource(R.drawable.gx_icon1_03);
					}
				}
			}
		});

		go_print_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Blocks navigation while nothing is chosen, so the next screen never receives -1
				// as "type".
				if (selectID == -1) {

					Toast.makeText(PrinterActivity.this, "请选择打印类型", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(PrinterActivity.this,
						BlueToothSetListActivity.class);
				intent.putExtra("type", selectID);
				Bundle bundle = new Bundle();
				// orderDetailInfo is passed on as read in onCreate, null included if the caller
				// supplied none.
				bundle.putSerializable("orderDetailInfo", orderDetailInfo);
				intent.putExtras(bundle);
				intent.putExtra("OrderType", orderType);
				startActivity(intent);
				// Finishing removes this screen from the back stack, so going back from the device
				// list skips it.
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_setting);
		// The extra must be an OrderInfo, or the cast fails.
		orderDetailInfo = (OrderInfo) getIntent().getSerializableExtra(
				"orderDetailInfo");
		orderType = getIntent().getIntExtra("OrderType", 0);
	}
}
