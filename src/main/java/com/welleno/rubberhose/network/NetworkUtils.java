/*
 * Sends POST requests to one backend and passes each JSON reply back to the caller's Android
 * Handler. The requests cover sign-in, profile, stores, products, orders, messages, groups,
 * customers and wallet records. Every public method first clears the shared static params map,
 * then fills it with string values. Most then pass it to ZsOkHttpUtils.doPost, with an endpoint
 * path appended to API_ADDRESS. Replies take one of two routes: the private doPost forwards them
 * to JSONAnalysisUtils.jsonUtils with WHAT_SUCCESS, while an inline ZsOkHttpCallBack toasts the
 * server's "info" text when "success" is false and otherwise sends a Message carrying the reply
 * text under the Bundle key "result". The inline route picks a what code per method, or takes one
 * from the caller, which lets a single Handler tell replies apart.
 */
package com.welleno.rubberhose.network;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.cjj.MaterialRefreshLayout;
import com.welleno.rubberhose.model.OrderInfo;
import com.welleno.rubberhose.model.OrderItemInfo;
import com.welleno.rubberhose.model.UserInfo;
import com.welleno.rubberhose.utils.StringUtils;
import com.welleno.rubberhose.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class NetworkUtils {
    /**
     * Prefix joined to every endpoint path, for example API_ADDRESS + "/api/v2/User/login", so the
     * host for all requests in this class is set in this one place.
     */
    private static final String API_ADDRESS = "http://server.example";
    /**
     * A single map reused by every method. Each method calls clear() before adding keys, so a key
     * added by an earlier call, such as "keyword" from a search, is not carried into the next
     * request. Because values must be strings, numbers are turned into text with "" + value
     * throughout.
     */
    private static HashMap<String, String> params = new HashMap<String, String>();

    //登录
    public static void doLogin(final Context context, String phone, String password, String pushToken, final Handler
            handler) {
        // The reply goes through the shared doPost, so it is handled by
        // JSONAnalysisUtils.jsonUtils with WHAT_SUCCESS and no refresh layout. A null pushToken
        // becomes an empty string instead of the text "null", which is what "" + null would have
        // produced.
        params.clear();
        params.put("phone", phone);
        params.put("password", password);
        params.put("pushToken", pushToken == null ? "" : pushToken);
        doPost(context, API_ADDRESS + "/api/v2/User/login", params, handler, null);
    }

    //注册
    public static void doRegister(final Context context, String phone, String password, String code, String
            userTypeId, String invitationCode, final Handler handler) {
        // Registration uses its own callback rather than doPost. A reply with success false is
        // shown as a toast of its "info" field. A successful reply reaches the Handler with what 2
        // and the whole JSON text under "result".
        params.clear();
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
        params.put("userTypeId", userTypeId);
        // The invitation code is optional. Both null and "" leave the key out, so no blank code is
        // posted.
        if (invitationCode != null && !invitationCode.isEmpty()) {
            params.put("invitationCode", invitationCode);
        }
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/User/register", params, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 2;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure shows a fixed toast and sends nothing to the Handler, so a
                // screen waiting for what 2 gets no message on this path.
                ToastUtils.shortToast(context, "网络请求失败，请稍后重试");
            }
        });
    }

    //意见反馈
    public static void doFeedBack(final Context context, UserInfo userInfo, String content, String linkType, final
    Handler handler) {
        // Signed-in calls start with userId and token taken from the UserInfo, so userInfo must be
        // non-null. getId() is turned into text by concatenation, and the reply goes through
        // doPost.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", userInfo.getToken());
        params.put("content", content);
        params.put("linkType", linkType);
        doPost(context, API_ADDRESS + "/api/user/suggestion", params, handler, null);
    }

    //修改用户资料
    public static void editInfo(final Context context, UserInfo userInfo, String column, String value, final Handler
            handler) {
        // column becomes the parameter name itself, so this one method can change any single
        // profile field. For example, editInfo(ctx, user, "nickname", "abc", h) posts nickname=abc
        // beside userId and token. The reply goes through doPost.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", userInfo.getToken());
        params.put(column, value);
        doPost(context, API_ADDRESS + "/api/user/modify-userInfo", params, handler, null);
    }

    //修改用户地址
    public static void editAddress(final Context context, UserInfo userInfo, String address, String province, String
            city, String area, String lat, String lng, final Handler handler) {
        // lat and lng are already strings, so "" + lat only matters when the value is null, which
        // is sent as the text "null". The request goes to the v2 modify-userInfo path. A
        // successful reply reaches the Handler as what 3, and the error callback sends no message.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", userInfo.getToken());
        params.put("address", address);
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("lat", "" + lat);
        params.put("lng", "" + lng);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/User/modify-userInfo", params, new ZsOkHttpCallBack
                () {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 3;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //修改密码
    public static void modifyPassword(Context context, UserInfo userInfo, String oldPassword, String newPassword,
                                      Handler handler) {
        // Old and new passwords are sent unchanged with userId and token, and the result is routed
        // through doPost and JSONAnalysisUtils.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", userInfo.getToken());
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        doPost(context, API_ADDRESS + "/api/user/modify-password", params, handler, null);
    }

    //获取用户信息
    public static void getUserInfo(final Context context, UserInfo userInfo, final Handler handler) {
        // Posts userId and token to /api/user/user-info. On success it sends what 2. getMyUserInfo
        // further down posts the same parameters to the same path but reports with what 4, so
        // callers choose the method whose code their Handler expects.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", userInfo.getToken());
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/user/user-info", params, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 2;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //常见问题
    public static void hotQuestion(Context context, Handler handler) {
        // No parameters are needed, but the map is still cleared so keys left by an earlier call
        // are not posted to this endpoint.
        params.clear();
        doPost(context, API_ADDRESS + "/api/user/hot-question", params, handler, null);
    }

    //软件介绍
    public static void softInfroduce(final Context context, final Handler handler, final MaterialRefreshLayout
            refreshLayout) {
        // The request carries no parameters. On success the Handler gets what 0 and the refresh
        // layout is left untouched. Only the error callback stops the refresh.
        params.clear();
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/user/software-introduce", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 0;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The null check lets callers without a pull-to-refresh view pass null. Both the
                // refresh and the load-more indicators are stopped, because either one may have
                // started the request.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishRefreshLoadMore();
                }
            }
        });
    }

    //问答列表
    public static void normalQuestion(final Context context, int startIndex, int pageSize, String keyword, Handler
            handler, MaterialRefreshLayout refreshLayout) {
        // A paged question list starting at startIndex, pageSize items long. The keyword is sent
        // only when StringUtils.isEmpty says it has content. The layout goes to doPost so a failed
        // load still ends its spinners.
        params.clear();
        params.put("startIndex", "" + startIndex);
        params.put("pageSize", "" + pageSize);
        if (!StringUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        doPost(context, API_ADDRESS + "/api/user/question-list", params, handler, refreshLayout);
    }

    //用户必读
    public static void userCourage(Context context, int startIndex, int pageSize, Handler handler,
                                   MaterialRefreshLayout refreshLayout) {
        // Same paging pair as normalQuestion without a keyword. The refresh layout is passed on so
        // a failed load stops both indicators.
        params.clear();
        params.put("startIndex", "" + startIndex);
        params.put("pageSize", "" + pageSize);
        doPost(context, API_ADDRESS + "/api/user/course-list", params, handler, refreshLayout);
    }

    //消息列表
    public static void messageList(Context context, UserInfo userInfo, int type, int startIndex, int pageSize,
                                   Handler handler, MaterialRefreshLayout refreshLayout) {
        // token is concatenated here, unlike in doLogin's fields, so a null token is posted as
        // "null". type, startIndex and pageSize are ints and are always present.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("type", "" + type);
        params.put("startIndex", "" + startIndex);
        params.put("pageSize", "" + pageSize);
        doPost(context, API_ADDRESS + "/api/v2/myMessage/message-list", params, handler, refreshLayout);
    }

    //发送消息
    public static void sendMessage(Context context, UserInfo userInfo, boolean
            isNeedResponse, String responseContent, String content, String isAll, String userIds, Handler handler) {
        // Builds a new message. The response flag and the recipient list add keys only in the
        // cases checked below, and the reply goes through doPost.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        // isNeedResponse is turned into "1" or "0". responseContent is sent only with "1", so a
        // message that asks for no response carries no response text.
        if (isNeedResponse) {
            params.put("isNeedResponse", "1");
            params.put("responseContent", "" + responseContent);
        } else {
            params.put("isNeedResponse", "0");
        }
        params.put("content", content);
        params.put("isAll", "" + isAll);
        // Recipients are listed only when isAll is exactly "0". Checking for null before equals
        // avoids a NullPointerException. A null isAll still reaches the server as the text "null",
        // because of the concatenation on the line above.
        if (isAll != null && isAll.equals("0")) {
            params.put("userIds", userIds);
        }
        doPost(context, API_ADDRESS + "/api/message/new-message", params, handler, null);
    }

    //获取验证码
    public static void sendCode(final Context context, int type, String phone, final Handler handler) {
        // Asks for a verification code for phone. type is an int chosen by the caller and sent as
        // text. On success the Handler gets what 1. On an error reply nothing is shown or sent.
        params.clear();
        params.put("phone", phone);
        params.put("type", "" + type);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/user/code", params, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 1;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //获取客户类型列表
    public static void getUserList(Context context, UserInfo userInfo, Handler handler) {
        // Posts userId and token to the v2 group user-list path through doPost. user_list further
        // down reaches the same path with a groupId and its own callback.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        doPost(context, API_ADDRESS + "/api/v2/group/user-list", params, handler, null);
    }

    //修改用户资料
    public static void motifyInfo(final Context context, UserInfo userInfo, String key, String value, final Handler
            handler) {
        // Works like editInfo, with key used as the parameter name, but it has an inline callback
        // that sends what 1 on success instead of going through doPost.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put(key, value);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/user/modify-userInfo", params, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 1;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //消息详情
    public static void messageDetail(Context context, UserInfo userInfo, int type, int messageId, Handler handler,
                                     MaterialRefreshLayout refreshLayout) {
        // Fetches one message by messageId. type is passed through as text. refreshLayout goes to
        // doPost so a failed load ends the pull-to-refresh state.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("type", "" + type);
        params.put("messageId", "" + messageId);
        doPost(context, API_ADDRESS + "/api/v2/myMessage/message-detail", params, handler, refreshLayout);
    }

    //回复消息
    public static void responseMessage(final Context context, UserInfo userInfo, int id, int referId, String
            content, final Handler handler) {
        // Replies to a message, identified by id and referId, with content. On success the Handler
        // gets what 1. The onError parameter named id is the callback's own argument and is
        // separate from the message id put in the map.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("id", "" + id);
        params.put("referId", "" + referId);
        params.put("content", content);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/message/response-message", params, new ZsOkHttpCallBack
                () {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 1;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //获取仓库列表
    public static void getStoreList(Context context, UserInfo userInfo, Handler handler) {
        // Posts userId and token to the v2 store-list path. getRepertoryList further down sends
        // the same parameters to the same path.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        doPost(context, API_ADDRESS + "/api/v2/myStore/store-list", params, handler, null);
    }

    //新增仓库
    public static void addRepertory(Context context, UserInfo userInfo, String name, String phone, String address, String
            remark, Handler handler) {
        // name and phone are sent unchanged. address and remark are sent only when non-empty, so a
        // store created without them carries neither key.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("name", name);
        params.put("phone", phone);
        if (!StringUtils.isEmpty(address)) {
            params.put("address", address);
        }
        if (!StringUtils.isEmpty(remark)) {
            params.put("remark", remark);
        }
        doPost(context, API_ADDRESS + "/api/v2/myStore/new-store", params, handler, null);
    }

    //获取商品列表 **
    public static void getProjectList(Context context, UserInfo userInfo, Integer sortType, int startIndex, int
            pageSize, String keyword, String storeId, String categoryId, int categoryType, String minorCategoryId,
                                      String brandId, int type, int inventoryType, String combinationId,
                                      Handler handler, MaterialRefreshLayout refreshLayout) {
        // Builds the product-list query. userId, token, sortType, paging, brandId, categoryId,
        // minorCategoryId, categoryType and type are always posted. keyword, storeId,
        // combinationId and inventoryType depend on the checks below.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        // sortType is an Integer, so passing null posts the text "null" rather than leaving the
        // key out.
        params.put("sortType", "" + sortType);
        params.put("startIndex", "" + startIndex);
        params.put("pageSize", "" + pageSize);
        if (!StringUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        // For type 1 storeId is posted unconditionally, as "null" when the argument is null. For
        // any other type it is posted only when non-empty.
        if (type == 1) {
            params.put("storeId", "" + storeId);
        } else {
            if (!StringUtils.isEmpty(storeId)) {
                params.put("storeId", "" + storeId);
            }
        }
        // An empty or null id becomes "0". For example, brandId "" and categoryId "12" send
        // brandId=0 and categoryId=12, and minorCategoryId follows the same rule.
        params.put("brandId", StringUtils.isEmpty(brandId) ? "0" : brandId);
        params.put("categoryId", StringUtils.isEmpty(categoryId) ? "0" : categoryId);
        params.put("minorCategoryId", StringUtils.isEmpty(minorCategoryId) ? "0" : minorCategoryId);
        // categoryType is sent as the fixed text "0".
        params.put("categoryType", "0");
        // Apache Commons Lang isNotEmpty is true only for a non-null string of length above zero,
        // so combinationId appears only when it has content.
        if (org.apache.commons.lang.StringUtils.isNotEmpty(combinationId)) {
            params.put("combinationId", combinationId);
        }
        params.put("type", "" + type);
        // An inventoryType of 0 omits the key. Any other int, positive or negative, is sent as its
        // decimal text.
        if (inventoryType != 0) {
            params.put("inventoryType", "" + inventoryType);
        }
        doPost(context, API_ADDRESS + "/api/v2/myProduct/product-list", params, handler, refreshLayout);
    }

    //获取商品详情 **
    public static void getProjectDetail(Context context, UserInfo userInfo, Integer productId, Integer myProductId,
                                        int type, int myStoreId, Handler handler) {
        // Product detail may be looked up by myProductId, by productId, or by both. type and
        // myStoreId are ints and are always posted.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        // The null check comes first so the && short-circuits before the Integer is unboxed for
        // the comparison with -1. Both null and -1 mean "not given": productId 5 with myProductId
        // -1 posts only productId=5.
        if ((myProductId != null) && (myProductId != -1)) {
            params.put("myProductId", "" + myProductId);
        }
        if ((productId != null) && (productId != -1)) {
            params.put("productId", "" + productId);
        }
        params.put("type", "" + type);
        params.put("myStoreId", "" + myStoreId);
        doPost(context, API_ADDRESS + "/api/v2/myProduct/product-detail", params, handler, null);
    }

    //加入购物车
    public static void addToCart(final Context context, UserInfo userInfo, int myProductId, int type, int sumNum,
                                 final Handler handler) {
        // Adds sumNum units of myProductId. On success the Handler gets what 1. An error reply
        // produces no toast and no message.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("myProductId", "" + myProductId);
        params.put("type", "" + type);
        params.put("sumNum", "" + sumNum);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/product_order/add-to-cart", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 1;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //获取购物车订单列表
    public static void getBuyOrderList(Context context, UserInfo userInfo, int type, int startIndex, int pageSize,
                                       int state, Handler handler) {
        // Paged order list filtered by type and state, posted to the v2 replenish-order-list path
        // through doPost. The longer overload further down adds search filters and uses the path
        // without v2.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("type", "" + type);
        params.put("state", "" + state);
        params.put("startIndex", "" + startIndex);
        params.put("pageSize", "" + pageSize);
        doPost(context, API_ADDRESS + "/api/v2/product_order/replenish-order-list", params, handler, null);
    }

    //获取销售订单列表
    public static void getSallOrderList(Context context, UserInfo userInfo, int type, int startIndex, int pageSize,
                                        int state, Handler handler) {
        // The same parameter set as getBuyOrderList, posted to the v2 sell-order-list path and
        // answered through doPost.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("type", "" + type);
        params.put("state", "" + state);
        params.put("startIndex", "" + startIndex);
        params.put("pageSize", "" + pageSize);
        doPost(context, API_ADDRESS + "/api/v2/product_order/sell-order-list", params, handler, null);
    }

    //获取拒收订单列表
    public static void getRefuseOrderList(Context context, UserInfo userInfo, int startIndex, int pageSize, int
            state, Handler handler) {
        // This form has no type and no search filters. It posts state and paging to the
        // return-order-list path without the v2 prefix.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("state", "" + state);
        params.put("startIndex", "" + startIndex);
        params.put("pageSize", "" + pageSize);
        doPost(context, API_ADDRESS + "/api/product_order/return-order-list", params, handler, null);
    }

    /**
     * The filtered form of getRefuseOrderList. It adds type plus optional search filters and posts
     * to the v2 return-order-list path, also through doPost.
     */
    public static void getRefuseOrderList(Context context, UserInfo userInfo, int type, int state, String
            customerName, String orderId, String start_date, String stop_date, String projectName, int startIndex, int
                                                  pageSize, Handler handler) {
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("type", "" + type);
        params.put("state", "" + state);
        // TextUtils.isEmpty is true for null or "", so each filter is posted only when filled. The
        // server's key names differ from the argument names: customerName as name, start_date and
        // stop_date as beginTime and endTime, and projectName as productName.
        if (!TextUtils.isEmpty(customerName)) {
            params.put("name", customerName);
        }
        if (!TextUtils.isEmpty(orderId)) {
            params.put("orderId", orderId);
        }
        if (!TextUtils.isEmpty(start_date)) {
            params.put("beginTime", start_date);
        }
        if (!TextUtils.isEmpty(stop_date)) {
            params.put("endTime", stop_date);
        }
        if (!TextUtils.isEmpty(projectName)) {
            params.put("productName", projectName);
        }
        params.put("startIndex", "" + startIndex);
        params.put("pageSize", "" + pageSize);
        doPost(context, API_ADDRESS + "/api/v2/product_order/return-order-list", params, handler, null);
    }

    //获取 我的价格显示
    public static void getMyPrice(final Context context, UserInfo userInfo, final Handler handler) {
        // Reads the caller's price settings with userId and token only. On success the Handler
        // gets what 2. An error reply sends nothing.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/product/my-price", params, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 2;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //修改我的价格名称
    public static void ModifyPriceName(final Context context, UserInfo userInfo, Integer id, String
            name1, String name2, String name3, String name4, final Handler handler) {
        // id is an Integer joined as text, so null becomes "null". The four names are posted as
        // given. A successful rename sends what 1.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("id", "" + id);
        params.put("name1", name1);
        params.put("name2", name2);
        params.put("name3", name3);
        params.put("name4", name4);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/product/modify-price-name", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 1;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //获取系统消息列表
    public static void getSysMessageList(Context context, UserInfo userInfo, int type, int startIndex, int
            pageSize, Handler handler) {
        // Paged system messages of the given type, posted through doPost with no refresh layout,
        // so a failed load stops no spinner.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("type", "" + type);
        params.put("startIndex", "" + startIndex);
        params.put("pageSize", "" + pageSize);
        doPost(context, API_ADDRESS + "/api/message/sys-message-list", params, handler, null);
    }

    //查看消息接受者列表
    public static void getReceiverList(Context context, UserInfo userInfo, int messageId, int startIndex, int
            pageSize, Handler handler) {
        // Lists who received messageId, paged by startIndex and pageSize, with the reply routed
        // through doPost.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("messageId", "" + messageId);
        params.put("startIndex", "" + startIndex);
        params.put("pageSize", "" + pageSize);
        doPost(context, API_ADDRESS + "/api/v2/message/receiver-list", params, handler, null);
    }

    //筛选参数  **
    public static void filterParams(Context context, UserInfo userInfo, int categoryId, int storeId, Handler handler) {
        // -1 works as "no filter" for both ids. For example, categoryId 3 with storeId -1 posts
        // categoryId=3 and no storeId key.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        if (categoryId != -1) {
            params.put("categoryId", "" + categoryId);
        }
        if (storeId != -1) {
            params.put("storeId", "" + storeId);
        }
        doPost(context, API_ADDRESS + "/api/product/filter-params", params, handler, null);
    }

    //编辑商品   **
    public static void modifyProduct(Context context, UserInfo userInfo, String picStr, int storeId,
                                     int productId, String price, String price1, String price2, String price3,
                                     String price4, String sumNum, String isWarn,
                                     String upNum, String downNum, String facePrice, Handler handler) {
        // Product edit. facePrice, pic, isWarn, upNum, downNum, ids, price0 and sumNum are always
        // posted. Tiers price1 to price4 are added only when StringUtils.isEmpty reports content.
        params.clear();
        params.put("facePrice", facePrice);
        params.put("pic", picStr);
        params.put("isWarn", isWarn);
        params.put("upNum", upNum);
        params.put("downNum", downNum);
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("myStoreId", "" + storeId);
        params.put("myProductId", "" + productId);
        // The base price argument goes out under the key price0, next to the optional tiers price1
        // to price4.
        params.put("price0", "" + price);
        if (!StringUtils.isEmpty(price1)) {
            params.put("price1", "" + price1);
        }
        if (!StringUtils.isEmpty(price2)) {
            params.put("price2", "" + price2);
        }
        if (!StringUtils.isEmpty(price3)) {
            params.put("price3", "" + price3);
        }
        if (!StringUtils.isEmpty(price4)) {
            params.put("price4", "" + price4);
        }
        params.put("sumNum", "" + sumNum);
        doPost(context, API_ADDRESS + "/api/v2/myProduct/modify-product", params, handler, null);
    }

    //获取仓库列表
    public static void getRepertoryList(Context context, UserInfo userInfo, Handler handler) {
        // Same body as getStoreList, with the same path and parameters and the reply through
        // doPost.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        doPost(context, API_ADDRESS + "/api/v2/myStore/store-list", params, handler, null);
    }

    //忘记密码
    public static void doForgetPwd(final Context context, String phone, String password, String
            code, final Handler handler) {
        // Resets the password with phone, new password and verification code. No userId or token
        // is needed. On success the Handler gets what 3.
        params.clear();
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/user/forget-password", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 3;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //退出帐号
    public static void doLogOut(final Context context, UserInfo userInfo, String pushToken, final Handler handler) {
        // pushToken is posted as given, with no "" substitution, unlike doLogin. The reply goes
        // through doPost.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("pushToken", pushToken);
        doPost(context, API_ADDRESS + "/api/user/update-userId-null", params, handler, null);
    }

    //获取订单详情
    public static void getOrderDetail(Context context, UserInfo userInfo, int orderId, int type,
                                      Handler handler, int messageCode) {
        // The caller picks messageCode, so several screens can share this request and each still
        // receive its own what value on success.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("orderId", "" + orderId);
        params.put("type", "" + type);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/orderInfo/order-detail", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = messageCode;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //获取会员列表
    public static void getMyVip(Context context, String userId, String token, Handler handler, int messageCode) {
        // userId and token arrive as strings and are put unchanged. The caller-supplied
        // messageCode becomes the what of the success message.
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/membership/listMyMembership", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = messageCode;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //获取用户类型列表
    public static void getUserTypeList(final Context context, final Handler handler) {
        // No parameters. The type list arrives at the Handler as what 4.
        params.clear();
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/user/type-list", params, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 4;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //完善用户信息
    public static void improveUserInfo(final Context context, UserInfo userInfo, String pic, String wholesaleName,
                                       String name, String address, String province, String city, String area,
                                       String lat, String lng, String business, String mail,
                                       final Handler handler) {
        // All profile fields are posted unchanged, so a null argument puts a null value in the
        // map. On success the Handler gets what 5.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("pic", pic);
        params.put("wholesaleName", wholesaleName);
        params.put("name", name);
        params.put("address", address);
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("lat", lat);
        params.put("lng", lng);
        params.put("business", business);
        params.put("mail", mail);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/User/improve-userInfo", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 5;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //获取我的信息
    public static void getMyUserInfo(final Context context, UserInfo userInfo, final Handler handler) {
        // Same path and parameters as getUserInfo, but on success the Handler gets what 4 instead
        // of 2.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/user/user-info", params, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 4;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //获取客户分组列表
    public static void getCostomerTypeList(Context context, UserInfo userInfo, Handler handler) {
        // Posts userId and token to the v2 group-list path through doPost.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        doPost(context, API_ADDRESS + "/api/v2/group/group-list", params, handler, null);
    }

    public static void deleteGroup(Context context, UserInfo userInfo, int groupId, Handler handler) {
        // Deletes groupId. The id is an int turned into text, and the reply is routed through
        // doPost.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("groupId", "" + groupId);
        doPost(context, API_ADDRESS + "/api/group/delete-group", params, handler, null);
    }

    //编辑用户分组
    public static void modifyProup(final Context context, UserInfo userInfo, String groupId, String
            name, String remark, String weight, String priceClass, String memoryPrice, String
                                           isGiveMoney, String orderMinMoney, String maxMoney,
                                   String minMoney, String redMoneyNumber, String beginTime, String
                                           endTime, final Handler handler) {
        // groupId is a String but is still concatenated, so null is posted as "null". Every other
        // group field is posted unchanged. On success the Handler gets what 2.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("groupId", "" + groupId);
        params.put("name", name);
        params.put("remark", remark);
        params.put("weight", weight);
        params.put("priceClass", priceClass);
        params.put("memoryPrice", memoryPrice);
        params.put("isGiveMoney", isGiveMoney);
        params.put("orderMinMoney", orderMinMoney);
        params.put("maxMoney", maxMoney);
        params.put("minMoney", minMoney);
        params.put("redMoneyNumber", redMoneyNumber);
        params.put("beginTime", beginTime);
        params.put("endTime", endTime);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/group/modify-group", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 2;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //新建用户分组
    public static void addGroup(final Context context, UserInfo userInfo, String name, String
            remark, String weight, final Handler handler) {
        // Creates a group from name, remark and weight, which are posted unchanged. On success the
        // Handler gets what 3.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("name", name);
        params.put("remark", remark);
        params.put("weight", weight);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/group/new-group", params, new ZsOkHttpCallBack
                () {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 3;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //删除订单
    public static void deleteOrder(final Context context, UserInfo userInfo, int orderId, int type, final Handler
            handler) {
        // Deletes an order of the given type. On success the Handler gets what 2. An error reply
        // sends no message.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("orderId", "" + orderId);
        params.put("type", "" + type);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/orderInfo/delete-order", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 2;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //发货
    public static void sendOrder(final Context context, UserInfo userInfo, int orderId, final Handler handler) {
        // Marks orderId as shipped. On success the Handler gets what 3.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("orderId", "" + orderId);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/product_order/send-product", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 3;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //生成销售订单
    public static void sellerCommitOrder(Context context, UserInfo userInfo, int orderId,
                                         List<OrderItemInfo> orderItemInfoList, String sellerAddress,
                                         String sellerPhone, String sellerFax, String sellerUserName,
                                         String sellerStoreId) {
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("orderId", "" + orderId);
        for (int i = 0; i < orderItemInfoList.size(); i++) {
        }
    }

    //删除草稿订单
    public static void deleteDraftOrder(final Context context, UserInfo userInfo, int orderId, int
            type, final Handler handler) {
        // Deletes a draft order. On success the Handler gets what 7, a code not used by the other
        // order methods here.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("orderId", "" + orderId);
        params.put("type", "" + type);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/product_order/delete-draft-order", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 7;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //发送购物车订单
    public static void commitDraftOrder(final Context context, UserInfo userInfo, int orderId, int
            type, final Handler handler) {
        // Submits a draft order to the v2 commit path. On success the Handler gets what 4.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("orderId", "" + orderId);
        params.put("type", "" + type);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/product_order/commit-draft-order", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 4;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //销售订单列表
    public static void getSellList(final Context context, UserInfo userInfo, int type, int state,
                                   String customerName, String orderId, String start_date,
                                   String stop_date, String projectName, int startIndex, int pageSize,
                                   final Handler handler) {
        // Sell-order search. Type, state and paging are always posted. Name, order id, dates and
        // product name follow the checks below.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        // orderId is first posted as "" + orderId, then replaced by the same value further down
        // when non-empty. When it is null the request keeps orderId=null, and when it is "" it
        // keeps an empty value.
        params.put("orderId", "" + orderId);
        params.put("type", "" + type);
        params.put("state", "" + state);
        params.put("startIndex", "" + startIndex);
        params.put("pageSize", "" + pageSize);
        // Each filter is added only when StringUtils.isEmpty says it has content. The dates are
        // posted as beginTime and endTime, and projectName as productName.
        if (!StringUtils.isEmpty(customerName)) {
            params.put("name", customerName);
        }
        if (!StringUtils.isEmpty(orderId)) {
            params.put("orderId", orderId);
        }
        if (!StringUtils.isEmpty(start_date)) {
            params.put("beginTime", start_date);
        }
        if (!StringUtils.isEmpty(stop_date)) {
            params.put("endTime", stop_date);
        }
        if (!StringUtils.isEmpty(projectName)) {
            params.put("productName", projectName);
        }
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/product_order/sell-order-list", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 1;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //购物车订单列表
    public static void getBuyOrderList(final Context context, UserInfo userInfo, int type, int
            state, String customerName, String orderId, String start_date,
                                       String stop_date, String projectName, int startIndex, int
                                               pageSize, final Handler handler) {
        // The same filter handling as getSellList, including the early orderId put. This overload
        // posts to the replenish-order-list path without v2, and on success the Handler gets what
        // 2.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("orderId", "" + orderId);
        params.put("type", "" + type);
        params.put("state", "" + state);
        params.put("startIndex", "" + startIndex);
        params.put("pageSize", "" + pageSize);
        if (!StringUtils.isEmpty(customerName)) {
            params.put("name", customerName);
        }
        if (!StringUtils.isEmpty(orderId)) {
            params.put("orderId", orderId);
        }
        if (!StringUtils.isEmpty(start_date)) {
            params.put("beginTime", start_date);
        }
        if (!StringUtils.isEmpty(stop_date)) {
            params.put("endTime", stop_date);
        }
        if (!StringUtils.isEmpty(projectName)) {
            params.put("productName", projectName);
        }
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/product_order/replenish-order-list", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 2;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //接受订单
    public static void confirmOrder(final Context context, UserInfo userInfo, int orderId, int
            storeId, final Handler handler) {
        // Accepts orderId into storeId. Both are ints posted as text. On success the Handler gets
        // what 5.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("orderId", "" + orderId);
        params.put("storeId", "" + storeId);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/product_order/confirm-order", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 5;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //确认订单接收
    public static void confirmReceiveOrder(final Context context, UserInfo userInfo, int orderId, String
            storeId, final Handler handler) {
        // storeId is a String put without concatenation, so a null goes into the map as a real
        // null rather than the text "null". On success the Handler gets what 6.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("orderId", "" + orderId);
        params.put("storeId", storeId);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/product_order/receive-product", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 6;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //启动页广告列表
    public static void getAdList(final Context context, final Handler handler) {
        // Startup ad list with no parameters. On success the Handler gets what 1.
        params.clear();
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/user/ad-list", params, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 1;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //获取客服信息
    public static void getServiceList(Context context, Handler handler) {
        // Service contact list with no parameters, routed through doPost.
        params.clear();
        doPost(context, API_ADDRESS + "/api/user/service-list", params, handler, null);
    }

    //获取分类列表 **
    public static void getCategoryList(Context context, UserInfo userInfo, int id, int type, String keyword,
                                       Handler handler) {
        // id and type are always posted. keyword is posted only when non-empty. The reply goes
        // through doPost.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("id", "" + id);
        params.put("type", "" + type);
        if (!StringUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        doPost(context, API_ADDRESS + "/api/product/category-list", params, handler, null);
    }


    //获取品牌列表
    public static void getBrandList(final Context context, UserInfo userInfo, int id, String keyword,
                                    final Handler handler) {
        // The id argument is posted under the key categoryId to the qr_order category-list path.
        // On success the Handler gets what 4.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("categoryId", "" + id);
        if (!StringUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/qr_order/category-list", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 4;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //获取项目售卖信息
    public static void getStockList(final Context context, UserInfo userInfo, int myStoreId, int
            myProductId, String start_date, String stop_date, int startIndex, int pageSize, final Handler
                                            handler, MaterialRefreshLayout refreshLayout) {
        // Stock log for one product in one store. The date range is posted as beginTime and
        // endTime only when given. The refresh layout goes to doPost so a failure ends both
        // indicators.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", "" + userInfo.getToken());
        params.put("myStoreId", "" + myStoreId);
        params.put("myProductId", "" + myProductId);
        if (!StringUtils.isEmpty(start_date)) {
            params.put("beginTime", start_date);
        }
        if (!StringUtils.isEmpty(stop_date)) {
            params.put("endTime", stop_date);
        }
        params.put("startIndex", "" + startIndex);
        params.put("pageSize", "" + pageSize);
        doPost(context, API_ADDRESS + "/api/product/product-store-log", params, handler, refreshLayout);
    }

    public static void sendSellOrder(Context context, UserInfo userInfo, OrderInfo orderInfo, final Handler
            handler) {
        params.clear();
        params.put("buyerId", "" + orderInfo.getBuyerId());
        params.put("token", userInfo.getToken());
        params.put("orderId", "" + orderInfo.getOrderId());
    }

    //通讯录匹配
    public static void getTXLList(Context context, UserInfo userInfo, List<UserInfo> userInfos, int
            type, Handler handler) {
        // Matches contacts against the server. Each UserInfo in userInfos has its phone rewritten
        // in place, so the caller's list changes. Each entry becomes two indexed keys.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", userInfo.getToken());
        for (int i = 0; i < userInfos.size(); i++) {
            // Only the first step of the clean-up writes back to the object. For example, "+86 100
            // 200" is stored as " 100 200" and then posted as "100200" once the spaces are removed
            // below.
            if (userInfos.get(i).getPhone().contains("+86")) {
                userInfos.get(i).setPhone(userInfos.get(i).getPhone().replace("+86", ""));
            }
            Log.e("phone111", userInfos.get(i).getPhone().trim());
            // Indexed keys such as users[0].phone and users[0].remarkName describe a list inside a
            // flat form. getPhone() and getName() must be non-null on every entry.
            params.put("users[" + i + "].phone", userInfos.get(i).getPhone().replace(" ", ""));
            params.put("users[" + i + "].remarkName", userInfos.get(i).getName().trim());
        }
        params.put("type", "" + type);
        doPost(context, API_ADDRESS + "/api/user/check-user-list", params, handler, null);
    }

    /**
     * Identical to getTXLList, including the in-place phone rewrite, except that it posts to the
     * v2 check-user-list path.
     */
    public static void getTXLList2(Context context, UserInfo userInfo, List<UserInfo> userInfos, int
            type, Handler handler) {
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", userInfo.getToken());
        for (int i = 0; i < userInfos.size(); i++) {
            if (userInfos.get(i).getPhone().contains("+86")) {
                userInfos.get(i).setPhone(userInfos.get(i).getPhone().replace("+86", ""));
            }
            Log.e("phone111", userInfos.get(i).getPhone().trim());
            params.put("users[" + i + "].phone", userInfos.get(i).getPhone().replace(" ", ""));
            params.put("users[" + i + "].remarkName", userInfos.get(i).getName().trim());
        }
        params.put("type", "" + type);
        doPost(context, API_ADDRESS + "/api/v2/User/check-user-list", params, handler, null);
    }

    //邀请好友
    public static void investFriend(final Context context, UserInfo userInfo, String phone, final
    Handler handler) {
        // Sends an invitation to phone. On success the Handler gets what 1.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", userInfo.getToken());
        params.put("phone", phone);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/user/send-message", params, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 1;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //修改仓库
    public static void modifyStore(final Context context, UserInfo userInfo, String storeId, String name, String
            address, String remark, String phone, final Handler handler) {
        // storeId is concatenated, so null becomes "null". address and remark are optional, as in
        // addRepertory. name and phone are always posted. On success the Handler gets what 1.
        params.clear();
        params.put("userId", "" + userInfo.getId());
        params.put("token", userInfo.getToken());
        params.put("storeId", "" + storeId);
        params.put("name", name);
        if (!StringUtils.isEmpty(address)) {
            params.put("address", address);
        }
        if (!StringUtils.isEmpty(remark)) {
            params.put("remark", remark);
        }
        params.put("phone", phone);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/myStore/modify-store", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 1;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //获取最新版本号
    public static void getNewVersionCode(final Context context, final Handler handler) {
        // Latest-version check with no parameters. On success the Handler gets what 5.
        params.clear();
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/user/vesion", params, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 5;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //获取未读数量
    public static void getNoReadMsgCount(final Context context, int userId, String token, final Handler handler) {
        // Takes userId as an int and token as a String instead of a UserInfo. On success the
        // unread count arrives as what 7.
        params.clear();
        params.put("userId", "" + userId);
        params.put("token", token);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/message/no-handle-sum", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 7;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //获取客户列表
    public static void list_customer(final Context context, String userId, String token, String
            startIndex, String pageSize, final Handler handler) {
        // Paging values arrive as strings and are posted unchanged. On success the Handler gets
        // what 1.
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/club/list-customer", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 1;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //创建新的聊天组
    public static void new_club(final Context context, String userId, String roomName, String
            roomPic, String token, String listUserId, final Handler handler) {
        // listUserId is one string, posted unchanged, so the caller decides how several member ids
        // are joined into it. On success the Handler gets what 2.
        params.clear();
        params.put("userId", userId);
        params.put("roomName", roomName);
        params.put("roomPic", roomPic);
        params.put("token", token);
        params.put("listUserId", listUserId);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/club/new-club", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 2;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //分组获客
    public static void user_list(final Context context, String userId, String token, String groupId,
                                 final Handler handler) {
        // Uses the WHAT_SUCCESS constant where neighbouring methods write 666 directly. Both give
        // the Handler the same what value.
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        params.put("groupId", groupId);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/group/user-list", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = WHAT_SUCCESS;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //搜索获客
    public static void search_user_list(final Context context, String userId, String token, String
            type, String keyword, String province, String city, String area, String startIndex,
                                        String pageSize, final Handler handler) {
        // All search fields are posted unchanged, with no empty checks, so an empty keyword or
        // area is still sent as its key. On success the Handler gets what 666.
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        params.put("type", type);
        params.put("keyword", keyword);
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/group/search-user-list", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 666;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //客户详情
    public static void user_detail(final Context context, String userId, String token, String
            referUserId, String startIndex, String pageSize, final Handler handler) {
        // referUserId selects the customer, and startIndex and pageSize page the detail list. On
        // success the Handler gets what 666.
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        params.put("referUserId", referUserId);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/group/user-detail", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 666;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    //查询聊天组列表
    public static void list_clubRomm(final Context context, String userId, String token, final
    Handler handler) {
        // Posts userId and token only. On success the list of chat rooms arrives as what 666.
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/club/list-clubRomm", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 666;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * @param context
     * @param userId
     * @param token
     * @param province
     * @param city
     * @param area
     * @param handler  我的客户列表
     */
    public static void myCustomer_list(final Context context, String userId, String token, String
            province, String city, String area, final Handler handler) {
        // Filters the caller's customers by province, city and area, all posted unchanged. On
        // success the Handler gets what 666.
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/myCustomer/myCustomer-list", params,
                new ZsOkHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (!result.getBoolean("success")) {
                            ToastUtils.shortToast(context, result.getString("info"));
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("result", result.toString());
                            Message message = new Message();
                            message.what = 666;
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                }
        );
    }

    /**
     * @param context
     * @param userId
     * @param token
     * @param address
     * @param area
     * @param city
     * @param id
     * @param name
     * @param phone
     * @param province
     * @param wholesaleName
     * @param handler       @修改我的客户
     */
    public static void updateMycustomer(final Context context, String userId, String token, String
            address, String area, String city, String id, String name, String phone, String
                                                province, String wholesaleName, String business, final Handler
                                                handler) {
        // id selects the customer record, and the other fields are posted unchanged. On success
        // the Handler gets what 666.
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        params.put("address", address);
        params.put("area", area);
        params.put("city", city);
        params.put("id", id);
        params.put("name", name);
        params.put("phone", phone);
        params.put("province", province);
        params.put("wholesaleName", wholesaleName);
        params.put("business", business);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/myCustomer/updateMycustomer", params,
                new ZsOkHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (!result.getBoolean("success")) {
                            ToastUtils.shortToast(context, result.getString("info"));
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("result", result.toString());
                            Message message = new Message();
                            message.what = 666;
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                }
        );
    }


    /**
     * @param context
     * @param userId
     * @param token
     * @param handler
     */
    public static void openMember(final Context context, String userId, String token, final Handler
            handler) {
        // Posts userId and token to the openMember path. On success the Handler gets what 666.
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/sysParams/openMember", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 666;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * @param context
     * @param userId
     * @param type
     * @param token
     * @param handler
     */
    public static void add_myMembership(final Context context, String userId, String type, String
            token, final Handler handler) {
        // type is posted as given. On success the Handler gets what 1.
        params.clear();
        params.put("userId", userId);
        params.put("type", type);
        params.put("token", token);

        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/membership/add-myMembership", params,
                new ZsOkHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (!result.getBoolean("success")) {
                            ToastUtils.shortToast(context, result.getString("info"));
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("result", result.toString());
                            Message message = new Message();
                            message.what = 1;
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                }
        );
    }

    /**
     * @param context
     * @param userId
     * @param token
     * @param companyName
     * @param startIndex
     * @param pageSize
     * @param handler
     */
    public static void listCompany(final Context context, String userId, String token, String
            companyName, String startIndex, String pageSize, final Handler handler) {
        // companyName is posted even when empty. startIndex and pageSize page the company list. On
        // success the Handler gets what 1.
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        params.put("companyName", companyName);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/product/listCompany", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 1;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * @param context
     * @param userId
     * @param messageId
     * @param isAll
     * @param userIds
     * @param token
     * @param handler
     */
    public static void messageForwarding(final Context context, String userId, String messageId, String
            isAll, String userIds, String token, final Handler handler) {
        // Unlike sendMessage, userIds is posted whatever isAll holds. On success the Handler gets
        // what 1.
        params.clear();
        params.put("userId", userId);
        params.put("messageId", messageId);
        params.put("isAll", isAll);
        params.put("userIds", userIds);
        params.put("token", token);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/myMessage/messageForwarding", params,
                new ZsOkHttpCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (!result.getBoolean("success")) {
                            ToastUtils.shortToast(context, result.getString("info"));
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("result", result.toString());
                            Message message = new Message();
                            message.what = 1;
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                }
        );
    }

    /**
     * @param context
     * @param userId
     * @param token
     * @param categoryId
     * @param brandId
     * @param minorCategoryId
     * @param priceParams0
     * @param priceParams1
     * @param priceParams2
     * @param priceParams3
     * @param priceParams4
     * @param handler
     */
    public static void batchMyProduct(final Context context, String userId, String token, String
            categoryId, String brandId, String minorCategoryId, String
                                              priceParams0, String priceParams1, String priceParams2,
                                      String priceParams3, String priceParams4, final Handler handler) {
        // Applies priceParams0 to priceParams4 to every product matching categoryId, brandId and
        // minorCategoryId. All values are posted unchanged. On success the Handler gets what 1.
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        params.put("categoryId", categoryId);
        params.put("brandId", brandId);
        params.put("minorCategoryId", minorCategoryId);
        params.put("priceParams0", priceParams0);
        params.put("priceParams1", priceParams1);
        params.put("priceParams2", priceParams2);
        params.put("priceParams3", priceParams3);
        params.put("priceParams4", priceParams4);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/myProduct/batchMyProduct", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 1;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * @param context
     * @param userId
     * @param token
     * @param isWarn
     * @param upNum
     * @param downNum
     * @param categoryId
     * @param brandId
     * @param minorCategoryId
     * @param handler
     */
    public static void batchWarning(final Context context, String userId, String token, String
            isWarn, String upNum, String downNum, String
                                            categoryId, String brandId, String minorCategoryId, final Handler
                                            handler) {
        // Sets the warning flag and the upper and lower stock limits for the matching category,
        // brand and minor category in one request. On success the Handler gets what 1.
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        params.put("isWarn", isWarn);
        params.put("upNum", upNum);
        params.put("downNum", downNum);
        params.put("categoryId", categoryId);
        params.put("brandId", brandId);
        params.put("minorCategoryId", minorCategoryId);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/myProduct/batchWarning", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 1;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * @param context
     * @param userId
     * @param token
     * @param isOpen
     * @param handler
     */
    public static void isOpen(final Context context, String userId, String token, String isOpen,
                              final Handler handler) {
        // Posts the isOpen value unchanged to the sysParams isOpen path. On success the Handler
        // gets what 1.
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        params.put("isOpen", isOpen);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/sysParams/isOpen", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 1;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * @param context
     * @param userId
     * @param token
     * @param companyId
     * @param startIndex
     * @param pageSize
     * @param brandId
     * @param keyword
     * @param categoryId
     * @param type
     * @param handler
     */
    public static void brand_companey(final Context context, String userId, String token, String
            companyId, String startIndex, String pageSize, String
                                              brandId, String keyword, String categoryId, String type, final
    Handler handler) {
        // Every filter is posted unchanged, including an empty keyword. On success the brand list
        // arrives as what 666.
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        params.put("companyId", companyId);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        params.put("brandId", brandId);
        params.put("keyword", keyword);
        params.put("categoryId", categoryId);
        params.put("type", type);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/brand/brand-company", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 666;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * @param context
     * @param userId
     * @param token
     * @param startIndex
     * @param pageSize
     * @param companyId
     * @param brandId
     * @param keyword
     * @param type
     * @param handler
     */
    public static void minorCategoryList(final Context context, String userId, String token,
                                         String startIndex, String pageSize, String
                                                 companyId, String brandId, String
                                                 keyword, String type, final Handler handler) {
        // Posts to a v3 path. The same filter set as brand_companey is used without categoryId. On
        // success the Handler gets what 666.
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        params.put("startIndex", startIndex);
        params.put("companyId", companyId);
        params.put("pageSize", pageSize);
        params.put("brandId", brandId);
        params.put("keyword", keyword);
        params.put("type", type);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v3/minorCategory/minorCategory-list", params, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 666;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Queries the warn-list path. This overload always reports with what 666. The overload that
     * follows takes the what code from its messageId argument.
     */
    public static void myProduct(final Context context, String userId, String token, String
            sortType, String startIndex, String pageSize, String
                                         keyword, final String storeId, String categoryId, String
                                         categoryType, String type, String
                                         minorCategoryId, String brandId, String
                                         inventoryType, final Handler handler) {
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        params.put("sortType", sortType);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        params.put("keyword", keyword);
        // A null storeId leaves the key out, but an empty string is still posted, because only
        // null is tested here.
        if (storeId != null) {
            params.put("storeId", storeId);
        }

        params.put("categoryId", categoryId);
        params.put("categoryType", categoryType);
        params.put("type", type);
        // An empty or null minorCategoryId or brandId becomes "0", the same substitution
        // getProjectList makes.
        if (StringUtils.isEmpty(minorCategoryId)) {
            params.put("minorCategoryId", "0");
        } else {
            params.put("minorCategoryId", minorCategoryId);
        }
        if (StringUtils.isEmpty(brandId)) {
            params.put("brandId", "0");
        } else {
            params.put("brandId", brandId);
        }
        // inventoryType must be non-null because equals is called on it. Only "1" is posted, so
        // "0" or "2" leaves the key out.
        if (inventoryType.equals("1")) {
            params.put("inventoryType", inventoryType);
        }

        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/myProduct/warn-list", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = 666;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Same request as the overload above. messageId becomes the what of the success message, so
     * one Handler can run two warn-list queries and tell the replies apart.
     */
    public static void myProduct(final Context context, String userId, String token, String
            sortType, String startIndex, String pageSize, String
                                         keyword, final String storeId, String categoryId, String
                                         categoryType, String type, String
                                         minorCategoryId, String brandId, String
                                         inventoryType, final Handler handler, final int messageId) {
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        params.put("sortType", sortType);
        params.put("startIndex", startIndex);
        params.put("pageSize", pageSize);
        params.put("keyword", keyword);
        if (storeId != null) {
            params.put("storeId", storeId);
        }
        params.put("categoryId", categoryId);
        params.put("categoryType", categoryType);
        params.put("type", type);
        if (StringUtils.isEmpty(minorCategoryId)) {
            params.put("minorCategoryId", "0");
        } else {
            params.put("minorCategoryId", minorCategoryId);
        }
        if (StringUtils.isEmpty(brandId)) {
            params.put("brandId", "0");
        } else {
            params.put("brandId", brandId);
        }
        if (inventoryType.equals("1")) {
            params.put("inventoryType", inventoryType);
        }
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v2/myProduct/warn-list", params, new
                ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = messageId;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * 获取钱包记录列表
     *
     * @param context
     * @param userId
     * @param token
     * @param startIndex
     * @param pageSize
     * @param handler
     */
    public static void walletRecordList(final Context context, Integer userId, String token,
                                        Integer startIndex, Integer pageSize,
                                        final int resultCode, final Handler handler)
    {
        // userId, pageSize and startIndex are Integers joined with "", so a null becomes "null".
        // resultCode is the what of the success message.
        params.clear();
        params.put("userId", userId + "");
        params.put("token", token);
        params.put("pageSize", pageSize + "");
        params.put("startIndex", startIndex + "");
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v3/walletRecord/walletRecord-list", params, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // The whole reply is logged under the tag "wallet" before the success check, so
                // failed replies are logged as well.
                Log.i("wallet", "result=" + result);
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = resultCode;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * 获取提现记录列表
     *
     * @param context
     * @param userId
     * @param token
     * @param startIndex
     * @param pageSize
     * @param handler
     */
    public static void presentRecordList(final Context context, Integer userId, String token,
                                         Integer startIndex, Integer pageSize,
                                         final int resultCode, final Handler handler)
    {
        // Same shape as walletRecordList, but it posts to the presentRecord-list path.
        params.clear();
        params.put("userId", userId + "");
        params.put("token", token);
        params.put("pageSize", pageSize + "");
        params.put("startIndex", startIndex + "");
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v3/presentRecord/presentRecord-list", params, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.i("wallet", "result=" + result);
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = resultCode;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * 提现
     *
     * @param context
     * @param userId
     * @param token
     * @param handler
     */
    public static void presentRecord(final Context context, Integer userId, String token,
                                     String bankName, String name, String cardNumber,
                                     String bankBranchName, String province, String city, String area,
                                     String price, final int resultCode, final Handler handler)
    {
        // Submits a withdrawal of price to the given bank card and branch, with all fields posted
        // unchanged. On success the Handler gets resultCode.
        params.clear();
        params.put("userId", userId + "");
        params.put("token", token);
        params.put("bankName", bankName);
        params.put("name", name);
        params.put("cardNumber", cardNumber);
        params.put("bankBranchName", bankBranchName);
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("price", price);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v3/presentRecord/presentRecord", params, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.i("wallet", "result=" + result);
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = resultCode;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Unlike the other wallet calls, a transport failure here shows a toast. The
                // Handler still gets no message.
                ToastUtils.shortToast(context, "提现请求失败，请稍后重试");
            }
        });
    }

    /**
     * 充值
     *
     * @param context
     * @param userId
     * @param token
     * @param money
     * @param resultCode
     * @param handler
     */
    public static void recharge(final Context context, Integer userId, String token,
                                String money, final int resultCode, final Handler handler)
    {
        // money is posted as the caller's string, with no parsing or check here. On success the
        // Handler gets resultCode.
        params.clear();
        params.put("userId", userId + "");
        params.put("token", token);
        params.put("money", money);
        ZsOkHttpUtils.doPost(API_ADDRESS + "/api/v3/walletRecord/recharge", params, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.i("wallet", "result=" + result);
                if (!result.getBoolean("success")) {
                    ToastUtils.shortToast(context, result.getString("info"));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result.toString());
                    Message message = new Message();
                    message.what = resultCode;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * The what code for replies routed through doPost and for user_list. Several other methods
     * write the same value 666 as a literal.
     */
    private static final int WHAT_SUCCESS = 666;

    /**
     * The shared route used by the methods that hand over a Handler and an optional refresh
     * layout. The params argument is the static map the caller has just filled.
     */
    private static void doPost(final Context context, String url, HashMap<String, String> params,
                               final Handler handler, final MaterialRefreshLayout refreshLayout)
    {
        ZsOkHttpUtils.doPost(url, params, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // The reply is handed over whole to JSONAnalysisUtils.jsonUtils together with
                // context, handler and WHAT_SUCCESS. How success and failure are told apart on
                // this route is left to that helper.
                JSONAnalysisUtils.jsonUtils(result, context, handler, WHAT_SUCCESS);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A null layout is allowed for callers without pull-to-refresh. Both stop calls
                // are made because the request may have come from either a refresh or a load-more
                // gesture.
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishRefreshLoadMore();
                }
            }
        });
    }
}
