/*
 * Shows salesmen in a single-choice list and returns the chosen one to the caller. initData loads
 * the list through list_salesman and hands it to the adapter, row taps move choosePosition, and
 * the confirm button sends infoList.get(choosePosition) back under "data" with result code 10.
 * Leaving through backClick also answers with code 10 but with no "data" extra, so a caller can
 * tell the two apart only by that extra.
 */
package com.welleno.rubberhose.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cosage.zzh.kotlin.BaseAdapter;
import com.cosage.zzh.kotlin.ViewHolder;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.base.BaseSubscriber;
import com.welleno.rubberhose.bean.SalemanReponse;
import com.welleno.rubberhose.utils.RetrofitUtils;
import com.welleno.rubberhose.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ChooseSalesmanActivity extends BaseActivity {
    private TextView top_tv_title;
    private RelativeLayout top_rl_confirm;
    private TextView top_tv_confirm;
    private RecyclerView recyclerView;
    private BaseAdapter adapter;
    private ArrayList<SalemanReponse.SalemanInfo> infoList = new ArrayList<>();
    /**
     * Index into infoList, -1 until a row is tapped; only row taps change it.
     */
    private int choosePosition = -1;

    @Override
    protected void findViewByIDS() {
        top_tv_title = (TextView) findViewsById(R.id.top_tv_title);
        top_rl_confirm = (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        top_tv_confirm = (TextView) findViewsById(R.id.top_tv_confirm);
        //设置顶栏
        top_rl_confirm.setVisibility(View.VISIBLE);
        top_tv_title.setText("选择业务员");
        top_tv_confirm.setText("完成");
        top_tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming with nothing chosen shows a toast and keeps the screen open.
                if (-1 == choosePosition) {
                    ToastUtils.shortToast(ChooseSalesmanActivity.this, "请选择业务员");
                } else {
                    Intent intent = new Intent();
                    // The cast requires SalemanInfo to be Serializable for the extra to be stored.
                    intent.putExtra("data", (Serializable) infoList.get(choosePosition));
                    // Result code 10 rather than RESULT_OK, the same code backClick uses.
                    setResult(10, intent);
                    finish();
                }
            }
        });

        recyclerView = (RecyclerView) findViewsById(R.id.choose_salesman_recyclerView);

        // Selection lives in choosePosition, not in the items, so each bind compares its position
        // with it to pick the icon.
        adapter = new BaseAdapter<SalemanReponse.SalemanInfo>(mContext, R.layout.item_order_customer_select, infoList) {
            @Override
            public void convert(ViewHolder holder, final int position, SalemanReponse.SalemanInfo salemanInfo) {
                //设置选择图标
                if (choosePosition == position) {
                    ((ImageView) holder.getView(R.id.choose_user_iv)).setImageResource(R.drawable.gx_icon2_06);
                } else {
                    ((ImageView) holder.getView(R.id.choose_user_iv)).setImageResource(R.drawable.gx_icon1_03);
                }
                //设置名称和头像
                ((TextView) holder.getView(R.id.user_name)).setText(salemanInfo.getName());
                Glide.with(ChooseSalesmanActivity.this).load(salemanInfo.getPic())
                        .into((ImageView) holder.getView(R.id.app_user_headimg));
                //设置点击事件
                holder.getView(R.id.choose_user_relayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the old and new rows are redrawn; choosing row 1 after row 3
                        // refreshes rows 3 and 1. Tapping the chosen row again keeps it selected.
                        int temp = choosePosition;
                        choosePosition = position;
                        adapter.notifyItemChanged(temp);
                        adapter.notifyItemChanged(choosePosition);
                    }
                });

            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    public void backClick(View view){
        // An empty intent with code 10 signals that no salesman was chosen.
        Intent intent = new Intent();
        setResult(10, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_salesman);
        initData();

    }

    public void initData() {
        // Requests the salesman list with "0" and "999"; the reply is applied in onCall.
        RetrofitUtils.Factory(RetrofitUtils.apiService().list_salesman(loginuser.getId() + "", loginuser.getToken(), "0", "999")).subscribe(new BaseSubscriber<SalemanReponse>() {
            @Override
            public void onCall(SalemanReponse salemanReponse) {
                // infoList is replaced as well because confirm indexes infoList, not the adapter;
                // otherwise it would read the empty initial list.
                infoList = salemanReponse.getList();
                adapter.setInfoList(infoList);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
