/*
 * Lets the user search existing customers and hand one back to the screen that opened it. Pressing
 * the keyboard's search or Enter key, or tapping the search icon, runs onGetData, which shows a
 * toast when the keyword is empty. Tapping a row returns that customer's userId with result code 2
 * and closes the screen; this is the reply NewChooseSendPersonActivity checks for. The handler
 * fills the adapter from a customer-list reply with code 666, and a result for request code 1
 * forwards the chosen id to OrderCustomerSelectActivity.
 */
package com.welleno.rubberhose.activity;

import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.cosage.zzh.kotlin.BaseAdapter;
import com.cosage.zzh.kotlin.ViewHolder;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.order.activity.OrderCustomerSelectActivity;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.Utils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class NewSearchCustomerListActivity extends BaseActivity {

    private TextView topTvTitle;
    private RecyclerView recyclerView;
    private BaseAdapter adapter;      //全部用户
    private ImageView searchImage;
    private EditText keywordEt;             //用于搜索用的字段

    /**
     * Rows shown by the adapter; the handler replaces this list with each reply list.
     */
    private ArrayList<UserInfo> userList = new ArrayList<>();

    @Override
    protected void findViewByIDS() {
        recyclerView = (RecyclerView) Utils.findViewsById(this, R.id.all_customer_recylView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new BaseAdapter<UserInfo>(this, R.layout.item_customer, userList) {
            @Override
            public void convert(@NotNull ViewHolder holder, int position, UserInfo userInfo) {
                Glide.with(NewSearchCustomerListActivity.this).load(userInfo.getPic()).into((ImageView) holder.getView(R.id.app_user_headimg));
                ((TextView) holder.getView(R.id.user_name)).setText(userInfo.getName());
                ((TextView) holder.getView(R.id.address)).setText(userInfo.getAddress());
                // The agree controls of the shared row layout are hidden in this list.
                holder.getView(R.id.agreeLyout).setVisibility(View.GONE);
                holder.getView(R.id.detail_relayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The id goes back under "userId" with result code 2; the caller reads it
                        // with getIntExtra and a default of 0.
                        intent.putExtra("userId",userInfo.getUserId());
                        setResult(2,intent);
                        finish();
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        searchImage = (ImageView) Utils.findViewsById(this, R.id.search_icon);
        keywordEt = (EditText) Utils.findViewsById(this, R.id.keywordEt);
        // The editor action and the search icon below both lead to onGetData, so the keyboard and
        // the icon run the same check.
        keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The keyboard is hidden on every editor action, before the action is checked.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(keywordEt.getWindowToken(), 0);
                // Soft-keyboard actions may pass a null event, hence the null check. Only a search
                // action or Enter is reported as handled; other actions fall back to default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    onGetData();
                    handled = true;
                }
                return handled;
            }
        });
        topTvTitle = (TextView) Utils.findViewsById(this, R.id.top_tv_title);
        topTvTitle.setText("查询已有客户");
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGetData();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_search_customer);
    }

    /**
     * 检查关键字是否为空
     */
    private void onGetData() {
        String keyword = keywordEt.getText().toString();
        // An empty keyword stops here with a toast.
        if (StringUtils.isEmpty(keyword)) {
            Toast.makeText(this, "关键字不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The chosen id is passed on with 0 as the default, and this screen finishes so back
            // navigation skips it.
            case 1:
                Intent intent = new Intent(NewSearchCustomerListActivity.this, OrderCustomerSelectActivity.class);
                intent.putExtra("userId", data.getIntExtra("userId", 0));
                startActivity(intent);
                finish();
                break;
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666: {
                    Bundle data = msg.getData();
                    String jsonStr = data.getString("result");
                    // The raw JSON text comes under the "result" key of the message bundle and is
                    // logged before the list is parsed.
                    JSONObject jsonObject = JSON.parseObject(jsonStr);
                    Log.e("客户列表", jsonStr);
                    userList = (ArrayList<UserInfo>) JSONArray.parseArray(jsonObject.getString("list"), UserInfo.class);
                    // An empty reply only shows a toast and leaves the adapter with its previous
                    // rows; a non-empty reply replaces them.
                    if(userList.size() == 0){
                        Toast.makeText(NewSearchCustomerListActivity.this,"没有查到相应的数据",Toast.LENGTH_SHORT).show();
                    }else{
                        adapter.setInfoList(userList);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    };
}
