/*
 * Filters a list of users passed in by the caller by remark name as the user types, and shows the
 * matches. The full list arrives as the userInfos extra, is empty when that extra is absent, and
 * is never changed. selectorInfos holds the current matches and is the list handed to the adapter.
 * Each text change rebuilds it and passes it to the adapter again. The screen button just closes
 * the activity.
 */
package com.welleno.rubberhose.main.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.main.adapter.ScreenPersonAdapter;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class ScreenPersonActivity extends BaseActivity {

    private List<UserInfo> userInfos = new ArrayList<>();
    private List<UserInfo> selectorInfos = new ArrayList<>();

    private boolean isFromYQ;        //是否是从邀请成员页面跳转过去的

    private RelativeLayout commodity_manager_rl_screen;
    private ClearEditText invitemember_cet_input;

    private RecyclerView recyclerView;

    private ScreenPersonAdapter adapter;

    @Override
    protected void findViewByIDS() {
        isFromYQ = getIntent().getBooleanExtra("isFromYQ",false);
        userInfos = (ArrayList<UserInfo>)getIntent().getSerializableExtra("userInfos");
        if (userInfos == null){
            userInfos = new ArrayList<>();
        }

        commodity_manager_rl_screen = findViewsById(R.id.commodity_manager_rl_screen);
        invitemember_cet_input = findViewsById(R.id.invitemember_cet_input);
        invitemember_cet_input.addTextChangedListener(textWatcher);

        recyclerView = findViewsById(R.id.screenPerson_rv);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ScreenPersonAdapter(this);
        // The flag from the isFromYQ extra (default false) is passed on to the adapter.
        adapter.setIsFromYQ(isFromYQ);
        // The adapter gets the match list itself, which starts empty, so no row is shown until a
        // keyword is typed.
        adapter.addList(selectorInfos);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_person);

        // Assumes findViewByIDS has already assigned this view.
        commodity_manager_rl_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The matches are rebuilt from scratch on each edit. The trimmed keyword is matched as
            // a case-sensitive substring of each remark name, so "an" keeps "Dan" but not "Ann".
            // An empty or blank keyword leaves no matches instead of showing everyone.
            selectorInfos.clear();
            String keyword = invitemember_cet_input.getText().toString().trim();
            if (!StringUtils.isEmpty(keyword)){
                for (int i = 0; i < userInfos.size(); i ++){
                    if (userInfos.get(i).getRemarkName().contains(keyword)){
                        selectorInfos.add(userInfos.get(i));
                        Log.e("i",""+i);
                    }
                }
            }
            adapter.addList(selectorInfos);
        }
    };
}
