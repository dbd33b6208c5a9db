/*
 * Lets the user search existing customers by a typed keyword and an optional province, city and
 * area, then return the chosen one to the caller. Four triggers call onGetData: the search key or
 * Enter, the search icon, a pick in the area picker and a cancel in it. onGetData sends the
 * keyword and the current mProvince, mCity and mArea to CustomerHttpUtils.searchCustomerList with
 * what-code 666. handler then parses the reply into userList and passes it to the adapter. Tapping
 * a row opens that customer's details, while the OK button returns the selected row's userId with
 * result code 2.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cosage.zzh.kotlin.BasePickerView;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.customer.activity.CustomerDetailActivity;
import com.welleno.rubberhose.listener.OnItemClickListener;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.CustomerHttpUtils;
import com.welleno.rubberhose.order.adapter.SearchCustomerListAdapter;
import com.welleno.rubberhose.utils.Utils;

import java.util.List;

/**
 * 根据关键词和地区查询客户列表
 */
public class SearchCustomerListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private SearchCustomerListAdapter newCustomerListAdapter;
    /**
     * Rows currently shown, null until the first non-empty result arrives. Row clicks and the OK
     * button index into it by adapter position, so it must stay the list last passed to
     * newCustomerListAdapter.addList.
     */
    private List<UserInfo> userList;
    private ImageView searchImage;
    private EditText keywordEt;
    private TextView topTvTitle;//界面标题
    private TextView okTv;
    private LinearLayout ll_area;
    /**
     * Area filter sent with every search. All three start empty, are filled by the picker's
     * onPicked and go back to empty in its onCancel.
     */
    private String mProvince = "";
    private String mCity = "";
    private String mArea = "";
    private BasePickerView areaPickerView;

    @Override
    protected void findViewByIDS() {
        recyclerView = (RecyclerView) Utils.findViewsById(this, R.id.all_customer_recylView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        newCustomerListAdapter = new SearchCustomerListAdapter(this, userList);
        recyclerView.setAdapter(newCustomerListAdapter);

        searchImage = (ImageView) Utils.findViewsById(this, R.id.search_icon);
        keywordEt = (EditText) Utils.findViewsById(this, R.id.keywordEt);

        // Hides the soft keyboard on any editor action, then searches only for the IME search
        // action or an Enter key. Other actions return false and keep their default handling.
        // event is null for IME actions, hence the null check.
        keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(keywordEt.getWindowToken(), 0);

                //如果是搜索键或回车键，则进行查询
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    onGetData();
                    return true;
                }
                return false;
            }
        });
        topTvTitle = (TextView) Utils.findViewsById(this, R.id.top_tv_title);
        topTvTitle.setText("\u67e5\u8be2\u5df2\u6709\u5ba2\u6237");
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGetData();
            }
        });
        newCustomerListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Opens the detail screen with plain startActivity, passing the tapped customer's
                // user id as referUserId.
                UserInfo userInfo = userList.get(position);
                Intent intent = new Intent(SearchCustomerListActivity.this, CustomerDetailActivity.class);
                intent.putExtra("referUserId", userInfo.getUserId());
                startActivity(intent);
            }
        });
        okTv = (TextView) Utils.findViewsById(this, R.id.ok_tv);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An adapter child id of -1 counts as no selection: a toast is shown and the
                // screen stays open. Example: getChildId() returns 3, so
                // userList.get(3).getUserId() goes back to the caller.
                if (newCustomerListAdapter.getChildId() == -1) {
                    Toast.makeText(SearchCustomerListActivity.this, "", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(SearchCustomerListActivity.this, OrderCustomerSelectActivity.class);
                    intent.putExtra("userId", userList.get(newCustomerListAdapter.getChildId()).getUserId());
                    setResult(2, intent);
                    finish();
                }
            }
        });
        // onPicked gets three indexes into the picker's nested data: province in getData1(), city
        // inside that province, area name inside that city. Example: (2, 0, 4) takes province 2,
        // its city 0 and that city's area 4, then searches again.
        areaPickerView = new BasePickerView().init(this).initData(new BasePickerView.PickerListener() {
            @Override
            public void onPicked(int options1, int options2, int options3) {
                mProvince = areaPickerView.getData1().get(options1).getName();
                mCity = areaPickerView.getData1().get(options1).getCity().get(options2).getName();
                mArea = areaPickerView.getData1().get(options1).getCity().get(options2).getArea().get(options3);
                onGetData();
            }

            @Override
            public void onCancel() {
                mProvince = "";
                mCity = "";
                mArea = "";
                onGetData();
            }
        });
        ll_area = (LinearLayout) findViewsById(R.id.customer_manage_ll_area);
        ll_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaPickerView.show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the layout is set here; the view lookups in findViewByIDS read views from this
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_search_customer);
    }

    private void onGetData() {
        String keyword = keywordEt.getText().toString();
        // The keyword is read at call time, so each trigger uses the current text. The logged-in
        // user's id and token go with the request, 0 and 999 are passed through as given, and the
        // reply arrives at handler with what = 666.
        CustomerHttpUtils.searchCustomerList(this, loginuser.getId() + "", loginuser.getToken(), keyword, mProvince, mCity, mArea, 0, 999, handler, 666);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        areaPickerView.onDestroy();
    }

    /**
     * Built during activity construction, so its messages are handled on the thread that created
     * the activity, which is also where the adapter is updated.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666: {
                    // The response JSON comes in the message bundle under result, and its list
                    // field is parsed into UserInfo objects.
                    String result = msg.getData().getString("result");
                    JSONObject jsonObject = JSON.parseObject(result);
                    Log.e("\u5ba2\u6237\u5217\u8868", result);
                    // A non-empty result replaces userList. If the list is empty, a toast is shown and
                    // the method returns before addList, so the adapter and userList keep their previous rows.
                    List<UserInfo> list = JSONArray.parseArray(jsonObject.getString("list"), UserInfo.class);
                    if (list.size() == 0) {
                        Toast.makeText(SearchCustomerListActivity.this, "\u6ca1\u6709\u67e5\u5230\u76f8\u5e94\u7684\u6570\u636e", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    userList = list;
                    newCustomerListAdapter.addList(userList);
                    break;
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, forwards the returned userId (0 if absent) to
        // OrderCustomerSelectActivity with a new startActivity, then closes this screen.
        switch (requestCode) {
            case 1: {
                Intent intent = new Intent(this, OrderCustomerSelectActivity.class);
                intent.putExtra("userId", data.getIntExtra("userId", 0));
                startActivity(intent);
                finish();
                break;
            }
        }
    }

}
