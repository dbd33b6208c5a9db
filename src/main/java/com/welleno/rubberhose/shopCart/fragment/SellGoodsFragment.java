/*
 * Shows the sales cart as a paged, selectable list and starts checkout for the selected rows.
 * Pages are requested through ShopCartHttpUtils with startIndex and pageSize. The reply comes back
 * to handler as message 666, which parses the JSON into OrderItems and either appends them or,
 * when startIndex is 0, replaces the list. The fragment and the adapter share one list, so
 * selection toggles and quantity edits land on the same objects that checkout sends. Checkout
 * first runs OrderFactory.calcUnit so units are filled in before SellOrderActivity receives the
 * selected items.
 */
package com.welleno.rubberhose.shopCart.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cosage.zzh.kotlin.EndlessRecyclerOnScrollListener;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseCallBack;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.AssistConfigs;
import com.welleno.rubberhose.model.OrderItem;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.ShopCartHttpUtils;
import com.welleno.rubberhose.order.activity.SellOrderActivity;
import com.welleno.rubberhose.shopCart.adapter.CartProductListAdapter;
import com.welleno.rubberhose.shopCart.adapter.OrderFactory;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 销售车
 */
public class SellGoodsFragment extends Fragment {
    private View view_inbox;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout materialRefreshLayout;
    private CartProductListAdapter adapter;
    /**
     * Read once when the fragment is constructed; every later page request uses this login.
     */
    private UserInfo userInfo = MyApplication.getInstance().readLoginUser();
    private int startIndex = 0;
    /**
     * One more than the rows kept per page: the extra row only signals that another page exists.
     */
    private int pageSize = 11;
    /**
     * Turned off by a short reply and back on only by a full-page reply; pull-to-refresh does not
     * reset it.
     */
    private boolean isRequestData = true;
    private TextView sellTv;
    private EmptyView emptyView;

