/*
 * A screen for adding or editing a category. In edit mode it fills the form from a serialized
 * intent extra; in add mode it fills in defaults. It loads four price-class names from the server
 * into a picker, and keeps the red-packet amount range in step between two text boxes and a range
 * seek bar. Saving checks the form and then sends either an add request or a modify request, with
 * replies handled by the handler. After an add reply, the handler stores the returned category and
 * runs the save routine again, so the modify request carries the remaining settings. Delete asks
 * for confirmation, and its reply closes the screen.
 */
package com.welleno.rubberhose.me.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.TimePickerView;
import com.cosage.zzh.kotlin.BasePickerView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.base.BaseSubscriber;
import com.welleno.rubberhose.bean.MyPriceResponse;
import com.welleno.rubberhose.model.CustomerTypeInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.RetrofitUtils;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.view.EmojiEditText;
import com.welleno.rubberhose.view.MyAlertDialog;
import com.welleno.rubberhose.view.RangeSeekBar;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.jetbrains.anko.ToastsKt;

/**
 * Screen state lives in fields shared by the view callbacks, the network replies in the handler
 * and the save routine, which reads all of it at once.
 */
public class TypeEditActivity extends BaseActivity {

    private int type;//1：编辑  其他：新增
    /**
     * Stays -1 until a price class is chosen. Otherwise it is the 1-based class number: picker
     * position plus one, or the stored class in edit mode. A value of -1 is sent as an empty
     * string.
     */
    private int mPickPosition = -1;
    /**
     * Holds only 0 or 1. Edit mode maps any other stored value to 0, and the toggle flips between
     * the two values.
     */
    private int isMemoryPrice = 1;//1：自动记忆 0：选择分类
    private CustomerTypeInfo customerTypeInfo;
    private RelativeLayout rl_confirm, rl_delete, rl_price;
    private EmojiEditText et_name, et_remark;
    private EditText et_weight;
    private LinearLayout ll_bottom;
    private TextView tv_title, tv_confirm, tv_price;

    //红包相关
    private ImageView iv_auto, iv_red;
    private RangeSeekBar rangeSeekBar;
    private EditText et_redOrderMinMoney, et_redPrice1, et_redPrice2;
    private TextView tv_redStartTime, tv_redEndTime;
    private LinearLayout ll_redStartTime, ll_redEndTime;
    private EditText et_redNum;
    /**
     * These two values mirror the amount boxes and the seek bar. Each sync path compares its new
     * value against them and stops when they are equal, which keeps the three widgets from feeding
     * each other forever.
     */
    private BigDecimal mRedPriceMin = new BigDecimal(0.1);
    private BigDecimal mRedPriceMax = new BigDecimal(0.1);

    private TimePickerView pvTime;
    /**
     * Minute-precision format shared by the time labels, the time picker and the save path.
     */
    DateFormat dFormat;
    private int redTimeSelect = 1; //1:开始时间,2:结束时间
    /**
     * Starts false. Only stored edit data can make it true, because the toggle can only switch it
     * off.
     */
    private boolean isOpenRed = false;

