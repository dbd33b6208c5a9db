/*
 * Shows the logged-in user's value-added service periods, one row each with start time, end time
 * and a fixed logo. onCreate sets the layout and requests the list through NetworkUtils.getMyVip.
 * On reply code 1, the handler parses the list and gives it to the adapter, so findViewByIDS must
 * have built the adapter before the reply arrives.
 */
package com.welleno.rubberhose.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.cosage.zzh.kotlin.BaseAdapter;
import com.cosage.zzh.kotlin.ViewHolder;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.VipInfo;
import com.welleno.rubberhose.network.NetworkUtils;

import java.util.ArrayList;

public class MyVipActivity extends BaseActivity {

    TextView tv_top;
    RecyclerView recyclerView;
    BaseAdapter adapter;

    ArrayList<VipInfo> infoList =new ArrayList<>();
    @Override
    protected void findViewByIDS() {
        tv_top =findViewsById(R.id.top_tv_title);
        tv_top.setText("我的增值服务");
        recyclerView =findViewsById(R.id.recycleView);
        // Each row binds only the start and end times; the image is always the same bundled logo.
        adapter = new BaseAdapter<VipInfo>(this,R.layout.item_vip,infoList) {
            @Override
            public void convert(ViewHolder holder, int position, VipInfo vipInfo) {
                ((TextView)holder.getView(R.id.item_vip_tv_time)).setText("开通时间 "+vipInfo.getStartTime());
                ((TextView)holder.getView(R.id.item_vip_tv_time2)).setText("结束时间 "+vipInfo.getEndTime());
                Glide.with(MyVipActivity.this).load(R.drawable.logo2).into((ImageView) holder.getView(R.id.item_pic_vip));
            }
        };

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip);
        getData();
    }

    public void getData(){
        // Reply code 1 matches the only case the handler checks.
        NetworkUtils.getMyVip(this,loginuser.getId()+"",loginuser.getToken(),handler,1);
    }


    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle b=msg.getData();
            String jsonStr=b.getString("result");
            JSONObject jsonObject= JSON.parseObject(jsonStr);
            switch (msg.what){
                case 1:
                    if(jsonObject.getBoolean("success")){
                        // On success, the parsed list replaces infoList and is given to the
                        // adapter. A reply whose success flag is false leaves the shown rows
                        // unchanged.
                        infoList = (ArrayList<VipInfo>) JSONArray.parseArray(jsonObject.getString("list"),VipInfo.class);
                        adapter.setInfoList(infoList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

}
