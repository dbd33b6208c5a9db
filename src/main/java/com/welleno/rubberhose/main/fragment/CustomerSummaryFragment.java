/*
 * Shows a sales report grouped by customer: a paged list of customer rows plus four totals, with
 * pull-to-refresh, load-more on scroll and four sortable column headers. Every load goes through
 * GetCustomerSummary, which sends the current filters, sort flags, startIndex and pageSize to
 * NetworkUtilsHYY. The reply reaches handler, which updates the totals, merges the page into list
 * and hands list to the adapter. startIndex, isRequestData and list are the shared paging state:
 * refresh and each sort toggle reset startIndex to 0 so the reply replaces the list, while
 * scrolling to the end advances it. Tapping a row opens CustomerSummaryDetailActivity for that
 * buyer.
 */
package com.welleno.rubberhose.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseFragment;
import com.welleno.rubberhose.bean.CustomerSummaryInfo;
import com.welleno.rubberhose.main.activity.CustomerSummaryDetailActivity;
import com.welleno.rubberhose.main.adapter.CustomerSummaryAdapter;
import com.welleno.rubberhose.network.NetworkUtilsHYY;
import com.welleno.rubberhose.utils.LatestRequests;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;
import com.welleno.rubberhose.view.EmptyView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc  销售报表：按客户汇总
 **/