    @Override
    protected void findViewByIDS() {
        // A missing extra gives -1, which takes the add branch below.
        type = getIntent().getIntExtra("type", -1);
        dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        rl_confirm = (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        rl_confirm.setVisibility(View.VISIBLE);
        tv_confirm = (TextView) findViewsById(R.id.top_tv_confirm);
        tv_confirm.setText("保存");
        ll_bottom = (LinearLayout) findViewsById(R.id.typeEdit_ll_bottom);
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        et_name = (EmojiEditText) findViewsById(R.id.typeEdit_et_name);
        et_remark = (EmojiEditText) findViewsById(R.id.typeEdit_et_remark);
        et_weight = (EditText) findViewsById(R.id.typeEdit_et_weight);
        rl_delete = (RelativeLayout) findViewsById(R.id.typeEdit_rl_delete);
        rl_price = (RelativeLayout) findViewsById(R.id.rl_price);
        tv_price = (TextView) findViewsById(R.id.tv_price);
        iv_auto = (ImageView) findViewsById(R.id.iv_auto);

        iv_red = (ImageView) findViewsById(R.id.iv_red);
        et_redOrderMinMoney = (EditText) findViewsById(R.id.et_redMinPrice);
        rangeSeekBar = (RangeSeekBar) findViewsById(R.id.redRangeSeekBar);
        et_redPrice1 = (EditText) findViewsById(R.id.et_redPrice1);
        et_redPrice2 = (EditText) findViewsById(R.id.et_redPrice2);
        tv_redStartTime = (TextView) findViewsById(R.id.tv_redStartTime);
        tv_redEndTime = (TextView) findViewsById(R.id.tv_redEndTime);
        ll_redStartTime = (LinearLayout) findViewsById(R.id.ll_redStartTime);
        ll_redEndTime = (LinearLayout) findViewsById(R.id.ll_redEndTime);
        et_redNum = (EditText) findViewsById(R.id.et_redNum);

        // Both branches set text and seek-bar values before bindRedEven attaches the watchers and
        // the range listener, so these starting values do not trigger the sync code.
        if (type == 1) {
            initEditInitData();
        } else {
            initNewData();
        }

        getPriceClass();

        /////////////////////  红包  //////////////////////////
        bindRedEven();

        // Shows or hides the red-packet section to match the state loaded above.
        showRedOption(isOpenRed);
    }

    private BasePickerView pickerView;

    private void getPriceClass() {
        // The request is sent with the user's token and id. pickerView stays null until the reply
        // arrives, and the price row's click handler checks for that.
        RetrofitUtils.Factory(RetrofitUtils.apiService().my_price(loginuser.getToken(), loginuser.getId() + ""))
                .subscribe(new BaseSubscriber<MyPriceResponse>() {
                    @Override
                    public void onCall(final MyPriceResponse myPriceResponse) {

                        // The order of these names matters, because the picked index plus one
                        // becomes the class number that is sent to the server.
                        final ArrayList<String> data = new ArrayList<String>() {{
                            add(myPriceResponse.getMyPrice().getName1());
                            add(myPriceResponse.getMyPrice().getName2());
                            add(myPriceResponse.getMyPrice().getName3());
                            add(myPriceResponse.getMyPrice().getName4());
                        }};

                        pickerView = new BasePickerView().init(TypeEditActivity.this)
                                .setData(data)
                                .start(new BasePickerView.PickerListener() {
                                    @Override
                                    public void onPicked(int positionOne, int positionTwo, int positionThree) {
                                        // Example: picking the third name gives positionOne 2, so
                                        // mPickPosition becomes 3 and the label shows that name.
                                        mPickPosition = positionOne + 1;
                                        tv_price.setText(data.get(positionOne));
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });

                    }
                });
    }

    /**
     * Set just before a text watcher pushes values into the seek bar. The range listener then
     * skips rewriting the boxes, so the text being typed is not overwritten. The listener clears
     * the flag on every callback.
     */
    private boolean isUserChange = false;

    /**
     * 新增
     */
    private void initNewData() {
        tv_title.setText("新增商友类别");
        ll_bottom.setVisibility(View.GONE);
        rl_confirm.setVisibility(View.VISIBLE);
        rl_price.setVisibility(View.GONE);
        // The default range is 0.1 to 100, and 100 matches the cap applied by the max-box watcher.
        // mRedPriceMin keeps its initial value.
        rangeSeekBar.setValue(0.1f, 100);
        et_redPrice1.setText("0.1");
        et_redPrice2.setText("100");
        mRedPriceMax = new BigDecimal(100);
    }

    /**
     * 编辑
     */
    private void initEditInitData() {
        // Every later line dereferences this object, so edit mode needs the "customerTypeInfo"
        // extra to be present.
        customerTypeInfo = (CustomerTypeInfo) getIntent().getSerializableExtra("customerTypeInfo");
        tv_title.setText("编辑商友类别");
        ll_bottom.setVisibility(View.VISIBLE);
        rl_confirm.setVisibility(View.VISIBLE);
        // Stored name, remark and weight are URL-encoded text. They are decoded with the
        // single-argument form, which uses the platform default charset.
        et_name.setText(URLDecoder.decode(customerTypeInfo.getName()));
        et_remark.setText(URLDecoder.decode(customerTypeInfo.getRemark()));
        et_weight.setText(URLDecoder.decode(customerTypeInfo.getWeight()) + "");
        tv_price.setText(customerTypeInfo.getPriceClassStr());
        mPickPosition = customerTypeInfo.getPriceClass();
        isMemoryPrice = customerTypeInfo.getMemoryPrice();
        // Any stored value other than 1 becomes 0, so the toggle arithmetic and the visibility
        // checks only ever see 0 or 1.
        if (isMemoryPrice != 1)
            isMemoryPrice = 0;
        if (isMemoryPrice == 1) {
            rl_price.setVisibility(View.GONE);
        } else {
            rl_price.setVisibility(View.VISIBLE);
        }

        iv_auto.setImageResource(isMemoryPrice == 1 ? R.drawable.yes_icon_03 : R.drawable.no_icon_03);

        ////////////// 红包start //////////////
        isOpenRed = customerTypeInfo.getIsGiveMoney() == 1;
        et_redOrderMinMoney.setText(customerTypeInfo.getOrderMinMoney());
        // A stored "0.00" means no amount was set, so the boxes, the max field and the seek bar
        // show 0.1 instead.
        et_redPrice1.setText(customerTypeInfo.getMinMoney().equals("0.00") ? "0.1" : customerTypeInfo.getMinMoney());
        et_redPrice2.setText(customerTypeInfo.getMaxMoney().equals("0.00") ? "0.1" : customerTypeInfo.getMaxMoney());
        mRedPriceMax = new BigDecimal(customerTypeInfo.getMaxMoney().equals("0.00") ? "0.1" : customerTypeInfo.getMaxMoney());
        rangeSeekBar.setValue(customerTypeInfo.getMinMoney().equals("0.00") ? new Float(0.1) : new Float(customerTypeInfo.getMinMoney()),
                customerTypeInfo.getMaxMoney().equals("0.00") ? new Float(0.1) : new Float(customerTypeInfo.getMaxMoney()));
        et_redNum.setText(customerTypeInfo.getRedMoneyNumber());
        // Stored times include seconds. They are parsed with this format and shown through dFormat
        // without seconds, and the save path appends ":00" again.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // On a ParseException the error is only logged, and the label keeps the text it already
        // had.
        try {
            tv_redStartTime.setText(dFormat.format(simpleDateFormat.parse((customerTypeInfo.getBeginTime() == null
                    ? new Date().toString() : customerTypeInfo.getBeginTime()))));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        try {
            tv_redEndTime.setText(dFormat.format(simpleDateFormat.parse((customerTypeInfo.getEndTime() == null
                    ? new Date().toString() : customerTypeInfo.getEndTime()))));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ////////////// 红包end //////////////
    }

    /**
     * Wires up the red-packet controls: the on/off icon, the two-way amount sync and the start and
     * end time pickers.
     */
    private void bindRedEven() {
        iv_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping while on switches the section off. Tapping while off only shows a
                // "coming soon" toast and leaves the state unchanged.
                if (isOpenRed) {
                    isOpenRed = false;
                    showRedOption(isOpenRed);
                } else {
                    ToastsKt.toast(MyApplication.getContext(), "即将开放，敬请期待");
                }
            }
        });

        rangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // A drag is rounded to two places, half down, and written into both boxes. Those
                // writes fire the watchers, which parse the same two-place value, find it equal
                // and return early.
                if (!isUserChange) {
                    mRedPriceMin = new BigDecimal(min).setScale(2, BigDecimal.ROUND_HALF_DOWN);
                    mRedPriceMax = new BigDecimal(max).setScale(2, BigDecimal.ROUND_HALF_DOWN);
                    et_redPrice1.setText("" + String.valueOf(mRedPriceMin));
                    et_redPrice2.setText("" + String.valueOf(mRedPriceMax));
                }
                // Cleared after every callback, so one set flag suppresses exactly the callback
                // that follows.
                isUserChange = false;
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });

