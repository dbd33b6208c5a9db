/*
 * Edits one entry of an order's selected-product list and hands the updated list back to the
 * screen that opened it. onCreate reads the list and an index from the launching intent, inflates
 * one of five layouts chosen by that item's edit type, requests the price-tier names, and fills
 * the fields in onInitData. Saving writes the typed values into the same OrderItem object. Edit
 * types 3 and 4 stop there; other types also call ProductHttpUtils.editProduct, and the handler
 * applies the server's unit configs when the reply arrives. Previous, next and delete all
 * recompute every item's edit type and relaunch this activity on the shared list. Back broadcasts
 * the list under action "CommedityEdit" and closes.
 */
package com.welleno.rubberhose.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.model.AssistConfigs;
import com.welleno.rubberhose.model.MyPriceInfo;
import com.welleno.rubberhose.model.OrderItem;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.network.ProductHttpUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.MyAlertDialog;
import com.welleno.rubberhose.view.WheelPicker;

import java.io.Serializable;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 已选商品编辑界面
 */
public class ProductSelectEditActivity extends BaseActivity {
    private ImageView topIvBack;
    private TextView topTvTitle;

    /**
     * Null when the inflated layout has no discount field; findViewByIDS, the text watcher and the
     * save handler check for that.
     */
    private EditText discountEt;
    private RelativeLayout rlConfirmRelayout, preOneRelayout,
            nextOneRelayout;
    /**
     * finishtv is the button that deletes the shown item after a confirmation dialog, not the one
     * that closes the screen.
     */
    private TextView totalPriceTv, finishtv;
    private RelativeLayout priceSelectRelayout, unitChooseRelayout;
    private TextView discountPriceTv;
    private TextView productNameTv,
            productSpecTv, partSumNumTv;
    /**
     * Both productNameEt and product_name_et look up R.id.product_name_et. product_name_et is
     * bound only in onInitData for edit type 5, so elsewhere it stays null and saving keeps the
     * stored name.
     */
    private EditText productNameEt;
    private EditText priceBigPrice0Et;
    private EditText priceBigPrice1Et;
    private EditText priceBigPrice2Et;
    private EditText priceBigPrice3Et;
    private EditText priceBigPrice4Et;
    private EditText sumNumEt,product_name_et;
    private TextView unitTv;
    /**
     * Read from intent extras, -1 when absent. On navigation and delete, these values and the
     * product id of the target item decide the edit type.
     */
    private int orderType, isManual;
    /**
     * The element at position in orderItemList; edits are written into this same object, so the
     * shared list sees them without copying.
     */
    private OrderItem orderItem;
    /**
     * Index of the price tier last chosen in the price picker: 0 is the sale price and 1 to 4 the
     * named tiers. The save reply copies the current price into the matching bigPrice field.
     */
    private Integer defaultIndex = 0;
    private TextView deleteProductTv;
    /**
     * Fixed unit names, offered in the unit picker only when the item has no product id;
     * findViewByIDS wraps each one in an AssistConfigs.
     */
    private String[] unitArray = new String[]{"个", "条", "盒", "箱", "扎", "件", "部", "瓶", "套", "斤",
            "顿"};
    private List<AssistConfigs> assistConfigList = new ArrayList<>();
    /**
     * Product id of the shown item, taken in onCreate. Null marks a free-entry item: it stores its
     * fields locally when saved and picks its unit from the fixed list.
     */
    private Integer tempproductId;

    /**
     * Index of the shown item in orderItemList; the previous, next and delete handlers move it
     * before relaunching.
     */
    private int position;
    /**
     * Id of the unit config chosen for a product-backed item; editProduct receives it.
     */
    private int configId;
    /**
     * List size sent by the launcher; when it is 1 the delete dialog warns that removing this item
     * removes the whole order.
     */
    private int count = 0;
    private List<OrderItem> orderItemList = new ArrayList<>();
    private boolean isFirstSelector = true;
    /**
     * Price-tier names, set only by the handler's case 2; while it is null the price picker just
     * requests them again.
     */
    private MyPriceInfo myPriceInfo;
    /**
     * Shared by the unit picker and the price picker. Each picker replaces it, and the cancel and
     * confirm buttons dismiss whichever window it holds at that moment.
     */
    private PopupWindow mPopupWindow;
    /**
     * Extra "type", -1 when absent. With 0 a save sends the four tier prices; any other value
     * sends zeros, and 1 uses the shorter edit-type rule when moving between items.
     */
    private int type;

