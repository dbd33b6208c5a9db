/*
 * Shows the logged-in user's offline customers in a swipeable list that can be filtered by a
 * keyword box and a province/city/area picker. When opened with "isChoose" set, the screen also
 * works as a picker that returns one chosen customer. Every search trigger goes through the
 * presenter: resuming, typing, the search key, and picking or cancelling an area. The presenter
 * reads the filters back through getData and pushes results back through showData. The chosen row
 * is tracked by adapter position in chooseId, which showData resets and removeData shifts. Swiping
 * a row shows a delete item, and the row is removed only after the presenter reports that the
 * delete succeeded.
 */
package com.welleno.rubberhose.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cosage.zzh.kotlin.BasePickerView;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.adapter.SwipeBaseAdapter;
import com.welleno.rubberhose.adapter.ViewHolder;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.OfflineCustomInfo;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.utils.DensityUtils;
import com.welleno.rubberhose.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 非平台商友管理
 * 点击有明细
 */
public class OfflineCustomerActivity extends BaseActivity implements OfflineCustomerContract.IOfflineCustomerView {

    private TextView tv_addCustomer;
    private ProgressBar progressBar;
    private SwipeMenuRecyclerView recyclerView;
    private SwipeBaseAdapter<OfflineCustomInfo.UserListBean> adapter;
    /**
     * Backing list given to the adapter at construction; showData swaps the adapter's list, so
     * later reads go through adapter.getInfoList() rather than this field.
     */
    private ArrayList<OfflineCustomInfo.UserListBean> infoList = new ArrayList<>();
    OfflineCustomerPresenter mPresenter;
    private TextView tv_title;
    private TextView tv_confirm;
    private EditText et_keyword;
    private BasePickerView areaPickerView;
    /**
     * Area filters sent by getData; they start empty and are reset to empty when the picker is
     * cancelled.
     */
    private String mProvince = "";
    private String mCity = "";
    private String mArea = "";
    /**
     * When true, the confirm button and the per-row check areas are shown, and confirm returns the
     * chosen customer.
     */
    private Boolean isChooseFromOrder = false;
    /**
     * Adapter position of the selected row, or -1 for none; it is reset on each new data set and
     * adjusted in removeData.
     */
    private int chooseId = -1;
    private LinearLayout ll_area;

