/*
 * Shows one customer's contact and credit details on page 0 of the host activity's pager.
 * onCreateView only finds the views and wires the call and map icons. The values appear when the
 * activity calls setData, which stores the UserInfo and fills the views, so setData must come
 * after onCreateView. Tapping the phone icon dials the number shown, asking for the call
 * permission first when it is missing. Tapping the address icon opens a map at the customer's
 * coordinates.
 */
package com.welleno.rubberhose.activity.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welleno.rubberhose.R;
import com.welleno.rubberhose.base.BaseFragment;
import com.welleno.rubberhose.chat.activity.BaiduMapActivity;
import com.welleno.rubberhose.customer.activity.CustomerDetailActivity;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.permission.PermissionsActivity;
import com.welleno.rubberhose.permission.PermissionsChecker;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;
import com.welleno.rubberhose.utils.Utils;

import java.net.URLDecoder;

public class CustomerDetailFragment extends BaseFragment {
    private TextView addressTv;
    private TextView telephoneTv;
    private RelativeLayout telephoneRelayout;
    private ImageView iv_address;
    private TextView businessTv;//主营商品
    private TextView qqTv;
    private TextView mailTv;
    private TextView remarkTv;
    private TextView userRemarkTv;
    private ImageView callIconIv;

    private RelativeLayout rl_creditType;
    private TextView tv_price;

    private RelativeLayout rl_chat;

    UserInfo userInfo;

    /**
     * Precondition: initView has run, because initDataView writes to the views it found; the map
     * icon's handler reads userInfo, which stays null until this method is called.
     */
    public void setData(UserInfo userInfo) {
        this.userInfo = userInfo;
        initDataView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_customer1, container, false);
        ((CustomerDetailActivity) getActivity()).getViewPager().setObjectForPosition(view, 0);
        initView(view);
        return view;
    }

    void initView(View view) {
        iv_address = Utils.findViewsById(view, R.id.customer_detail_iv_address);
        addressTv = Utils.findViewsById(view, R.id.address);
        telephoneTv = Utils.findViewsById(view, R.id.telephone_tv);
        businessTv = Utils.findViewsById(view, R.id.business);
        qqTv = Utils.findViewsById(view, R.id.qq);
        mailTv = Utils.findViewsById(view, R.id.mail);
        remarkTv = Utils.findViewsById(view, R.id.remark);
        userRemarkTv = Utils.findViewsById(view, R.id.description);
        callIconIv = Utils.findViewsById(view, R.id.iv_call_icon);
        callIconIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callTelephone();
            }
        });
        iv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BaiduMapActivity.class);
                // Both coordinates must be non-empty, or a toast is shown and no map opens; the
                // strings are then parsed as doubles, so they must hold numbers.
                if (StringUtils.isEmpty(userInfo.getLat()) || StringUtils.isEmpty(userInfo.getLng())) {
                    ToastUtils.shortToast(getActivity(), "地址有误，无法查询！");
                } else {
                    intent.putExtra("latitude", Double.parseDouble(userInfo.getLat()));
                    intent.putExtra("longitude", Double.parseDouble(userInfo.getLng()));
                    intent.putExtra("address", userInfo.getAddress());
                    startActivity(intent);
                }
            }
        });
        telephoneRelayout = Utils.findViewsById(view, R.id.telephone_relayout);
        rl_chat = Utils.findViewsById(view, R.id.customer_detail_rl_chat);
//        是否授信
        rl_creditType = Utils.findViewsById(view, R.id.rl_creditType);
        tv_price = Utils.findViewsById(view, R.id.price);
    }

    public void callTelephone(){
        // The number comes from the text view, so it is whatever initDataView last set, and it is
        // empty before setData.
        if(StringUtils.isEmpty(telephoneTv.getText().toString())){
            Toast.makeText(getActivity(),"手机号码不能为空",Toast.LENGTH_SHORT).show();
        }else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + telephoneTv.getText().toString());
            intent.setData(data);
            //去验证权限
            PermissionsChecker mPermissionsChecker;
            mPermissionsChecker = new PermissionsChecker(getActivity());
            // When CALL_PHONE is missing, the permission screen is opened with request code 999,
            // and the call is not placed in this pass.
            if(mPermissionsChecker.lacksPermissions(Manifest.permission.CALL_PHONE)){
                PermissionsActivity.startActivityForResult(getActivity(), 999 , Manifest.permission.CALL_PHONE);
            }else {
                startActivity(intent);
            }
        }
    }

    void initDataView() {
        addressTv.setText(userInfo.getAddress());
        telephoneTv.setText(userInfo.getPhone());
        // Any state other than 1 hides the whole telephone row, but the number stays in the text
        // view.
        if (userInfo.getState() != 1) {
            telephoneTv.setText(userInfo.getPhone());
            telephoneRelayout.setVisibility(View.GONE);
        }
        mailTv.setText(userInfo.getMail());
        // The one-argument decode uses the platform default charset and turns plus signs into
        // spaces, so a%20b+c becomes a b c.
        String newRemarks = URLDecoder.decode(userInfo.getRemark());
        remarkTv.setText(newRemarks);
        businessTv.setText(userInfo.getBusiness());
        qqTv.setText(userInfo.getQq());
        String newRemark = "";
        // A null or blank user remark is shown as an empty string instead of being decoded.
        if (org.apache.commons.lang.StringUtils.isNotBlank(userInfo.getUserRemark())) {
            newRemark = URLDecoder.decode(userInfo.getUserRemark());
        }
        userRemarkTv.setText(newRemark);

        // Only creditType "1" shows the credit row with the total credit amount; null or any other
        // value hides it.
        if (null != userInfo.getCreditType() && userInfo.getCreditType().equals("1")) {
            //授信用户
            rl_creditType.setVisibility(View.VISIBLE);
            tv_price.setText(userInfo.getTotalCreditAmount());
        } else {
            rl_creditType.setVisibility(View.GONE);
        }
    }


}