        et_redPrice1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                BigDecimal bigDecimal;
                try {
                    // Text is parsed at two decimal places. Empty or unparsable input, such as "."
                    // while typing, falls back to 0.1.
                    bigDecimal = new BigDecimal(editable.toString()).setScale(2, BigDecimal.ROUND_HALF_DOWN);
                } catch (Exception e) {
                    bigDecimal = new BigDecimal(0.1);
                }
                // An equal value means this text came from the seek-bar listener, so returning
                // here ends the round trip.
                if (mRedPriceMin.compareTo(bigDecimal) == 0) return;
                if (mRedPriceMin.compareTo(new BigDecimal(0.1)) < 0) {
                    bigDecimal = new BigDecimal(0.1);
                }

                mRedPriceMin = bigDecimal;
                float min = mRedPriceMin.floatValue();
                float max = mRedPriceMax.floatValue();
                // Example: typing 0.05 moves the left thumb to 0.1.
                if (min < 0.1f) {
                    min = 0.1f;
                    mRedPriceMin = new BigDecimal(0.10000000149011612);
                }
                // Example: typing 5 while the max is 3 puts both thumbs at 3. Because isUserChange
                // is set, the box keeps the 5 that was typed.
                if (min > max) {
                    min = max;
                    mRedPriceMin = new BigDecimal(max);
                }
                // Tells the range listener not to write back into the boxes for the setValue call
                // just below.
                isUserChange = true;
                rangeSeekBar.setValue(min, max);
            }
        });

        et_redPrice2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                BigDecimal bigDecimal;
                try {
                    // Empty or unparsable input falls back to 0, and the min check below then
                    // raises it.
                    bigDecimal = new BigDecimal(editable.toString()).setScale(2, BigDecimal.ROUND_HALF_DOWN);
                } catch (Exception e) {
                    bigDecimal = new BigDecimal(0);
                }
                if (mRedPriceMax.compareTo(bigDecimal) == 0) return;
                mRedPriceMax = bigDecimal;
                float min = mRedPriceMin.floatValue();
                float max = mRedPriceMax.floatValue();
                // Example: typing 150 keeps the right thumb at 100.
                if (max > 100) {
                    max = 100f;
                    mRedPriceMax = new BigDecimal(100);
                }
                // Example: clearing the box gives 0, which is raised to the current min, so the
                // thumbs meet.
                if (max < min) {
                    max = min;
                    mRedPriceMax = new BigDecimal(min);
                }
                isUserChange = true;
                rangeSeekBar.setValue(min, max);
            }
        });

        // One picker serves both labels, and redTimeSelect chooses which label it fills. The type
        // flags show year, month, day, hour and minute but hide seconds, matching dFormat.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (redTimeSelect == 1) {
                    tv_redStartTime.setText(dFormat.format(date));
                } else {
                    tv_redEndTime.setText(dFormat.format(date));
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false}).build();

        ll_redStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must be set before show(), because onTimeSelect reads it when the user confirms.
                redTimeSelect = 1;
                pvTime.show();
            }
        });

        ll_redEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                redTimeSelect = 2;
                pvTime.show();
            }
        });
    }

    /**
     * 是否红包显示
     *
     * @param isOpenRedState
     */
    private void showRedOption(boolean isOpenRedState) {
        // Looks up the section views on each call. The icon uses the same yes/no drawables as the
        // price-memory toggle.
        if (!isOpenRedState) {
            findViewsById(R.id.ll_red).setVisibility(View.GONE);
            findViewsById(R.id.red_divide).setVisibility(View.GONE);
            iv_red.setImageResource(R.drawable.no_icon_03);
        } else {
            findViewsById(R.id.ll_red).setVisibility(View.VISIBLE);
            findViewsById(R.id.red_divide).setVisibility(View.VISIBLE);
            iv_red.setImageResource(R.drawable.yes_icon_03);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindEven, which also needs rl_delete, rl_confirm, iv_auto
        // and rl_price to be assigned already by findViewByIDS.
        setContentView(R.layout.activity_type_edit);
        bindEven();
    }

    private void bindEven() {
        rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog();
            }
        });
        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addType();
            }
        });
        iv_auto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between 0 and 1 using bitwise NOT: 1 becomes ~(-1) = 0, and 0 becomes
                // ~(-2) = 1.
                isMemoryPrice = ~(isMemoryPrice - 2);//0-1切换
                iv_auto.setImageResource(isMemoryPrice == 1 ? R.drawable.yes_icon_03 : R.drawable.no_icon_03);
                if (isMemoryPrice == 1) {
                    rl_price.setVisibility(View.GONE);
                } else {
                    rl_price.setVisibility(View.VISIBLE);
                }
            }
        });
        rl_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker exists only after the price-name reply has built it, and it also has
                // to report that it has loaded.
                if (pickerView == null || !pickerView.isLoaded()) {
                    ToastUtils.shortToast(TypeEditActivity.this, "初始化中,请稍候再试");
                    return;
                }
                pickerView.show();
            }
        });
    }

    /**
     * The delete request uses customerTypeInfo's id, so it needs a category loaded in edit mode or
     * returned by an add reply.
     */
    private void deleteDialog() {
        MyAlertDialog logoutDialog = new MyAlertDialog(this);
        logoutDialog.builder().setTitle("提示")
                .setMsg("确定要删除吗？").setNegativeButton("取消",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.deleteGroup(TypeEditActivity.this, loginuser, customerTypeInfo.getId(), handler);
            }
        }).show();
    }

    /**
     * Created without an explicit looper, so it uses the looper of the thread that builds the
     * activity. The cases below run on that thread and update views from there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //修改组别
                case 2:
                    ToastUtils.shortToast(TypeEditActivity.this, "保存成功");
                    finish();
                    break;
                //新增组别
                case 3:
                    ToastUtils.shortToast(TypeEditActivity.this, "添加类别成功");
                    // The new type's price and red-packet settings follow through the edit path,
                    // whose reply closes the screen.
                    customerTypeInfo = JSON.parseObject(msg.getData().getString("result"), CustomerTypeInfo.class);
                    addType();
                    break;
                // Delete reply: logs the raw result text, shows a toast and closes the screen.
                case 666:
                    String result = msg.getData().getString("result");
                    Log.e("客户类别", result);
                    ToastUtils.shortToast(TypeEditActivity.this, "删除成功");
                    finish();
                    break;
            }
        }
    };

    /**
     * Checks run in order (name, remark, weight, then price class) and stop at the first failure
     * with a toast. The red-packet checks apply only while the section is open.
     */
    private void addType() {
        String name = et_name.getText().toString();
        String remark = et_remark.getText().toString();
        String weight = et_weight.getText().toString();
        // The empty checks below run on the emoji-filtered text rather than the raw input.
        String newName = EmojiEditText.filterEmoji(name);
        String newRemark = EmojiEditText.filterEmoji(remark);

        //红包
        String orderMinMoney = et_redOrderMinMoney.getText().toString();
        String minMoney = et_redPrice1.getText().toString();
        String maxMoney = et_redPrice2.getText().toString();
        String redMoneyNum = et_redNum.getText().toString();
        String beginTime = tv_redStartTime.getText().toString();
        String endTime = tv_redEndTime.getText().toString();

        if (StringUtils.isEmpty(newName)) {
            ToastUtils.shortToast(TypeEditActivity.this, "请填写类别名称");
            return;
        } else if (StringUtils.isEmpty(newRemark)) {
            ToastUtils.shortToast(TypeEditActivity.this, "请填写类别描述");
            return;
        } else if (StringUtils.isEmpty(weight)) {
            ToastUtils.shortToast(TypeEditActivity.this, "请填写类别权值");
            return;
        } else if (mPickPosition == -1 && isMemoryPrice == 0) {
            ToastUtils.shortToast(TypeEditActivity.this, "请选择价格分类");
            return;
        }


        ////////////////// 红包 ///////////////////

        if (isOpenRed) {
            if (StringUtils.isEmpty(orderMinMoney)) {
                ToastUtils.shortToast(TypeEditActivity.this, "请输入订单最低金额");
                return;
            }
            if (StringUtils.isEmpty(redMoneyNum)) {
                ToastUtils.shortToast(TypeEditActivity.this, "请输入红包数量");
                return;
            }
            // A label still showing its placeholder text counts as not chosen.
            if (StringUtils.isEmpty(beginTime) || beginTime.equals("开始时间")) {
                ToastUtils.shortToast(TypeEditActivity.this, "请选择开始时间");
                return;
            }

            if (StringUtils.isEmpty(endTime) || endTime.equals("结束时间")) {
                ToastUtils.shortToast(TypeEditActivity.this, "请选择结束时间");
                return;
            }
        } else {
            // With red packets off, both times are set to the current minute, so the modify
            // request still carries well-formed times.
            beginTime = dFormat.format(new Date());
            endTime = dFormat.format(new Date());
        }

        // A new type goes to the add path, which takes name, remark and weight only; the rest
        // is sent once the add reply names the new type.
        if (customerTypeInfo == null) {
            // The add path returns here, and its reply arrives at the handler as message 3.
            NetworkUtils.addGroup(TypeEditActivity.this, loginuser, newName, newRemark, weight + "", handler);
            return;
        }
        // An unpicked price class (-1) sends an empty string. The ":00" restores the seconds
        // dropped by dFormat.
        NetworkUtils.modifyProup(TypeEditActivity.this, loginuser,
                customerTypeInfo.getId() + "",
                newName, newRemark, weight + "", mPickPosition == -1 ? "" : mPickPosition + "", isMemoryPrice == -1 ? "" : isMemoryPrice + "",
                isOpenRed ? "1" : "0", orderMinMoney, maxMoney, minMoney, redMoneyNum, beginTime + ":00", endTime + ":00", handler);
    }
}
