/*
 * Declares the three roles behind the add-customer screen. The view reads the form and shows
 * dialogs, the presenter reacts to its clicks, and the model sends requests and reports back
 * through ApiCallBack. The view and presenter interfaces are package-private; the model interface
 * is public.
 */
package com.welleno.rubberhose.activity;

import com.welleno.rubberhose.base.BaseImageModel;
import com.welleno.rubberhose.base.BaseResponse;
import com.welleno.rubberhose.base.BaseView;
import com.welleno.rubberhose.bean.OfflineCustomInfo;
import com.welleno.rubberhose.bean.QueryAddressResponse;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.ApiCallBack;

import java.util.HashMap;

import okhttp3.RequestBody;

public class AddOfflineCustomerContract {
    interface IAddOfflineView extends BaseView {
        HashMap<String, String> getData();

        HashMap<String, RequestBody> getFile();

        UserInfo getUser_2();

        void showActionSheetDialog();

        void showPickView();

        void showInitArea(String province, String city, String area);
    }

    interface IAddOfflinePresenter {
        void doAddCustomer();

        void showPickView();

        void showUpLoadImage();

        void toEditCustomer(OfflineCustomInfo.UserListBean info);

        void doInitArea();
    }

    public interface IAddOfflineCustomerModel extends BaseImageModel {

        void addCustomer(HashMap<String, String> params, ApiCallBack<BaseResponse> callBack);

        /**
         * The file map may be empty; the presenter uses this variant for every submit.
         */
        void addCustomerWithImage(HashMap<String, String> params, HashMap<String, RequestBody> file, ApiCallBack<BaseResponse> callBack);

        void query_address(String userId, String token, ApiCallBack<QueryAddressResponse> callBack);
    }
}
