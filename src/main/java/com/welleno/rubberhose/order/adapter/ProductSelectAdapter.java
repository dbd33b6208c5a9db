/*
 * Adapter for a product picker list that records, per product id, the item and quantity the user
 * has chosen. Each bind first swaps in any cached selection for the row's id, then fills the row
 * and wires its controls. The plus, minus and quantity-dialog paths each write the new count into
 * the row's OrderItem, store that item in the shared selectedItem map and call back into the
 * hosting ProductSelectActivity. So the context must be that activity whenever those controls are
 * used. Unit, more and whole-row clicks go to the OnItemClickListener with the row position.
 */
package com.welleno.rubberhose.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.Layout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cosage.zzh.kotlin.BaseDialog;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.OrderItem;
import com.welleno.rubberhose.order.activity.ProductSelectActivity;
import com.welleno.rubberhose.utils.ImageLoaderUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.AddAndSubView;
import com.welleno.rubberhose.view.MyAlertDialog;

import java.util.HashMap;
import java.util.List;

/*
 * Description:该适配器的作用主要是给被选中的商品（完整的：商品信息 + 数量）缓存
 **/
public class ProductSelectAdapter extends RecyclerView.Adapter<ProductSelectAdapter.MyViewHolder> {

    /**
     * Rows being shown; null until a constructor or addList supplies it, and getItemCount treats
     * null as empty.
     */
    private List<OrderItem> list = null;

    private Context context;

    private OnItemClickListener onItemClickListener;

    /**
     * Last row touched by a plus, minus or quantity click; written just before each use, so it is
     * only meaningful inside those handlers.
     */
    private int mPosition;


    private Integer isExistCustomerPage;

    /**
     * 被选中的商品列表，键值对的key为所选商品的id，value为所选商品，
     */
    private HashMap<Integer, OrderItem> selectedItem = null;

    /**
     * 保存商品购买数量
     */
    public HashMap<Integer, String> hashMap = new HashMap<>();

    /**
     * Returns the live list, including entries onBindViewHolder has swapped for cached selections.
     */
    public List<OrderItem> getList() {
        return list;
    }

    /**
     * This constructor leaves list and selectedItem null; onBindViewHolder reads selectedItem, so
     * rows can only bind after the three-argument constructor has supplied it.
     */
    public ProductSelectAdapter(Context context) {
        this.context = context;

    }

    public ProductSelectAdapter(Context context, List<OrderItem> list, HashMap<Integer, OrderItem> selectedItem) {
        this.context = context;
        this.list = list;
        this.selectedItem = selectedItem;
    }

    public void setIsExistCustomerPage(Integer isExistCustomerPage) {
        this.isExistCustomerPage = isExistCustomerPage;
    }

