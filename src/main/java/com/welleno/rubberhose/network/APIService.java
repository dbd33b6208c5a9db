/*
 * Declares the backend endpoints as Retrofit methods: each annotation gives a path relative to the
 * client's base URL, and every @Query argument is appended to the URL even on POST, so only the
 * multipart uploads carry a request body. Results come back as RxJava streams: Observable for most
 * calls, Flowable for one upload variant and Single for the unit lookups, so nothing is sent until
 * a subscriber attaches. Most calls carry a userId and token pair as query parameters.
 */
package com.welleno.rubberhose.network;

import com.welleno.rubberhose.base.BaseResponse;
import com.welleno.rubberhose.bean.ChangeUnitResponse;
import com.welleno.rubberhose.bean.GroupUserListInfo;
import com.welleno.rubberhose.bean.MyPriceResponse;
import com.welleno.rubberhose.bean.OfflineCustomInfo;
import com.welleno.rubberhose.bean.QueryAddressResponse;
import com.welleno.rubberhose.bean.QuerySalesmanResponse;
import com.welleno.rubberhose.bean.SalemanReponse;
import com.welleno.rubberhose.bean.UpLoadImageInfo;
import com.welleno.rubberhose.bean.UserListResponse;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface APIService {

    //    上传图片
    @Multipart
    @POST("ajaxfileupload")
    Observable<UpLoadImageInfo> upLoad(@PartMap HashMap<String, RequestBody> params);

    /**
     * Same multipart endpoint as upLoad, returned as a Flowable; each map key becomes a part name
     * and each RequestBody its content.
     */
    @Multipart
    @POST("ajaxfileupload")
    Flowable<UpLoadImageInfo> upLoadFlowable(@PartMap HashMap<String, RequestBody> params);

    @POST("api/v2/club/leave-club")
    Observable<BaseResponse> leave_club(@Query("userId") String originalUserId, @Query("token") String token, @Query("id") String clubRoomId);

    @POST("api/v2/club/remove-club")
    Observable<BaseResponse> remove_club(@Query("userId") String userId, @Query("token") String orirginTokenId, @Query("removeUserId") String removeUserId, @Query("id") String clubRoomId);

    @GET("api/v2/User/query-user-child")
    Observable<UserListResponse> query_user_child(@Query("userId") String orirginUserId, @Query("token") String token, @Query("customerId") String customerId);

    @POST("api/v2/User/query-salesman")
    Observable<QuerySalesmanResponse> query_salesman(@Query("userId") String userId, @Query("token") String token);

    /**
     * The fixed userId and token are sent first, then every entry of mParams as an extra query
     * parameter; a key repeated in mParams adds a second userId or token value rather than
     * replacing the first.
     */
    @POST("api/v2/assistConfig/change-unit")
    Single<ChangeUnitResponse> change_unit(@Query("userId") String userId, @Query("token") String token, @QueryMap Map<String, String> mParams);

    /**
     * 获取起草订单的价格单位
     */
    @POST("api/product_order/change-unit")
    Single<ChangeUnitResponse> change_unit2(@Query("userId") String userId, @Query("token") String token, @QueryMap Map<String, String> mParams);


    @POST("api/v2/club/modify-club")
    Observable<BaseResponse> modify_club(@Query("userId") String userId, @Query("token") String token, @Query("roomName") String roomName, @Query("roomPic") String roomPic, @Query("listUserId") String listUserId, @Query("id") String id);

    @POST("api/v2/User/list-salesman")
    Observable<SalemanReponse> list_salesman(@Query("userId") String userId, @Query("token") String token, @Query("startIndex") String startIndex, @Query("pageSize") String pageSize);

    //获取价格
    @POST("api/product/my-price")
    Observable<MyPriceResponse> my_price(@Query("token") String token, @Query("userId") String userId);


    /**
     * 获取用户相关用户群
     */
    @POST("api/v2/User/allIndexClubUser")
    Observable<GroupUserListInfo> allIndexClubUser(@Query("userId") String userId, @Query("token") String token, @Query("clubRoomId") String clubRoomId);

    @POST("api/v2/myCustomer/updateMycustomer")
    Observable<BaseResponse> updateMycustomer(@QueryMap Map<String, String> params);

    //    keyword搜索内容
    @POST("api/v2/myCustomer/myCustomer-list")
    Observable<OfflineCustomInfo> queryOfflineCustomer(@Query("userId") String userId, @Query("token") String token,
                                                       @Query("keyword") String keyword, @Query("province") String province,
                                                       @Query("city") String city, @Query("area") String area);

    @POST("api/v2/myCustomer/delMyCustomer")
    Observable<BaseResponse> delMyCustomer(@Query("userId") String userId, @Query("myCustomerId") String myCustomerId, @Query("token") String token);


    @GET("api/v2/orderInfo/withdraw-draft-order")
    Observable<BaseResponse> withdraw_draft_order(@Query("userId") String userId,
                                                  @Query("token") String token,
                                                  @Query("orderId") String orderId);


    @POST("api/v2/User/query-address")
    Observable<QueryAddressResponse> query_address(@Query("userId") String userId,
                                                   @Query("token") String token);
}
