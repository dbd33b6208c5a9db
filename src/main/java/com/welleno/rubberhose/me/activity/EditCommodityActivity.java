/*
 * Edits one order line passed in the intent and sends it back with its position. findViewByIDS
 * reads the "orderItemInfo" and "position" extras and finds the views, fillData copies the item's
 * price, discount, quantity and unit into them, and bindEven attaches the save, unit and
 * text-change handlers. Typing in the price or discount field recomputes a discounted price label.
 * The save button writes the fields back into the same OrderItem and returns it with result code
 * 2. The unit picker is a bottom popup with a wheel of the item's assist-config names.
 */
package com.welleno.rubberhose.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.model.AssistConfigs;
import com.welleno.rubberhose.model.MyPriceInfo;
import com.welleno.rubberhose.model.OrderItem;
import com.welleno.rubberhose.view.WheelPicker;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改商品界面
 */
public class EditCommodityActivity extends BaseActivity {
    private TextView tv_title, tv_confirm, tv_productName, tv_size, tv_kucun, tv_zhehouPrice, tv_unit, tv_danwei;
    private EditText et_price, et_zhekou, et_sum;
    private RelativeLayout rl_confirm;
    /**
     * The item being edited; save changes it in place and returns it under the same
     * "orderItemInfo" key.
     */
    private OrderItem orderItemInfo;
    /**
     * Holds whichever popup was opened last; the cancel and confirm handlers dismiss through this
     * field, which is assigned before the popup can be tapped.
     */
    private PopupWindow mPopupWindow;
    private MyPriceInfo myPriceInfo;
    /**
     * Index of the item in the caller's list, or -1 if the extra is absent; it is returned
     * unchanged so the receiver can tell which entry to replace.
     */
    private int position;

    @Override
    protected void findViewByIDS() {
        position = getIntent().getIntExtra("position", -1);
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText("修改已选商品");
        rl_confirm = (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        rl_confirm.setVisibility(View.VISIBLE);
        tv_confirm = (TextView) findViewsById(R.id.top_tv_confirm);
        tv_confirm.setText("保存");
        orderItemInfo = (OrderItem) getIntent().getSerializableExtra("orderItemInfo");
        tv_productName = (TextView) findViewsById(R.id.modityCom_tv_productName);
        tv_danwei = (TextView) findViewsById(R.id.danwei);
        tv_size = (TextView) findViewsById(R.id.modityCom_tv_size);
        tv_kucun = (TextView) findViewsById(R.id.modityCom_tv_kucun);
        tv_zhehouPrice = (TextView) findViewsById(R.id.modityCom_tv_zhehou_price);
        et_price = (EditText) findViewsById(R.id.modityCom_et_price);
        et_zhekou = (EditText) findViewsById(R.id.modityCom_et_zhekou);
        et_sum = (EditText) findViewsById(R.id.modityCom_et_sum);
        tv_unit = (TextView) findViewsById(R.id.textView4);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_commodity2);
        // fillData runs before bindEven, so setting the price and discount text does not fire the
        // watchers, and the discounted price label stays unfilled until one of those fields is
        // edited.
        fillData();
        bindEven();
    }

