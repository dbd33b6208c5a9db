/*
 * Builds form requests for customer groups, join applications and customer records and posts them
 * to fixed backend URLs through ZsOkHttpUtils. Each public method clears the shared static map,
 * fills it with userId and token plus its own fields, and passes it to doPost. The reply reaches
 * the caller's Handler through JSONAnalysisUtils: a Message whose what is resultCode when the
 * server reports success, or -1 when it refuses or the request fails.
 */
package com.welleno.rubberhose.network;

import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;
import com.welleno.rubberhose.model.GroupInfo;

import java.util.HashMap;

import okhttp3.Call;

import org.apache.commons.lang.StringUtils;

public class CustomerHttpUtils {
    /**
     * Shared by every method and cleared at the start of each call, so fields from an earlier
     * request are not carried into a later one, but a second call overwrites the first call's
     * fields.
     */
    private static HashMap<String,String> params = new HashMap<>();

    /**
     * Unlike BrandQrCodeHttpUtils, the URL is not logged; a JSON reply goes to jsonUtils, and any
     * error goes to jsonUtilsFailure, which reports what -1 whatever resultCode the caller chose.
     */
    private static void doPost(final Context context, String url, HashMap<String, String> params, final Handler handler, final Integer resultCode){

        ZsOkHttpUtils.doPost(url, params, new ZsOkHttpCallBack() {

            @Override
            public void onSuccess(JSONObject result) {
                JSONAnalysisUtils.jsonUtils(result,context,handler,resultCode);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                JSONAnalysisUtils.jsonUtilsFailure(context, handler);
            }
        });

    }

    public static void applyList(final Context context, String userId, String token, Integer startIndex, Integer pageSize, final Handler handler, final Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);
        // startIndex + "" gives "0" for 0 and "null" for a null Integer, so the paging fields are
        // always present.
        params.put("startIndex",startIndex+"");
        params.put("pageSize",pageSize+"");

