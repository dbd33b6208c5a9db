/*
 * Lets the user type a location by hand and returns it to the calling screen. BaseActivity runs
 * findViewByIDS from setContentView, which binds the six fields, fills them from the stored login
 * user and wires the title bar's confirm area to confirm. confirm reads and checks the fields,
 * then finishes with them as the result.
 */
package com.welleno.rubberhose.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseActivity;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;

/**
 * 所在地: the user types the location (no map SDK). 完成 finishes with RESULT_OK and the string
 * extras "province", "city", "area", "address", "latitude", "longitude"; back returns nothing.
 */
public class MapActivity extends BaseActivity {
    private EditText et_province, et_city, et_area, et_address, et_latitude, et_longitude;

    @Override
    protected void findViewByIDS() {
        ((TextView) findViewsById(R.id.top_tv_title)).setText("所在地");
        et_province = (EditText) findViewsById(R.id.map_et_province);
        et_city = (EditText) findViewsById(R.id.map_et_city);
        et_area = (EditText) findViewsById(R.id.map_et_area);
        et_address = (EditText) findViewsById(R.id.map_et_address);
        et_latitude = (EditText) findViewsById(R.id.map_et_latitude);
        et_longitude = (EditText) findViewsById(R.id.map_et_longitude);
        // loginuser is set in BaseActivity.onCreate before setContentView runs, so it is loaded
        // here; when nobody is logged in every field keeps its layout content.
        if (loginuser != null) {
            setText(et_province, loginuser.getProvince());
            setText(et_city, loginuser.getCity());
            setText(et_area, loginuser.getArea());
            setText(et_address, loginuser.getAddress());
            setText(et_latitude, loginuser.getLat());
            setText(et_longitude, loginuser.getLng());
        }
        // Shows the title bar's confirm area for this screen and makes a tap on it run confirm.
        RelativeLayout rl_confirm = (RelativeLayout) findViewsById(R.id.top_rl_confirm);
        rl_confirm.setVisibility(View.VISIBLE);
        ((TextView) findViewsById(R.id.top_tv_confirm)).setText("完成");
        rl_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate, because setContentView calls findViewByIDS, which reads
        // loginuser.
        setContentView(R.layout.activity_map);
    }

    /**
     * A stored value that StringUtils.isEmpty accepts leaves the field as it is.
     */
    private void setText(EditText editText, String text) {
        if (!StringUtils.isEmpty(text)) {
            editText.setText(text);
        }
    }

    /**
     * All six values are trimmed. Area may be empty, but the other five are required; if one is
     * missing a toast is shown and the screen stays open. Latitude and longitude are returned as
     * typed text and are not checked as numbers.
     */
    private void confirm() {
        String province = et_province.getText().toString().trim();
        String city = et_city.getText().toString().trim();
        String area = et_area.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        String latitude = et_latitude.getText().toString().trim();
        String longitude = et_longitude.getText().toString().trim();
        // 区县可不填
        if (StringUtils.isEmpty(province) || StringUtils.isEmpty(city) || StringUtils.isEmpty(address)
                || StringUtils.isEmpty(latitude) || StringUtils.isEmpty(longitude)) {
            ToastUtils.shortToast(mContext, "请填写完整的位置信息");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("area", area);
        intent.putExtra("address", address);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        // The intent carries the trimmed strings, including an empty area if none was typed.
        setResult(RESULT_OK, intent);
        finish();
    }
}