    List<OrderItem> list = new ArrayList<>();
    /**
     * Either 0 or 1, kept in step with the select-all icon.
     */
    private int isCheckAll = 0;
    private LinearLayout isCheckAllLinearLayout;
    private ImageView isCheckAllIv;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view_inbox = inflater.inflate(R.layout.fragment_sell_goods, container, false);
        initViews(view_inbox);
        getNewsList();
        bindEven();
        return view_inbox;
    }

    private String cartIds;

    /**
     * Returns each selected cartId followed by a comma, e.g. "3,5,", or an empty string when
     * nothing is selected. It also overwrites the cartIds field that checkout reads.
     */
    public String getCartIds() {
        cartIds = "";
        int i = 0;
        for (OrderItem order : list) {
            i++;
            if (order.getIsSelected() == 1) {
                cartIds += order.getCartId() + ",";
            }
        }
        return cartIds;
    }

    /**
     * Removes rows whose cartId appears in the comma-separated cartIds; split drops a trailing
     * empty piece, so the output of getCartIds can be passed straight in.
     */
    public void refreshAdapter(String cartIds) {
        int sizeBefore = list.size();
        Iterator<OrderItem> it = list.iterator();
        while (it.hasNext()) {
            OrderItem o = it.next();
            for (String id : cartIds.split(",")) {
                if (id.equals("" + o.getCartId())) {
                    it.remove();
                    break;
                }
            }
        }
        // Moves the next page offset back by the number of rows removed, e.g. startIndex 10 with 3
        // rows removed becomes 7.
        startIndex -= sizeBefore - list.size();
        if (list.size() == 0) {
            emptyView.setNotify("暂无商品");
        } else {
            emptyView.setEmptyViewGone();
        }
        adapter.addList(list);
        adapter.notifyDataSetChanged();
    }

    private void initViews(View view) {
        emptyView=new EmptyView(view);
        recyclerView = Utils.findViewsById(view,R.id.stock_product_rv);
        sellTv=Utils.findViewsById(view,R.id.sell_tv);
        isCheckAllLinearLayout=Utils.findViewsById(view,R.id.is_check_all);
        isCheckAllIv=Utils.findViewsById(view,R.id.is_check_iv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // getActivity() supplies the adapter's context, so this must run while the fragment is
        // attached, as it does from onCreateView.
        adapter = new CartProductListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        materialRefreshLayout = Utils.findViewsById(view,R.id.stock_product_refresh);

        /**
         * 设置加载更多
         */
       endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                if (isRequestData) {
                    // Advances by the rows actually kept per page, e.g. 0 → 10 → 20.
                    startIndex = startIndex + (pageSize - 1);
                    getNewsList();
                }
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);

        /**
         * 结算按钮的事件
         */
        sellTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),SellOrderActivity.class);
                List<OrderItem> selectList=new ArrayList<>();
                // Rebuilt from the current selection on each tap; the success callback below reads
                // this field when it fires later.
                cartIds = "";
                for (OrderItem order : list) {
                    if (order.getIsSelected() == 1) {
                        // ids are comma separated
                        if (!cartIds.isEmpty()) {
                            cartIds += ",";
                        }
                        cartIds += order.getCartId();
                        selectList.add(order);
                    }
                }
                if (selectList.size()==0){
                    Toast.makeText(getActivity(),"请至少选择一种商品再进行结算",Toast.LENGTH_SHORT).show();
                }else{
                    // The cast holds because list is always the ArrayList created with this
                    // fragment. calcUnit updates every row, and selectList holds the same
                    // OrderItem objects, so the new units travel with the serialized extras.
                    OrderFactory.calcUnit((ArrayList<OrderItem>) list, MyApplication.getInstance().readLoginUser().getId() + "",MyApplication.getInstance().readLoginUser().getToken(), new BaseCallBack() {
                        @Override
                        public void success() {
                            intent.putExtra("cartIds", cartIds);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("orderItemList", (Serializable) selectList);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                        @Override
                        public void error() {

                        }
                    });
                }
            }
        });

        /**
         * 全选和取消全选事件
         */
        isCheckAllLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCheckAll changes here and when a first page is loaded. Toggling a single row in
                // bindEven leaves it as it is.
                if (isCheckAll==0){
                    for (OrderItem orderItem:list){
                        orderItem.setIsSelected(1);
                    }
                    isCheckAll=1;
                    isCheckAllIv.setImageResource(R.drawable.gx_icon2_06);
                }else{
                    for (OrderItem orderItem:list){
                        orderItem.setIsSelected(0);
                    }
                    isCheckAll=0;
                    isCheckAllIv.setImageResource(R.drawable.gx_icon1_03);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 请求数据
     */
    private void getNewsList() {
        // Asks for pageSize rows starting at startIndex; the reply arrives at handler as message
        // 666, matching the case below.
        ShopCartHttpUtils.getShopCartProductList( getActivity(), userInfo.getId()+"",userInfo.getToken(),1,startIndex,pageSize,handler,666);
    }

    /**
     * 绑定事件
     */
    private void bindEven() {
        materialRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the endless-scroll state and resets startIndex, so the reply replaces the
                // list instead of appending to it.
                endlessRecyclerOnScrollListener.clear();
                startIndex = 0;
                getNewsList();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (list.get(position).getIsSelected()==1){
                    list.get(position).setIsSelected(0);
                }else{
                    list.get(position).setIsSelected(1);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666:
                    // result is the raw JSON reply; each element of its "list" array becomes one
                    // cart row.
                    String result = msg.getData().getString("result");
                    Log.e("收件列表", result);
                    JSONObject jsonObject = JSON.parseObject(result);
                    List<OrderItem> infoList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        OrderItem item=new OrderItem();
                        item.setBigPrice0(((JSONObject) jsonArray.get(i)).getString("bigPrice0"));
                        item.setBigPrice1(((JSONObject) jsonArray.get(i)).getString("bigPrice1"));
                        item.setBigPrice2(((JSONObject) jsonArray.get(i)).getString("bigPrice2"));
                        item.setBigPrice3(((JSONObject) jsonArray.get(i)).getString("bigPrice3"));
                        item.setBigPrice4(((JSONObject) jsonArray.get(i)).getString("bigPrice4"));
                        // bigPrice0 is the unit price used for the row total; the other price
                        // tiers are only stored.
                        item.setBigPrice(new BigDecimal(((JSONObject) jsonArray.get(i)).getString("bigPrice0")));
                        // The row's "id" becomes cartId, which checkout and refreshAdapter match
                        // on; productId is kept separately.
                        item.setCartId(((JSONObject) jsonArray.get(i)).getInteger("id"));
                        item.setProductId(((JSONObject) jsonArray.get(i)).getInteger("productId"));
                        item.setProductName(((JSONObject) jsonArray.get(i)).getString("productName"));
                        item.setProductSpec(((JSONObject) jsonArray.get(i)).getString("productSpec"));
                        // sumNum fills both the part count and the editable quantity.
                        item.setPartSumNum(((JSONObject) jsonArray.get(i)).getInteger("sumNum"));
                        item.setSumNum(((JSONObject) jsonArray.get(i)).getInteger("sumNum"));
                        item.setMyProductId(((JSONObject) jsonArray.get(i)).getInteger("myProductId"));
                        item.setProductUserId(((JSONObject) jsonArray.get(i)).getString("productUserId"));
                        // Only the first picture is kept; with none, productPic is left unset.
                        List<String> picList=JSONObject.parseArray(((JSONObject) jsonArray.get(i)).getString("picList"),String.class);
                        if (picList!=null&&picList.size()>0){
                            item.setProductPic(picList.get(0));
                        }
                        // Row total is unit price times quantity, e.g. 2.50 × 4 = 10.00.
                        item.setBigTotalPrice(item.getBigPrice().multiply(new BigDecimal(item.getSumNum())));
                        List<AssistConfigs> configList = JSONObject.parseArray(((JSONObject) jsonArray.get(i)).getString("assistConfigs"), AssistConfigs.class);
                        item.setAssistConfigs(configList);
                        infoList.add(item);
                    }
                    Log.e("我的项目列表", result.toString());
                    // A first page starts a fresh list and clears select-all.
                    if (startIndex == 0) {
                        list.clear();
                        isCheckAll = 0;
                        isCheckAllIv.setImageResource(R.drawable.gx_icon1_03);
                    }
                    if (infoList == null || infoList.size() == 0) {
                        isRequestData = false;
                    } else if (infoList.size() < pageSize) {
                        list.addAll(infoList);
                        isRequestData = false;
                    } else {
                        // A full reply of 11 rows means more exist. The 11th row is dropped and 10
                        // are kept; onLoadMore then advances startIndex by 10, so the dropped row
                        // arrives first in the next page.
                        infoList.remove(infoList.size() - 1);
                        list.addAll(infoList);
                        isRequestData = true;
                    }
                    changeData();
                    break;
            }
        }
    };

    /**
     * 刷新数据
     */
    private void changeData() {
        if (list.size() == 0) {
            emptyView.setNotify("暂无商品");
        } else {
            emptyView.setEmptyViewGone();
        }
        Log.e("销售车","销售车");
        // addList resets the adapter's checkHashMap and notifies the view; the list object is the
        // same one the adapter already holds.
        adapter.addList(list);
        adapter.notifyDataSetChanged();
        // Stops the pull-to-refresh spinner after every reply, including load-more ones.
        materialRefreshLayout.setRefreshing(false);
    }
}
