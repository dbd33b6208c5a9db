/*
 * Loads the user's four price category names from the server, shows them in four edit fields and
 * saves the edited names back. Both network replies come back on the one shared handler. The load
 * reply (what 2) fills the fields and records the record id, and the save reply (what 1) shows the
 * server's message and closes the screen. Saving needs that id, so a save is only sent after the
 * load reply has arrived. Each name is trimmed and emoji-filtered, and all four must be non-empty.
 */
package com.welleno.rubberhose.me.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.model.MyPriceInfo;
import com.welleno.rubberhose.network.NetworkUtils;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.view.EmojiEditText;

import java.net.URLDecoder;

/**
 * 商品价格分类页面
 */

public class GoodsPriceCategoryActivity extends BaseActivity {


    private EmojiEditText et_priceName1, et_priceName2, et_priceName3, et_priceName4;
    private TextView tv_title;
    private TextView tv_confirm;
    private RelativeLayout rl_confirm;
    private MyPriceInfo myPriceInfo;
    /**
     * Id of the price record being edited. It stays null until the load reply sets it, and the
     * save click checks it before sending anything.
     */
    private Integer id;

    @Override
    protected void findViewByIDS() {
        tv_title = (TextView) findViewsById(R.id.top_tv_title);
        tv_title.setText(R.string.goods_price_category);
        rl_confirm = (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        rl_confirm.setVisibility(View.VISIBLE);

        tv_confirm = (TextView) findViewsById(R.id.top_tv_confirm);
        tv_confirm.setText("保存");

        et_priceName1 = (EmojiEditText) findViewsById(R.id.goods_price_et_name1);
        et_priceName2 = (EmojiEditText) findViewsById(R.id.goods_price_et_name2);
        et_priceName3 = (EmojiEditText) findViewsById(R.id.goods_price_et_name3);
        et_priceName4 = (EmojiEditText) findViewsById(R.id.goods_price_et_name4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_price_category);
        // Asks for the current names. The reply arrives on handler as what 2, which fills the
        // fields and sets id.
        NetworkUtils.getMyPrice(this, loginuser, handler);
        bindEven();
    }

    private void bindEven() {
        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the load reply sets id. A click before that reply arrives, or when it never
                // arrives, shows a retry message instead of saving.
                if (id != null) {
                    modifyPriceName(id);
                } else {
                    ToastUtils.shortToast(GoodsPriceCategoryActivity.this, "网络不稳定，请重新试一下");
                }
            }
        });
    }

    /**
     * All four names are required. Emptiness is tested on the emoji-filtered copies of the
     * trimmed input, which are what get sent.
     */
    private void modifyPriceName(int id) {
        String name1 = et_priceName1.getText().toString().trim();
        String name2 = et_priceName2.getText().toString().trim();
        String name3 = et_priceName3.getText().toString().trim();
        String name4 = et_priceName4.getText().toString().trim();
        // Filtering runs on the trimmed text. If the filter leaves nothing, for example when a
        // name held only emoji, the check below rejects it.
        String newName1 = EmojiEditText.filterEmoji(name1);
        String newName2 = EmojiEditText.filterEmoji(name2);
        String newName3 = EmojiEditText.filterEmoji(name3);
        String newName4 = EmojiEditText.filterEmoji(name4);

        // The names are checked in order 1 to 4, and only the first empty one is reported.
        if (StringUtils.isEmpty(newName1)) {
            ToastUtils.shortToast(this, "请输入价格1名称");
        } else if (StringUtils.isEmpty(newName2)) {
            ToastUtils.shortToast(this, "请输入价格2名称");
        } else if (StringUtils.isEmpty(newName3)) {
            ToastUtils.shortToast(this, "请输入价格3名称");
        } else if (StringUtils.isEmpty(newName4)) {
            ToastUtils.shortToast(this, "请输入价格4名称");
        } else {
            // Sends the filtered names with the record id. The reply arrives on handler as what 1.
            NetworkUtils.ModifyPriceName(this, loginuser, id, newName1, newName2, newName3, newName4, handler);
        }
    }

    /**
     * Receives both network replies. Each carries the JSON response text under the "result" key of
     * the message's data bundle.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Save reply: shows the response's "info" text and closes the screen, whatever
                // that text says.
                case 1:
                    String result1 = msg.getData().getString("result");
                    JSONObject jsonObject1 = JSON.parseObject(result1);
                    ToastUtils.shortToast(GoodsPriceCategoryActivity.this, jsonObject1.getString("info"));
                    finish();
                    break;
                case 2:
                    String result = msg.getData().getString("result");
                    JSONObject jsonObject = JSON.parseObject(result);
                    Log.e("我的价格分类列表", result);
                    // The "myPrice" object is mapped to MyPriceInfo, and each name is URL-decoded
                    // before it goes into its field.
                    myPriceInfo = jsonObject.getObject("myPrice", MyPriceInfo.class);
                    et_priceName1.setText(URLDecoder.decode(myPriceInfo.getName1()));
                    et_priceName2.setText(URLDecoder.decode(myPriceInfo.getName2()));
                    et_priceName3.setText(URLDecoder.decode(myPriceInfo.getName3()));
                    et_priceName4.setText(URLDecoder.decode(myPriceInfo.getName4()));
                    // Setting id here is what lets the save button send a request.
                    id = myPriceInfo.getId();
                    break;
            }
        }
    };
}
