/*
 * Sends the add-offline-customer requests: a plain customer update, an image upload followed by
 * that same update, and an address query. Each public method builds its request through
 * RetrofitUtils.apiService(), passes it through RetrofitUtils.Factory and subscribes a
 * BaseSubscriber. That subscriber's onCall and onFail forward to the ApiCallBack the method was
 * given. upImage is the first step of addCustomerWithImage: the single UpLoadImageInfo it emits
 * decides whether a "pic" entry is added to the form map before updateMycustomer is sent. The
 * methods return nothing, so results reach the caller only through the callback.
 */
package com.welleno.rubberhose.model;

import com.welleno.rubberhose.activity.AddOfflineCustomerContract;
import com.welleno.rubberhose.base.BaseResponse;
import com.welleno.rubberhose.base.BaseSubscriber;
import com.welleno.rubberhose.bean.QueryAddressResponse;
import com.welleno.rubberhose.bean.UpLoadImageInfo;
import com.welleno.rubberhose.network.ApiCallBack;
import com.welleno.rubberhose.utils.RetrofitUtils;
import com.welleno.rubberhose.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * Model behind the add-offline-customer screen. Successful responses go to the callback's
 * onSuccessful; refusals and failed requests, after BaseSubscriber's toast, to its onFaild.
 */
public class AddOfflineCustomerCustomerModel implements AddOfflineCustomerContract.IAddOfflineCustomerModel {
    /**
     * Sends the form map unchanged to updateMycustomer. addCustomerWithImage ends at the same
     * endpoint, but here there is no upload and no "pic" entry.
     */
    @Override
    public void addCustomer(HashMap<String, String> map, final ApiCallBack<BaseResponse> apiCallBack) {
        RetrofitUtils.Factory(RetrofitUtils.apiService().updateMycustomer(map)).subscribe(new BaseSubscriber<BaseResponse>() {
            @Override
            public void onCall(BaseResponse response) {
                apiCallBack.onSuccessful(response);
            }

            @Override
            public void onFail(String message) {
                apiCallBack.onFaild(message);
            }
        });
    }

    @Override
    public void addCustomerWithImage(final HashMap<String, String> dataHashMap, HashMap<String, RequestBody> fileHashMap, final ApiCallBack<BaseResponse> apiCallBack) {
        // flatMap starts the update only after upImage emits, so the upload finishes first. If the
        // upload errors, updateMycustomer is never called and the error goes straight to the
        // subscriber.
        RetrofitUtils.Factory(upImage(fileHashMap).flatMap(new Function<UpLoadImageInfo, ObservableSource<BaseResponse>>() {
            @Override
            public ObservableSource<BaseResponse> apply(@NonNull UpLoadImageInfo upLoadImageInfo) throws Exception {
                // The save name is written into the caller's own dataHashMap, so that map still
                // holds the "pic" key after the call.
                if (StringUtils.isNotEmpty(upLoadImageInfo.getSaveName())) {
                    dataHashMap.put("pic", upLoadImageInfo.getSaveName());
                }
                return RetrofitUtils.apiService().updateMycustomer(dataHashMap);
            }
        })).subscribe(new BaseSubscriber<BaseResponse>() {
            @Override
            public void onCall(BaseResponse response) {
                apiCallBack.onSuccessful(response);
            }

            @Override
            public void onFail(String message) {
                apiCallBack.onFaild(message);
            }
        });
    }

    /**
     * Passes username and token straight through and forwards the whole QueryAddressResponse
     * without reading it.
     */
    @Override
    public void query_address(String username, String token,final ApiCallBack<QueryAddressResponse> apiCallBack) {
        RetrofitUtils.Factory(RetrofitUtils.apiService().query_address(username, token)).subscribe(new BaseSubscriber<QueryAddressResponse>() {
            @Override
            public void onCall(QueryAddressResponse queryAddressResponse) {
                apiCallBack.onSuccessful(queryAddressResponse);
            }

            @Override
            public void onFail(String message) {
                apiCallBack.onFaild(message);
            }
        });
    }

    @Override
    public Observable<UpLoadImageInfo> upImage(final HashMap<String, RequestBody> fileHashMap) {
        // An empty file map skips the upload and emits one item with an empty save name, so
        // addCustomerWithImage still proceeds and keeps the "pic" of the form. A null map throws
        // here.
        return fileHashMap.size() > 0 ? RetrofitUtils.apiService().upLoad(fileHashMap) : Observable.create(new ObservableOnSubscribe<UpLoadImageInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<UpLoadImageInfo> e) throws Exception {
                // The anonymous subclass sets its save name in an instance initializer. Exactly
                // one item is emitted, so the flatMap in addCustomerWithImage runs its update
                // once.
                e.onNext(new UpLoadImageInfo() {
                    {
                        setSaveName("");
                    }
                });
                // Completing right after the single item lets the chain finish as soon as the
                // update's own response completes.
                e.onComplete();
            }
        });
    }
}