        doPost(context, "http://backend.example/api/group/apply-user-list", params, handler, resultCode);
    }

    public static void getCustomerCategoryList(final Context context, String userId, String token, final Handler handler, final Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);

        doPost(context, "http://backend.example/api/group/group-list", params, handler, resultCode);
    }

    /**
     * groupInfo must be non-null because its getters are called directly; a null name or remark is
     * stored as a null map value, and the weight is turned into text, so 3 becomes "3".
     */
    public static void addCustomerCategory(final Context context, String userId, String token, GroupInfo groupInfo, final Handler handler, final Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);
        params.put("name",groupInfo.getName());
        params.put("remark",groupInfo.getRemark());
        params.put("weight",groupInfo.getWeight()+"");

        doPost(context, "http://backend.example/api/group/new-group", params, handler, resultCode);
    }

    /**
     * Only the group's id is sent; name, remark and weight are not.
     */
    public static void deleteCustomerCategory(final Context context, String userId, String token, GroupInfo groupInfo, final Handler handler, final Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);
        params.put("groupId",groupInfo.getId()+"");

        doPost(context, "http://backend.example/api/group/delete-group", params, handler, resultCode);
    }

    /**
     * Sends the whole group record, the id plus name, remark and weight, so a null id goes out as
     * "null" and a null name or remark as a null value.
     */
    public static void editCustomerCategory(final Context context, String userId, String token, GroupInfo groupInfo, final Handler handler, final Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);
        params.put("groupId",groupInfo.getId()+"");
        params.put("name",groupInfo.getName());
        params.put("remark",groupInfo.getRemark());
        params.put("weight",groupInfo.getWeight()+"");

        doPost(context, "http://backend.example/api/group/modify-group", params, handler, resultCode);
    }

    public static void customerManageHome(final Context context, String userId, String token, final Handler handler, final Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);

        doPost(context, "http://backend.example/api/v2/group/user-list", params, handler, resultCode);
    }

    /**
     * Every filter is stored as given, null or empty included, with no checks here.
     */
    public static void searchCustomerList(final Context context, String userId, String token,
                                          String keyword, String province, String city, String area,
                                          Integer startIndex, Integer pageSize, final Handler handler,
                                          final Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);
        params.put("keyword",keyword);
        params.put("province",province);
        params.put("city",city);
        params.put("area",area);
        params.put("startIndex",startIndex+"");
        params.put("pageSize",pageSize+"");

        doPost(context, "http://backend.example/api/v2/group/search-user-list", params, handler, resultCode);
    }

    public static void searchAllCustomerList(final Context context, String userId, String token,
                                            String keywords, Integer startIndex, Integer pageSize,
                                            final Handler handler, final Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);
        params.put("keyword",keywords);
        params.put("startIndex",startIndex+"");
        params.put("pageSize",pageSize+"");

        doPost(context, "http://backend.example/api/group/search-all-list", params, handler, resultCode);
    }

    public static void customerApplyAdd(final Context context,String creditType, String creditAmount, String userId, String token, Integer referUserId, Integer groupId,
                                        String remark, final Handler handler, final Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);
        params.put("referUserId",referUserId+"");
        params.put("groupId",groupId+"");
        // creditType and creditAmount are turned into text with + "", so a null becomes "null".
        params.put("creditType",creditType+"");
        params.put("creditAmount",creditAmount+"");
        params.put("groupId",groupId+"");
        // remark is added only when commons-lang isNotBlank is true, so null, "" and "  " are all
        // left out.
        if(StringUtils.isNotBlank(remark))
            params.put("remark",remark+"");
        doPost(context, "http://backend.example/api/v2/group/new-apply", params, handler, resultCode);
    }

    public static void deleteCustomerApply(final Context context,String userId, String token, Integer referUserId,final Handler handler, final Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);
        params.put("referUserId",referUserId+"");

        doPost(context, "http://backend.example/api/v2/group/delete-user", params, handler, resultCode);
    }

    /**
     * Unlike customerApplyAdd, remark, creditType and creditAmount are stored as given, so a null
     * stays null rather than becoming "null" or being skipped.
     */
    public static void customerApplyAgree(final Context context,String creditType, String creditAmount, String userId, String token, Integer referUserId, Integer applyId,
                                          String remark, Integer groupId, final Handler handler, final Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);
        params.put("referUserId",referUserId+"");
        params.put("applyId",applyId+"");
        params.put("groupId",groupId+"");
        params.put("remark",remark);
        params.put("creditType",creditType);
        params.put("creditAmount",creditAmount);
        doPost(context, "http://backend.example/api/group/agree-apply", params, handler, resultCode);
    }

    /**
     * Takes userId as an Integer, unlike the other methods, and converts it with + "", so a null
     * id is sent as "null".
     */
    public static void customerApplyDelete(final Context context, Integer userId, String token,
                                         Integer applyId, final Handler handler,
                                         final Integer resultCode){
        params.clear();
        params.put("userId", userId+"");
        params.put("token",token);
        params.put("applyId",applyId+"");
        doPost(context, "http://backend.example/api/group/delete-apply", params, handler, resultCode);
    }

    /**
     * Fetches one customer by referUserId; the reply reaches the Handler the same way as every
     * other call here.
     */
    public static void customerDetail(final Context context, String userId, String token,
                                      Integer referUserId, final Handler handler, final Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);
        params.put("referUserId",referUserId+"");

        doPost(context, "http://backend.example/api/group/user-detail", params, handler, resultCode);
    }

    /**
     * Sends remark, group and credit fields together on each edit; remark, creditType and
     * creditAmount are stored as given, while referUserId and groupId are turned into text.
     */
    public static void customerEdit(final Context context, String userId, String token,
                                    Integer referUserId, String remark, Integer groupId, String creditType,
                                    String creditAmount, final Handler handler, final Integer resultCode){
        params.clear();
        params.put("userId",userId);
        params.put("token",token);
        params.put("referUserId",referUserId+"");
        params.put("remark",remark);
        params.put("groupId",groupId+"");
        params.put("creditType",creditType);
        params.put("creditAmount",creditAmount);
        doPost(context, "http://backend.example/api/v2/group/modify-user", params, handler, resultCode);
    }


}
