/*
 * Shows the order types passed in a comma-separated extra as a list and returns the tapped one to
 * the caller. onCreate splits the extra into names, builds parallel display labels (index 1 gets
 * the free-order note), and on a tap returns the name at that position with the position itself as
 * the type value.
 */
package com.welleno.rubberhose.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;

/**
 * 单据类型选择。"OrderType" extra: the names of the types joined by commas, index = type value
 * (0 普通单, 1 自由单, e.g. "销售单,销售单"). A pick finishes with result code 1, "name" and "value".
 */
public class OrderTypeActivity extends BaseActivity {
    private ListView listView;
    private String[] names;

    @Override
    protected void findViewByIDS() {
        ((TextView) findViewsById(R.id.top_tv_title)).setText("单据类型");
        // onCreate uses listView when it sets the adapter, so this lookup has to have run by then.
        listView = (ListView) findViewsById(R.id.order_type_lv);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_type);
        String orderType = getIntent().getStringExtra("OrderType");
        // A missing extra gives an empty list; split drops trailing empty entries, so "a,b,"
        // yields two types.
        names = orderType == null ? new String[0] : orderType.split(",");
        String[] labels = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // 类型1是自由单：可以手动添加商品
            labels[i] = i == 1 ? names[i] + "（自由单，可手动添加商品）" : names[i];
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("name", names[position]);
                intent.putExtra("value", position);
                // Callers must test for result code 1, not RESULT_OK.
                setResult(1, intent);
                finish();
            }
        });
    }
}
