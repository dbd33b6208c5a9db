/*
 * Supplies a fixed grid of four tiles, each pairing an icon from imageViewList with a label from
 * nameList at the same index, and opens an order screen when a tile is tapped. The host must call
 * setScreenwidth before the grid is drawn, because getView derives each tile's height from that
 * width. The context given to the constructor inflates the rows and starts the activities. For the
 * second tile it is also cast to BaseActivity to check permissions, so it must be a BaseActivity.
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
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.main.activity.ChooseDraftOrderActivity;
import com.welleno.rubberhose.order.activity.ReturnedOrderActivity;
import com.welleno.rubberhose.order.activity.SellOrderActivity;
import com.welleno.rubberhose.order.activity.StockOrderActivity;
import com.welleno.rubberhose.utils.ToastUtils;

public class MainGridViewThreeAdapter extends BaseAdapter{

    /**
     * Icons and labels are matched by index, so both arrays must keep the same length and order.
     * getCount takes the row count from this array alone.
     */
    private int[] imageViewList = new int[]{
            R.drawable.sy_xsd_icon_03,
            R.drawable.sy_jhd_icon_03,
            R.drawable.sy_th_icon_03,
            R.drawable.sy_cgd_icon_03
    };
    private int[] nameList = new int[]{
            R.string.sell_order,
            R.string.buy_order,
            R.string.refuse_order,
            R.string.caogao_order
    };
    private Context context;
    /**
     * Pixel width that the tile height is derived from. It stays 0 until setScreenwidth is called.
     */
    private int screenwidth;

    public MainGridViewThreeAdapter(Context context){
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
        return imageViewList.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. Otherwise the holder stored as
        // the view's tag is reused, which avoids repeated findViewById lookups.
        if (view==null){
            holder=new ViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.item_fragment_main_gv,null);
            holder.tv_name=(TextView)view.findViewById(R.id.item_mine_gv_tv_name);
            holder.iv_icon=(ImageView) view.findViewById(R.id.item_mine_gv_iv_icon);
            holder.rl_mine=(ImageView) view.findViewById(R.id.item_fragment_mine_rl);
            view.setTag(holder);
        }else {
            holder=(ViewHolder)view.getTag();
        }

        // The cast to RelativeLayout.LayoutParams holds only while this tile's parent in
        // item_fragment_main_gv is a RelativeLayout.
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) ((ViewHolder) holder).rl_mine.getLayoutParams();
        ((ViewHolder) holder).rl_mine.getLayoutParams();
        // Example: a width of 1080 gives (1080 - 300) / 3 = 260. With the default width of 0 the
        // result is -100.
        lParams.height=(screenwidth-300)/3;

        ((ViewHolder) holder).rl_mine.setLayoutParams(lParams);

        holder.iv_icon.setImageResource(imageViewList[position]);
        holder.tv_name.setText(nameList[position]);
        // A new listener is attached on every call, so a recycled view always acts on the position
        // it currently shows.
        holder.rl_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (position){
                    case 0:
                        Intent intent0 = new Intent(context, SellOrderActivity.class);
                        context.startActivity(intent0);
                        break;
                    case 1:
                        // Only the second tile is gated. When the BaseActivity reports missing
                        // permissions, a short toast appears and no screen opens.
                        if (((BaseActivity)context).lackUserPermissions()){
                            ToastUtils.shortToast(context.getApplicationContext(), "该角色没有权限");
                        }else {
                            Intent intent1 = new Intent(context, StockOrderActivity.class);
                            context.startActivity(intent1);
                        }
                        break;
                    case 2:
                        Intent intent2 = new Intent(context, ReturnedOrderActivity.class);
                        context.startActivity(intent2);
                        break;
                    case 3:
                        Intent intent4 = new Intent(context, ChooseDraftOrderActivity.class);
                        context.startActivity(intent4);
                        break;
                }
            }
        });
        return view;
    }

    /**
     * Holds the three child views, found once per inflated row.
     */
    public class ViewHolder{
        ImageView rl_mine;
        TextView tv_name;
        ImageView iv_icon;
    }
}
