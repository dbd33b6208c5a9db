/*
 * Connects the add-customer screen to its model. It pulls form data and the avatar from the view,
 * sends them, and drives the screen's dialogs and navigation. It holds the view plus a model it
 * creates itself, and each network result comes back through an ApiCallBack that updates the view.
 */
package com.welleno.rubberhose.activity;

import android.app.Activity;
import android.content.Intent;

import com.welleno.rubberhose.base.BaseResponse;
import com.welleno.rubberhose.bean.OfflineCustomInfo;
import com.welleno.rubberhose.bean.QueryAddressResponse;
import com.welleno.rubberhose.model.AddOfflineCustomerCustomerModel;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.ApiCallBack;
import com.welleno.rubberhose.utils.StringUtils;

import java.util.HashMap;

public class AddOfflineCustomerPresenter implements AddOfflineCustomerContract.IAddOfflinePresenter {
    private AddOfflineCustomerContract.IAddOfflineView mView;
    private AddOfflineCustomerCustomerModel mMode;

    public AddOfflineCustomerPresenter(AddOfflineCustomerContract.IAddOfflineView view) {
        this.mView = view;
        mMode = new AddOfflineCustomerCustomerModel();
    }

    @Override
    public void doAddCustomer() {
        HashMap<String, String> params = mView.getData();
        // A null map means getData has already shown why the form is invalid, so nothing is sent.
        if (params != null) {
            mView.showProgress();
            mMode.addCustomerWithImage(params, mView.getFile(), new ApiCallBack<BaseResponse>() {
                @Override
                public void onSuccessful(BaseResponse baseResponse) {
                    // On success the screen is closed by casting its context to Activity, so the
                    // view must be an Activity.
                    mView.hideProgress();
                    ((Activity) mView.getCurContext()).finish();
                }

                @Override
                public void onFaild(String error) {
                    // A failure only removes the progress dialog; no message is shown and the form
                    // stays open.
                    mView.hideProgress();
                }
            });
        }
    }

    @Override
    public void showPickView() {
        mView.showPickView();
    }

    @Override
    public void showUpLoadImage() {
        mView.showActionSheetDialog();
    }

    @Override
    public void toEditCustomer(OfflineCustomInfo.UserListBean info) {
        // This opens a new instance in edit mode with the same record, and the current view-mode
        // screen stays beneath it.
        Intent intent = new Intent(mView.getCurContext(), AddOfflineCustomerActivity.class);
        intent.putExtra("isDetail", false);
        intent.putExtra("isEdit", true);
        intent.putExtra("data", info);
        mView.getCurContext().startActivity(intent);
    }

    @Override
    public void doInitArea() {
        UserInfo user = mView.getUser_2();
        // An empty user type uses the region stored on the user itself. Any other type asks the
        // server for an address, and a failed query leaves the region unset.
        if (StringUtils.isEmpty(user.getType())){
            mView.showInitArea(user.getProvince(),user.getCity(),user.getArea());
        } else {
            mMode.query_address(user.getId() + "", user.getToken(), new ApiCallBack<QueryAddressResponse>() {
                @Override
                public void onSuccessful(QueryAddressResponse queryAddressResponse) {
                    mView.showInitArea(queryAddressResponse.getAddress().getProvince(),queryAddressResponse.getAddress().getCity(),queryAddressResponse.getAddress().getArea());
                }

                @Override
                public void onFaild(String error) {

                }
            });
        }

    }
}
