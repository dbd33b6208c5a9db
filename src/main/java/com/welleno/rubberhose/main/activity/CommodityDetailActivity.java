/*
 * Shows one product's detail and lets the user add it to a purchase or sales cart. Each resume
 * asks the server for the detail. A handler reply with what 666 stores the record in
 * projectDetailInfo and in the shared list, then fills the banner, prices, stock and rich-text
 * introduction. Two tab rows switch the area below between the introduction text and a
 * RecyclerView showing the stock list. A bottom dialog edits a quantity and posts it with
 * addToCart; the counts buyNum and sallNum survive between openings of the dialog.
 */
package com.welleno.rubberhose.main.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.flyco.roundview.RoundTextView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.main.adapter.CommodityDetailPicAdapter;
import com.welleno.rubberhose.main.adapter.CommodityDetailStockAdapter;
import com.welleno.rubberhose.model.ProjectDetailInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.zzhoujay.richtext.RichText;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * findViewByIDS reads the intent extras and binds the views, onCreate attaches the listeners, and
 * onResume starts the detail request; the shared handler applies each reply.
 */
public class CommodityDetailActivity extends BaseActivity {

    private Integer productId;//用于获取商品详情的id
    private Integer myProductId;//用于加入进货车的id
    private Integer position;//第几个item点进来的
    private Banner iv_logo;
    private RoundTextView tv_brand;
    private TextView tv_content, tv_money, tv_num, tv_size, tv_introduce, tv_confirm, tv_picDetail, tv_stockNum, tv_title,tv_facePrice;
    private RecyclerView listView;
    /**
     * Tab labels in the order they are added in findViewByIDS: index 0 is the picture-detail label
     * and index 1 the stock label, and the tab listeners highlight them by these indexes.
     */
    private List<TextView> textViewList = new ArrayList<>();
    private CommodityDetailPicAdapter picAdapter;
    private CommodityDetailStockAdapter stockAdapter;
    private RelativeLayout rl_picDetail, rl_stockNum, rl_confirm,rl_checkStock, rl_addToSall, rl_addToBuy,rl_combin;
    /**
     * Read from the intent and passed on unchanged to the edit screen; the cart dialog takes its
     * own parameter of the same name, which hides this field inside it.
     */
    private int type;
    private LinearLayout ll_checkStock;

    @Override
    protected void findViewByIDS() {
        // Missing extras default to 0, so with no position extra the first list entry is used.
        type = getIntent().getIntExtra("type", 0);
        productId = getIntent().getIntExtra("productId",0);
        position = getIntent().getIntExtra("position", 0);
        projectDetailInfoList = (List<ProjectDetailInfo>) getIntent().getSerializableExtra("list");
        // myProductId comes from the passed list at the given position, not from the intent.
        // Without a list it is 0 and the list starts empty; the success case in the handler
        // then fills both from the loaded detail.
        if (projectDetailInfoList != null) {
            myProductId = projectDetailInfoList.get(position).getId();
        } else {
            projectDetailInfoList = new ArrayList<>();
            myProductId = 0;
        }

        Log.e("myProductId", "" + myProductId);
        ll_checkStock = (LinearLayout) findViewsById(R.id.item_ll_check_stock);
        // The stock-change row starts hidden, and only the stock tab shows it.
        ll_checkStock.setVisibility(View.GONE);
        tv_introduce = (TextView) findViewsById(R.id.commodity_detail_tv_textPic);
        tv_brand = findViewsById(R.id.commodity_detail_iv_pinpai);
        iv_logo = findViewsById(R.id.commodity_detail_iv_logo);
        tv_content = findViewsById(R.id.commodity_detail_tv_contant);
        tv_money = findViewsById(R.id.commodity_detail_tv_money);
        tv_num = (TextView) findViewsById(R.id.commodity_detail_tv_num);
        tv_size = (TextView) findViewsById(R.id.commodity_detail_tv_size);
        listView = (RecyclerView) findViewsById(R.id.commodity_detail_lv);
        tv_title = findViewsById(R.id.top_tv_title);
        tv_title.setText("商品详情");
        rl_confirm = findViewsById(R.id.top_rl_confirm);
        rl_confirm.setVisibility(View.VISIBLE);
        tv_confirm = (TextView) findViewsById(R.id.top_tv_confirm);
        tv_confirm.setText("编辑");
            tv_picDetail = (TextView) findViewsById(R.id.commodity_detail_tv_picDetail);
        tv_stockNum = (TextView) findViewsById(R.id.commodity_detail_tv_stockNum);
        // The add order sets the indexes the tab listeners rely on, so it must match their get(0)
        // and get(1) calls.
        textViewList.add(tv_picDetail);
        textViewList.add(tv_stockNum);
        rl_picDetail = findViewsById(R.id.commodity_detail_rl_picDetail);
        rl_stockNum = findViewsById(R.id.commodity_detail_rl_numDetail);
        rl_checkStock = findViewsById(R.id.item_checkStock_rl_stockChange);
        // picAdapter is attached first, so the list starts on the picture tab but hidden, with the
        // introduction text shown in its place.
        picAdapter = new CommodityDetailPicAdapter(this);
        listView = findViewsById(R.id.commodity_detail_lv);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(picAdapter);
        listView.setVisibility(View.GONE);
        // stockAdapter is only attached to the RecyclerView when the stock tab is chosen.
        stockAdapter = new CommodityDetailStockAdapter(this);
        rl_addToSall = findViewsById(R.id.commodity_detail_rl_addToSall);
        rl_addToBuy = findViewsById(R.id.commodity_detail_rl_addToBuy);

        tv_facePrice = (TextView) findViewsById(R.id.tv_facePrice);
        rl_combin = findViewsById(R.id.commodity_detail_rl_combin);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindEven only adds listeners to the view fields set in findViewByIDS; the product data
        // arrives later, after onResume.
        setContentView(R.layout.activity_commodity_detail);
        bindEven();
    }

