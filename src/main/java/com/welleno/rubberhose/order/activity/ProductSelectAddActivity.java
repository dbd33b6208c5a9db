/*
 * Collects one or more hand-entered order lines and hands the accumulated list back to the calling
 * screen. Each line holds a name, count, unit price, optional discount percent and unit. One
 * shared text watcher recomputes the discounted unit price and the line total whenever count,
 * price or discount changes. The add button validates the form, appends an OrderItem and resets
 * the fields for another entry. The finish button validates, appends and returns the whole list
 * with result code 9, and the unit comes from a fixed list shown in a bottom popup that dims the
 * window while it is open.
 */
package com.welleno.rubberhose.order.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.model.AssistConfigs;
import com.welleno.rubberhose.model.OrderItem;
import com.welleno.rubberhose.order.adapter.AssistConfigSelectAdapter;
import com.welleno.rubberhose.utils.Utils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ProductSelectAddActivity extends BaseActivity {
    private EditText productCountEt;
    private EditText priceEt,productNameEt;
    private TextView addFinishTv,addProductTv;
    private TextView totalPriceTv;
    private TextView discountPriceTv;
    private EditText discountEt;
    private TextView unitTv;
    private RelativeLayout unitChooseRelayout;
    private TextView top_tv_title;
    /**
     * Read from the addType extra; 2 selects the second layout, and any other value selects the
     * first.
     */
    private int addType;
    /**
     * Grows by one item on each successful add and is never cleared, so finishing returns every
     * item added since the screen opened.
     */
    private List<OrderItem> orderItemList=new ArrayList<>();
    /**
     * Units offered in the popup, in display order; a fresh selection list is built from these
     * each time the popup opens.
     */
    private String[] unitArray={"个","条","盒","箱","扎","件","部","瓶","套","斤","顿"};

    private PopupWindow mWindow;
    private ListView listView;
    private AssistConfigSelectAdapter assistConfigSelectAdapter;
    private int configId;

    @Override
    protected void findViewByIDS() {
        productNameEt= (EditText) Utils.findViewsById(this,R.id.product_name_et);
        productCountEt = (EditText) Utils.findViewsById(this, R.id.sum_num_et);
        productCountEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus&& StringUtils.isNotBlank(productCountEt.getText().toString())&&productCountEt.getText().toString().equals("0")){
                    productCountEt.setText("0");
                }
            }
        });
        productCountEt.addTextChangedListener(textWatcher);
        productCountEt.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        discountEt= (EditText) Utils.findViewsById(this,R.id.discount_et);
        // The discount field exists only in layouts that contain discount_et, so every use of it
        // elsewhere checks for null.
        if (discountEt!=null){
            discountEt.addTextChangedListener(textWatcher);
            discountEt.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        }
        priceEt = (EditText) Utils.findViewsById(this, R.id.price_big_price0_et);
        priceEt.setSelection(priceEt.getText().length());
        priceEt.getSelectionStart();
        // On focus, a price that still shows the cleared placeholder 0.00 is replaced with 0 for
        // typing.
        priceEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus&& StringUtils.isNotBlank(priceEt.getText().toString())&&priceEt.getText().toString().equals("0.00")){
                    priceEt.setText("0");
                }
            }
        });
        // Phone input type lets the keyboard offer a decimal point, which the plain number type
        // does not; text that still fails to parse is caught where the price is read.
        priceEt.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        priceEt.addTextChangedListener(textWatcher);
        discountPriceTv= (TextView) Utils.findViewsById(this,R.id.discount_price_tv);
        totalPriceTv = (TextView) Utils.findViewsById(this, R.id.total_price_tv);
        unitTv = (TextView) Utils.findViewsById(this, R.id.unit_tv);
        unitChooseRelayout = (RelativeLayout) Utils.findViewsById(this, R.id.unitChooseRelayout);
        unitChooseRelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopWindow();
            }
        });
        top_tv_title = (TextView) Utils.findViewsById(this, R.id.top_tv_title);
        addFinishTv= (TextView) Utils.findViewsById(this,R.id.add_finish_tv);
        addProductTv= (TextView) Utils.findViewsById(this,R.id.add_product_tv);
        // Finish validates and appends the current entry and, only on success, returns the list
        // and closes the screen.
        addFinishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAgainItem(1);
            }
        });
        // The form is reset only when the entry was accepted, so a rejected entry stays on screen
        // to be corrected.
        addProductTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 if (addAgainItem(0)){
                     clearData();
                 }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 0, which falls to the default branch and gets the same layout as
        // 1.
        addType = getIntent().getIntExtra("addType", 0);
        switch (addType) {
            case 1:
                setContentView(R.layout.activity_product_select_add_1);
                discountEt.setInputType(EditorInfo.TYPE_CLASS_PHONE);
                break;
            case 2:
                setContentView(R.layout.activity_product_select_add_2);

                break;
            default:
                setContentView(R.layout.activity_product_select_add_1);
                break;
        }
        top_tv_title.setText("添加商品");
    }


    /**
     * Checks name, count, price, then discount in that order, shows a toast and returns false at
     * the first failure. On success it builds an OrderItem, appends it to orderItemList and
     * returns true, and with isFinish 1 it also returns the list and finishes.
     */
    public boolean addAgainItem(int isFinish){
        OrderItem orderItem = new OrderItem();
        orderItem.setType(1);
        boolean returnValue=false;
        if (StringUtils.isBlank(productNameEt.getText().toString())){
            Toast.makeText(this, "请填写产品名称", Toast.LENGTH_SHORT).show();
            return returnValue;
        }
        orderItem.setProductName(productNameEt.getText().toString());
        if (StringUtils.isBlank(productCountEt.getText().toString())) {
            Toast.makeText(this, "请填写产品数量", Toast.LENGTH_SHORT).show();
            return returnValue;
        }
        // Price is refused when blank or exactly 0 or 0.00, the texts the field is reset to or
        // switched to on focus; a count of 0 is not refused here.
        if (StringUtils.isBlank(priceEt.getText().toString())||priceEt.getText().toString().equals("0.00")||priceEt.getText().toString().equals("0")) {
            Toast.makeText(this, "请填写产品单价", Toast.LENGTH_SHORT).show();
            return returnValue;
        }
        try {
        orderItem.setSumNum(Integer.valueOf(productCountEt.getText().toString()));
        orderItem.setBigPrice0(priceEt.getText().toString());
        orderItem.setBigPrice(new BigDecimal(priceEt.getText().toString()));
        // Stays 1, meaning no discount, unless the layout has the discount field.
        double discountValue = 1;
        if (discountEt!=null){
            if (StringUtils.isBlank(discountEt.getText().toString())) {
                Toast.makeText(this, "请填写折扣", Toast.LENGTH_SHORT).show();
                return returnValue;
            }
            orderItem.setDiscount(Integer.valueOf(discountEt.getText().toString()));
             // Discount is a whole percent, so 80 gives a rate of 0.8.
             discountValue=Double.valueOf(discountEt.getText().toString())/100;
            // Discount price keeps the full product scale, for example 12.50 × 0.8 gives 10.000,
            // while bigPrice below is rounded half up to 10.00.
            orderItem.setDiscountPrice(new BigDecimal(priceEt.getText().toString()).multiply(BigDecimal.valueOf(discountValue)).toString());
            orderItem.setBigPrice(new BigDecimal(priceEt.getText().toString()).multiply(BigDecimal.valueOf(discountValue)).setScale(2, RoundingMode.HALF_UP));
        }
        // Line total is price × count × rate, for example 12.50 × 3 × 0.8 = 30.000, which is
        // stored and shown as 30.00.
        final BigDecimal total=new BigDecimal(priceEt.getText().toString()).multiply(new BigDecimal(orderItem.getSumNum())).multiply(BigDecimal.valueOf(discountValue));
        totalPriceTv.setText(total.setScale(2, RoundingMode.HALF_UP).toString());
        orderItem.setBigTotalPrice(total.setScale(2,RoundingMode.HALF_UP));
        } catch (NumberFormatException e) {
            // A partly typed number such as "." or "8.5" as a discount adds nothing.
            return returnValue;
        }
        AssistConfigs assistConfig=new AssistConfigs();
        // The count already parsed inside the try, so this parse cannot throw.
        assistConfig.setSumNum(Integer.parseInt(productCountEt.getText().toString()));
        assistConfig.setName(unitTv.getText().toString());
        orderItem.setMaxUnit(unitTv.getText().toString());
        // One AssistConfigs object holding the count and unit name is shared by all three config
        // slots.
        orderItem.setFuzhuAssistConfig(assistConfig);
        orderItem.setBaseAssistConfig(assistConfig);
        orderItem.setLastAssistConfig(assistConfig);
        // Display text is the count followed directly by the unit name, with no separator.
        orderItem.setShowUnit(productCountEt.getText().toString()+unitTv.getText().toString());
        orderItemList.add(orderItem);
        if (isFinish==1){
            saveProductItem();
        }
        returnValue=true;
        return returnValue;
    }


    /**
     * Sends the whole accumulated list under the key orderItem with result code 9 and closes the
     * screen; the list is cast to Serializable, so it must stay a serializable List such as
     * ArrayList.
     */
    public void saveProductItem(){
        Intent intent = new Intent();
        Bundle bundle=new Bundle();
        bundle.putSerializable("orderItem", (Serializable) orderItemList);
        intent.putExtras(bundle);
        setResult(9, intent);
        finish();
    }

    /**
     * Each setText on count, price and discount fires textWatcher, so totals are recomputed along
     * the way before the total texts are set to zero at the end.
     */
    public void clearData(){
        OrderItem orderItem = new OrderItem();
        orderItem.setType(1);
        productNameEt.setText("");
        productCountEt.setText("0");
        priceEt.setText("0.00");
        if (discountEt!=null){
            discountEt.setText("100");
            discountPriceTv.setText("¥ 0.00");
        }
        totalPriceTv.setText("¥ 0.00");
        // Same text as the first entry of unitArray.
        unitTv.setText("个");
    }

    /**
     * Recomputes the displayed prices after each edit to count, price or discount; it writes only
     * to text views and never touches orderItemList.
     */
    private TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit that leaves count or price blank shows a toast and skips the recompute.
            if (StringUtils.isBlank(productCountEt.getText().toString())){
                Toast.makeText(ProductSelectAddActivity.this, "您还未填写数量", Toast.LENGTH_SHORT).show();
                return;
            }
            if (StringUtils.isBlank(priceEt.getText().toString())){
                Toast.makeText(ProductSelectAddActivity.this, "您还未填写价格", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
            // Stays at 100 percent when there is no discount field or it is empty, which leaves
            // the total undiscounted.
            int disCount = 100;
            if (discountEt != null&&!StringUtils.isBlank(discountEt.getText().toString())) {
                disCount = Integer.valueOf(discountEt.getText().toString());
                // Dividing by 100 is always exact in BigDecimal, so no rounding mode is needed:
                // 12.50 × 80 / 100 gives 10.00.
                discountPriceTv.setText(new BigDecimal(priceEt.getText().toString()).multiply(new BigDecimal(disCount)).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            }
            // Total is price × discount / 100 × count, so 12.50, 80 and 3 give 30.00; unlike
            // clearData, no currency sign is added.
            totalPriceTv.setText(new BigDecimal(priceEt.getText().toString()).multiply(new BigDecimal(disCount)).divide(new BigDecimal(100)).multiply(new BigDecimal(productCountEt.getText().toString())).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            } catch (NumberFormatException e) {
                // A partly typed number such as "." is left until it parses.
            }
        }
    };

    /**
     * Opens a bottom popup listing unitArray, with a new adapter and new AssistConfigs objects on
     * every opening. OK copies the first item whose isSelectEd is 1 into unitTv and leaves the
     * unit unchanged if none is selected; cancel, OK and an outside touch all dismiss the popup.
     */
    private void showPopWindow() {
        View view = getLayoutInflater().inflate(R.layout.show_dialog_common, null);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancel_btn_tv);
        final TextView okTv = (TextView) view.findViewById(R.id.ok_tv);
        listView = (ListView) Utils.findViewsById(view, R.id.list_view);
        assistConfigSelectAdapter = new AssistConfigSelectAdapter(getBaseContext());
        listView.setAdapter(assistConfigSelectAdapter);
        final List<AssistConfigs> assistConfigList = new ArrayList<>();
        for (String unit : unitArray) {
            AssistConfigs assistConfig = new AssistConfigs(unit);
            assistConfigList.add(assistConfig);
        }
        assistConfigSelectAdapter.setDataToAdapter(assistConfigList);
        View root_view = findViewById(R.id.root_main);
        mWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // Dims the whole activity window while the popup is up; the dismiss listener below
        // restores full opacity however the popup closes.
        setBackgroundAlpha(0.5f);

        mWindow.setOutsideTouchable(true);
        mWindow.setFocusable(true);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        mWindow.showAtLocation(root_view, Gravity.BOTTOM, 0, 0);

        mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (AssistConfigs assistConfig : assistConfigList) {
                    // isSelectEd is an Integer that may be null, so the null check must come first
                    // to avoid unboxing null.
                    if (assistConfig.getIsSelectEd()!=null&&assistConfig.getIsSelectEd() == 1) {
                       unitTv.setText(assistConfig.getName());
                        break;
                    }
                }
                mWindow.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindow.dismiss();

            }
        });
    }
    /**
     * Sets the alpha of the activity's own window, from 0 for fully transparent to 1 for opaque.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Only what 666 is acted on: the result string is logged and the screen closes; for any other
     * code the string is parsed and then ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            final String result = msg.getData().getString("result");
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 666:
                    Log.e("客户列表", result);
                    jsonObject.getJSONArray("info");
                    ProductSelectAddActivity.this.finish();
                    break;
                default:
                    break;
            }
        }
    };
}
