/*
 * Connects the offline customer screen to its model. search reads the login user and the current
 * filters from the view, queries the model while showing progress, and hands the results back.
 * Deletion removes a row only after a successful response. Both navigation methods open
 * AddOfflineCustomerActivity: blank for adding, or in detail mode with the chosen customer.
 */
package com.welleno.rubberhose.activity;

import android.content.Intent;

import com.welleno.rubberhose.base.BaseResponse;
import com.welleno.rubberhose.bean.OfflineCustomInfo;
import com.welleno.rubberhose.model.OfflineCustomerModel;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.ApiCallBack;

import java.util.List;

public class OfflineCustomerPresenter implements OfflineCustomerContract.IOfflineCustomerPresenter {
    private OfflineCustomerContract.IOfflineCustomerView mOfflineCustomerView;
    private OfflineCustomerContract.IOfflineCustomerModel mOfflineCustomerModel;

    /**
     * Replaces the OfflineCustomerModel built in the constructor with another implementation.
     */
    public void setmOfflineCustomerModel(OfflineCustomerContract.IOfflineCustomerModel mOfflineCustomerModel) {
        this.mOfflineCustomerModel = mOfflineCustomerModel;
    }

    public OfflineCustomerPresenter(OfflineCustomerContract.IOfflineCustomerView iOfflineCustomerView) {
        mOfflineCustomerView = iOfflineCustomerView;
        mOfflineCustomerModel = new OfflineCustomerModel();
    }

    @Override
    public void search() {
        UserInfo userInfo = mOfflineCustomerView.getLoginUserInfo();
        // Without a login user no request is sent; the user only sees a toast.
        if (userInfo == null) {
            mOfflineCustomerView.showToast("用户数据异常");
            return;
        }
        doSearch(userInfo.getId() + "", userInfo.getToken());
    }

    public void doSearch(String userId, String token) {
        mOfflineCustomerView.showProgress();
        // getData is read once per request, so the filters are those at the moment search runs.
        mOfflineCustomerModel.queryOfflineCustomer(userId, token, mOfflineCustomerView.getData(), new ApiCallBack<List<OfflineCustomInfo.UserListBean>>() {

            @Override
            public void onSuccessful(List<OfflineCustomInfo.UserListBean> userListBeen) {
                // showData runs before the empty check, so an empty result also clears the rows
                // that were shown before.
                mOfflineCustomerView.showData(userListBeen);
                if (userListBeen.size() == 0) {
                    mOfflineCustomerView.showEmptyView();
                }
                mOfflineCustomerView.hideProgress();
            }

            @Override
            public void onFaild(String message) {
                // On failure only the progress bar is hidden, and the previous list stays on
                // screen.
                mOfflineCustomerView.hideProgress();
            }
        });
    }

    @Override
    public void delCustomer(String userId, String myCustomerId, String token, final int postion) {
        mOfflineCustomerModel.delCustomer(userId, myCustomerId, token, new ApiCallBack<BaseResponse>() {
            @Override
            public void onSuccessful(BaseResponse baseResponse) {
                mOfflineCustomerView.showToast(baseResponse.getInfo());
                // The row is removed only in the success callback; on failure the list is
                // unchanged.
                mOfflineCustomerView.removeData(postion);
            }

            @Override
            public void onFaild(String message) {

            }
        });
    }

    @Override
    public void toAddCustomer() {
        Intent intent = new Intent(mOfflineCustomerView.getCurContext(), AddOfflineCustomerActivity.class);
        mOfflineCustomerView.getCurContext().startActivity(intent);
    }

    @Override
    public void doFilter() {
        mOfflineCustomerView.showFilter();
    }

    @Override
    public void toCustomerDetail(OfflineCustomInfo.UserListBean info) {
        Intent intent = new Intent(mOfflineCustomerView.getCurContext(), AddOfflineCustomerActivity.class);
        // The add screen is reused for details: isDetail switches its mode, and the customer
        // travels under "data".
        intent.putExtra("isDetail", true);
        intent.putExtra("data", info);
        mOfflineCustomerView.getCurContext().startActivity(intent);
    }

}
