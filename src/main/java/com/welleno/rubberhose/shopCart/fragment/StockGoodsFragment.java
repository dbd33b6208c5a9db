/*
 * Shows the purchase cart as a paged, selectable list and starts checkout for the selected rows.
 * Pages are loaded through ShopCartHttpUtils with this handler and code 666. Each request asks for
 * one row more than it shows, and the handler uses that extra row to decide whether more pages
 * exist. The shared list holds every loaded OrderItem, and select-all, single-row taps, checkout,
 * getCartIds and refreshAdapter all read or change its isSelected flags. startIndex tracks the
 * server offset of the next page: pull-to-refresh resets it to 0, and refreshAdapter lowers it by
 * the number of rows removed.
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
import com.welleno.rubberhose.order.activity.StockOrderActivity;
import com.welleno.rubberhose.shopCart.adapter.CartProductListAdapter;
import com.welleno.rubberhose.shopCart.adapter.OrderFactory;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StockGoodsFragment extends Fragment {
    private View view_inbox;
    private SwipeRefreshLayout materialRefreshLayout;
    private CartProductListAdapter adapter;
    private EmptyView emptyView;
    private RecyclerView recyclerView;
    private UserInfo userInfo = MyApplication.getInstance().readLoginUser();
    private int startIndex = 0;
    /**
     * Ten rows are shown per page. The eleventh is only a probe for a next page and is dropped.
     */
    private int pageSize = 11;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Stays true while the last response was a full page of pageSize rows. Once a shorter page
     * arrives, scrolling no longer loads.
     */
    private boolean isRequestData = true;

    /**
     * Every row loaded so far, in server order. It is cleared only when a response arrives while
     * startIndex is 0.
     */
    List<OrderItem> list = new ArrayList<>();
    private int current_selectId = -1;


    private LinearLayout isCheckAllLinearLayout;
    private ImageView isCheckAllIv;
    private TextView stockTv;
    private String cartIds = "";

    private int isCheckAll = 0;// 0 --false   1 -- true

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view_inbox = inflater.inflate(R.layout.fragment_stock_goods, container, false);
        initViews(view_inbox);
        getNewsList();
        bindEven();
        return view_inbox;
    }

    /**
     * Joins the cart ids of selected rows with a trailing comma: rows 3 and 5 selected gives
     * "3,5,", and nothing selected gives "". The field is overwritten on each call.
     */
    public String getCartIds(){
        cartIds = "";
        for (OrderItem orderItem : list) {
            if (orderItem.getIsSelected() == 1) {
                cartIds += orderItem.getCartId() + ",";
            }
        }
        return cartIds;
    }
    /**
     * Expects the comma-joined form that getCartIds builds. String.split drops the trailing empty
     * piece, so "3,5," yields "3" and "5".
     */
    public void refreshAdapter(String cartIds){
        int sizeBefore = list.size();
         for (Iterator<OrderItem> iterator = list.iterator(); iterator.hasNext(); ){
             OrderItem item = iterator.next();
             String[] ids = cartIds.split(",");
             for (String id : ids) {
                 if (id.equals("" + item.getCartId())){
                     iterator.remove();
                     break;
                 }
             }
        }
        // Keeps the paging offset aligned with the server after a delete. With startIndex 10 and
        // 20 rows loaded, removing 3 rows sets it to 7, so the next load asks for offset 17, where
        // the first row not yet loaded now sits.
        startIndex -= sizeBefore - list.size();
        if (list.size() == 0){
            emptyView.setNotify("暂无商品");
        }else {
            emptyView.setEmptyViewGone();
        }
        adapter.addList(list);
        adapter.notifyDataSetChanged();
    }

    private void initViews(View view) {
        emptyView = new EmptyView(view);
        recyclerView = Utils.findViewsById(view, R.id.stock_product_rv);
        stockTv = Utils.findViewsById(view, R.id.stock_tv);
        isCheckAllLinearLayout = Utils.findViewsById(view, R.id.is_check_all);
        isCheckAllIv = Utils.findViewsById(view, R.id.is_check_iv);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CartProductListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                // The offset moves by pageSize - 1 because the probe row of the last page was
                // dropped and must be fetched again. With pageSize 11, the offsets run 0, 10, 20.
                if (isRequestData) {
                    startIndex += pageSize - 1;        // 每页多取一条，用于判断是否还有下一页
                    getNewsList();
                }
            }
        };
        recyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);

        stockTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StockOrderActivity.class);
                // Only selected rows go to the order screen, but calcUnit receives the whole
                // loaded list.
                final List<OrderItem> selectItems = new ArrayList<>();
                cartIds = "";
                for (OrderItem order : list) {
                    if (order.getIsSelected() == 1) {
                        cartIds += order.getCartId() + ",";
                        selectItems.add(order);
                    }
                }
                if (selectItems.size() == 0) {
                    Toast.makeText(getActivity(), "请至少选择一种商品再进行结算", Toast.LENGTH_SHORT).show();
                } else {
                    // The order screen opens only from the success callback. On error a toast is
                    // shown and nothing opens.
                    OrderFactory.calcUnit((ArrayList) list, MyApplication.getInstance().readLoginUser().getId() + "", MyApplication.getInstance().readLoginUser().getToken(), new BaseCallBack() {
                        @Override
                        public void success() {
                            intent.putExtra("cartIds", cartIds);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("orderItemList", (Serializable) selectItems);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                        @Override
                        public void error() {
                            ToastUtils.shortToast(getActivity(), "发生错误,请联系管理员");
                        }
                    });
                }

            }
        });
        materialRefreshLayout = Utils.findViewsById(view, R.id.stock_product_refresh);
        isCheckAllLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This click and loading a first page change the flag. Tapping single items leaves
                // both the flag and the icon as they were.
                if (isCheckAll == 0) {
                    for (OrderItem orderItem : list) {
                        orderItem.setIsSelected(1);
                    }
                    isCheckAll = 1;
                    isCheckAllIv.setImageResource(R.drawable.gx_icon2_06);
                } else {
                    for (OrderItem orderItem : list) {
                        orderItem.setIsSelected(0);
                    }
                    isCheckAll = 0;
                    isCheckAllIv.setImageResource(R.drawable.gx_icon1_03);

                }
                adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * Turns each object of the reply's "list" array into an OrderItem, then merges the page into
     * list according to startIndex and pageSize.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 666:
                    List<OrderItem> infoList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        OrderItem item = new OrderItem();
                        item.setBigPrice0(jsonArray.getJSONObject(i).getString("bigPrice0"));
                        item.setBigPrice1(jsonArray.getJSONObject(i).getString("bigPrice1"));
                        item.setBigPrice2(jsonArray.getJSONObject(i).getString("bigPrice2"));
                        item.setBigPrice3(jsonArray.getJSONObject(i).getString("bigPrice3"));
                        item.setBigPrice4(jsonArray.getJSONObject(i).getString("bigPrice4"));
                        // bigPrice0 is the unit price used for totals. It must be a numeric
                        // string, since the BigDecimal constructor throws otherwise.
                        item.setBigPrice(new BigDecimal(jsonArray.getJSONObject(i).getString("bigPrice0")));
                        item.setCartId(jsonArray.getJSONObject(i).getInteger("id"));
                        item.setProductId(jsonArray.getJSONObject(i).getInteger("productId"));

                        item.setProductName(jsonArray.getJSONObject(i).getString("productName"));
                        item.setProductSpec(jsonArray.getJSONObject(i).getString("productSpec"));

                        // The server's sumNum fills both the part quantity and the full quantity.
                        item.setPartSumNum(jsonArray.getJSONObject(i).getInteger("sumNum"));
                        item.setSumNum(jsonArray.getJSONObject(i).getInteger("sumNum"));
                        item.setMyProductId(jsonArray.getJSONObject(i).getInteger("myProductId"));
                        item.setProductUserId(jsonArray.getJSONObject(i).getString("productUserId"));

                        List<String> stringList = JSONObject.parseArray(jsonArray.getJSONObject(i).getString("picList"), String.class);
                        // Only the first picture of picList is kept. With an empty or absent list,
                        // no picture is set.
                        if (stringList != null && stringList.size() > 0) {
                            item.setProductPic(stringList.get(0));
                        }
                        // The line total is unit price times quantity, for example 2.50 × 4 gives
                        // 10.00.
                        item.setBigTotalPrice(item.getBigPrice().multiply(new BigDecimal(item.getSumNum())));
                        List<AssistConfigs> assistConfigs = JSONObject.parseArray(jsonArray.getJSONObject(i).getString("assistConfigs"), AssistConfigs.class);
                        item.setAssistConfigs(assistConfigs);
                        infoList.add(item);
                    }
                    Log.e("购物车列表", result.toString());

                    // A response for offset 0 replaces everything loaded so far and turns
                    // select-all off, along with its icon.
                    if (startIndex == 0) {
                        list.clear();
                        isCheckAll = 0;
                        isCheckAllIv.setImageResource(R.drawable.gx_icon1_03);
                    }

                    // Fewer than pageSize rows means this was the last page. A full page of 11 has
                    // its last row removed, keeping 10 and leaving isRequestData true for the next
                    // scroll.
                    if (infoList == null || infoList.size() == 0) {
                        isRequestData = false;
                    } else if (infoList.size() < pageSize) {
                        list.addAll(infoList);
                        isRequestData = false;
                    } else {
                        infoList.remove(infoList.size() - 1);
                        list.addAll(infoList);
                        isRequestData = true;
                    }
                    changeData();
                    break;

            }
        }
    };

    private void getNewsList() {
        // The result comes back to the handler as code 666, so startIndex must already hold the
        // wanted offset when this is called.
        ShopCartHttpUtils.getShopCartProductList(getActivity(), userInfo.getId() + "", userInfo.getToken(), 0, startIndex, pageSize, handler, 666);
    }

    private void bindEven() {
        materialRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting startIndex to 0 makes the handler clear list before it adds the new
                // first page.
                endlessRecyclerOnScrollListener.clear();
                startIndex = 0;
                getNewsList();          // 下拉刷新
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Flips the tapped row between 1 and 0 and redraws the whole list.
                if (list.get(position).getIsSelected() == 1) {
                    list.get(position).setIsSelected(0);
                    current_selectId = -1;
                } else {
                    list.get(position).setIsSelected(1);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Runs after every page load. It shows the empty notice when list has no rows, passes the
     * whole list to the adapter and stops the pull-to-refresh spinner.
     */
    private void changeData() {
        if (list.size() == 0) {
            emptyView.setNotify("暂无商品");
        } else {
            emptyView.setEmptyViewGone();
        }
        adapter.addList(list);
        adapter.notifyDataSetChanged();
        materialRefreshLayout.setRefreshing(false);
    }

}
