/*
 * Lets the user pick one warehouse from a list fetched from the server and returns it to the
 * calling screen. onInitData reads a preselected id from the "selectId" extra and requests the
 * list. The reply arrives in handler under code 666, where it is parsed, the matching warehouse is
 * marked and the list is given to the adapter. Row taps keep at most one warehouse marked. OK
 * returns sellerStoreId and sellerStoreName with result code 3, or shows a tip when none is
 * chosen.
 */
package com.welleno.rubberhose.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.RepertoryInfo;
import com.welleno.rubberhose.network.OrderInfoHttpUtils;
import com.welleno.rubberhose.order.adapter.MyStoreAdapter;
import com.welleno.rubberhose.utils.Utils;

import java.util.List;

public class MyStoreSelectListActivity extends BaseActivity {

    private RecyclerView myStoreSelectView;
    private TextView okTv;
    /**
     * Null until the server reply is parsed; the adapter is built with this value and gets the
     * parsed list later through addList.
     */
    private List<RepertoryInfo> repertoryInfoList;
    private TextView topTvTitle;
    private RelativeLayout newCustomerApply;
    private MyStoreAdapter myStoreAdapter;
    /**
     * Warehouse id passed in through the intent; -1 means nothing is preselected.
     */
    private int selectId = -1;
    //保存当前选择的库
    private int current_selectId = -1;
    /**
     * 销售仓库ID
     */
    private Integer sellerStoreId;
    /**
     * sellerStoreId is null before any choice and 0 after a deselect, and OK treats both as no
     * choice.
     */
    private String sellerStoreName;

    @Override
    protected void findViewByIDS() {

        // Optional message shown when OK is pressed with no warehouse chosen; if it is null, the
        // default text is used.
        String tips = getIntent().getStringExtra("tips");
        myStoreSelectView = (RecyclerView) Utils.findViewsById(this, R.id.my_store_select_list);
        okTv = (TextView) Utils.findViewsById(this, R.id.ok_tv);
        myStoreSelectView.setLayoutManager(new LinearLayoutManager(this));
        myStoreSelectView.setItemAnimator(new DefaultItemAnimator());
        myStoreAdapter = new MyStoreAdapter(this, repertoryInfoList);
        myStoreSelectView.setAdapter(myStoreAdapter);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                if (sellerStoreId == null || sellerStoreId == 0) {
                    Toast.makeText(MyStoreSelectListActivity.this, tips == null ? "你还没有选择销售仓库" : tips, Toast.LENGTH_SHORT).show();
                } else {
                    intent.putExtra("sellerStoreId", sellerStoreId);
                    intent.putExtra("sellerStoreName", sellerStoreName);
                    // The caller receives the choice with result code 3.
                    setResult(3, intent);
                    finish();
                }

            }
        });
        topTvTitle = (TextView) Utils.findViewsById(this, R.id.top_tv_title);
        topTvTitle.setText("选择仓库");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store_select);
        onInitData();
        bindEven();
    }

    private void bindEven() {
        myStoreAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping the marked row clears the choice; tapping another row unmarks the row
                // saved in current_selectId and marks the new one. Example: row 2 is marked and
                // row 5 is tapped, so row 2 becomes 0, current_selectId becomes 5, and the id and
                // name come from row 5. Tapping row 5 again sets the id to 0, the name to "" and
                // current_selectId to -1.
                if (repertoryInfoList.get(position).getIsSelected() == 1) {
                    repertoryInfoList.get(position).setIsSelected(0);
                    sellerStoreId = 0;
                    sellerStoreName = "";
                    current_selectId = -1;
                } else {
                    // current_selectId is a list position, not a warehouse id, and -1 means no row
                    // is marked.
                    if (current_selectId != -1) {
                        repertoryInfoList.get(current_selectId).setIsSelected(0);
                    }
                    //设置当前点击的选择列表
                    current_selectId = position;
                    repertoryInfoList.get(position).setIsSelected(1);
                    sellerStoreId = repertoryInfoList.get(position).getId();
                    sellerStoreName = repertoryInfoList.get(position).getName();
                }
                myStoreAdapter.notifyDataSetChanged();
            }
        });
    }
    private void onInitData() {
        selectId = getIntent().getIntExtra("selectId", -1);
        // Code 666 tags the reply so that handler can pick it out; loginuser is inherited, since
        // this class does not declare it.
        OrderInfoHttpUtils.myStoreList(this, loginuser.getId() + "", loginuser.getToken(), handler, 666);
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666:
                    String result = msg.getData().getString("result");
                    JSONObject jsonObject = JSON.parseObject(result);
                    Log.e("客户列表",result);
                    // The reply's "list" field is parsed as an array of RepertoryInfo and replaces
                    // the value the adapter was built with.
                    repertoryInfoList = JSONArray.parseArray(jsonObject.getString("list"), RepertoryInfo.class);

                    //选中传入的仓库
                    if ((selectId != -1)) {
                        // count follows the loop position, so a match can also be stored in
                        // current_selectId. Example: for ids 4, 7, 9 and selectId 7, the second
                        // row is marked, current_selectId becomes 1 and sellerStoreId becomes 7.
                        // With no match, nothing is marked and sellerStoreId stays null.
                        int count = 0;
                        for (RepertoryInfo repertoryInfo : repertoryInfoList) {
                            if (repertoryInfo.getId().equals(selectId)) {
                                repertoryInfo.setIsSelected(1);
                                //将当前选中的仓库id 传回
                                sellerStoreId = selectId;
                                sellerStoreName = repertoryInfo.getName();
                                //保存当前选择的库
                                current_selectId = count;
                                break;
                            }
                            count++;
                        }
                    }

                    // The parsed list reaches the adapter only here; until then the adapter holds
                    // the value it was constructed with.
                    myStoreAdapter.addList(repertoryInfoList);
                    myStoreAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };


}
