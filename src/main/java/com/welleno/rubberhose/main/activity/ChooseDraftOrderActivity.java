/*
 * Offers three draft categories and opens the matching order list for each, passing orderDraftType
 * 1 and a draftType. The purchase and sales drafts both send draftType 6; after-sale returns send
 * 3. A fourth row just closes the screen.
 */
package com.welleno.rubberhose.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.me.activity.MyBuyOrderActivity;
import com.welleno.rubberhose.me.activity.MyRefuseOrderActivity1;
import com.welleno.rubberhose.me.activity.MySellOrderActivity;

//草稿选择订单界面
public class ChooseDraftOrderActivity extends BaseActivity implements View.OnClickListener{



    @Override
    protected void findViewByIDS() {

        // These four rows are the views wired in this class, and each routes through onClick by
        // view id.
        findViewById(R.id.chooseDraft_rl_freejinhuo).setOnClickListener(this);//免费进货
        findViewById(R.id.chooseDraft_rl_freexiaoshou).setOnClickListener(this);//免费销售
        findViewById(R.id.chooseDraft_rl_tuihuo).setOnClickListener(this);//售后退货
        findViewById(R.id.chooseDraft_rl_finish).setOnClickListener(this);//close


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_draft_order);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each branch starts its target screen without finishing this one, so pressing back
            // returns to this chooser.
            case R.id.chooseDraft_rl_freejinhuo://免费进货草稿 我的买入订单
                Intent intent = new Intent(ChooseDraftOrderActivity.this, MyBuyOrderActivity.class);
                intent.putExtra("orderDraftType", 1);
                intent.putExtra("draftType", 6);
                startActivity(intent);
                break;
            case R.id.chooseDraft_rl_freexiaoshou://免费销售草稿 我的销售单
                Intent intent2 = new Intent(ChooseDraftOrderActivity.this, MySellOrderActivity.class);
                intent2.putExtra("orderDraftType",1);
                intent2.putExtra("draftType",6);
                startActivity(intent2);
                break;
            case R.id.chooseDraft_rl_tuihuo://售后退货 退货单
                Intent intent3 = new Intent(ChooseDraftOrderActivity.this, MyRefuseOrderActivity1.class);
                intent3.putExtra("orderDraftType",1);
                intent3.putExtra("draftType",3);
                startActivity(intent3);
                break;

            // The close row only finishes and sets no result for any caller.
            case R.id.chooseDraft_rl_finish://close
                finish();
                break;
        }
    }
}