    @Override
    protected void findViewByIDS() {
        // Read first because the title, the confirm button's visibility and later row binding all
        // depend on it.
        isChooseFromOrder = getIntent().getBooleanExtra("isChoose",false);
        progressBar = (ProgressBar) findViewsById(R.id.progressBar);
        recyclerView = (SwipeMenuRecyclerView) findViewsById(R.id.recyclerView);
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_confirm = (TextView) findViewsById(R.id.tv_confirm);
        if (isChooseFromOrder) {
            tv_confirm.setVisibility(View.VISIBLE);
            tv_title.setText("选择客户");
        }else {
            tv_confirm.setVisibility(View.GONE);
            tv_title.setText("非平台商友");
        }
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // With no row chosen, only a toast is shown and the screen stays open without
                // setting a result.
                if(-1 == chooseId){
                    ToastUtils.shortToast(OfflineCustomerActivity.this,"请选择客户");
                    return;
                }
                // The chosen bean goes back under "data" with result code 11 before the screen
                // closes.
                intent.putExtra("data",adapter.getInfoList().get(chooseId));
                OfflineCustomerActivity.this.setResult(11,intent);
                OfflineCustomerActivity.this.finish();
            }
        });
        tv_addCustomer = (TextView) findViewsById(R.id.new_customer);
        et_keyword = (EditText) findViewsById(R.id.keywordEt);
        et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden on any editor action, but only the search action or Enter
                // starts a search and consumes the event; other actions return false so default
                // handling still runs.
                boolean result = false;
                //拿到InputMethodManager
                InputMethodManager imm = (InputMethodManager) OfflineCustomerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                //如果软键盘已经显示，则隐藏
                imm.hideSoftInputFromWindow(et_keyword.getWindowToken(), 0);
                //修改回车键功能
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    mPresenter.search();
                    result = true;
                }
                return result;
            }
        });
        et_keyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, so each keystroke starts a new query; setting the text
                // from code triggers it too.
                mPresenter.search();

            }
        });
        tv_addCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toAddCustomer();
            }
        });
        areaPickerView = new BasePickerView().init(this).initData(new BasePickerView.PickerListener() {
            @Override
            public void onPicked(int option1, int option2, int option3) {
                // The picker passes three indexes into getData1's province, city and area nesting;
                // for example, option1=2, option2=0 and option3=1 select province 2, its first
                // city, and that city's second area.
                mProvince = areaPickerView.getData1().get(option1).getName();
                mCity = areaPickerView.getData1().get(option1).getCity().get(option2).getName();
                mArea = areaPickerView.getData1().get(option1).getCity().get(option2).getArea().get(option3);
                mPresenter.search();
            }

            @Override
            public void onCancel() {
                // Cancelling clears all three area values before searching again, so dismissing
                // the picker drops the area filter.
                mProvince = "";
                mCity = "";
                mArea = "";
                mPresenter.search();
            }
        });
        ll_area = (LinearLayout) findViewsById(R.id.customer_manage_ll_area);
        ll_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.doFilter();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_customer);
        // mPresenter must exist before onResume, which starts the first search.
        mPresenter = new OfflineCustomerPresenter(this);
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Searching on every resume reloads the list when returning from the add or detail screen.
        mPresenter.search();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter = null;
    }

    private void initEvent() {
        // Each bound row gets its check area (picker mode only), avatar, name, joined address and
        // a detail click; the swipe menu is wired after the adapter is set.
        adapter = new SwipeBaseAdapter<OfflineCustomInfo.UserListBean>(this, R.layout.item_offline_customer, infoList) {
            @Override
            public void convert(final ViewHolder holder, final int position, final OfflineCustomInfo.UserListBean bean) {
                if (isChooseFromOrder) {
                    holder.getView(R.id.rl_check).setVisibility(View.VISIBLE);
                    holder.getView(R.id.rl_check).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both the old and the new positions are refreshed so that only the
                            // newly chosen row shows the checked icon.
                            int temp = chooseId;
                            chooseId = position;
                            adapter.notifyItemChanged(temp);
                            adapter.notifyItemChanged(chooseId);

                        }
                    });
                    // Both branches set the icon because a recycled holder keeps the previous
                    // row's image.
                    if(position == chooseId){
                        ((ImageView) holder.getView(R.id.iv_choose)).setImageResource(R.drawable.bjql_gx_icon_07);
                    }else {
                        ((ImageView) holder.getView(R.id.iv_choose)).setImageResource(R.drawable.bjql_gx2_icon_07);
                    }
                }
                // The round logo shows until the picture loads, and dontAnimate skips Glide's
                // fade-in.
                Glide.with(OfflineCustomerActivity.this).load(bean.getPic()).placeholder(R.drawable.icon_logo_round).dontAnimate().into((ImageView) holder.getView(R.id.app_user_headimg));
                ((TextView) holder.getView(R.id.user_name)).setText(bean.getWholesaleName());
                ((TextView) holder.getView(R.id.address)).setText(bean.getProvince() + bean.getCity() + bean.getArea());
                // This screen never shows the agree section of the row layout.
                holder.getView(R.id.agreeLyout).setVisibility(View.GONE);
                // Tapping the row body opens the detail screen; this is separate from the check
                // area, which only selects.
                holder.getView(R.id.detail_relayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPresenter.toCustomerDetail(bean);
                    }
                });


            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
    }

    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The single delete item is 80dp wide, converted to pixels for the screen density, and
            // as tall as the row.
            int width = DensityUtils.dp2px(OfflineCustomerActivity.this, 80);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            SwipeMenuItem deleteItem = new SwipeMenuItem(OfflineCustomerActivity.this)
                    .setBackgroundColor(Color.parseColor("#d93430"))
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
        }
    };

    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // Delete is the only menu item, so menuPosition 0 means delete. The ids and token come
            // from loginuser, and adapterPosition is passed through so removeData can drop the
            // same row once the server confirms.
            if (menuPosition == 0) {
                mPresenter.delCustomer(loginuser.getId() + "", adapter.getInfoList().get(adapterPosition).getId(), loginuser.getToken(), adapterPosition);
            }
        }
    };


    @Override
    public Context getCurContext() {
        return this;
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showFilter() {
        areaPickerView.show();
    }

    @Override
    public void showEmptyView() {

    }

    @Override
    public void showData(List<OfflineCustomInfo.UserListBean> userListBean) {
        // The whole list is replaced and the selection is cleared, because old positions no longer
        // point at the same customers.
        adapter.setInfoList((ArrayList<OfflineCustomInfo.UserListBean>) userListBean);
        chooseId = -1;
        adapter.notifyDataSetChanged();
    }

    @Override
    public UserInfo getLoginUserInfo() {
        return loginuser;
    }

    @Override
    public HashMap<String, String> getData() {
        // A fresh map is built on every call, so each request carries the keyword and area values
        // current at that moment.
        return new HashMap<String, String>() {
            {
                put("keyword", et_keyword.getText().toString());
                put("area", mArea);
                put("city", mCity);
                put("province", mProvince);
            }
        };
    }

    @Override
    public void removeData(int postion) {
        adapter.getInfoList().remove(postion);
        // Keeps chooseId on the same customer: removing the chosen row clears the selection, and
        // removing a row above it shifts it up. For example, with chooseId 5, removing position 2
        // gives 4, while removing position 7 leaves it at 5.
        if (postion == chooseId) {
            chooseId = -1;
        } else if (postion < chooseId) {
            chooseId--;
        }
        adapter.notifyItemRemoved(postion);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.shortToast(this, message);
    }

}