    /**
     * Replaces the rows and resets hashMap to one "0" entry per index, e.g. three items give keys
     * 0, 1 and 2.
     */
    public void addList(List<OrderItem> list) {
        this.list = list;
        hashMap.clear();
        for (int i = 0; i < list.size(); i++) {
            hashMap.put(i, "0");
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_select, viewGroup, false), onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        /*说明已选过*/
        if (selectedItem.get(list.get(position).getId()) != null) {//已经选过的商品
            // Puts the cached OrderItem into the row so an earlier choice shows again after a
            // reload; e.g. a fresh item with id 7 and sumNum 0 is replaced by the cached id 7 item
            // with sumNum 3.
            list.set(position, selectedItem.get(list.get(position).getId()));
        }

        final MyViewHolder myViewHolder = holder;

        holder.productNameTv.setText(list.get(position).getProductName());

        holder.productNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getLayout is null before the text has been laid out, and the dialog opens only
                // when the last visible line was cut short by ellipsis.
                Layout l = myViewHolder.productNameTv.getLayout();
                if (l != null) {
                    int lines = l.getLineCount();
                    if (lines > 0) {
                        if (l.getEllipsisCount(lines - 1) > 0) {
                            new BaseDialog(context, "商品名称", false, list.get(position).getProductName()) {
                                @Override
                                public void onConfirm() {

                                }

                                @Override
                                public void onCancel() {

                                }
                            };
                        }
                    }
                }
            }
        });

        holder.productSpecTv.setText(list.get(position).getProductSpec());
        holder.productCountEt.setText(list.get(position).getSumNum() + "");
        // A zero quantity hides both the count and the minus control, so a fresh row shows only
        // the plus control.
        int countVisibility = "0".equals(list.get(position).getSumNum() + "") ? View.INVISIBLE : View.VISIBLE;
        holder.productCountEt.setVisibility(countVisibility);
        holder.deleteIcon.setVisibility(countVisibility);
        // Shows one label when the product user id is "0" and the other label for any other value.
        holder.tv_productUserId.setText("0".equals(list.get(position).getProductUserId()) ? "平台" : "商友");
        ImageLoaderUtils.initImage(context, list.get(position).getProductPic(), holder.productPicImg,
                R.drawable.defalut_icon);

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handlers capture the bound position, which is why mPosition and position agree
                // here.
                mPosition = position;
                int count;
                try {
                    // The minus control reads the count shown on screen, not the model; text that
                    // is not an integer gives a toast and no change.
                    count = Integer.parseInt(holder.productCountEt.getText().toString());
                } catch (Exception e) {
                    Toast.makeText(context, "请输入正确的数量", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: 3 becomes 2 and is written to sumNum; 1 becomes 0 and the next check
                // hides the controls; 0 is left as is.
                if (count != 0) {
                    holder.productCountEt.setText(count - 1 + "");
                    list.get(mPosition).setSumNum(Integer.parseInt(holder.productCountEt.getText().toString()));
                }

                if (count - 1 == 0) {
                    list.get(position).setSumNum(0);
                    holder.deleteIcon.setVisibility(View.INVISIBLE);
                    holder.productCountEt.setVisibility(View.INVISIBLE);
                }
                // Even a quantity of zero is stored, so a product reduced to nothing stays in the
                // map with sumNum 0.
                selectedItem.put(list.get(position).getId(), list.get(position));//选中商品并且记录数量

                ((ProductSelectActivity) context).refreshAdapter();
            }
        });

        /**
         * 数量从0增加时，显示数量和减号按钮
         */
        holder.addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPosition = position;
                int count;

                try {
                    // Unlike the minus control, the plus control reads the count from the model.
                    count = Integer.parseInt(list.get(mPosition).getSumNum() + "");
                } catch (Exception e) {
                    Toast.makeText(context, "请输入正确的数量", Toast.LENGTH_SHORT).show();
                    return;
                }

                // When going from 0 to 1, the count and minus control hidden at bind time are made
                // visible again.
                if (count == 0) {
                    holder.productCountEt.setVisibility(View.VISIBLE);
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                }
                ++count;
                list.get(mPosition).setSumNum(count);

                selectedItem.put(list.get(mPosition).getId(), list.get(mPosition));

                holder.productCountEt.setText(count + "");

                ((ProductSelectActivity) context).refreshAdapter();
            }
        });

        /**
         * 请输入要选择商品的数量
         */
        holder.productCountEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mPosition = position;
                // The shown text is parsed with no catch here, and it becomes the dialog's
                // starting number.
                quantityDialog(Integer.parseInt(holder.productCountEt.getText().toString()), holder.productCountEt, position);
            }
        });


        holder.tv_unit.setText(list.get(position).getSelectedUnit());
        holder.tv_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onItemClickListener != null) {
                    // The unit and more controls report the bound position to the same callback as
                    // a whole-row click, so the listener cannot tell them apart.
                    onItemClickListener.onItemClick(position);
                }
            }
        });

        /**
         * 更多
         */
        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {// 要显示的数据量
        // Returns 0 for both a null and an empty list.
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    /**
     * Looks up the row's views once and forwards whole-row clicks using getAdapterPosition.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_productUserId;
        private TextView productNameTv;
        private TextView productSpecTv;
        private TextView productCountEt;
        private ImageView productPicImg;
        private RelativeLayout addIcon;
        private RelativeLayout deleteIcon;
        private TextView tv_unit;
        private RelativeLayout iv_more;

        private OnItemClickListener mOnItemClickListener;

        public MyViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            // The listener is captured at creation, so setting a new one afterwards does not
            // affect row clicks on holders that already exist.
            this.mOnItemClickListener = onItemClickListener;
            itemView.setOnClickListener(this);
            tv_productUserId = (TextView) Utils.findViewsById(itemView, R.id.tv_productUserId);
            productNameTv = (TextView) Utils.findViewsById(itemView, R.id.product_name_tv);
            productSpecTv = (TextView) Utils.findViewsById(itemView, R.id.product_spec_tv);
            productCountEt = (TextView) Utils.findViewsById(itemView, R.id.sum_num_et);
            // Sets the input type to phone-style, which gives a digit keypad.
            productCountEt.setInputType(InputType.TYPE_CLASS_PHONE);
            productPicImg = (ImageView) Utils.findViewsById(itemView, R.id.product_pic_img);
            addIcon = (RelativeLayout) Utils.findViewsById(itemView, R.id.add_icon);
            deleteIcon = (RelativeLayout) Utils.findViewsById(itemView, R.id.delete_icon);
            tv_unit = (TextView) Utils.findViewsById(itemView, R.id.tv_unit);
            iv_more = (RelativeLayout) Utils.findViewsById(itemView, R.id.all_more);
        }

        @Override
        public void onClick(View v) {

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Opens an AddAndSubView dialog seeded with sum; confirming writes its number to the text
     * view, to the row's OrderItem and to selectedItem, then asks the activity to refresh.
     */
    public void quantityDialog(int sum, final TextView productCountEt, final int position) {

        final AddAndSubView aasv = new AddAndSubView(context);
        aasv.setNum(sum);

        final MyAlertDialog vaDialog = new MyAlertDialog(context).builder().setTitle("请输入你要选择商品的数量").setView(aasv);
        // The cancel handler is empty, so cancelling leaves the count unchanged.
        vaDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            }
        });
        vaDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("TAG", aasv.getNum() + "_");
                productCountEt.setText(aasv.getNum() + "");
                list.get(position).setSumNum(aasv.getNum());
                selectedItem.put(list.get(position).getId(), list.get(position));

                ((ProductSelectActivity) context).refreshAdapter();
            }
        });
        vaDialog.show();

    }
}
