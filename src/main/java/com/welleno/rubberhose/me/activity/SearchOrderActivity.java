/*
 * Collects order search criteria, namely type, state, customer, product name, order number and a
 * date range, and opens SearchResultActivity with them. The order type given at launch fixes which
 * type choices the picker offers, and a return order (退货单) hides the type row. Each selector row
 * calls initPopUpWindow with a code, 0 type, 1 state, 2 start date, 3 end date, and the popup's
 * confirm button writes the choice into the matching text view. The search button converts the
 * shown state text into a number that also depends on the shown type.
 */
package com.welleno.rubberhose.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.view.WheelDatePicker;
import com.welleno.rubberhose.view.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询
 */
public class SearchOrderActivity extends BaseActivity{
	
	/**标题*/
	private TextView tv_title;
	
	/**订单类型、状态*/
	private TextView tv_orderType,tv_orderState;
	
	/**开始、结束时间*/
	private TextView tv_startDate,tv_endDate;
	
	/**客户*/
	private EditText et_custom;
	
	/**商品名称*/
	private EditText et_commodityName;
	
	/**订单编号*/
	private EditText et_orderNum;
	
	/**订单类型、状态*/
	private RelativeLayout rl_orderType,rl_orderState;
	
	/**开始、结束时间*/
	private RelativeLayout rl_startTime,rl_endTime;
	
	/**清空、查询*/
	private RelativeLayout rl_clear,rl_search;
	
	/**
	 * Order type from the launch extra; it decides which type list is offered, regardless of later
	 * picks shown in tv_orderType.
	 */
	private String orderType;
	
	/**订单类型列表一*/
	private List<String> orderTypeList1 = new ArrayList<String>();
	
	/**订单类型列表二*/
	private List<String> orderTypeList2 = new ArrayList<String>();
	
	/**订单类型列表三*/
	private List<String> orderTypeList3 = new ArrayList<String>();
	
	/**订单状态列表*/
	private List<String> orderStateList = new ArrayList<String>();
	
	/**订单状态列表二*/
	private List<String> orderStateList2 = new ArrayList<String>();
	
	/**动态popWindow*/
	private PopupWindow mPopupWindow;
	
	/**普通选择器*/
	private WheelPicker datePicker = null;
	
	/**日期选择器*/
	private WheelDatePicker wheelDatePicker;
	
	/**
	 * Last date confirmed in the date wheel, shared by start and end picks.
	 */
	private int day,month,year;
	
	@Override
	protected void findViewByIDS() {
		// The screen needs the "OrderType" extra, since equals is called on this value below.
		orderType = getIntent().getStringExtra("OrderType");
		tv_title = (TextView) findViewsById(R.id.top_tv_title);
		tv_title.setText("查询");
		tv_orderType = (TextView) findViewsById(R.id.orderSearch_tv_orderType);
		tv_orderState = (TextView) findViewsById(R.id.orderSearch_tv_orderState);
		tv_startDate = (TextView) findViewsById(R.id.searchOrder_tv_startDate);
		tv_endDate = (TextView) findViewsById(R.id.searchOrder_tv_endDate);
		et_custom = (EditText) findViewsById(R.id.searchOrder_et_custom);
		et_commodityName = (EditText) findViewsById(R.id.searchOrder_et_commodityName);
		et_orderNum = (EditText) findViewsById(R.id.searchOrder_et_orderName);
		rl_orderType = (RelativeLayout) findViewsById(R.id.searchOrder_rl_orderType);
		rl_orderState = (RelativeLayout) findViewsById(R.id.searchOrder_rl_orderState);
		tv_orderType.setText(orderType);
		rl_startTime = (RelativeLayout) findViewsById(R.id.searchOrder_rl_startDate);
		rl_endTime = (RelativeLayout) findViewsById(R.id.searchOrder_rl_endDate);
		rl_clear = (RelativeLayout) findViewsById(R.id.searchOrder_rl_clear);
		rl_search = (RelativeLayout) findViewsById(R.id.searchOrder_rl_search);
		// Return orders have a single type choice, so the type row is hidden.
		if(orderType.equals("退货单")){
			rl_orderType.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_order);
		// The lists must be filled before any picker opens, because confirm indexes them by wheel
		// position.
		setListData();
		bindEven();
	}
	
