/*
 * Lets the user create a product combination, or edit an existing one when a "combinId" extra
 * arrives, by entering a code and a name and picking products on a separate screen. The chosen
 * products are held in two parallel lists, productIds and names. In edit mode they are filled from
 * the detail request, and they are replaced wholesale by whatever AddCombinGoodActivity returns.
 * The save control picks the create or the modify endpoint depending on whether combinId is blank,
 * and both requests send the ids joined with commas. A response whose success flag is true closes
 * the screen; otherwise the server's info text is shown.
 */
package com.welleno.rubberhose.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.application.MyApplication;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.bean.QrCombinInfo;
import com.welleno.rubberhose.network.ZsOkHttpCallBack;
import com.welleno.rubberhose.network.ZsOkHttpUtils;
import com.welleno.rubberhose.utils.HttpMap;

import java.util.ArrayList;

import okhttp3.Call;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.anko.ToastsKt;

public class NewCombinActivity extends BaseActivity {

    private TextView top_tv_title;
    private TextView top_tv_right;
    private RelativeLayout top_rl_right;
    private LinearLayout ll_choose;
    private TextView tv_choose;
    private EditText et_code;
    private EditText et_name;

    /**
     * Kept index-aligned with names, so entry i of each list describes the same product. Both
     * lists go to the product picker so it can show the current selection.
     */
    private ArrayList<String> productIds = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    private String name;
    private String code;
    private String combinId;

    @Override
    protected void findViewByIDS() {
        // All three extras may be absent. A missing or blank combinId puts the screen in create
        // mode.
        combinId = getIntent().getStringExtra("combinId");
        code = getIntent().getStringExtra("code");
        name = getIntent().getStringExtra("name");

        top_tv_title = findViewsById(R.id.top_tv_title);
        top_tv_title.setText("新增组合");
        top_tv_right = findViewsById(R.id.top_tv_confirm);
        top_rl_right = findViewsById(R.id.top_rl_confirm);
        top_rl_right.setVisibility(View.VISIBLE);
        top_tv_right.setText("保存");

        ll_choose = findViewsById(R.id.ll_choose);
        ll_choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewCombinActivity.this, AddCombinGoodActivity.class);
                intent.putExtra("productIds", productIds);
                intent.putExtra("names", names);
                // Request code 1 is the value onActivityResult checks before it takes the returned
                // lists.
                startActivityForResult(intent, 1);
            }
        });
        tv_choose = findViewsById(R.id.tv_choose);
        et_code = findViewsById(R.id.et_code);
        et_name = findViewsById(R.id.et_name);

        top_rl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null, empty or whitespace-only combinId means there is no record to edit yet,
                // so a new combination is created; otherwise the existing one is modified.
                if (!StringUtils.isNotBlank(combinId)) {
                    save();
                } else {
                    edit();
                }

            }
        });

        // The fields and product lists are preloaded only in edit mode.
        if (StringUtils.isNotBlank(combinId)) {
            getEditData();
        }

    }

    private void getEditData() {
        // Code and name come straight from the launching intent; only the product list is fetched
        // from the server.
        et_code.setText(code);
        et_name.setText(name);
        ZsOkHttpUtils.doPost("http://admin.shop.example/api/v3/combination/detail-combination", new HttpMap() {
            {
                putLogin(loginuser);
                put("combinationId", combinId);
            }
        }, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // The "list" field is parsed as an array of QrCombinInfo. Each item's id and
                // product name are appended in the same order, so the two lists stay aligned.
                ArrayList<QrCombinInfo> qrCombinInfos = (ArrayList<QrCombinInfo>) JSONObject.parseArray(result.getString("list"), QrCombinInfo.class);
                for (int i = 0; i < qrCombinInfos.size(); i++) {
                    productIds.add(qrCombinInfos.get(i).getId());
                    names.add(qrCombinInfos.get(i).getProductName());
                }
                // For example, names ["A","B"] are shown as "A,B".
                tv_choose.setText(StringUtils.join(names, ","));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastsKt.toast(MyApplication.getContext(), "获取组合详情失败");
                // The screen closes after the message because it cannot edit a combination whose
                // products it could not load.
                finish();
            }
        });
    }

    private void save() {
        ZsOkHttpUtils.doPost("http://admin.shop.example/api/v3/combination/new-combination", new HttpMap() {
            {
                putLogin(loginuser);
                put("combinationCode", et_code.getText().toString());
                put("name", et_name.getText().toString());
                // The ids are joined with commas, so ["3","7"] becomes "3,7" and an empty
                // selection becomes an empty string.
                put("productIds", StringUtils.join(productIds,","));
            }
        }, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // When success is false the screen stays open so the user can correct the input,
                // and the server's info message is shown.
                if (result.getBoolean("success")) {
                    ToastsKt.toast(MyApplication.getContext(), "添加组合成功");
                    finish();
                } else {
                    ToastsKt.toast(MyApplication.getContext(), result.getString("info"));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastsKt.toast(MyApplication.getContext(), "添加组合失败");
            }
        });
    }

    private void edit() {
        ZsOkHttpUtils.doPost("http://admin.shop.example/api/v3/combination/modify-combination", new HttpMap() {
            {
                putLogin(loginuser);
                put("combinationCode", et_code.getText().toString());
                // Same fields as in save, plus the combination id that tells the server which
                // record to change.
                put("id", combinId);
                put("name", et_name.getText().toString());
                put("productIds", StringUtils.join(productIds,","));
            }
        }, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result.getBoolean("success")) {
                    ToastsKt.toast(MyApplication.getContext(), "编辑组合成功");
                    finish();
                } else {
                    ToastsKt.toast(MyApplication.getContext(), result.getString("info"));
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastsKt.toast(MyApplication.getContext(), "编辑组合失败");
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up in findViewByIDS come from this layout.
        setContentView(R.layout.activity_new_combin);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resultCode is not checked. Any returned data replaces both lists entirely rather
        // than adding to them, so the picker has to return the full selection.
        if (requestCode == 1 && data != null) {
            productIds = data.getStringArrayListExtra("productIds");
            names = data.getStringArrayListExtra("names");
            tv_choose.setText(StringUtils.join(names, ","));
        }
    }
}