    /**
     * Sets both tab labels to black before the caller sets one to the theme colour, so just one
     * label stays highlighted.
     */
    private void setAllTextBlack() {
        for (int i = 0; i < textViewList.size(); i++) {
            textViewList.get(i).setTextColor(getResources().getColor(R.color.colorBlack));
        }
    }

    /**
     * The cart dialog most recently shown, if any; the handler dismisses it after a what 1 or what
     * -1 reply.
     */
    private Dialog dialog;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in the edit or stock screens show when the user
        // comes back.
        getProjectDetail();
    }

    private void bindEven() {
        rl_checkStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until the first detail reply has set projectDetailInfo.
                if (projectDetailInfo == null) {
                    return;
                }
                Intent intent = new Intent(CommodityDetailActivity.this,StockChangeActivity.class);
                intent.putExtra("productId",projectDetailInfo.getId());
                startActivity(intent);
            }
        });
        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over the whole list with the current position so the edit screen works on
                // the same entry; after the first reply that entry holds the freshly loaded
                // detail.
                Intent intent = new Intent(CommodityDetailActivity.this,EditCommodityActivity.class);
                intent.putExtra("position",position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("type",type);
                bundle.putSerializable("list", (Serializable) projectDetailInfoList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        rl_picDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides both the RecyclerView and the stock row and shows the introduction text
                // instead; swapping the adapter back only matters when the list is shown again.
                setAllTextBlack();
                textViewList.get(0).setTextColor(getResources().getColor(R.color.colorTheme));
                listView.setAdapter(picAdapter);
                picAdapter.notifyDataSetChanged();
                ll_checkStock.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                tv_introduce.setVisibility(View.VISIBLE);
            }
        });
        rl_stockNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the RecyclerView with the store list and the stock-change row, and hides
                // the introduction text.
                listView.setVisibility(View.VISIBLE);
                ll_checkStock.setVisibility(View.VISIBLE);
                setAllTextBlack();
                textViewList.get(1).setTextColor(getResources().getColor(R.color.colorTheme));
                listView.setAdapter(stockAdapter);
                stockAdapter.notifyDataSetChanged();
                tv_introduce.setVisibility(View.GONE);
            }
        });
        rl_addToBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 selects the purchase cart and 1 the sales cart; the same value is passed to
                // addToCart.
                showShopDialog(0);
            }
        });
        rl_addToSall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShopDialog(1);
            }
        });

        rl_combin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommodityDetailActivity.this,CombinActivity.class);
                // Opens the combination screen in mode 3 without its search bar; the id is sent as
                // a string taken from the list entry at position, not from the productId field.
                intent.putExtra("showSearch",false);
                intent.putExtra("openType",3);
                intent.putExtra("productId",""+projectDetailInfoList.get(position).getProductId());
                startActivity(intent);
            }
        });
    }

    /**
     * Shared with the edit screen through the intent and indexed by position; after a detail reply
     * the entry at position holds the loaded record.
     */
    private List<ProjectDetailInfo> projectDetailInfoList = new ArrayList<>();

    //1：销售车   0：进货车
    private void showShopDialog(int type) {
        // No dialog opens before the detail has loaded, since its name and price come from
        // projectDetailInfo.
        if (projectDetailInfo == null) {
            return;
        }
        // Shows a non-cancelable sheet at the bottom, as wide as the screen; it closes only
        // through the finish row or a handler reply.
        dialog = new Dialog(this, R.style.ShopDialog);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_commodity_detail_shop, null);
        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth());
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.show();

        // These views are looked up in the inflated dialog layout, since they belong to the dialog
        // and not to the activity.
        RelativeLayout rl_addToshop = (RelativeLayout) inflate.findViewById(R.id.dialog_shop_rl_addToShop);
        RelativeLayout rl_finish = (RelativeLayout) inflate.findViewById(R.id.dialog_shop_rl_finish);
        TextView tv_totalMoney = (TextView) inflate.findViewById(R.id.dialog_shop_tv_totalMoney);
        TextView tv_content = (TextView) inflate.findViewById(R.id.dialog_shop_tv_content);
        TextView tv_singlePrice = (TextView) inflate.findViewById(R.id.dialog_shop_tv_money);

        RelativeLayout rl_add = (RelativeLayout) inflate.findViewById(R.id.dialog_shop_rl_add);
        RelativeLayout rl_minus = (RelativeLayout) inflate.findViewById(R.id.dialog_shop_rl_minus);
        EditText et_num = (EditText) inflate.findViewById(R.id.dialog_shop_et_num);

        TextView tv_add = (TextView) inflate.findViewById(R.id.dialog_shop_tv_addToshop);
        if (type == 0) {
            tv_add.setText("加入进货车");
        } else {
            tv_add.setText("加入销售车");
        }

        tv_content.setText(projectDetailInfo.getProductName());
        tv_singlePrice.setText(projectDetailInfo.getBigPrice0());
        // The total is the unit price times the current count, rounded to two places with
        // HALF_DOWN: a price of "12.5" with a count of 3 gives 37.5, shown as 37.50.
        if (type == 1) {
            tv_totalMoney.setText("合计：" + new BigDecimal(Double.parseDouble(projectDetailInfo.getBigPrice0()) * sallNum).setScale(2, BigDecimal.ROUND_HALF_DOWN));
            et_num.setText("" + sallNum);
        } else {
            tv_totalMoney.setText("合计：¥" + new BigDecimal(Double.parseDouble(projectDetailInfo.getBigPrice0()) * buyNum).setScale(2, BigDecimal.ROUND_HALF_DOWN));
            et_num.setText("" + buyNum);
        }

        rl_addToshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //入参：0为进货车，1为销售车
                int sum;
                // Sends the number typed in the box, which can differ from the counter; text that
                // is not an integer sends nothing.
                try {
                    sum = Integer.parseInt(et_num.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // The reply arrives through the shared handler: what 1 shows its info and closes
                // this dialog, what -1 closes the whole screen.
                NetworkUtils.addToCart(CommodityDetailActivity.this, loginuser, myProductId, type, sum, handler);
            }
        });

        rl_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the typed count into the field for this cart, so the next opening starts
                // from it and its totals use it.
                try {
                    if (type == 1) {
                        sallNum = Integer.parseInt(et_num.getText().toString());
                    } else {
                        buyNum = Integer.parseInt(et_num.getText().toString());
                    }
                } catch (NumberFormatException e) {
                    // Keeps the previous count when the box does not hold a number.
                }
                dialog.dismiss();
            }
        });

        rl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap raises the chosen cart's count by one and recomputes the total; at
                // price 12.5 a count of 2 becomes 3 and the total 37.50.
                if (type == 1) {
                    sallNum++;
                    tv_totalMoney.setText("合计：¥" + new BigDecimal(Double.parseDouble(projectDetailInfo.getBigPrice0()) * sallNum).setScale(2, BigDecimal.ROUND_HALF_DOWN));
                    et_num.setText("" + sallNum);
                } else {
                    buyNum++;
                    tv_totalMoney.setText("合计：¥" + new BigDecimal(Double.parseDouble(projectDetailInfo.getBigPrice0()) * buyNum).setScale(2, BigDecimal.ROUND_HALF_DOWN));
                    et_num.setText("" + buyNum);
                }
            }
        });

        rl_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    // This button never takes the count below 1; at 1 a toast shows and nothing
                    // changes.
                    if (sallNum == 1) {
                        ToastUtils.shortToast(CommodityDetailActivity.this, "数量最少为1");
                    } else {
                        sallNum--;
                        tv_totalMoney.setText("合计：¥" + new BigDecimal(Double.parseDouble(projectDetailInfo.getBigPrice0()) * sallNum).setScale(2, BigDecimal.ROUND_HALF_DOWN));
                        et_num.setText("" + sallNum);
                    }
                } else if (buyNum == 1) {
                    ToastUtils.shortToast(CommodityDetailActivity.this, "数量最少为1");
                } else {
                    buyNum--;
                    tv_totalMoney.setText("合计：¥" + new BigDecimal(Double.parseDouble(projectDetailInfo.getBigPrice0()) * buyNum).setScale(2, BigDecimal.ROUND_HALF_DOWN));
                    et_num.setText("" + buyNum);
                }
            }
        });
    }

    private void getProjectDetail() {
        // Sends both ids: productId from the intent and myProductId from the passed list or the
        // loaded detail (0 before the first reply when no list was given).
        NetworkUtils.getProjectDetail(this, loginuser, productId,myProductId, 0,0, handler);
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message carries the raw JSON text under the key result, and it is parsed once
            // before the switch.
            String result = msg.getData().getString("result");
            Log.e("商品详情", result);
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                // what 1: the server's info text is shown and any open cart dialog is closed.
                case 1:
                    ToastUtils.shortToast(CommodityDetailActivity.this, jsonObject.getString("info"));
                    isNotClickAddCart = true;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                // what 666: the detail comes under myProduct, and its id replaces myProductId, so
                // later cart adds and reloads use the loaded record.
                case 666:
                    projectDetailInfo = jsonObject.getObject("myProduct", ProjectDetailInfo.class);
                    myProductId = projectDetailInfo.getId();
                    fillData();
                    // With a passed list the entry at position is replaced; without one the list
                    // starts empty and the detail is appended as its first entry.
                    if (projectDetailInfoList.size() != 0) {
                        projectDetailInfoList.set(position, projectDetailInfo);
                    }else{
                        projectDetailInfoList.add(projectDetailInfo);
                    }
                    break;
                // what -1: closes any dialog, shows the reply's result text and ends the screen.
                case -1:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(CommodityDetailActivity.this, jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                    finish();
                    break;
            }
        }
    };
    /**
     * Counts for the sales and purchase dialogs; both start at 1 and keep their values between
     * openings.
     */
    private int sallNum = 1;
    private int buyNum = 1;
    private boolean isNotClickAddCart = true;

    /**
     * Null until the first what 666 reply; the click handlers that need it return early while it
     * is null.
     */
    private ProjectDetailInfo projectDetailInfo;

    /**
     * Runs after each detail reply: both adapters get the picture and store lists, and the banner
     * restarts with the pictures.
     */
    private void fillData() {
        tv_brand.setText(projectDetailInfo.getBrandName());
        picAdapter.addList(projectDetailInfo.getPicList());
        stockAdapter.addList(projectDetailInfo.getStores());
        iv_logo.setImageLoader(new GlideImageLoader()).setImages(projectDetailInfo.getPicList()).start();
        // The pattern #0.00 always prints two decimals with at least one integer digit: "12.5"
        // gives 12.50 and "0" gives 0.00, which is shown as price not set.
        DecimalFormat bigDecimal = new DecimalFormat("#0.00");
        String price = bigDecimal.format( Double.parseDouble(projectDetailInfo.getBigPrice0()));
        if (price.equals("0.00")) {
            tv_money.setText("价格未设置");
        } else {
            tv_money.setText(Html.fromHtml("<font color=\"#333333\">进货价:</font>¥" + price));
        }

        // The face price uses the same two-decimal pattern but has no not-set check, so zero shows
        // as 0.00.
        tv_facePrice.setText(Html.fromHtml("<font color=\"#333333\">面价:</font>¥" + bigDecimal.format(projectDetailInfo.getFacePrice())));
        tv_num.setText("库存：" + projectDetailInfo.getSumNum());
        // A productUserId of "0" marks a platform product; any other value, null included, shows
        // the second label.
        tv_size.setText("类别：" + ("0".equals(projectDetailInfo.getProductUserId())?"平台商品":"商友商品"));
        tv_stockNum.setText("库存统计" + projectDetailInfo.getSumNum());
        tv_content.setText(projectDetailInfo.getProductName());
        // A null or empty introduction is rendered as empty text.
        RichText.fromHtml(StringUtils.isEmpty(projectDetailInfo.getIntroduce()) ? "" : projectDetailInfo.getIntroduce()).into(tv_introduce);
    }

    /**
     * Banner image loader: each entry of the picture list is cast to String and loaded through
     * ImageLoaderUtils, with the default icon resource passed along.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            ImageLoaderUtils.initImage(context, (String) path, imageView, R.drawable.defalut_icon);
        }
    }
}