	/**
	 * 初始化列表数据
	 */
	private void setListData(){
		//订单类型列表一
		orderTypeList1.add("进货单");
		// List one is offered when the launch type is a purchase kind, list two for a sales kind.
		orderTypeList1.add("自由进货单");
		
		//订单类型列表二
		orderTypeList2.add("销售单");
		orderTypeList2.add("自由销售单");
		
		orderTypeList3.add("退货单");
		
		//订单状态列表一
		orderStateList.add("全部");
		orderStateList.add("草稿");
		orderStateList.add("待发货");
		orderStateList.add("待收货");
		orderStateList.add("完成");
		orderStateList.add("关闭");
		
		//订单状态列表二
		orderStateList2.add("全部");
		orderStateList2.add("草稿");
		orderStateList2.add("完成");
	}
	
	/**
	 * 绑定事件
	 */
	private void bindEven(){
		
		//订单类型
		rl_orderType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initPopUpWindow(0);
				
			}
		});
		
		//订单状态
		rl_orderState.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initPopUpWindow(1);
				
			}
		});
		
		//开始时间
		rl_startTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initPopUpWindow(2);
				
			}
		});
		
		//结束时间
		rl_endTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initPopUpWindow(3);
				
			}
		});
		
		//清空
		rl_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only free-text fields and dates are cleared; the chosen type and state stay.
				et_custom.setText("");
				et_commodityName.setText("");
				et_orderNum.setText("");
				tv_startDate.setText("");
				tv_endDate.setText("");
				
			}
		});
		
		//查询
		rl_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This local shadows the field and reads the type currently shown.
				String orderType = tv_orderType.getText().toString();
				String orderState = tv_orderState.getText().toString();
				int orderStateNum = 0;
				// Maps state text to the number sent on: 全部 0, 草稿 1 for return orders else 6, 完成 2
				// for returns else 5, 待发货 3, 待收货 4, 关闭 -1. Any other text, such as a state never
				// picked, leaves 0; for example 完成 with 销售单 gives 5.
				switch (orderState) {
				case "全部":
					orderStateNum = 0;
					break;
				case "草稿":
					if (orderType.equals("退货单") ) {
						orderStateNum = 1;
					}else {
						orderStateNum = 6;
					}
					
					break;
				case "完成":
					if (orderType.equals("退货单")) {
						orderStateNum = 2;
					}else {
						orderStateNum = 5;
					}
					
					break;
				case "待发货":
					orderStateNum = 3;
					break;
				case "待收货":
					orderStateNum = 4;
					break;
				case "关闭":
					orderStateNum = -1;
					break;
				default:
					break;
				}
				String custom = et_custom.getText().toString();
				String commodityName = et_commodityName.getText().toString();
				String orderNum = et_orderNum.getText().toString();
				// Dates are sent as shown, empty when none was picked.
				String startTime = tv_startDate.getText().toString();
				String endTime = tv_endDate.getText().toString();
				Intent intent = new Intent(SearchOrderActivity.this,SearchResultActivity.class);
				intent.putExtra("OrderType", orderType);
				intent.putExtra("orderState", orderStateNum);
				intent.putExtra("custom", custom);
				intent.putExtra("commodityName", commodityName);
				intent.putExtra("orderNum", orderNum);
				intent.putExtra("startTime", startTime);
				intent.putExtra("endTime", endTime);
				// Opens the results without waiting for a result, so this form keeps its values.
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 动态popWindow
	 * @param order
	 */
	public void initPopUpWindow(final int order){

		// A new view and popup are built on every call; mPopupWindow then refers to the newest
		// one, which cancel and confirm dismiss.
		View convertView;
		// Codes 2 and 3 use the date-wheel layout, 0 and 1 the plain list layout; both must hold
		// the cancel and confirm views looked up below.
		if (order == 2 || order == 3) {
			convertView = LayoutInflater.from(this).inflate(R.layout.pop_wheelpicker, null);
		}else {
			convertView = LayoutInflater.from(this).inflate(R.layout.pop_normalpicker, null);
		}
		TextView cancel = (TextView) convertView.findViewById(R.id.wheelpicker_tv_cancel);
		//取消
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				
			}
		});
		if (order == 0) {
			datePicker = (WheelPicker) convertView.findViewById(R.id.wheelpicker_picker);
			// Driven by the launch type, so a purchase launch only offers the two purchase kinds;
			// anything neither purchase nor sales falls to the return list.
			if(orderType.equals("进货单") || orderType.equals("自由进货单") ){
				datePicker.setData(orderTypeList1);
			}else if(orderType.equals("销售单") || orderType.equals("自由销售单") ){
				datePicker.setData(orderTypeList2);
			}else {
				datePicker.setData(orderTypeList3);
			}
		}else if (order == 1) {
			datePicker = (WheelPicker) convertView.findViewById(R.id.wheelpicker_picker);
			// The state list follows the type shown now, so changing type before picking state
			// changes the choices offered.
			if (tv_orderType.getText().equals("退货单")) {
				datePicker.setData(orderStateList2);
			}else {
				datePicker.setData(orderStateList);
			}
			
		}else if (order == 2 || order == 3) {
			wheelDatePicker = (WheelDatePicker) convertView.findViewById(R.id.wheelpicker_wdp_picker);
		}
		
		//确认
		TextView confirm = (TextView) convertView.findViewById(R.id.wheelpicker_tv_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm repeats the conditions used to fill the wheel, so the position indexes
				// the same list that was shown.
				if (order == 0) {
					if( (orderType.equals("进货单") || orderType.equals("自由进货单")) ){
						tv_orderType.setText(orderTypeList1.get(datePicker.getCurrentItemPosition()));
					}else if( (orderType.equals("销售单") || orderType.equals("自由销售单")) ){
						tv_orderType.setText(orderTypeList2.get(datePicker.getCurrentItemPosition()));
					}else {
						tv_orderType.setText(orderTypeList3.get(datePicker.getCurrentItemPosition()));
					}
				}else if (order == 1) {
					if (tv_orderType.getText().equals("退货单")) {
						tv_orderState.setText(orderStateList2.get(datePicker.getCurrentItemPosition()));
					}else {
						tv_orderState.setText(orderStateList.get(datePicker.getCurrentItemPosition()));
					}
				}else if (order == 2) {
					day = wheelDatePicker.getCurrentDay();
					month = wheelDatePicker.getCurrentMonth();
					year = wheelDatePicker.getCurrentYear();
					// Month and day are not zero-padded: year Y, month 3, day 5 gives "Y-3-5".
					tv_startDate.setText(year+"-"+month+"-"+day);
				}else if (order == 3) {
					day = wheelDatePicker.getCurrentDay();
					month = wheelDatePicker.getCurrentMonth();
					year = wheelDatePicker.getCurrentYear();
					tv_endDate.setText(year+"-"+month+"-"+day);
				}
				mPopupWindow.dismiss();
			}
		});
		// Full screen width, height sized to the picker content.
		mPopupWindow = new PopupWindow(convertView, LayoutParams.MATCH_PARENT,
	            LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_background));
		mPopupWindow.setAnimationStyle(R.style.timepopwindow_anim_style);
		//使其聚集
		mPopupWindow.setFocusable(true);
		//设置允许在外点击消失
		mPopupWindow.setOutsideTouchable(true);
		//设置相对于父布局显示的位置
		mPopupWindow.showAtLocation(getCurrentFocus(),Gravity.BOTTOM, 0, 0);
		// After showing, the background is replaced with a transparent one.
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
	}
}