    private void bindEven() {
        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = et_price.getText().toString();
                String zhekou = et_zhekou.getText().toString();
                String zhehouPrice = tv_zhehouPrice.getText().toString();
                String sum = et_sum.getText().toString();
                // The discount must be an integer string or empty. An empty discount or quantity is saved as 0.
                orderItemInfo.setBigPrice0(price);
                orderItemInfo.setDiscount(zhekou.isEmpty() ? 0 : Integer.parseInt(zhekou));
                // The stored discounted price is recomputed from the two fields, treating the
                // discount as a percent: price "120" and discount "85" give 0.01 × 120 × 85 =
                // 102.0. It is 0 if either field is empty, and the price must parse as a double.
                orderItemInfo.setBigPrice(BigDecimal.valueOf(price.isEmpty() || zhekou.isEmpty() ? 0 : 0.01 * Double.parseDouble(price) * Integer.parseInt(zhekou)));
                orderItemInfo.setSumNum(sum.isEmpty() ? 0 : Integer.parseInt(sum));
                Intent intent = new Intent();
                Bundle bundle = new Bundle();//新建并实例化Bundle对象
                bundle.putSerializable("orderItemInfo", (OrderItem) orderItemInfo);
                intent.putExtras(bundle);//最后将Bundle对象添加到intent
                // The position travels beside the item so the receiver can match the edited item
                // to its slot.
                intent.putExtra("position", position);
                setResult(2, intent);
                finish();
            }
        });
        // The chosen unit only changes this label; the save handler does not read it.
        tv_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unitPopWindow(orderItemInfo.getAssistConfigs());
            }
        });
        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes only when both fields have text and clears the label otherwise. Price
                // 50 with discount 90 shows "45.0", the double as printed by string concatenation.
                // The price text must parse as a number and the discount text as an integer.
                if (!s.toString().equals("") && !et_zhekou.getText().toString().equals("")) {
                    double price = Double.parseDouble(s.toString());
                    int zhekou = Integer.parseInt(et_zhekou.getText().toString());
                    double zhehou = 0.01 * price * zhekou;
                    tv_zhehouPrice.setText("" + zhehou);
                } else {
                    tv_zhehouPrice.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_zhekou.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the price watcher with the roles swapped, so editing either field keeps
                // the label in step with both.
                if (!s.toString().equals("") && !et_price.getText().toString().equals("")) {
                    int zhekou = Integer.parseInt(s.toString());
                    double price = Double.parseDouble(et_price.getText().toString());
                    double zhehou = 0.01 * price * zhekou;
                    tv_zhehouPrice.setText("" + zhehou);
                } else {
                    tv_zhehouPrice.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Product name, spec and stock are display-only; only price, discount and quantity are
     * editable and read back on save.
     */
    private void fillData() {
        tv_productName.setText(orderItemInfo.getProductName());
        tv_size.setText("规格：" + orderItemInfo.getSpec());
        tv_kucun.setText("库存：" + orderItemInfo.getStock());
        et_price.setText("" + orderItemInfo.getBigPrice0());
        et_zhekou.setText("" + orderItemInfo.getDiscount());
        et_sum.setText("" + orderItemInfo.getSumNum());
        tv_danwei.setText("" + orderItemInfo.getUnit());
    }

    //选择单位弹窗
    public void unitPopWindow(final List<AssistConfigs> assistConfigList) {
        // The wheel shows names in list order, so the picker's current position indexes straight
        // back into assistConfigList.
        List<String> nameList = new ArrayList<>();
        for (int i = 0; i < assistConfigList.size(); i++) {
            nameList.add(assistConfigList.get(i).getName());
        }
        View convertView = LayoutInflater.from(this).inflate(R.layout.pop_normalpicker, null);
        final TextView cancel = (TextView) convertView.findViewById(R.id.wheelpicker_tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        final WheelPicker datePicker = (WheelPicker) convertView.findViewById(R.id.wheelpicker_picker);//滚轮选择器
        datePicker.setData(nameList);
        TextView confirm = (TextView) convertView.findViewById(R.id.wheelpicker_tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_unit.setText(assistConfigList.get(datePicker.getCurrentItemPosition()).getName());
                mPopupWindow.dismiss();
            }
        });
        // The popup is full width and as tall as its content. Being focusable and
        // outside-touchable with a background set, it closes on a tap outside it.
        mPopupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_background));
        mPopupWindow.setAnimationStyle(R.style.timepopwindow_anim_style);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        //设置好参数之后再show
        mPopupWindow.showAtLocation(this.getCurrentFocus(), Gravity.BOTTOM, 0, 0);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    }

    //选择多价格弹窗
    private void priceSelectorPopWindow(OrderItem orderItem) {
        List<String> nameList = new ArrayList<>();
        List<AssistConfigs> assistConfigList = new ArrayList<>();
        assistConfigList.add(new AssistConfigs("销售价" + ":¥" + orderItem.getBigPrice0()));//0
        assistConfigList.add(new AssistConfigs(myPriceInfo.getName1() + ":¥" + orderItem.getBigPrice1()));//1
        assistConfigList.add(new AssistConfigs(myPriceInfo.getName2() + ":¥" + orderItem.getBigPrice2()));//2
        assistConfigList.add(new AssistConfigs(myPriceInfo.getName3() + ":¥" + orderItem.getBigPrice3()));//3
        assistConfigList.add(new AssistConfigs(myPriceInfo.getName4() + ":¥" + orderItem.getBigPrice4()));//4
        for (int i = 0; i < assistConfigList.size(); i++) {
            nameList.add(assistConfigList.get(i).getName());
        }
        View convertView = LayoutInflater.from(this).inflate(R.layout.pop_normalpicker, null);
        final TextView cancel = (TextView) convertView.findViewById(R.id.wheelpicker_tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        WheelPicker datePicker = (WheelPicker) convertView.findViewById(R.id.wheelpicker_picker);//滚轮选择器
        datePicker.setData(nameList);
        TextView confirm = (TextView) convertView.findViewById(R.id.wheelpicker_tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_background));
        mPopupWindow.setAnimationStyle(R.style.timepopwindow_anim_style);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        //设置好参数之后再show
        mPopupWindow.showAtLocation(this.getCurrentFocus(), Gravity.BOTTOM, 0, 0);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 2:
                    Log.e("我的价格分类列表", result);
                    myPriceInfo = jsonObject.getObject("myPrice", MyPriceInfo.class);
                    break;
            }
        }
    };
}
