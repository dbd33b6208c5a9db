/*
 * Collects order search filters and posts them on the default EventBus as an EventBusInfo1. The
 * intent supplies a tab index and an order type label. onCreate fills the picker lists from them
 * and attaches click handlers to the rows that findViewByIDS looked up. The type, state and date
 * rows open a bottom popup through initPopUpWindow, whose confirm button writes the chosen label
 * or date into a TextView. Search converts those texts into an event, posts it and finishes. Back
 * posts an all-empty filter only when nothing was filled in; otherwise it just finishes.
 */
package com.welleno.rubberhose.me.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.EventBusInfo1;
import com.welleno.rubberhose.view.WheelDatePicker;
import com.welleno.rubberhose.view.WheelPicker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SearchOrderActivity1 extends BaseActivity {

    /**
     * Label from the OrderType extra. It picks which order-type list the type picker shows, and
     * the value 退货单 hides the type row. The extra must be present, since findViewByIDS and
     * initPopUpWindow call equals on it.
     */
    private String orderType;
    private TextView tv_title;
    private TextView tv_endDate;
    private TextView tv_startDate;
    private TextView tv_orderState;
    private TextView tv_orderType;
    private EditText et_commodityName;
    private EditText et_orderNum;
    private EditText et_custom;
    private RelativeLayout rl_orderType;
    private RelativeLayout rl_orderState;
    private RelativeLayout rl_startTime;
    private RelativeLayout rl_endTime;
    private RelativeLayout rl_clear;
    private RelativeLayout rl_search;

    /**
     * Holds only the most recently built popup; each initPopUpWindow call replaces it, and cancel
     * and confirm dismiss whatever it refers to at click time.
     */
    private PopupWindow mPopupWindow;

    /**
     * Order types grouped by family: purchase, sales, returns. The type picker offers only the
     * family of the incoming label, so the user can switch within a family but not across
     * families.
     */
    private List<String> orderTypeList1 = new ArrayList<>();
    private List<String> orderTypeList2 = new ArrayList<>();
    private List<String> orderTypeList3 = new ArrayList<>();
    /**
     * orderStateList serves every type except returns; orderStateList2 holds return states, and
     * its contents depend on CurrentItem.
     */
    private List<String> orderStateList = new ArrayList<>();
    private List<String> orderStateList2 = new ArrayList<>();
    /**
     * Numeric state sent in the event. It changes only when search maps the state label or clear
     * resets it, not when a state is picked in the popup.
     */
    private int state = 0;
    /**
     * Tab index from the CurrentItem extra, defaulting to 0. It chooses the return-state list and
     * is sent as the event's type.
     */
    private int CurrentItem;


    @Override
    protected void findViewByIDS() {
        // setListData and initPopUpWindow both branch on these two extras.
        CurrentItem = getIntent().getIntExtra("CurrentItem", 0);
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
        // Return orders have a single type, so the row is hidden rather than offering a one-entry
        // picker.
        if (orderType.equals("退货单")) {
            rl_orderType.setVisibility(View.GONE);
        }

        // The toolbar back button goes through back() like the hardware key, so both make the same
        // choice about posting an empty filter.
        findViewById(R.id.top_rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_order1);
        // setListData appends to the lists, so it must run once per creation or entries would
        // repeat. bindEven needs the rows already looked up in findViewByIDS; a null row would
        // throw on setOnClickListener.
        setListData();
        bindEven();
    }

    private void setListData() {
        orderTypeList1.add("进货单");
        orderTypeList1.add("自由进货单");
        orderTypeList2.add("销售单");
        orderTypeList2.add("自由销售单");
        orderTypeList3.add("退货单");

        orderStateList.add("全部");
        orderStateList.add("草稿");
        orderStateList.add("待发货");
        orderStateList.add("待收货");
        orderStateList.add("完成");
        orderStateList.add("关闭");
        // Return states differ by tab: tab 0 includes 草稿, tab 1 omits it, and any other tab leaves
        // the list empty.
        if (CurrentItem == 0) {
            orderStateList2.add("全部");
            orderStateList2.add("草稿");
            orderStateList2.add("待确认");
            orderStateList2.add("完成");
        } else if (1 == CurrentItem) {
            orderStateList2.add("全部");
            orderStateList2.add("待确认");
            orderStateList2.add("完成");
        }
    }

    private void bindEven() {
        // Each row passes a code to initPopUpWindow: 0 for type, 1 for state, 2 for start date, 3
        // for end date.
        rl_orderType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopUpWindow(0);
            }
        });
        rl_orderState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopUpWindow(1);
            }
        });
        rl_startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopUpWindow(2);
            }
        });
        rl_endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopUpWindow(3);
            }
        });
        rl_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the form to exactly what back() treats as empty: blank text fields, no
                // dates, and state 0 with label 全部. The order type label is kept.
                et_custom.setText("");
                et_commodityName.setText("");
                et_orderNum.setText("");
                tv_startDate.setText("");
                tv_endDate.setText("");
                tv_orderState.setText("全部");
                state = 0;
            }
        });
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_orderType.getText().toString();
                String orderState = tv_orderState.getText().toString();
                // Each offered label sets state: 全部 0, 草稿 1, 完成 2, 待确认 3, and for the other
                // order types, as in SearchOrderActivity, 待发货 3, 待收货 4 and 关闭 -1.
                switch (orderState) {
                    case "全部":
                        state = 0;
                        break;
                    case "草稿":
                        state = 1;
                        break;
                    case "完成":
                        state = 2;
                        break;
                    case "待确认":
                    case "待发货":
                        state = 3;
                        break;
                    case "待收货":
                        state = 4;
                        break;
                    case "关闭":
                        state = -1;
                        break;
                }
                // Fields are trimmed, so whitespace-only input is sent as an empty string. Dates
                // are sent in the text form the date popup wrote.
                String custom = et_custom.getText().toString().trim();
                String commodityName = et_commodityName.getText().toString().trim();
                String orderNum = et_orderNum.getText().toString().trim();
                String startTime = tv_startDate.getText().toString().trim();
                String endTime = tv_endDate.getText().toString().trim();

                EventBusInfo1 info = new EventBusInfo1();
                info.setState(state);
                // type carries the tab index, not the order-type label shown on screen.
                info.setType(CurrentItem);
                info.setName(custom);
                info.setProductName(commodityName);
                info.setOrderId(orderNum);
                info.setStartTime(startTime);
                info.setEndTime(endTime);

                // Posting happens before finish; no reply is awaited.
                EventBus.getDefault().post(info);
                finish();
            }
        });
    }

    /**
     * Shared by the type and state popups. Confirm reads its position, so it must be the picker
     * inflated by the same initPopUpWindow call.
     */
    private WheelPicker datePicker = null;
    private WheelDatePicker wheelDatePicker;
    /**
     * Scratch fields filled by either date confirm; they keep the last date picked.
     */
    private int day;
    private int month;
    private int year;


    /**
     * Builds and shows a bottom popup for one filter row. Codes 2 and 3 inflate the date-wheel
     * layout and all other codes the list-wheel layout. Each call creates a new popup, and confirm
     * copies the selection into the matching TextView.
     */
    public void initPopUpWindow(final int order) {
        View convertView;
        if (order == 2 || order == 3) {
            convertView = LayoutInflater.from(this).inflate(R.layout.pop_wheelpicker, null);
        } else {
            convertView = LayoutInflater.from(this).inflate(R.layout.pop_normalpicker, null);

        }
        TextView cancel = (TextView) convertView.findViewById(R.id.wheelpicker_tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        if (order == 0) {
            datePicker = (WheelPicker) convertView.findViewById(R.id.wheelpicker_picker);
            // This is the same three-way test the confirm handler uses, so the chosen position
            // indexes the list that was shown. For example, a 自由销售单 order both shows and reads
            // orderTypeList2.
            if (orderType.equals("进货单") || orderType.equals("自由进货单")) {
                datePicker.setData(orderTypeList1);
            } else if (orderType.equals("销售单") || orderType.equals("自由销售单")) {
                datePicker.setData(orderTypeList2);
            } else {
                datePicker.setData(orderTypeList3);
            }
        } else if (order == 1) {
            datePicker = (WheelPicker) convertView.findViewById(R.id.wheelpicker_picker);
            // The state list follows the type text currently on screen, so a 退货单 label offers the
            // return states.
            if (tv_orderType.getText().equals("退货单")) {
                datePicker.setData(orderStateList2);
            } else {
                datePicker.setData(orderStateList);
            }
        } else if (order == 2 || order == 3) {
            wheelDatePicker = (WheelDatePicker) convertView.findViewById(R.id.wheelpicker_wdp_picker);
        }

        TextView confirm = (TextView) convertView.findViewById(R.id.wheelpicker_tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order == 0) {
                    if (orderType.equals("进货单") || orderType.equals("自由进货单")) {
                        tv_orderType.setText(orderTypeList1.get(datePicker.getCurrentItemPosition()));
                    } else if (orderType.equals("销售单") || orderType.equals("自由销售单")) {
                        tv_orderType.setText(orderTypeList2.get(datePicker.getCurrentItemPosition()));
                    } else {
                        tv_orderType.setText(orderTypeList3.get(datePicker.getCurrentItemPosition()));
                    }
                } else if (order == 1) {
                    // The test is repeated here so the position is looked up in the same list the
                    // picker was filled from.
                    if (tv_orderType.getText().equals("退货单")) {
                        tv_orderState.setText(orderStateList2.get(datePicker.getCurrentItemPosition()));
                    }else {
                        tv_orderState.setText(orderStateList.get(datePicker.getCurrentItemPosition()));
                    }
                } else if (order == 2) {
                    day = wheelDatePicker.getCurrentDay();
                    month = wheelDatePicker.getCurrentMonth();
                    year = wheelDatePicker.getCurrentYear();
                    // The ints are concatenated directly, so there is no zero padding; a
                    // single-digit month or day stays one digit.
                    tv_startDate.setText(year + "-" + month + "-" + day);
                } else if (order == 3) {
                    day = wheelDatePicker.getCurrentDay();
                    month = wheelDatePicker.getCurrentMonth();
                    year = wheelDatePicker.getCurrentYear();
                    tv_endDate.setText(year + "-" + month + "-" + day);
                }
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_background));
        mPopupWindow.setAnimationStyle(R.style.timepopwindow_anim_style);
        // Focusable plus outside-touchable lets a tap outside or the back key close the popup
        // without confirming.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // The popup attaches to the window of the currently focused view and slides up from the
        // bottom using the given animation style.
        mPopupWindow.showAtLocation(getCurrentFocus(), Gravity.BOTTOM, 0, 0);
        // The background is swapped to transparent only after the popup has been shown with
        // pop_background.
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));

    }

    private void back() {
        // When every filter is at its default, the method posts an event with state 0, the tab
        // index and empty strings before closing. If anything was entered but not searched, it
        // closes without posting.
        if (state == 0 && TextUtils.isEmpty(et_custom.getText())
                && TextUtils.isEmpty(et_commodityName.getText())
                && TextUtils.isEmpty(et_orderNum.getText())
                && TextUtils.isEmpty(tv_startDate.getText())
                && TextUtils.isEmpty(tv_endDate.getText())) {

            EventBusInfo1 info = new EventBusInfo1();
            info.setState(state);
            info.setType(CurrentItem);
            info.setName("");
            info.setProductName("");
            info.setOrderId("");
            info.setStartTime("");
            info.setEndTime("");

            EventBus.getDefault().post(info);
            finish();
        } else {
            finish();
        }
    }

    /**
     * The hardware back key follows the same path as the toolbar button.
     */
    @Override
    public void onBackPressed() {
        back();
    }
}
