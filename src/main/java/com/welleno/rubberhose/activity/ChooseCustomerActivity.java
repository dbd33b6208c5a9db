/*
 * Lets the user pick customers from a list and then, depending on the openType extra, builds a new
 * group chat, edits a group's members, returns the picked ids to the caller, or opens a one-to-one
 * chat. The list arrives either through handler (openType other than 2) or through a Retrofit call
 * (openType 2), and both feed the same adapter, whose userList items carry their own check flag.
 * Row clicks change those flags and, in mode 2, mChoosePosition, and the confirm button reads them
 * back from adapter.getInfoList(). A search screen can return a customer id that commonMethod then
 * checks in the list.
 */
package com.welleno.rubberhose.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.cosage.zzh.kotlin.BaseAdapter;
import com.cosage.zzh.kotlin.ViewHolder;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.base.BaseResponse;
import com.welleno.rubberhose.base.BaseSubscriber;
import com.welleno.rubberhose.bean.UserListResponse;
import com.welleno.rubberhose.chat.activity.ChatActivity;
import com.welleno.rubberhose.model.userList;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.order.activity.SearchCustomerListActivity;
import com.welleno.rubberhose.utils.RetrofitUtils;
import com.welleno.rubberhose.utils.SharedDataTool;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class ChooseCustomerActivity extends BaseActivity {
    private TextView tv_confirm;
    private BaseAdapter<userList> adapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Backing list given to the adapter at creation; handler later swaps in the parsed list, and
     * the click and confirm code read adapter.getInfoList() rather than this field.
     */
    private ArrayList<userList> userlistList = new ArrayList<>();

    private RelativeLayout rl_confirm;
    private TextView tv_title;
    /**
     * Id returned by the search screen; while it is 0, commonMethod matches nothing and only
     * redraws.
     */
    private int customerId = 0;
    /**
     * 1 means an existing group is being edited: the map extra is read, and confirm in mode 0
     * saves members instead of opening a new group.
     */
    private int isEdit = 0;
    /**
     * Keyed by user id; a row whose id maps to true gets no check icon and no click handler, so it
     * cannot be picked. It is replaced by the intent's map only when isEdit is 1.
     */
    private HashMap<String, Boolean> map = new HashMap<>();

    @Override
    protected void findViewByIDS() {
        // initEvent and getUserList branch on openType and isEdit and use the views bound here, so
        // this method must have run before them.
        isEdit = getIntent().getIntExtra("isEdit", 0);
        if (isEdit == 1) {
            map = (HashMap<String, Boolean>) getIntent().getSerializableExtra("map");
        }
        openType = getIntent().getIntExtra("openType", 0);
        isShow = getIntent().getBooleanExtra("isShow", false);
        rl_search = (RelativeLayout) findViewsById(R.id.rl_search);
        rl_search.setVisibility(isShow ? View.VISIBLE : View.GONE);
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        // The default title is used when StringUtils.isEmpty reports the title extra empty.
        tv_title.setText(StringUtils.isEmpty(getIntent().getStringExtra("title")) ? "选择客户" : getIntent().getStringExtra("title"));
        rl_confirm = (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        rl_confirm.setVisibility(View.VISIBLE);
        tv_confirm = (TextView) findViewsById(R.id.top_tv_confirm);
        tv_confirm.setText("完成");
        recyclerView = (RecyclerView) findViewsById(R.id.recyclerView);
        progressBar = (ProgressBar) findViewsById(R.id.progressBar);
        tv_search = (TextView) findViewsById(R.id.tv_search);
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseCustomerActivity.this, SearchCustomerListActivity.class);
                // Sent with request code 2, but onActivityResult tests the result code 2, not this
                // request code.
                startActivityForResult(intent, 2);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 marks a customer picked on the search screen; any other result, such as a
        // cancelled search, keeps the previous customerId.
        if (resultCode == 2) {
            customerId = data.getIntExtra("userId", 0);
        }
        // Runs for every result, so the list is redrawn and the last searched customer stays
        // checked.
        commonMethod();
    }

    /**
     * Outside mode 2 it only sets checks and never clears them. In mode 2 the found customer
     * becomes the only check and the chosen row. customerId stays set after a search, so the
     * same customer is re-checked on every later refresh. customerId is turned into text before
     * comparing it with getUserId().
     */
    public void commonMethod() {
        if (customerId != 0) {
            for (int i = 0; i < adapter.getInfoList().size(); i++) {
                userList it = adapter.getInfoList().get(i);
                // Example: customerId 15 matches a row whose getUserId() is "15"; in mode 2 with
                // that row at index 4, every row is unchecked, mChoosePosition becomes 4 and row 4
                // is checked.
                if (it.getUserId().equals("" + customerId)) {
                    if (openType == 2) {
                        for (userList other : adapter.getInfoList()) {
                            other.setCheck(false);
                        }
                        mChoosePosition = i;
                    }
                    it.setCheck(true);
                }
            }
        }
        // Reached even when customerId is 0, so the adapter always redraws.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_customer);
        initEvent();
        getUserList();
    }


    private void getUserList() {
        // Modes 0 and 1 pass "0" and "999" to list_customer; its reply is handled later in
        // handler, not here.
        if (openType != 2) {
            NetworkUtils.list_customer(this, loginuser.getId() + "", loginuser.getToken(), "0", "999", handler);
        } else {
            // Mode 2 asks for the child users of the customerId extra, sending -1 when that extra
            // is absent.
            RetrofitUtils.Factory(RetrofitUtils.apiService().query_user_child(loginuser.getId() + "", loginuser.getToken(), getIntent().getIntExtra("customerId", -1) + ""))
                    .subscribe(new BaseSubscriber<UserListResponse>() {
                        @Override
                        public void onCall(UserListResponse userListResponse) {
                            adapter.setInfoList(userListResponse.getUserList());
                            adapter.notifyDataSetChanged();
                            // With exactly one child user the chat opens at once with that user,
                            // named as wholesale name plus role in parentheses; this screen is not
                            // finished, so going back shows the one-row list.
                            if (userListResponse.getUserList().size() == 1) {
                                Intent intent = new Intent(ChooseCustomerActivity.this, ChatActivity.class);
                                intent.putExtra("userName", adapter.getInfoList().get(0).getWholesaleName() + "(" + adapter.getInfoList().get(0).getRoleAppStr() + ")");
                                intent.putExtra("userPic", adapter.getInfoList().get(0).getPic());
                                intent.putExtra("userId", adapter.getInfoList().get(0).getId() + "");
                                startActivity(intent);
                            }
                        }
                    });
        }


    }

    public void initEvent() {
        // Created over userlistList, which stays empty until a load finishes.
        adapter = new BaseAdapter<userList>(this, R.layout.item_choose_send_person, userlistList) {
            @Override
            public void convert(@NotNull ViewHolder holder, final int position, final userList it) {
                Glide.with(ChooseCustomerActivity.this).load(it.getPic()).into((ImageView) holder.getView(R.id.iv_pic));
                ((TextView) holder.getView(R.id.tv_company)).setText(it.getWholesaleName());
                ((TextView) holder.getView(R.id.tv_name)).setText(it.getName() + "(" + it.getRoleAppStr() + ")");
                // The null check avoids unboxing a missing entry; only an explicit true hides the
                // check box.
                if (map.get(it.getUserId()) != null && map.get(it.getUserId())) {
                    holder.getView(R.id.iv_check).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.iv_check).setVisibility(View.VISIBLE);
                    // The icon follows the item's own check flag, so the state survives scrolling
                    // and rebinding.
                    if (it.isCheck()) {
                        ((ImageView) holder.getView(R.id.iv_check)).setImageResource(R.drawable.gx_icon2_06);
                    } else {
                        ((ImageView) holder.getView(R.id.iv_check)).setImageResource(R.drawable.gx_icon1_03);
                    }
                    holder.getView(R.id.rl_check).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Modes 0 and 1 allow any number of checks; each tap toggles one row
                            // and redraws only that row.
                            if (openType != 2) {
                                it.setCheck(!it.isCheck());
                                adapter.notifyItemChanged(position);
                            } else {
                                // Mode 2 is single choice: every other row is cleared first.
                                // Example: with row 2 chosen, tapping row 5 clears row 2, checks
                                // row 5 and sets mChoosePosition to 5; tapping row 5 again
                                // unchecks it and sets -1.
                                for (int i = 0; i < adapter.getInfoList().size(); i++) {
                                    if (i != position) {
                                        adapter.getInfoList().get(i).setCheck(false);
                                    }
                                }
                                it.setCheck(!it.isCheck());
                                mChoosePosition = it.isCheck() ? position : -1;
                                // The whole list is redrawn because the previously checked row can
                                // be anywhere.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (openType) {
                    case 0:
                        // New group: the checked userList objects go to GroupChatDetailActivity
                        // under "data", and this screen closes.
                        if (isEdit == 0) {
                            Intent intent = new Intent(ChooseCustomerActivity.this, GroupChatDetailActivity.class);
                            ArrayList<userList> userLists = new ArrayList<>();
                            for (int i = 0; i < adapter.getInfoList().size(); i++) {
                                if (adapter.getInfoList().get(i).isCheck()) {
                                    userLists.add(adapter.getInfoList().get(i));
                                }
                            }
                            intent.putExtra("data", userLists);
                            startActivity(intent);
                            finish();
                        } else {
                            // Editing: the progress bar shows while modify_club runs, the checked
                            // user ids are joined with commas, for example "12,30,41", and sent
                            // with the name, pic and id extras; the screen closes from onCall.
                            progressBar.setVisibility(View.VISIBLE);
                            ArrayList<String> answerId = new ArrayList<>();
                            for (int i = 0; i < adapter.getInfoList().size(); i++) {
                                if (adapter.getInfoList().get(i).isCheck()) {
                                    answerId.add(adapter.getInfoList().get(i).getUserId());
                                }
                            }
                            RetrofitUtils.Factory(RetrofitUtils.apiService().modify_club(loginuser.getId() + "", loginuser.getToken(), getIntent().getStringExtra("name"), getIntent().getStringExtra("pic"), StringUtils.join(answerId, ","), getIntent().getStringExtra("id"))).subscribe(new BaseSubscriber<BaseResponse>() {
                                @Override
                                public void onCall(BaseResponse baseResponse) {
                                    ToastUtils.shortToast(ChooseCustomerActivity.this, "操作成功");
                                    finish();
                                }
                            });
                        }
                        break;
                    case 1:


                        // Mode 1 hands the checked user ids back under "idList" with RESULT_OK; an
                        // empty list is returned when nothing is checked.
                        ArrayList<String> idList = new ArrayList<>();
                        for (int i = 0; i < adapter.getInfoList().size(); i++) {
                            if (adapter.getInfoList().get(i).isCheck()) {
                                idList.add(adapter.getInfoList().get(i).getUserId());
                            }
                        }
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("idList", idList);
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();


                        break;
                    case 2:
                        // Mode 2 needs a chosen row before chatting.
                        if (mChoosePosition == -1) {
                            ToastUtils.shortToast(MyApplication.getInstance(), "请先选择");
                            return;
                        }
                        // The shared isLogout flag blocks chatting and keeps this screen open.
                        if (SharedDataTool.getBoolean(ChooseCustomerActivity.this, "isLogout")) {
                            ToastUtils.shortToast(getApplicationContext(), "当前账号在其他地方登录，你不能进行聊天,需要聊天请重新登录!");
                            return;
                        }
                        // Opens the chat with the chosen row, passing getId() as userId where the
                        // other modes use getUserId(); this screen stays open.
                        Intent intent1 = new Intent(ChooseCustomerActivity.this, ChatActivity.class);
                        intent1.putExtra("userName", adapter.getInfoList().get(mChoosePosition).getWholesaleName() + "(" + adapter.getInfoList().get(mChoosePosition).getRoleAppStr() + ")");
                        intent1.putExtra("userPic", adapter.getInfoList().get(mChoosePosition).getPic());
                        intent1.putExtra("userId", adapter.getInfoList().get(mChoosePosition).getId() + "");
                        startActivity(intent1);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * 0, 1 or 2 from the openType extra; it selects the loading source, the row click behaviour
     * and the confirm action.
     */
    private int openType;
    /**
     * Index of the single chosen row in mode 2, -1 when none; only the mode 2 paths change it.
     */
    private int mChoosePosition = -1;
    private boolean isShow;
    private RelativeLayout rl_search;
    private TextView tv_search;


    /**
     * Receives NetworkUtils replies; the raw JSON text is read from the message bundle under
     * "result".
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = msg.getData().getString("result");
            JSONObject jsonObject = JSON.parseObject(result);
            Log.i("test", result);
            switch (msg.what) {
                //客户列表
                case 1:
                    // Case 1 replaces the list with the parsed "list" array; earlier checks are
                    // dropped and commonMethod is not run again.
                    userlistList = (ArrayList<userList>) JSONArray.parseArray(jsonObject.getString("list"), userList.class);
                    adapter.setInfoList(userlistList);
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    // Case 2 closes the screen on success and otherwise shows the server's "info"
                    // text.
                    if (jsonObject.getBoolean("success")) {
                        finish();
                    } else {
                        ToastUtils.shortToast(MyApplication.getContext(), jsonObject.getString("info"));
                    }
                    break;
            }
        }
    };

}