public class CustomerSummaryFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Arrow icon and tappable header for each sortable column; ll_1 sorts by sortProfit, ll_2 by
     * sortPercentage, ll_3 by sortSum and ll_4 by sortPrice.
     */
    private ImageView img_up1, img_up2, img_up3, img_up4;
    private LinearLayout ll_1, ll_2, ll_3, ll_4;
    /**
     * Direction each column last applied: false means the next tap sends 1, true means it sends 0.
     * It flips only when the 2-second lock ends, not at the tap.
     */
    private boolean isUp1, isUp2, isUp3, isUp4;

    /**
     * Per-column tap lock, set when a sort request is sent and cleared 2 seconds later, so taps in
     * between are ignored.
     */
    private boolean isClick1, isClick2, isClick3, isClick4;

    private RecyclerView recyclerView;
    private CustomerSummaryAdapter adapter;
    private TextView mTv_sumProfit, mTv_sumPrice, mTv_percentage, mTv_count;


    private EmptyView emptyView;
    private String ttype;

    private SwipeRefreshLayout swipeRefreshLayout;//刷新View
    /**
     * Offset sent with each request; 0 marks a first-page load, and the handler clears list when a
     * reply arrives while it is 0.
     */
    public int startIndex = 0;//从0开始
    /**
     * One more than the rows kept per page: a full page of 11 keeps 10 and treats the eleventh as
     * proof that more rows exist.
     */
    private int pageSize = 11;//设置每页游多少条数据
    /**
     * Refreshed on every scroll by onScrolled and read when scrolling stops to decide whether the
     * end of the list is showing.
     */
    private int lastVisibleItemPosition;//最后一条展示的位置
    /**
     * Gate for load-more: false while a page request is in flight or once the last page has
     * arrived.
     */
    private boolean isRequestData = true;//设置状态是否加载数据
    /**
     * Shared by every request of this fragment; GetCustomerSummary asks it for the handler to use,
     * flagging whether the request is a first page.
     */
    private final LatestRequests latestRequests = new LatestRequests();
    /**
     * Sort flags start from the fragment arguments and are then set to 0 or 1 by the column
     * toggles; each toggle changes only its own flag, so the others keep their values and are all
     * sent together.
     */
    public int sortSum, sortProfit, sortPrice, sortPercentage, buyerId;
    private int type;
    public String startTime, endTime;

    /**
     * Builds the fragment with its filters and initial sort flags stored as arguments for
     * onCreateView to read; its sort parameters run sum, price, profit, percentage, unlike
     * GetCustomerSummary's sum, profit, price, percentage.
     */
    public static CustomerSummaryFragment setType(int type, int sortSum, int sortPrice, int sortProfit, int sortPercentage, int buyerId, String startTime, String endTime, String ttype) {
        CustomerSummaryFragment f = new CustomerSummaryFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putInt("sortSum", sortSum);
        b.putInt("sortPrice", sortPrice);
        b.putInt("sortProfit", sortProfit);
        b.putInt("sortPercentage", sortPercentage);
        b.putInt("buyerId", buyerId);
        b.putString("startTime", startTime);
        b.putString("endTime", endTime);
        b.putString("ttype",ttype);
        f.setArguments(b);
        return f;
    }

    /**
     * 获取显示View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_summary, container, false);
        // Relies on the arguments set by setType; a fragment built without them gets null from
        // getArguments() and fails here.
        ttype = getArguments().getString("ttype");//接受传值现在进入的是哪个类型
        type = getArguments().getInt("type");
        sortSum = getArguments().getInt("sortSum");
        sortPrice = getArguments().getInt("sortPrice");
        sortProfit = getArguments().getInt("sortProfit");
        sortPercentage = getArguments().getInt("sortPercentage");
        buyerId = getArguments().getInt("buyerId");
        startTime = getArguments().getString("startTime");
        endTime = getArguments().getString("endTime");
        // Views must be found before bindEven, which attaches listeners to swipeRefreshLayout and
        // recyclerView.
        initRecycleView(view);
        bindEven();
        //拿到这个客户的所有总的数据
        GetCustomerSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, buyerId, startTime, endTime, ttype);
        // The first page request has already been sent, so the list fills in when its reply
        // reaches handler.
        return view;
    }

    /**
     * 初始化控件
     */
    private void initRecycleView(View view) {
        img_up1 = (ImageView) view.findViewById(R.id.img_up1);
        img_up2 = (ImageView) view.findViewById(R.id.img_up2);
        img_up3 = (ImageView) view.findViewById(R.id.img_up3);
        img_up4 = (ImageView) view.findViewById(R.id.img_up4);
        ll_1 = (LinearLayout) view.findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) view.findViewById(R.id.ll_2);
        ll_3 = (LinearLayout) view.findViewById(R.id.ll_3);
        ll_4 = (LinearLayout) view.findViewById(R.id.ll_4);
        ll_1.setOnClickListener(this);
        ll_2.setOnClickListener(this);
        ll_3.setOnClickListener(this);
        ll_4.setOnClickListener(this);
        mTv_sumProfit = (TextView) view.findViewById(R.id.textView6);
        mTv_percentage = (TextView) view.findViewById(R.id.textView12);
        mTv_count = (TextView) view.findViewById(R.id.textView7);
        mTv_sumPrice = (TextView) view.findViewById(R.id.textView14);

        swipeRefreshLayout = (SwipeRefreshLayout) Utils.findViewsById(view, R.id.abill_refresh);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorTheme));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView1);
        adapter = new CustomerSummaryAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Must stay a LinearLayoutManager, because onScrolled casts to it to find the last visible
        // position.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setOnItemClickListen(new CustomerSummaryAdapter.onItemClickListen() {
            @Override
            public void onItemClick(View view, int positon) {
                // Reads the row from the fragment's own list at the tapped position;
                // Integer.parseInt throws if the buyer id is not a whole number.
                String id = list.get(positon).getBuyerId();
                // Both branches open the same detail screen with the same buyerId and userName;
                // only the ttype label passed on differs, chosen by whether this fragment shows
                // the platform-customer report.
                if ("按销售报表的平台客户".equals(ttype)) {
                    Intent i = new Intent(getContext(), CustomerSummaryDetailActivity.class);
                    i.putExtra("ttype", "按销售报表的平台客户");
                    i.putExtra("buyerId", Integer.parseInt(id));
                    i.putExtra("userName", list.get(positon).getUserName());
                    startActivity(i);
                } else {

                    Intent i = new Intent(getContext(), CustomerSummaryDetailActivity.class);
                    i.putExtra("ttype", "按销售报表的非平台客户");
                    i.putExtra("userName", list.get(positon).getUserName());
                    i.putExtra("buyerId", Integer.parseInt(id));
                    startActivity(i);
                }
            }
        });
        // Shows or hides the empty-state notice; handler toggles it after every successful reply.
        emptyView = new EmptyView(view);
    }

    /**
     * All rows loaded so far across pages, cleared when a first-page reply arrives and passed
     * whole to the adapter each time.
     */
    private List<CustomerSummaryInfo> list = new ArrayList<>();

    /**
     * 设置监听
     */
    private void bindEven() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting startIndex to 0 makes the request a first-page load, so handler
                // replaces the list instead of appending.
                swipeRefreshLayout.setRefreshing(true);
                //下拉刷新清空数据
                startIndex = 0;
                GetCustomerSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, buyerId, startTime, endTime, ttype);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                // Loads more only when rows are showing, scrolling has stopped, the last row is
                // visible and no request is pending or finished; e.g. with 10 rows loaded,
                // lastVisibleItemPosition must be 9.
                if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1
                        && isRequestData) {
                    //滑动到底部，去加载数据，请求网络
                    isRequestData = false;
                    // Advances by pageSize - 1 = 10, matching the ten rows kept from each full
                    // page, so 0 becomes 10 and then 20; handler undoes this step if the request
                    // fails.
                    startIndex += pageSize - 1;
                    GetCustomerSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, buyerId, startTime, endTime, ttype);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Tracked here because onScrollStateChanged only sees state changes, not the
                // position reached.
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 网络请求获取客户汇总列表
     */
    public void GetCustomerSummary(int type, int sortSum, int sortProfit, int sortPrice, int sortPercentage, int buyerId, String startTime, String endTime, String ttype) {
        // Logs the user id and every filter sent, to check what the list was built from.
        Log.e("huang", "id=" + loginuser.getId() + "=type=" + type + "==sortSum=" + sortSum + "=sortProfit=" + sortProfit + "=sortPrice=" + sortPrice + "=sortPercentage=" + sortPercentage
                + "==buyerId==" + buyerId + "=startTime=" + startTime + "=endTime="+endTime);
        // The request carries the current startIndex and pageSize, and the result comes back to
        // handler with what set to 1, unless a later first-page request has started since.
        NetworkUtilsHYY.httpGetCustomerSummary(getActivity(), loginuser.getId(), loginuser.getToken(), type, sortSum, sortProfit, sortPrice, sortPercentage, buyerId, startTime, endTime, ttype, loginuser.getRoleApp(), startIndex, pageSize, 1, latestRequests.handlerFor(startIndex == 0, handler));
    }

    //更新ui
    Handler handler = new Handler() {
        // Runs on the main thread; every message is expected to carry a "result" string, which is
        // parsed before the switch, and only what == 1 is acted on.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result;
            Bundle data = msg.getData();
            result = data.getString("result");
            Log.e("huang-销售报表-按客户汇总", result);
            JSONObject jsonObject = JSON.parseObject(result);
            switch (msg.what) {
                case 1:
                    // getBoolean returns a Boolean, so a reply without "success" fails when it is
                    // unboxed here.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        List<CustomerSummaryInfo> userNumbers = JSONArray.parseArray(jsonObject.getString("list"), CustomerSummaryInfo.class);
                        String sumNumber = jsonObject.getString("sumNumber");
                        String sumPrice = jsonObject.getString("sumPrice");
                        String percentage = jsonObject.getString("percentage");//毛利率
                        String sumProfit = jsonObject.getString("profit");//毛利
                        // "#0.00" keeps at least one integer digit and exactly two decimals, so a
                        // percentage of "8.5" shows as "8.50%" and "0.5" as "0.50%";
                        // Double.parseDouble throws if the field is absent or not a number.
                        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                        double d = Double.parseDouble(percentage);
                        // Totals are rewritten from every successful reply, including load-more
                        // pages.
                        mTv_sumPrice.setText(sumPrice);
                        mTv_count.setText(sumNumber);
                        mTv_percentage.setText(decimalFormat.format(d) + "%");
                        mTv_sumProfit.setText(sumProfit);
                        // Covers refresh, sort toggles and the first load, which all set
                        // startIndex to 0 before requesting.
                        if (startIndex == 0) {
                            list.clear();
                        }
                        // An empty or missing page ends paging without touching the rows already
                        // loaded.
                        if (userNumbers == null || userNumbers.size() == 0) {
                            isRequestData = false;
                        } else {
                            // A short page, e.g. 7 rows, is the last one: all 7 are kept and
                            // load-more stops.
                            if (userNumbers.size() < pageSize) {
                                //如果返回的数据小于pageSize，说明数据已经没有了
                                list.addAll(userNumbers);
                                isRequestData = false;
                            } else {
                                // A full page of 11 keeps the first 10 and drops the eleventh,
                                // which only signals that another page exists, and re-enables
                                // load-more.
                                userNumbers.remove(userNumbers.size() - 1);
                                list.addAll(userNumbers);
                                isRequestData = true;
                            }
                        }
                        // Checks the merged list, so a later empty page does not show the notice
                        // while earlier rows remain.
                        if (list.size() == 0) {
                            emptyView.setNotify("暂无数据");
                        } else {
                            emptyView.setEmptyViewGone();
                        }
                        // Hands over the whole accumulated list, not just the new page.
                        adapter.addList(list);

                        // On success the refresh spinner is stopped 1 second later; on failure it
                        // stops at once.
                        swipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }, 1000);
                    } else {
                        // Any reply with success false is reported to the user as a network
                        // problem.
                        ToastUtils.shortToast(getActivity(), "请检查网络");
                        // Rolls back the advance made when load-more fired, e.g. 10 back to 0, and
                        // re-enables load-more so scrolling can retry; a failed first page leaves
                        // startIndex at 0.
                        if (startIndex > 0) {
                            startIndex -= pageSize - 1;
                            isRequestData = true;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Each header tap toggles its own column's sort flag and reloads from the first page.
        switch (v.getId()) {
            case R.id.ll_1:
                maoli();
                break;
            case R.id.ll_2:
                maolilv();
                break;
            case R.id.ll_3:
                xiaoshouliang();
                break;
            case R.id.ll_4:
                xiaoshoue();
                break;
        }
    }

    private void maoli() {
        // Sends the flag opposite to the last applied direction: first tap 1 with the hz_ss2 icon,
        // next tap 0 with the hz_xj icon. Each tap resets startIndex so the reply replaces the
        // list.
        if (isUp1) {
            if (!isClick1) {
                img_up1.setImageResource(R.drawable.hz_xj_icon_03);
                startIndex = 0;
                sortProfit = 0;
                GetCustomerSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, buyerId, startTime, endTime, ttype);
                isClick1 = true;
                // Posted on the main thread; after 2 seconds it releases the tap lock and records
                // the direction just sent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick1 = false;
                        isUp1 = false;
                    }
                }, 2000);
            }
        } else {
            if (!isClick1) {
                isClick1 = true;
                img_up1.setImageResource(R.drawable.hz_ss2_icon_03);
                startIndex = 0;
                sortProfit = 1;
                GetCustomerSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, buyerId, startTime, endTime, ttype);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick1 = false;
                        isUp1 = true;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Same toggle as maoli, applied to sortPercentage with img_up2 and its own lock and direction
     * flags.
     */
    private void maolilv() {
        if (isUp2) {
            if (!isClick2) {
                img_up2.setImageResource(R.drawable.hz_xj_icon_03);
                startIndex = 0;
                sortPercentage = 0;
                GetCustomerSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, buyerId, startTime, endTime, ttype);
                isClick2 = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick2 = false;
                        isUp2 = false;
                    }
                }, 2000);
            }
        } else {
            if (!isClick2) {
                isClick2 = true;
                img_up2.setImageResource(R.drawable.hz_ss2_icon_03);
                startIndex = 0;
                sortPercentage = 1;
                GetCustomerSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, buyerId, startTime, endTime, ttype);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick2 = false;
                        isUp2 = true;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Same toggle as maoli, applied to sortSum with img_up3 and its own lock and direction flags.
     */
    private void xiaoshouliang() {
        if (isUp3) {
            if (!isClick3) {
                img_up3.setImageResource(R.drawable.hz_xj_icon_03);
                startIndex = 0;
                sortSum = 0;
                GetCustomerSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, buyerId, startTime, endTime, ttype);
                isClick3 = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick3 = false;
                        isUp3 = false;
                    }
                }, 2000);
            }
        } else {
            if (!isClick3) {
                isClick3 = true;
                img_up3.setImageResource(R.drawable.hz_ss2_icon_03);
                startIndex = 0;
                sortSum = 1;
                GetCustomerSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, buyerId, startTime, endTime, ttype);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick3 = false;
                        isUp3 = true;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Same toggle as maoli, applied to sortPrice with img_up4 and its own lock and direction
     * flags.
     */
    private void xiaoshoue() {
        if (isUp4) {
            if (!isClick4) {
                img_up4.setImageResource(R.drawable.hz_xj_icon_03);
                startIndex = 0;
                sortPrice = 0;
                GetCustomerSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, buyerId, startTime, endTime, ttype);
                isClick4 = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick4 = false;
                        isUp4 = false;
                    }
                }, 2000);
            }
        } else {
            if (!isClick4) {
                isClick4 = true;
                img_up4.setImageResource(R.drawable.hz_ss2_icon_03);
                startIndex = 0;
                sortPrice = 1;
                GetCustomerSummary(type, sortSum, sortProfit, sortPrice, sortPercentage, buyerId, startTime, endTime, ttype);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isClick4 = false;
                        isUp4 = true;
                    }
                }, 2000);
            }
        }
    }
}
