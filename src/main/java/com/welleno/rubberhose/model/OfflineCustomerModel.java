/*
 * Sends two offline-customer requests: a filtered list query and a delete by id. Each builds its
 * call through RetrofitUtils.apiService(), wraps it with RetrofitUtils.Factory and subscribes a
 * BaseSubscriber that forwards to the given ApiCallBack. The query unwraps its response before
 * calling back, while the delete passes its BaseResponse on unchanged.
 */
package com.welleno.rubberhose.model;

import com.welleno.rubberhose.activity.OfflineCustomerContract;
import com.welleno.rubberhose.base.BaseResponse;
import com.welleno.rubberhose.base.BaseSubscriber;
import com.welleno.rubberhose.bean.OfflineCustomInfo;
import com.welleno.rubberhose.network.ApiCallBack;
import com.welleno.rubberhose.utils.RetrofitUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Model for the offline customer list. Results reach onSuccessful, failures onFaild.
 */
public class OfflineCustomerModel implements OfflineCustomerContract.IOfflineCustomerModel {
    /**
     * Reads only the keys keyword, province, city and area from maps, and ignores any other keys.
     * A missing key passes null for that filter, and a null maps throws before any request is
     * made.
     */
    @Override
    public void queryOfflineCustomer(String username,String token,HashMap<String,String> maps,final ApiCallBack<List<OfflineCustomInfo.UserListBean>> callBack) {
        RetrofitUtils.Factory(RetrofitUtils.apiService().queryOfflineCustomer(username,token,
                maps.get("keyword"),maps.get("province"),maps.get("city"),maps.get("area")))
                .subscribe(new BaseSubscriber<OfflineCustomInfo>() {
                    @Override
                    public void onCall(OfflineCustomInfo info) {
                        // Only the user list is handed on; the rest of OfflineCustomInfo is
                        // dropped here.
                        callBack.onSuccessful(info.getUserList());

                    }

                    @Override
                    public void onFail(String message) {
                        callBack.onFaild(message);
                    }
                });
    }

    /**
     * Nothing here refreshes the list, so the caller learns the outcome only through the callback.
     */
    @Override
    public void delCustomer(String username, String id, String token, final ApiCallBack<BaseResponse> callBack) {
        RetrofitUtils.Factory(RetrofitUtils.apiService().delMyCustomer(username,id,token))
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onCall(BaseResponse baseResponse) {
                        callBack.onSuccessful(baseResponse);
                    }

                    @Override
                    public void onFail(String message) {
                        callBack.onFaild(message);
                    }
                });
    }
}
