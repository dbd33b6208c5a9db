/*
 * Groups the three roles of the offline customer screen. The view supplies the filters and the
 * login data and shows the results. The presenter turns user actions into model calls, and the
 * model reports back asynchronously through ApiCallBack.
 */
package com.welleno.rubberhose.activity;

import com.welleno.rubberhose.base.BaseResponse;
import com.welleno.rubberhose.base.BaseView;
import com.welleno.rubberhose.bean.OfflineCustomInfo;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.network.ApiCallBack;

import java.util.HashMap;
import java.util.List;

public class OfflineCustomerContract {
    public interface IOfflineCustomerModel {
        /**
         * keyword is the filter map built by the view's getData, holding keyword, province, city
         * and area.
         */
        void queryOfflineCustomer(String userId, String token, HashMap<String,String> keyword, ApiCallBack<List<OfflineCustomInfo.UserListBean>> body);

        void delCustomer(String userId, String myCustomerId, String token, ApiCallBack<BaseResponse> body);

    }

    public interface IOfflineCustomerPresenter {
        void search();

        /**
         * postion is the adapter row to drop from the view once deletion succeeds.
         */
        void delCustomer(String userId, String myCustomerId, String token, int postion);

        void toAddCustomer();

        void doFilter();

        void toCustomerDetail(OfflineCustomInfo.UserListBean info);
    }

    public interface IOfflineCustomerView extends BaseView {
        void showEmptyView();

        void showData(List<OfflineCustomInfo.UserListBean> userListBean);

        UserInfo getLoginUserInfo();

        HashMap<String,String> getData();

        /**
         * postion indexes the adapter's current list.
         */
        void removeData(int postion);

        void showFilter();
    }
}
