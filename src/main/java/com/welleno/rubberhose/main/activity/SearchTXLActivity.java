/*
 * Reads the phone's contacts once READ_CONTACTS is granted; the permission is requested at start,
 * and again on 刷新 when it is missing. Entries with a phone number are sent with the login user to
 * NetworkUtils.getTXLList2. The server's matches come back to handler, which refills userInfos,
 * the same list the adapter shows and the search button passes to ScreenPersonActivity. showEmpty
 * and handler both rewrite that list and the empty label, so the screen shows whichever ran last.
 */
package com.welleno.rubberhose.main.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.main.adapter.ScreenPersonAdapter;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录: matches the phone's contacts with the server (check-user-list, type 1 = invite from
 * InvestmentFriendActivity ("isFromYQ"), type 0 = add business friends) and lists them with
 * ScreenPersonAdapter; 搜索 opens ScreenPersonActivity on the list. 刷新 in invite mode finishes
 * with "tryAgain" = 1, which makes the invite screen open this one again.
 */
public class SearchTXLActivity extends BaseActivity {
    private static final int REQUEST_CONTACTS = 1;
    /**
     * Comes from the intent; it chooses the title, the adapter's mode, the request type and what
     * 刷新 does.
     */
    private boolean isFromYQ;
    private TextView tv_empty;
    private ScreenPersonAdapter adapter;
    /**
     * The adapter holds this list; it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<UserInfo> userInfos = new ArrayList<>();

    @Override
    protected void findViewByIDS() {
        isFromYQ = getIntent().getBooleanExtra("isFromYQ", false);
        ((TextView) findViewsById(R.id.top_tv_title)).setText(isFromYQ ? "邀请通讯录好友" : "添加通讯录好友");
        RelativeLayout rl_confirm = (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        rl_confirm.setVisibility(View.VISIBLE);
        ((TextView) findViewsById(R.id.top_tv_confirm)).setText("刷新");
        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In invite mode 刷新 does not reload here but returns tryAgain = 1 to the caller.
                if (isFromYQ) {
                    Intent intent = new Intent();
                    intent.putExtra("tryAgain", 1);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (ContextCompat.checkSelfPermission(SearchTXLActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    loadContacts();
                } else {
                    ActivityCompat.requestPermissions(SearchTXLActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
                }
            }
        });
        findViewsById(R.id.search_txl_tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ScreenPersonActivity.class);
                intent.putExtra("isFromYQ", isFromYQ);
                // Passes the matched list as it stands at the moment of the click.
                intent.putExtra("userInfos", userInfos);
                startActivity(intent);
            }
        });
        tv_empty = (TextView) findViewsById(R.id.search_txl_tv_empty);
        RecyclerView recyclerView = (RecyclerView) findViewsById(R.id.search_txl_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScreenPersonAdapter(this);
        adapter.setIsFromYQ(isFromYQ);
        adapter.addList(userInfos);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_txl);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACTS) {
            // An empty grantResults array means the request was cancelled, and it is handled like
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                showEmpty("没有读取通讯录的权限");
            }
        }
    }

    /**
     * Reads name and phone of every contact and sends them to the server to match.
     */
    private void loadContacts() {
        List<UserInfo> contacts = new ArrayList<>();
        // Phone.CONTENT_URI has one row per phone number, so a contact with two numbers is sent
        // twice.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        // query can return null, and then nothing is read.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String phone = cursor.getString(1);
                if (!StringUtils.isEmpty(phone)) {
                    UserInfo contact = new UserInfo();
                    // A contact without a display name is sent with its phone number as the name.
                    contact.setName(StringUtils.isEmpty(name) ? phone : name);
                    contact.setPhone(phone);
                    contacts.add(contact);
                }
            }
            cursor.close();
        }
        // Sends no request when there is nothing to match.
        if (contacts.isEmpty()) {
            showEmpty("通讯录中没有联系人");
            return;
        }
        // The request type is 1 in invite mode and 0 when adding friends.
        NetworkUtils.getTXLList2(this, loginuser, contacts, isFromYQ ? 1 : 0, handler);
    }

    private void showEmpty(String text) {
        // Cleared in place so the adapter's list empties too.
        userInfos.clear();
        adapter.addList(userInfos);
        tv_empty.setText(text);
        tv_empty.setVisibility(View.VISIBLE);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ignores every message code except the one this screen's request replies with.
            if (msg.what != 666) {
                return;
            }
            // Reads the "list" array from the reply's "result" JSON into UserInfo objects; if
            // parseArray returns null, the list is simply left empty.
            List<UserInfo> list = JSONArray.parseArray(JSON.parseObject(msg.getData().getString("result")).getString("list"), UserInfo.class);
            userInfos.clear();
            if (list != null) {
                userInfos.addAll(list);
            }
            // The label shows only when there are no matches. The text is set again every time
            // because showEmpty may have left a different message.
            tv_empty.setVisibility(userInfos.isEmpty() ? View.VISIBLE : View.GONE);
            tv_empty.setText("没有匹配的联系人");
            adapter.addList(userInfos);
        }
    };
}