    /**
     * Binds the views of whichever layout onCreate inflated and wires their listeners. The five
     * layouts do not all share the same fields, so several lookups can return null, which the null
     * checks guard against.
     */
    @Override
    protected void findViewByIDS() {
        orderType = getIntent().getIntExtra("OrderType", -1);
        type = getIntent().getIntExtra("type", -1);
        isManual = getIntent().getIntExtra("isManual", -1);
        topTvTitle=(TextView) Utils.findViewsById(this,R.id.top_tv_title);
        topTvTitle.setText("修改已选商品");

        productNameTv = (TextView) Utils.findViewsById(this,R.id.product_name_tv);
        productNameEt = (EditText) Utils.findViewsById(this,R.id.product_name_et);
        productSpecTv = (TextView) Utils.findViewsById(this,R.id.product_spec_tv);
        partSumNumTv = (TextView) Utils.findViewsById(this,R.id.partsum_num_tv);
        finishtv = (TextView) Utils.findViewsById(this,R.id.finishtv);
        priceBigPrice0Et = (EditText) Utils.findViewsById(this,R.id.price_big_price0_et);
        // Dial-pad keyboard. The text is still parsed later with BigDecimal or Integer.valueOf,
        // and those calls accept only numeric text.
        priceBigPrice0Et.setInputType(InputType.TYPE_CLASS_PHONE);
        // One watcher serves both the price field and the discount field, so editing either one
        // refreshes the discounted price.
        priceBigPrice0Et.addTextChangedListener(textWatcher);
        discountEt = (EditText) Utils.findViewsById(this,R.id.discount_et);
        if (discountEt != null) {
            discountEt.setInputType(InputType.TYPE_CLASS_PHONE);
            discountEt.addTextChangedListener(textWatcher);
        }
        discountPriceTv = (TextView) Utils.findViewsById(this,R.id.discount_price_tv);

        sumNumEt = (EditText) Utils.findViewsById(this,R.id.sum_num_et);
        sumNumEt.setInputType(InputType.TYPE_CLASS_PHONE);

        finishtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteProductItem();
            }
        });
        // The previous, next and confirm bars get listeners right away without null checks, so
        // every layout has to contain them.
        preOneRelayout = (RelativeLayout) Utils.findViewsById(this,R.id.pre_one_relayout);
        nextOneRelayout = (RelativeLayout) Utils.findViewsById(this,R.id.next_one_relayout);
        rlConfirmRelayout = (RelativeLayout) Utils.findViewsById(this,R.id.rl_confirm_relayout);
        totalPriceTv = (TextView) Utils.findViewsById(this,R.id.total_price_tv);

        rlConfirmRelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("test2", "" + String.valueOf(defaultIndex));
                // Passes the shown item's edit type, which decides between a local-only save and a
                // server save.
                saveProductItem(orderItem.getEditType());
            }
        });

        preOneRelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 has no previous item, so only a toast is shown and nothing is
                // relaunched.
                if (position == 0) {
                    Toast.makeText(ProductSelectEditActivity.this, "没有上一个了", Toast.LENGTH_SHORT).show();
                } else {
                    // The index moves first, because the edit types below are chosen from the item
                    // at the new position.
                    position--;
                    // First pass: when type is 0, or type is 1 and the new item has a product id,
                    // every item gets 5; otherwise every item gets 3. All items get the same
                    // value, taken from the target item.
                    for (OrderItem aa : orderItemList) {
                        if (type == 0 || (type == 1 && orderItemList.get(position).getProductId() != null)) {
                            aa.setEditType(5);
                        } else {
                            aa.setEditType(3);
                        }
                    }
                    // With type 1 the first pass is final, and the relaunch carries only list,
                    // position, type and count.
                    if (type == 1) {
                        Intent intent = new Intent(ProductSelectEditActivity.this, ProductSelectEditActivity.class);
                        Bundle bundle = new Bundle();
                        // The shared list, edits included, goes to the new instance as a
                        // Serializable. This instance then finishes, so each move replaces the
                        // screen instead of stacking a new one.
                        bundle.putSerializable("list", (Serializable) orderItemList);
                        intent.putExtras(bundle);
                        intent.putExtra("position", position);
                        intent.putExtra("type", 1);
                        intent.putExtra("count", orderItemList.size());
                        startActivityForResult(intent, 7);
                        finish();
                    } else {
                        // Second pass, replacing the first pass's value based on orderType,
                        // isManual and whether the new item has a product id. Example: orderType
                        // 1, isManual 0 and an item without a product id give 4, so onCreate
                        // inflates layout 4. If no case matches, the first pass's value stays.
                        for (OrderItem aa : orderItemList) {
                            if (orderType == 0 && isManual == 1) {
                                aa.setEditType(1);
                            } else if (orderType == 0) {
                                aa.setEditType(2);
                            } else if (orderType == 1 && orderItemList.get(position).getProductId() != null && isManual == 1) {
                                aa.setEditType(1);
                            } else if (orderType == 1 && orderItemList.get(position).getProductId() != null && isManual == 0) {
                                aa.setEditType(2);
                            } else if (orderType == 1 && orderItemList.get(position).getProductId() == null && isManual == 1) {
                                aa.setEditType(3);
                            } else if (orderType == 1 && orderItemList.get(position).getProductId() == null && isManual == 0) {
                                aa.setEditType(4);
                            }
                        }
                        Intent intent = new Intent(ProductSelectEditActivity.this, ProductSelectEditActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", (Serializable) orderItemList);
                        intent.putExtras(bundle);
                        intent.putExtra("position", position);
                        // OrderType and isManual are sent again so that the next move in the new
                        // instance applies the same rules.
                        intent.putExtra("type", 0);
                        intent.putExtra("OrderType", orderType);
                        intent.putExtra("isManual", isManual);
                        intent.putExtra("count", orderItemList.size());
                        startActivityForResult(intent, 7);
                        finish();
                    }

                }
            }
        });
        nextOneRelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last index has no next item. Otherwise the steps mirror the previous-item
                // handler, with the index increased instead.
                if (position == orderItemList.size() - 1) {
                    Toast.makeText(ProductSelectEditActivity.this, "没有下一个了", Toast.LENGTH_SHORT).show();
                } else {
                    position++;
                    for (OrderItem aa : orderItemList) {
                        if (type == 0 || (type == 1 && orderItemList.get(position).getProductId() != null)) {
                            aa.setEditType(5);
                        } else {
                            aa.setEditType(3);
                        }
                    }
                    if (type == 1) {
                        Intent intent = new Intent(ProductSelectEditActivity.this, ProductSelectEditActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", (Serializable) orderItemList);
                        intent.putExtras(bundle);
                        intent.putExtra("position", position);
                        intent.putExtra("type", 1);
                        intent.putExtra("count", orderItemList.size());
                        startActivityForResult(intent, 7);
                        finish();
                    } else {
                        for (OrderItem aa : orderItemList) {
                            if (orderType == 0 && isManual == 1) {
                                aa.setEditType(1);
                            } else if (orderType == 0) {
                                aa.setEditType(2);
                            } else if (orderType == 1 && orderItemList.get(position).getProductId() != null && isManual == 1) {
                                aa.setEditType(1);
                            } else if (orderType == 1 && orderItemList.get(position).getProductId() != null && isManual == 0) {
                                aa.setEditType(2);
                            } else if (orderType == 1 && orderItemList.get(position).getProductId() == null && isManual == 1) {
                                aa.setEditType(3);
                            } else if (orderType == 1 && orderItemList.get(position).getProductId() == null && isManual == 0) {
                                aa.setEditType(4);
                            }
                        }
                        Intent intent = new Intent(ProductSelectEditActivity.this, ProductSelectEditActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", (Serializable) orderItemList);
                        intent.putExtras(bundle);
                        intent.putExtra("position", position);
                        intent.putExtra("type", 0);
                        intent.putExtra("OrderType", orderType);
                        intent.putExtra("isManual", isManual);
                        intent.putExtra("count", orderItemList.size());
                        startActivityForResult(intent, 7);
                        finish();
                    }

                }
            }
        });

        priceBigPrice1Et = (EditText) Utils.findViewsById(this,R.id.price_big_price1_et);
        priceBigPrice2Et = (EditText) Utils.findViewsById(this,R.id.price_big_price2_et);
        priceBigPrice3Et = (EditText) Utils.findViewsById(this,R.id.price_big_price3_et);
        priceBigPrice4Et = (EditText) Utils.findViewsById(this,R.id.price_big_price4_et);
        // The tier fields exist only in some layouts, and they are configured only when all four
        // are present.
        if (priceBigPrice1Et != null && priceBigPrice2Et != null && priceBigPrice3Et != null && priceBigPrice4Et != null) {
            priceBigPrice1Et.setInputType(InputType.TYPE_CLASS_PHONE);
            priceBigPrice2Et.setInputType(InputType.TYPE_CLASS_PHONE);
            priceBigPrice3Et.setInputType(InputType.TYPE_CLASS_PHONE);
            priceBigPrice4Et.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        // The unit text is looked up in every layout; onInitData and the unit picker write the
        // chosen unit name into it.
        unitTv = (TextView) Utils.findViewsById(this,R.id.unit_tv);
        unitChooseRelayout = (RelativeLayout) Utils.findViewsById(this,R.id.unit_choose_relayout);

        // Builds the fixed unit list once per instance; the unit picker uses it when the item has
        // no product id.
        for (String item : unitArray) {
            AssistConfigs temp = new AssistConfigs(item);
            assistConfigList.add(temp);
        }

        unitChooseRelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items with a product id pick from their own unit configs, free-entry items from
                // the fixed list.
                unitPopWindow(orderItem.getEditType(), tempproductId != null ? orderItem.getAssistConfigs() : assistConfigList);
            }
        });
        priceSelectRelayout = (RelativeLayout) Utils.findViewsById(this,R.id.price_select_relayout);
        // The price picker row exists only in some layouts, and the price field's focus handler is
        // attached inside this check.
        if (priceSelectRelayout != null) {
            priceSelectRelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    priceSelectorPopWindow(orderItem);
                }
            });
            // Clears a zero price when the field gains focus, so the user can type without
            // deleting it first. A view keeps one focus listener, so the listener in effect is the
            // one attached here or by setEditFocus, whichever runs later.
            priceBigPrice0Et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Log.e("hasFocus", "" + hasFocus);
                    if (hasFocus) {
                        if (priceBigPrice0Et.getText().toString().equals("0.00") ||
                                priceBigPrice0Et.getText().toString().equals("0.0") ||
                                priceBigPrice0Et.getText().toString().equals("0")) {
                            priceBigPrice0Et.setText("");
                        }
                    }
                }
            });
        }


    }

    /**
     * Gives the main price field and the four tier fields the same focus behavior: on gaining
     * focus, text that is exactly "0.00", "0.0" or "0" is cleared, while text such as "0.50" is
     * kept. Any field missing from the layout is skipped.
     */
    private void setEditFocus() {


        if (priceBigPrice0Et != null) {
            priceBigPrice0Et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (priceBigPrice0Et.getText().toString().equals("0.00") ||
                                priceBigPrice0Et.getText().toString().equals("0.0") ||
                                priceBigPrice0Et.getText().toString().equals("0")) {
                            priceBigPrice0Et.setText("");
                        }
                    }
                }
            });
        }
        if (priceBigPrice1Et != null) {
            priceBigPrice1Et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (priceBigPrice1Et.getText().toString().equals("0.00") ||
                                priceBigPrice1Et.getText().toString().equals("0.0") ||
                                priceBigPrice1Et.getText().toString().equals("0")) {
                            priceBigPrice1Et.setText("");

                        }
                    }
                }
            });
        }
        if (priceBigPrice2Et != null) {
            priceBigPrice2Et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (priceBigPrice2Et.getText().toString().equals("0.00") ||
                                priceBigPrice2Et.getText().toString().equals("0.0") ||
                                priceBigPrice2Et.getText().toString().equals("0")) {
                            priceBigPrice2Et.setText("");
                        }
                    }
                }
            });
        }
        if (priceBigPrice3Et != null) {
            priceBigPrice3Et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (priceBigPrice3Et.getText().toString().equals("0.00") ||
                                priceBigPrice3Et.getText().toString().equals("0.0") ||
                                priceBigPrice3Et.getText().toString().equals("0")) {
                            priceBigPrice3Et.setText("");
                        }
                    }
                }
            });
        }
        if (priceBigPrice4Et != null) {
            priceBigPrice4Et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (priceBigPrice4Et.getText().toString().equals("0.00") ||
                                priceBigPrice4Et.getText().toString().equals("0.0") ||
                                priceBigPrice4Et.getText().toString().equals("0")) {
                            priceBigPrice4Et.setText("");
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // position must be a valid index into the list read below, because the item at that index
        // is taken right away.
        position = getIntent().getIntExtra("position", 0);
        Log.e("position", "" + position);
        count = getIntent().getIntExtra("count", 0);
        // The list is the one the launcher or a previous instance put under "list"; this screen
        // edits its elements in place.
        orderItemList = (List<OrderItem>) getBundle().getSerializable("list");
        orderItem = orderItemList.get(position);
        if (orderItem != null) {
            tempproductId = orderItem.getProductId();
            // Edit types 1 and 2 get the tier-price layouts and the zero-clearing listeners, and
            // type 2 also makes the main price field unfocusable so it can't be typed into. Types
            // 3 and 4 get their own layouts; 5 and any other value share layout 5.
            switch (orderItem.getEditType()) {
                case 1:
                    setContentView(R.layout.activity_product_select_edit_1);
                    // setEditFocus reads the EditText fields, so they must already be bound to the
                    // inflated layout when it runs.
                    setEditFocus();
                    break;
                case 2:
                    setContentView(R.layout.activity_product_select_edit_2);
                    setEditFocus();
                    priceBigPrice0Et.setFocusable(false);
                    break;
                case 3:
                    setContentView(R.layout.activity_product_select_edit_3);
                    break;
                case 4:
                    setContentView(R.layout.activity_product_select_edit_4);
                    break;
                case 5:
                    setContentView(R.layout.activity_product_select_edit_5);
                default:
                    setContentView(R.layout.activity_product_select_edit_5);
                    break;
            }
            // Requests the price-tier names up front; the handler stores the reply in myPriceInfo
            // for the price picker.
            NetworkUtils.getMyPrice(this, loginuser, handler);
            onInitData();
        }
    }

    /**
     * Top-bar back button: sends the whole list, edits included, to local receivers under action
     * "CommedityEdit", then closes without setting a result.
     */
    @Override
    public void backClick(View v) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("list", (Serializable) orderItemList);
        intent.putExtras(b);
        intent.setAction("CommedityEdit");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /**
     * Returns early if checkInput fails. Edit types 3 and 4 store everything on the item and stop.
     * All other types store locally first when the item has no product id, then send the quantity,
     * unit config id and tier prices to editProduct; the handler's case 666 finishes the update.
     */
    public void saveProductItem(int editType) {
        if (!checkInput()) {
            return;
        }
        if (editType == 3 || editType == 4) {

            orderItem.setProductName(productNameEt.getText().toString());
            // Integer.valueOf throws NumberFormatException for a quantity that isn't an integer;
            // checkInput only rejects empty text.
            orderItem.setSumNum(Integer.valueOf(sumNumEt.getText().toString()));
            orderItem.setBigPrice0(priceBigPrice0Et.getText().toString());
            // An empty discount counts as 100, which leaves the price unchanged; the item's stored
            // discount is replaced only when one was typed.
            String discountText = com.welleno.rubberhose.utils.StringUtils.isNotEmpty(discountEt.getText().toString()) ? discountEt.getText().toString() : "100";
            if (com.welleno.rubberhose.utils.StringUtils.isNotEmpty(discountEt.getText().toString())) {
                orderItem.setDiscount(Integer.valueOf(discountEt.getText().toString()));
            }
            // Discounted unit price: price 12.50 and discount 80 give 12.50 × (80/100 = 0.8) =
            // 10.000.
            orderItem.setBigPrice(new BigDecimal(priceBigPrice0Et.getText().toString()).multiply((new BigDecimal(discountText)).divide(new BigDecimal(100))));
            // One config built from the typed quantity and unit text is stored as all three of the
            // item's configs.
            AssistConfigs assistConfigs = new AssistConfigs();
            assistConfigs.setSumNum(Integer.parseInt(sumNumEt.getText().toString()));
            assistConfigs.setName(unitTv.getText().toString());
            orderItem.setMaxUnit(unitTv.getText().toString());
            orderItem.setLastAssistConfig(assistConfigs);
            orderItem.setBaseAssistConfig(assistConfigs);
            orderItem.setFuzhuAssistConfig(assistConfigs);
            // Display text is the typed quantity followed directly by the unit name.
            orderItem.setShowUnit(sumNumEt.getText() + assistConfigs.getName());
            // Line total is price × discount/100 × quantity: 12.50, 80 and 3 give 12.50 × (0.8 × 3
            // = 2.4) = 30.000.
            orderItem.setBigTotalPrice(new BigDecimal(priceBigPrice0Et.getText().toString()).multiply(new BigDecimal(discountText).divide(new BigDecimal(100)).multiply((new BigDecimal(sumNumEt.getText().toString())))));
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        } else {

            //非添加商品的保存逻辑
            if (tempproductId == null) {
                // Same local store as the branch above, except the name comes from
                // product_name_et, which exists only for edit type 5; otherwise the stored name is
                // kept.
                orderItem.setProductName(product_name_et != null ? product_name_et.getText().toString() : orderItem.getProductName());
                orderItem.setSumNum(Integer.valueOf(sumNumEt.getText().toString()));
                orderItem.setBigPrice0(priceBigPrice0Et.getText().toString());
                String discountText = com.welleno.rubberhose.utils.StringUtils.isNotEmpty(discountEt.getText().toString()) ? discountEt.getText().toString() : "100";
                if (com.welleno.rubberhose.utils.StringUtils.isNotEmpty(discountEt.getText().toString())) {
                    orderItem.setDiscount(Integer.valueOf(discountEt.getText().toString()));
                }
                orderItem.setBigPrice(new BigDecimal(priceBigPrice0Et.getText().toString()).multiply((new BigDecimal(discountText)).divide(new BigDecimal(100))));
                AssistConfigs assistConfigs = new AssistConfigs();
                assistConfigs.setSumNum(Integer.parseInt(sumNumEt.getText().toString()));
                assistConfigs.setName(unitTv.getText().toString());
                orderItem.setMaxUnit(unitTv.getText().toString());
                orderItem.setLastAssistConfig(assistConfigs);
                orderItem.setBaseAssistConfig(assistConfigs);
                orderItem.setFuzhuAssistConfig(assistConfigs);
                orderItem.setShowUnit(sumNumEt.getText() + assistConfigs.getName());
                orderItem.setBigTotalPrice(new BigDecimal(priceBigPrice0Et.getText().toString()).multiply(new BigDecimal(discountText).divide(new BigDecimal(100)).multiply((new BigDecimal(sumNumEt.getText().toString())))));
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            }
            // Both ids are sent exactly as stored on the item.
            Integer productId = orderItem.getProductId();
            Integer myProductId = orderItem.getMyProductId();

            // Type 0 sends the four tier prices as typed, other types send "0" for each. Request
            // code 666 routes the reply to the handler's save case.
            if (type == 0) {
                priceBigPrice0Et.getText().toString();
                String bigPrice1 = priceBigPrice1Et.getText().toString();
                String bigPrice2 = priceBigPrice2Et.getText().toString();
                String bigPrice3 = priceBigPrice3Et.getText().toString();
                String bigPrice4 = priceBigPrice4Et.getText().toString();
                ProductHttpUtils.editProduct(this, loginuser.getId() + "", loginuser.getToken(), myProductId, productId, type, bigPrice1, bigPrice2, bigPrice3, bigPrice4, Integer.valueOf(sumNumEt.getText().toString()), configId, handler, 666);
            } else {

                ProductHttpUtils.editProduct(this, loginuser.getId() + "", loginuser.getToken(), myProductId, productId, type, "0", "0", "0", "0", Integer.valueOf(sumNumEt.getText().toString()), configId, handler, 666);
            }
        }

    }

    /**
     * Returns false after a toast when the quantity is empty or the price is blank, checking the
     * quantity first; it doesn't check that either value is numeric.
     */
    public boolean checkInput() {
        boolean flag = false;
        if (com.welleno.rubberhose.utils.StringUtils.isEmpty(sumNumEt.getText().toString())) {
            Toast.makeText(this, "数量不能为空", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isBlank(priceBigPrice0Et.getText().toString())) {
            Toast.makeText(this, "请填写价格", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }


        return flag;
    }

    /**
     * Asks before deleting, with the stronger warning when count is 1; the negative button only
     * closes the dialog.
     */
    public void deleteProductItem() {
        String message = "删除后将无法恢复，确定这么做吗？";
        if (count == 1) {
            message = "删除最后一个商品将删除此订单，确定要这么做吗？";
        }
        final MyAlertDialog logoutDialog = new MyAlertDialog(this);
        logoutDialog.builder().setTitle("提示")
                .setMsg(message).setNegativeButton("点错了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(ProductSelectEditActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                //订单列表不为0的情况下，删除单个商品
                orderItemList.remove(position);
                // Removing the only remaining item sends the now empty list under "CommedityEdit"
                // and closes, the same hand-off as the back button.
                if (orderItemList.size() == 0) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putSerializable("list", (Serializable) orderItemList);
                    intent.putExtras(b);
                    intent.setAction("CommedityEdit");
                    LocalBroadcastManager.getInstance(ProductSelectEditActivity.this).sendBroadcast(intent);
                    finish();
                } else {
                    // Steps back so the index stays in range. Deleting index 2 of 3 shows the new
                    // last item at index 1; deleting index 0 stays at 0, which now holds the
                    // former second item.
                    if (position != 0) {
                        position--;
                    }
                    // Edit types are recomputed and the screen relaunched with the same rules as
                    // the previous and next buttons, but this instance is not finished here.
                    if (type == 1) {
                        for (OrderItem aa : orderItemList) {
                            if (type == 0 || (type == 1 && orderItemList.get(position).getProductId() != null)) {
                                aa.setEditType(5);
                            } else {
                                aa.setEditType(3);
                            }
                        }
                        Intent intent = new Intent(ProductSelectEditActivity.this, ProductSelectEditActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", (Serializable) orderItemList);
                        intent.putExtras(bundle);
                        intent.putExtra("position", position);
                        intent.putExtra("type", 1);
                        intent.putExtra("count", orderItemList.size());
                        startActivityForResult(intent, 7);
                    } else {
                        for (OrderItem aa : orderItemList) {
                            if (orderType == 0 && isManual == 1) {
                                aa.setEditType(1);
                            } else if (orderType == 0) {
                                aa.setEditType(2);
                            } else if (orderType == 1 && orderItemList.get(position).getProductId() != null && isManual == 1) {
                                aa.setEditType(1);
                            } else if (orderType == 1 && orderItemList.get(position).getProductId() != null && isManual == 0) {
                                aa.setEditType(2);
                            } else if (orderType == 1 && orderItemList.get(position).getProductId() == null && isManual == 1) {
                                aa.setEditType(3);
                            } else if (orderType == 1 && orderItemList.get(position).getProductId() == null && isManual == 0) {
                                aa.setEditType(4);
                            }
                        }
                        Intent intent = new Intent(ProductSelectEditActivity.this, ProductSelectEditActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("list", (Serializable) orderItemList);
                        intent.putExtras(bundle);
                        intent.putExtra("position", position);
                        intent.putExtra("type", 0);
                        intent.putExtra("OrderType", orderType);
                        intent.putExtra("isManual", isManual);
                        intent.putExtra("count", orderItemList.size());
                        startActivityForResult(intent, 7);
                    }

                }
            }
        }).show();
    }

    /**
     * 初始化界面数据
     */
    private void onInitData() {

        // Free-entry types 3 and 4 show the name in an editable field; the other types show name,
        // spec and split quantity read-only, apart from the case below.
        if (orderItem.getEditType() == 3 || orderItem.getEditType() == 4) {

            productNameEt.setText(orderItem.getProductName());
        } else {
            if (orderItem.getEditType() == 5) {
                // Edit type 5 binds the editable name field here. It is shown only for items
                // without a product id; other items get the read-only name.
                product_name_et = (EditText) findViewById(R.id.product_name_et);
                if (tempproductId == null) {
                    product_name_et.setVisibility(View.VISIBLE);

                    productNameTv.setVisibility(View.GONE);

                    product_name_et.setText(orderItem.getProductName());
                } else {

                    product_name_et.setVisibility(View.GONE);
                    productNameTv.setVisibility(View.VISIBLE);
                    productNameTv.setText(orderItem.getProductName());
                }
            } else {
                productNameTv.setText(orderItem.getProductName());
            }
            productSpecTv.setText(orderItem.getProductSpec());
            // The unit after the split quantity starts as a fixed default and is replaced by the
            // name of a config with isBasic 1; if several have that flag, the last one wins.
            String s = "个";
            if (orderItem.getAssistConfigs() != null) {
                for (AssistConfigs assistConfigs : orderItem.getAssistConfigs()) {
                    if (assistConfigs.getIsBasic() == 1) {
                        s = assistConfigs.getName();
                    }
                }
            }

            partSumNumTv.setText((orderItem.getPartSumNum() == null ? "" : orderItem.getPartSumNum()) + s);
        }
        // A missing price shows "0.00", which the focus listeners clear when the field is entered.
        priceBigPrice0Et.setText(orderItem.getBigPrice0() == null ? "0.00" : orderItem.getBigPrice0());
        if (orderItem.getEditType() == 1 || orderItem.getEditType() == 2) {

            priceBigPrice1Et.setText(orderItem.getBigPrice1());
            priceBigPrice2Et.setText(orderItem.getBigPrice2());
            priceBigPrice3Et.setText(orderItem.getBigPrice3());
            priceBigPrice4Et.setText(orderItem.getBigPrice4());
            // Moves each tier field's cursor to the end, so typing appends to the stored price.
            priceBigPrice1Et.setSelection(priceBigPrice1Et.getText().length());

            priceBigPrice2Et.setSelection(priceBigPrice2Et.getText().length());

            priceBigPrice3Et.setSelection(priceBigPrice3Et.getText().length());

            priceBigPrice4Et.setSelection(priceBigPrice4Et.getText().length());
        }
        // Layouts with a discount field show the stored discount, or 100 when it is unset, plus
        // the discounted price: 20.00 and 85 give 20.00 × 85 / 100 = 17.00.
        if (orderItem.getEditType() == 1 || orderItem.getEditType() == 3 || orderItem.getEditType() == 5) {
            discountEt.setText(orderItem.getDiscount() != null ? orderItem.getDiscount() + "" : "100");
            int temp = Integer.valueOf(discountEt.getText().toString());
            discountPriceTv.setText(new BigDecimal(priceBigPrice0Et.getText().toString()).multiply(new BigDecimal(temp)).divide(new BigDecimal(100)).toString());
        }

        // With no saved unit, the first config with isBasic 1 sets the unit text and configId.
        // With a saved unit, its name is shown, and configId comes from the config with the same
        // name, if any.
        if (orderItem.getLastAssistConfig() == null) {
            for (AssistConfigs temp : orderItem.getAssistConfigs()) {
                if (temp.getIsBasic() == 1) {
                    unitTv.setText(temp.getName());
                    configId = temp.getId();
                    break;
                }
            }
        } else {
            unitTv.setText(orderItem.getLastAssistConfig().getName());
            if (orderItem.getAssistConfigs() != null) {
                for (AssistConfigs temp : orderItem.getAssistConfigs()) {
                    if (temp.getName().equals(orderItem.getLastAssistConfig().getName())) {
                        unitTv.setText(temp.getName());
                        configId = temp.getId();
                        break;
                    }
                }
            }
        }

        sumNumEt.setText(orderItem.getSumNum() + "");

        // Only free-entry types show a stored line total, so those items need one set.
        if (orderItem.getEditType() == 3 || orderItem.getEditType() == 4) {
            totalPriceTv.setText(orderItem.getBigTotalPrice().toString());
        }
    }

    /**
     * Shows a bottom wheel picker built from the configs' names. A position in the wheel is the
     * same position in the list, and confirm uses it to read the chosen config.
     */
    public void unitPopWindow(int editType, final List<AssistConfigs> assistConfigList) {
        List<String> tempList = new ArrayList<>();
        for (int i = 0; i < assistConfigList.size(); i++) {
            tempList.add(assistConfigList.get(i).getName());
        }
        View convertView = LayoutInflater.from(this).inflate(
                R.layout.pop_normalpicker, null);
        TextView wheelpickerCancel = (TextView) convertView.findViewById(R.id.wheelpicker_tv_cancel);
        wheelpickerCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        final WheelPicker datePicker = (WheelPicker) convertView.findViewById(R.id.wheelpicker_picker);
        datePicker.setData(tempList);
        TextView wheelpickerConfirm = (TextView) convertView.findViewById(R.id.wheelpicker_tv_confirm);
        wheelpickerConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tempproductId != null) {
                    // Only the unit changes here. defaultIndex is the price tier, which the price
                    // picker sets.
                    configId = assistConfigList.get(datePicker.getCurrentItemPosition()).getId();
                    unitTv.setText(assistConfigList.get(datePicker.getCurrentItemPosition()).getName());
                    mPopupWindow.dismiss();
                } else {
                    // Free-entry items change only the unit text; configId keeps the value set in
                    // onInitData.
                    unitTv.setText(assistConfigList.get(datePicker.getCurrentItemPosition()).getName());
                    mPopupWindow.dismiss();
                }

            }
        });

        // Full-width window with wrapped height, focusable and closed by touches outside it. It is
        // shown at the bottom against the currently focused view, and its background is swapped to
        // transparent after showing.
        mPopupWindow = new PopupWindow(convertView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_background));
        mPopupWindow.setAnimationStyle(R.style.timepopwindow_anim_style);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // 显示窗口（底部）
        mPopupWindow.showAtLocation(getCurrentFocus(), Gravity.BOTTOM, 0, 0);
        // 设置背景透明
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    }

    /**
     * Builds the price choices: the sale price first, then the four tiers, with names URL-decoded
     * from myPriceInfo, each followed by a yen sign and the item's stored price. Until the names
     * arrive it only requests them again and returns, so the user must tap a second time.
     */
    private void priceSelectorPopWindow(OrderItem orderItem) {
        if (myPriceInfo == null) {
            NetworkUtils.getMyPrice(this, loginuser, handler);
            return;
        }
        List<String> tempList = new ArrayList<>();
        final List<AssistConfigs> assistConfigList = new ArrayList<>();
        assistConfigList.add(new AssistConfigs("销售价:\u00A5" + orderItem.getBigPrice0()));
        assistConfigList.add(new AssistConfigs(URLDecoder.decode(myPriceInfo.getName1()) + ":\u00A5" + orderItem.getBigPrice1()));
        assistConfigList.add(new AssistConfigs(URLDecoder.decode(myPriceInfo.getName2()) + ":\u00A5" + orderItem.getBigPrice2()));
        assistConfigList.add(new AssistConfigs(URLDecoder.decode(myPriceInfo.getName3()) + ":\u00A5" + orderItem.getBigPrice3()));
        assistConfigList.add(new AssistConfigs(URLDecoder.decode(myPriceInfo.getName4()) + ":\u00A5" + orderItem.getBigPrice4()));
        for (int i = 0; i < assistConfigList.size(); i++) {
            tempList.add(assistConfigList.get(i).getName());
        }
        View convertView = LayoutInflater.from(this).inflate(
                R.layout.pop_normalpicker, null);
        TextView wheelpickerCancel = (TextView) convertView.findViewById(R.id.wheelpicker_tv_cancel);
        wheelpickerCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        final WheelPicker datePicker = (WheelPicker) convertView.findViewById(R.id.wheelpicker_picker);
        datePicker.setData(tempList);
        TextView wheelpickerConfirm = (TextView) convertView.findViewById(R.id.wheelpicker_tv_confirm);
        wheelpickerConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers the chosen tier and copies the text after the yen sign into the price
                // field: an entry ending in "¥8.50" yields "8.50". That change also runs the
                // discount watcher.
                defaultIndex = datePicker.getCurrentItemPosition();
                priceBigPrice0Et.setText(assistConfigList.get(datePicker.getCurrentItemPosition()).getName().substring(assistConfigList.get(datePicker.getCurrentItemPosition()).getName().indexOf("\u00A5") + 1));
                mPopupWindow.dismiss();
            }
        });

        mPopupWindow = new PopupWindow(convertView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.pop_background));
        mPopupWindow.setAnimationStyle(R.style.timepopwindow_anim_style);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // 显示窗口（底部）
        mPopupWindow.showAtLocation(getCurrentFocus(), Gravity.BOTTOM, 0, 0);
        // 设置背景透明
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
    }

    /**
     * 处理handler信息
     */
    Handler handler = new Handler() {
        // Every message carries the response text under "result", which is parsed as JSON before
        // the switch. Case 2 stores the price-tier names; case 666 applies a completed save to the
        // item.
        @Override
        public void handleMessage(Message msg) {
            String test;
            JSONObject jsonObject;
            Bundle mbundle;
            mbundle = msg.getData();
            test = mbundle.getString("result");
            jsonObject = JSON.parseObject(test);
            switch (msg.what) {
                case 2:
                    Log.e("我的价格分类列表", test);
                    myPriceInfo = jsonObject.getObject("myPrice", MyPriceInfo.class);
                    break;
                case 666:
                    Toast.makeText(ProductSelectEditActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    // The info array is read by position: entry 0 becomes the last config, 1 the
                    // base config, 2 the third config, and 3 supplies only the max unit name.
                    // Missing entries leave the matching config with no fields set.
                    JSONArray jsonArray = jsonObject.getJSONArray("info");
                    AssistConfigs last = new AssistConfigs();
                    AssistConfigs base = new AssistConfigs();
                    AssistConfigs fuzhu = new AssistConfigs();

                    for (int i = 0; i < jsonArray.size(); i++) {
                        if (i == 0) {
                            last.setId(((JSONObject) jsonArray.get(i)).getInteger("id"));
                            last.setSumNum(((JSONObject) jsonArray.get(i)).getInteger("sumNum"));
                            last.setName(((JSONObject) jsonArray.get(i)).getString("name"));
                            last.setType(((JSONObject) jsonArray.get(i)).getInteger("type"));
                        } else if (i == 1) {
                            base.setId(((JSONObject) jsonArray.get(i)).getInteger("id"));
                            base.setSumNum(((JSONObject) jsonArray.get(i)).getInteger("sumNum"));
                            base.setName(((JSONObject) jsonArray.get(i)).getString("name"));
                            base.setType(((JSONObject) jsonArray.get(i)).getInteger("type"));
                        } else if (i == 2) {
                            fuzhu.setId(((JSONObject) jsonArray.get(i)).getInteger("id"));
                            fuzhu.setSumNum(((JSONObject) jsonArray.get(i)).getInteger("sumNum"));
                            fuzhu.setName(((JSONObject) jsonArray.get(i)).getString("name"));
                            fuzhu.setType(((JSONObject) jsonArray.get(i)).getInteger("type"));
                        } else if (i == 3) {
                            orderItem.setMaxUnit(((JSONObject) jsonArray.get(i)).getString("name"));
                        }
                    }
                    orderItem.setShowUnit(fuzhu.getName());
                    // The saved main price is read from the field when the reply arrives.
                    String bigPrice0 = priceBigPrice0Et.getText().toString();
                    orderItem.setBigPrice0(bigPrice0);
                    // The chosen tier gets the same price: with defaultIndex 2, bigPrice2 becomes
                    // this text. A defaultIndex of 0 writes no tier.
                    switch (defaultIndex) {
                        case 1:
                            orderItem.setBigPrice1(bigPrice0);
                            break;
                        case 2:
                            orderItem.setBigPrice2(bigPrice0);
                            break;
                        case 3:
                            orderItem.setBigPrice3(bigPrice0);
                            break;
                        case 4:
                            orderItem.setBigPrice4(bigPrice0);
                            break;
                    }
                    // A missing discount field or a blank one counts as 100.
                    if (discountEt == null || StringUtils.isBlank(discountEt.getText().toString())) {
                        orderItem.setDiscount(100);
                    } else {
                        orderItem.setDiscount(Integer.valueOf(discountEt.getText().toString()));
                    }
                    // Unit price rounded half-up to 2 places: 12.50 at discount 80 gives 10.000,
                    // which is stored as 10.00.
                    orderItem.setBigPrice(new BigDecimal(priceBigPrice0Et.getText().toString()).multiply((new BigDecimal(orderItem.getDiscount())).divide(new BigDecimal(100))).setScale(2, BigDecimal.ROUND_HALF_UP));
                    // Tier layouts then take all four tier prices from their fields, which
                    // replaces the copy written through defaultIndex.
                    if (orderItem.getEditType() == 1 || orderItem.getEditType() == 2) {
                        orderItem.setBigPrice1(priceBigPrice1Et.getText().toString());
                        orderItem.setBigPrice2(priceBigPrice2Et.getText().toString());
                        orderItem.setBigPrice3(priceBigPrice3Et.getText().toString());
                        orderItem.setBigPrice4(priceBigPrice4Et.getText().toString());
                    }
                    orderItem.setSumNum(Integer.valueOf(sumNumEt.getText().toString()));
                    orderItem.setLastAssistConfig(last);
                    orderItem.setBaseAssistConfig(base);
                    orderItem.setFuzhuAssistConfig(fuzhu);
                    // The line total uses the base config's sumNum from the reply, not the typed
                    // quantity: 12.50, base sumNum 3 and discount 80 give 12.50 × 3 × 80 / 100 =
                    // 30.00.
                    BigDecimal allPrice = new BigDecimal(priceBigPrice0Et.getText().toString()).multiply(new BigDecimal(orderItem.getBaseAssistConfig().getSumNum())).multiply(new BigDecimal(orderItem.getDiscount())).divide(new BigDecimal(100));
                    orderItem.setBigTotalPrice(allPrice);
                    orderItem.setDefaultIndex(defaultIndex);
                    // orderItem is already the element at position, so the list keeps holding the
                    // same edited object.
                    orderItemList.set(position, orderItem);
                    break;
            }
        }
    };
    /**
     * 添加输入框TextWatcher的回调
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1,
                                  int i2) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                      int i2) {

        }

        // Refreshes the discounted price when the price or discount field changes and both hold
        // text: price 9.9 and discount 50 show 4.95. If the discount field is absent nothing is
        // shown, and text that isn't a number is skipped by the catch.
        @Override
        public void afterTextChanged(Editable editable) {
            if (!StringUtils.isBlank(priceBigPrice0Et.getText().toString()) && !(discountEt == null
                    || StringUtils.isBlank(discountEt.getText().toString()))) {
                try {
                    int temp = Integer.valueOf(discountEt.getText().toString());
                    discountPriceTv.setText(new BigDecimal(priceBigPrice0Et.getText().toString()).multiply(new BigDecimal(temp)).divide(new BigDecimal(100)).toString());
                } catch (NumberFormatException e) {
                    // Partial input such as "." or "-" is not a number yet.
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The first back press, not key repeats, sends the list to local receivers under
        // "CommedityEdit" and closes, consuming the key; all other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putSerializable("list", (Serializable) orderItemList);
            intent.putExtras(b);
            intent.setAction("CommedityEdit");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();

            result = true;
        } else {

            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


}
