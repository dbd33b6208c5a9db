/*
 * Backs a fixed grid of eight menu tiles. Each tile pairs the icon at index i of imageViewList
 * with the label at index i of nameList, and tapping it starts a screen picked by that same index.
 * Call setScreenwidth before the grid lays out, because each tile's height is worked out from that
 * width. Tile views are recycled through a ViewHolder stored as the view's tag. Tiles 2, 4 and 5
 * first ask the hosting BaseActivity whether the user's role lacks permission, and if so they show
 * a toast instead of navigating.
 */
package com.welleno.rubberhose.me.adapter;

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
import com.welleno.rubberhose.activity.MyMemberActivity;
import com.welleno.rubberhose.activity.ValueAddActivity;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.brandQrCode.activity.MyQrCodeOrderListActivity;
import com.welleno.rubberhose.me.activity.MyBuyOrderActivity;
import com.welleno.rubberhose.me.activity.MyErweimaActivity;
import com.welleno.rubberhose.me.activity.MyRefuseOrderActivity1;
import com.welleno.rubberhose.me.activity.MySellOrderActivity;
import com.welleno.rubberhose.me.activity.MyWalletActivity;
import com.welleno.rubberhose.utils.ToastUtils;

public class MineGridViewAdapter extends BaseAdapter {


    private Context context;
    /**
     * Icon resources in tile order; index i must line up with index i of nameList and with case i
     * of the click switch in getView.
     */
    private int[] imageViewList = {R.drawable.my_ewn_icon_11,
            R.drawable.my_mc_icon_14,
            R.drawable.my_md_icon_17,
            R.drawable.my_th_icon_26,
            R.drawable.my_order_icon_25,
            R.drawable.wd_zzgl_icon_03,
            R.drawable.my_wallet_icon,
            R.drawable.my_hy_icon,};
    /**
     * Zero until setScreenwidth is called; getView reads it on every bind to size the tile.
     */
    private int screenwidth;
    /**
     * Label string resources in the same order as imageViewList; a position beyond either array
     * would throw in getView.
     */
    private int[] nameList = {R.string.my_erweima,
            R.string.my_sall_order,
            R.string.my_buy_order,
            R.string.my_reback_order,
            R.string.erweima_order,
            R.string.valueAdd,
            R.string.my_wallet,
            R.string.my_invitation,
    };

    public MineGridViewAdapter(Context context) {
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
        // Hard-coded to the eight entries of both resource arrays. Adding a tile means growing
        // both arrays, this count and the click switch together.
        return 8;
    }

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
        final ViewHolder holder;
        // Only new tiles are inflated and have their views looked up; recycled tiles take the
        // holder back from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fragment_mine_gv, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.item_mine_gv_tv_name);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.item_mine_gv_iv_icon);
            holder.rl_mine = (ImageView) convertView.findViewById(R.id.item_fragment_mine_rl);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cast needs the tile view's parent to be a RelativeLayout, or it throws
        // ClassCastException.
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) holder.rl_mine.getLayoutParams();
        holder.rl_mine.getLayoutParams();
        // Each tile's height is a third of the screen width after taking off 10. For a width of
        // 1080: (1080 - 10) / 3 = 356, because integer division drops the fraction.
        lParams.height = (screenwidth - 10) / 3;
        holder.rl_mine.setLayoutParams(lParams);
        holder.iv_icon.setImageResource(imageViewList[position]);
        holder.tv_name.setText(nameList[position]);
        // A new listener is attached on every bind and replaces the one from the view's previous
        // position. A recycled tile therefore always acts for the position it now shows.
        holder.rl_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final value captured when getView ran for this tile; each case
                // must match that tile's index in the two resource arrays.
                switch (position){

                    case 0:
                        Intent intent1 = new Intent(context, MyErweimaActivity.class);
                        context.startActivity(intent1);
                        break;
                    case 1:
                        Intent intent2 = new Intent(context, MySellOrderActivity.class);
                        context.startActivity(intent2);
                        break;
                    case 2:
                        // The cast requires the adapter's context to be a BaseActivity. Returning
                        // here skips startActivity, so the user stays on the grid.
                        if(((BaseActivity)context).lackUserPermissions()){
                            // The "no permission for this role" toast uses the application
                            // context, so it doesn't depend on the activity.
                            ToastUtils.shortToast(context.getApplicationContext(),"该角色没有权限");
                            return;
                        }
                        Intent intent3 = new Intent(context, MyBuyOrderActivity.class);
                        context.startActivity(intent3);
                        break;
                    case 3:
                        Intent intent4 = new Intent(context, MyRefuseOrderActivity1.class);
                        context.startActivity(intent4);
                        break;
                    case 4:
                        // Same role check as tile 2, guarding the order list screen for this tile.
                        if(((BaseActivity)context).lackUserPermissions()){
                            ToastUtils.shortToast(context.getApplicationContext(),"该角色没有权限");
                            return;
                        }
                        Intent intent5 = new Intent(context, MyQrCodeOrderListActivity.class);
                        context.startActivity(intent5);

                        break;
                    case 5:
                        // Same role check again; of the eight tiles, only 2, 4 and 5 are gated
                        // this way.
                        if(((BaseActivity)context).lackUserPermissions()){
                            ToastUtils.shortToast(context.getApplicationContext(),"该角色没有权限");
                            return;
                        }
                        Intent intent6 = new Intent(context, ValueAddActivity.class);
                        context.startActivity(intent6);
                        break;
                    case 6:
                        Intent intent7 = new Intent(context, MyWalletActivity.class);
                        context.startActivity(intent7);
                        break;
                    case 7:
                        Intent intent8 = new Intent(context, MyMemberActivity.class);
                        context.startActivity(intent8);
                        break;

                }
            }
        });
        return convertView;
    }

    /**
     * Holds the views found once per inflated tile; it is attached as the tile's tag so recycled
     * views skip the lookups.
     */
    public class ViewHolder {
        TextView tv_name;
        ImageView iv_icon;
        ImageView rl_mine;
    }
}
