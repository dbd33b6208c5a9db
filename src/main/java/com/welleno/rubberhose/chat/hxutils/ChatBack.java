/*
 * Sends a leave request through the API's leave_club endpoint and notifies the caller's callback
 * once a response arrives.
 */
package com.welleno.rubberhose.chat.hxutils;

import com.welleno.rubberhose.base.BaseCallBack;
import com.welleno.rubberhose.base.BaseResponse;
import com.welleno.rubberhose.utils.RetrofitUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class ChatBack {
    public static void leave_chat(String loginuserId, String token, String id,final BaseCallBack callBack) {
        // The response body is never inspected, so success() fires for any delivered response.
        RetrofitUtils.Factory(RetrofitUtils.apiService().leave_club(loginuserId, token, id)).subscribe(new Consumer<BaseResponse>() {
            @Override
            public void accept(@NonNull BaseResponse baseResponse) throws Exception {
                callBack.success();
            }
        });
    }
}
