/*
 * Builds a fixed ten-cell home menu grid: each position shows an icon and a label taken from two
 * index-aligned arrays, and tapping a cell opens the matching screen. Five entries (positions 0,
 * 3, 4, 7 and 8) first ask the hosting BaseActivity whether the user lacks permissions; if so,
 * they show a toast and stay on the current screen. The other five open their activity directly.
 * The cell height is derived from a screen width the caller passes to setScreenwidth, so that
 * setter has to run before the grid is laid out.
 */
package com.welleno.rubberhose.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.activity.BrandActivity;
import com.welleno.rubberhose.activity.ChooseCustomerTypeActivity;
import com.welleno.rubberhose.activity.InventoryManagerActivity;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.main.activity.CodeMenuActivity;
import com.welleno.rubberhose.main.activity.CommodityManagerActivity;
import com.welleno.rubberhose.main.activity.InvestmentFriendActivity;
import com.welleno.rubberhose.main.activity.ShopActivity;
import com.welleno.rubberhose.main.activity.StatisticsActivity;
import com.welleno.rubberhose.me.activity.GoodsPriceCategoryActivity;
import com.welleno.rubberhose.me.activity.MyRepertoryActivity;
import com.welleno.rubberhose.utils.ToastUtils;

public class MainGridViewSixAdapter extends BaseAdapter {

    private Context context;
    /**
     * Screen width in pixels as supplied by the caller; it is 0 until setScreenwidth is called.
     */
    private int screenwidth;//屏幕的宽
    /**
     * One icon per cell; entry i pairs with nameList[i] and with case i of the click switch, so
     * all three must keep the same order, and the two arrays the same length.
     */
    private int[] imageViewList = {R.drawable.sy_jg_icon_14, R.drawable.sy_sp_icon_17, R.drawable.sy_kh_icon_14, R.drawable.sy_03,
            R.drawable.sy_pp_icon_29, R.drawable.sy_gwc_icon_21, R.drawable.sy_yqhy_icon_27, R.drawable.sy_tj_icon_27,
            R.drawable.my_ck_icon_23, R.drawable.index_ewm_icon};
    /**
     * Labels as string resource ids; this array's length (10) is the grid's item count.
     */
    private int[] nameList = {R.string.price_manager, R.string.good_manager, R.string.custom_manager, R.string.auto_buy,
            R.string.brand_buy, R.string.shop_cart, R.string.invest_friend, R.string.tongji, R.string.my_repertory, R.string.combin_code};

    public MainGridViewSixAdapter(Context context) {
        this.context = context;
    }

    public int getScreenwidth() {
        return screenwidth;
    }

    public void setScreenwidth(int screenwidth) {
        this.screenwidth = screenwidth;
    }

    @Override
    public int getCount() {
        return nameList.length;
    }

    /**
     * The grid has no item objects and is driven only by position into the two arrays, so getItem
     * and getItemId return fixed values.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Standard view recycling: a new cell inflates the layout and stores its views in a holder
        // kept as the view's tag, while a reused cell just reads the holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_main_gv, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.item_mine_gv_tv_name);

            holder.iv_icon = (ImageView) convertView.findViewById(R.id.item_mine_gv_iv_icon);
            holder.rl_mine = (ImageView) convertView.findViewById(R.id.item_fragment_mine_rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cast requires the icon's parent in the inflated layout to be a RelativeLayout.
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) holder.rl_mine.getLayoutParams();
        ViewGroup.LayoutParams params = holder.rl_mine.getLayoutParams();
        // Three cells share the width minus a 200-pixel allowance; for example, a 1080-pixel
        // screen gives (1080 - 200) / 3 = 293 pixels after integer division.
        lParams.height = (screenwidth - 200) / 3;
        holder.rl_mine.setLayoutParams(lParams);
        holder.iv_icon.setImageResource(imageViewList[position]);
        holder.tv_name.setText(nameList[position]);
        // The listener is reattached on every call, so a recycled cell always opens the screen for
        // its current position.
        holder.rl_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position) {
                    case 0:
                        // The cast requires the grid's context to be a BaseActivity; returning
                        // here skips starting the activity when the check reports missing
                        // permissions.
                        if (((BaseActivity) context).lackUserPermissions()) {
                            ToastUtils.shortToast(context.getApplicationContext(), "该角色没有权限");
                            return;
                        }
                        Intent intent = new Intent(context, GoodsPriceCategoryActivity.class);
                        context.startActivity(intent);
                        break;

                    case 1:
                        // Positions 1, 2, 5, 6 and 9 start their screens without a permission
                        // check.
                        Intent intent1 = new Intent(context, CommodityManagerActivity.class);
                        context.startActivity(intent1);

                        break;

                    case 2:
                        Intent intent2 = new Intent(context, ChooseCustomerTypeActivity.class);
                        context.startActivity(intent2);

                        break;

                    case 3:
                        // Same gate as position 0: no activity is started when lackUserPermissions
                        // returns true.
                        if (((BaseActivity) context).lackUserPermissions()) {
                            ToastUtils.shortToast(context.getApplicationContext(), "该角色没有权限");
                            return;
                        }
                        Intent intent3 = new Intent(context, InventoryManagerActivity.class);
                        context.startActivity(intent3);

                        break;
                    case 4:
                        if (((BaseActivity) context).lackUserPermissions()) {
                            ToastUtils.shortToast(context.getApplicationContext(), "该角色没有权限");
                            return;
                        }
                        Intent intent4 = new Intent(context, BrandActivity.class);
                        context.startActivity(intent4);

                        break;
                    case 5:
                        Intent intent5 = new Intent(context, ShopActivity.class);
                        context.startActivity(intent5);

                        break;
                    case 6:
                        Intent intent6 = new Intent(context, InvestmentFriendActivity.class);
                        context.startActivity(intent6);

                        break;
                    case 7:
                        if (((BaseActivity) context).lackUserPermissions()) {
                            ToastUtils.shortToast(context.getApplicationContext(), "该角色没有权限");
                            return;
                        }
                        Intent intent7 = new Intent(context, StatisticsActivity.class);
                        context.startActivity(intent7);
                        break;

                    case 8:
                        if (((BaseActivity) context).lackUserPermissions()) {
                            ToastUtils.shortToast(context.getApplicationContext(), "该角色没有权限");
                            return;
                        }
                        Intent intent8 = new Intent(context, MyRepertoryActivity.class);
                        context.startActivity(intent8);

                        break;
                    case 9:
                        Intent intent9 = new Intent(context, CodeMenuActivity.class);
                        context.startActivity(intent9);

                        break;
                }
            }
        });
        return convertView;
    }

    /**
     * Caches one cell's three views so that getView skips findViewById when a cell is reused.
     */
    public class ViewHolder {
        ImageView rl_mine;
        TextView tv_name;
        ImageView iv_icon;

    }
}
