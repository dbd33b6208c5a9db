package com.welleno.rubberhose.network;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cjj.MaterialRefreshLayout;

import java.util.HashMap;

import okhttp3.Call;

public class NetworkUtilsHYY {
    private static HashMap<String, String> params = new HashMap<>();

    private static void doPost(Context context, String url, HashMap<String, String> params, final Handler handler,
                               final int resultCode, final MaterialRefreshLayout materialRefreshLayout) {
        ZsOkHttpUtils.doPost(url, params, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONAnalysisUtils.jsonUtils(json, context, handler, resultCode);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (null != materialRefreshLayout) {
                    materialRefreshLayout.finishRefresh();
                    materialRefreshLayout.finishRefreshLoadMore();
                }
                JSONAnalysisUtils.jsonUtilsError(context, handler, resultCode);
            }
        });
    }


    //<editor-fold desc="进销存">
    /**
     * 基础进销存报表
     *
     * @param userId              用户ID（必填）
     * @param token               令牌（必填）
     * @param day                 日期类型：
     *                            -1: 自定义日期，startTime，endTime有效
     *                            0: 全部
     *                            1: 今天
     *                            2: 近一周
     *                            3: 近一月
     *                            4: 近三月
     * @param type                产品来源
     *                            1:自营订单
     *                            2:零供订单
     * @param orderType           订单状态
     *                            5:待审核
     *                            10:待出库
     *                            15:待发货
     *                            20:待签收
     *                            25:待自提
     *                            30:已完成
     *                            35:已取消
     *                            40:审核拒绝
     * @param orderId             订单号
     * @param customerId          客户名字
     * @param createUserName      下单人
     * @param startTime           开始时间
     * @param endTime             结束时间
     * @param categoryIds         商品类目id，多个类目id用逗号隔开
     * @param brandIds            品牌id，多个品牌id用逗号隔开
     * @param salesmanUserId      业务员ID
     * @param storeId             门店ID
     * @param province            省
     * @param city                市
     * @param area                区
     * @param roleApp             用户类型：
     *                            0: 游客
     *                            1: 分销APP
     *                            2: Web
     *                            3: 批发商APP
     *                            4: 消费者APP
     *                            5: 供应商APP
     *                            6: 运营商APP
     *                            7: 分销店长APP(供货商)
     *                            8: 分销店员APP(供货商)
     *                            9: 后台
     *                            10: 小程序
     * @param startIndex          数据库搜寻起点
     * @param pageSize            数据搜索范围
     * @param what                回调消息标识
     * @param handler             handler
     */
    public static void getBasicalReport(Context context, int userId, String token, int day, int type, int orderType, String orderId, String customerId,
                                        String createUserName, String startTime, String endTime, String categoryIds, String brandIds,
                                        int salesmanUserId, int storeId, String province, String city, String area,
                                        int roleApp, int startIndex, int pageSize,  int what, Handler handler) {
        params.clear();
        params.put("userId", userId + "");
        params.put("startIndex", startIndex + "");
        params.put("token", token);
        params.put("pageSize", pageSize + "");
        params.put("roleApp", roleApp + "");

        if (-1 != day) {
            params.put("day", day + "");
        }
        if (type != 0) {
            params.put("type",type + "");
        }
        if (orderType != 0) {
            params.put("orderType", orderType + "");
        }

        if (!TextUtils.isEmpty(orderId)) {
            params.put("orderNumber", orderId);
        }
        if (!TextUtils.isEmpty(customerId)) {
            params.put("customerName", customerId);
        }
        if (!TextUtils.isEmpty(createUserName)) {
            params.put("createUserName",createUserName);
        }
        if (!TextUtils.isEmpty(startTime)) {
            params.put("startTime",startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            params.put("endTime",endTime);
        }
        if (!TextUtils.isEmpty(categoryIds)) {
            params.put("categoryIds",categoryIds);
        }
        if (!TextUtils.isEmpty(brandIds)) {
            params.put("brandIds",brandIds);
        }
        if (-1 != salesmanUserId) {
            params.put("salesmanUserId", salesmanUserId + "");
        }
        if (-1 != storeId) {
            params.put("storeId", storeId + "");
        }
        if (!TextUtils.isEmpty(province)) {
            params.put("province", province);
        }
        if (!TextUtils.isEmpty(city)) {
            params.put("city", city);
        }
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }

        doPost(context, "http://backend.example/api/v2/orderInfo/list-basics-report", params, handler, what, null);
    }

    /**
     * 商品进销存报表
     *
     * @param userId              用户ID
     * @param token               令牌
     * @param day                 日期类型：
     *                            -1：自定義日期区间
     *                            0：全部
     *                            1：今天
     *                            2：近一周
     *                            3：近一月
     *                            4：近三月
     * @param sortSum             销售数量排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param sortPrice           销售金额排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param sortProfit          毛利润排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param sortPercentage      毛利润率排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param roleApp             用户类型：
     *                            0: 游客
     *                            1: 分销APP
     *                            2: Web
     *                            3: 批发商APP
     *                            4: 消费者APP
     *                            5: 供应商APP
     *                            6: 运营商APP
     *                            7: 分销店长APP(供货商)
     *                            8: 分销店员APP(供货商)
     *                            9: 后台
     *                            10: 小程序
     * @param startIndex          数据库搜寻起点
     * @param pageSize            数据搜索范围
     * @param what                回调消息标识
     * @param handler             handler
     */
    public static void httpGetSalesReport(Context context,int userId, String token, int day, int sortSum, int sortPrice, int sortProfit, int sortPercentage,
                                          int roleApp, int startIndex, int pageSize, int what, Handler handler) {
        params.clear();
        params.put("userId", userId + "");
        params.put("token", token);
        params.put("roleApp", roleApp + "");
        if (-1 != day) {
            params.put("day", day + "");
        }
        params.put("startIndex", startIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("sortSum", sortSum + "");
        params.put("sortPrice", sortPrice + "");
        params.put("sortProfit", sortProfit + "");
        params.put("sortPercentage", sortPercentage + "");
        doPost(context, "http://backend.example/api/v2/orderInfo/list-sales-report", params, handler, what, null);
    }

    /**
     * 零货商零供销售进货统计报表
     *
     * @param userId              用户ID
     * @param token               令牌
     * @param day                 日期类型：
     *                            -1：自定義日期区间
     *                            0：全部
     *                            1：今天
     *                            2：近一周
     *                            3：近一月
     *                            4：近三月
     * @param sortSum             采购数量排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param sortPrice           采购金额排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param roleApp             用户类型：
     *                            0: 游客
     *                            1: 分销APP
     *                            2: Web
     *                            3: 批发商APP
     *                            4: 消费者APP
     *                            5: 供应商APP
     *                            6: 运营商APP
     *                            7: 分销店长APP(供货商)
     *                            8: 分销店员APP(供货商)
     *                            9: 后台
     *                            10: 小程序
     * @param startIndex          数据库搜寻起点
     * @param pageSize            数据搜索范围
     * @param what                回调消息标识
     * @param handler             handler
     */
    public static void httpGetOrderReport(Context context,int userId, String token, int day, int sortSum, int sortPrice,
                                          int roleApp, int startIndex, int pageSize, int what, Handler handler) {
        params.clear();
        params.put("userId", userId + "");
        params.put("token", token);
        params.put("roleApp", roleApp + "");
        if (-1 != day) {
            params.put("day", day + "");
        }
        params.put("startIndex", startIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("sortSum", sortSum + "");
        params.put("sortPrice", sortPrice + "");


        doPost(context, "http://backend.example/api/v2/orderInfo/list-purchase-report", params, handler, what, null);
    }

    /**
     * 员工销售统计报表
     *
     * @param userId              用户ID
     * @param token               令牌
     * @param day                 日期类型：
     *                            -1：自定義日期区间
     *                            0：全部
     *                            1：今天
     *                            2：近一周
     *                            3：近一月
     *                            4：近三月
     * @param sortSum             销售数量排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param sortProfit          毛利润排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param sortPrice           销售金额排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param sortPercentage      毛利润率排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param salesmanUserId      业务员ID，-1 时不传
     * @param startTime           开始时间
     * @param endTime             结束时间
     * @param roleApp             用户类型：
     *                            0: 游客
     *                            1: 分销APP
     *                            2: Web
     *                            3: 批发商APP
     *                            4: 消费者APP
     *                            5: 供应商APP
     *                            6: 运营商APP
     *                            7: 分销店长APP(供货商)
     *                            8: 分销店员APP(供货商)
     *                            9: 后台
     *                            10: 小程序
     * @param startIndex          数据库搜寻起点
     * @param pageSize            数据搜索范围
     * @param what                回调消息标识
     * @param handler             handler
     */
    public static void httpGetSalesManSummary(Context context,int userId, String token, int day, int sortSum, int sortProfit,
                                              int sortPrice, int sortPercentage, int salesmanUserId, String startTime, String endTime,
                                              int roleApp, int startIndex, int pageSize, int what, Handler handler) {
        params.clear();
        params.put("userId", userId + "");
        params.put("token", token);
        params.put("roleApp", roleApp + "");
        params.put("startIndex", startIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("sortSum", sortSum + "");
        params.put("sortPrice", sortPrice + "");
        params.put("sortProfit", sortProfit + "");
        params.put("sortPercentage", sortPercentage + "");

        if (-1 != day) {
            params.put("day", day + "");
        }
        if (-1 != salesmanUserId) {
            params.put("salesmanUserId", salesmanUserId + "");
        }
        if (!TextUtils.isEmpty(startTime)) {
            params.put("startTime", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            params.put("endTime", endTime);
        }
        doPost(context, "http://backend.example/api/v2/orderInfo/list-salesman-report", params, handler, what, null);
    }

    /**
     * 平台客户回款统计报表
     * 我的客户汇总
     * @param userId              用户ID
     * @param token               令牌
     * @param day                 日期类型：
     *                            -1：自定義日期区间
     *                            0：全部
     *                            1：今天
     *                            2：近一周
     *                            3：近一月
     *                            4：近三月
     * @param sortSum             销售数量排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param sortProfit          毛利润排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param sortPrice           销售金额排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param sortPercentage      毛利润率排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param buyerId             客户ID
     * @param startTime           开始时间
     * @param endTime             结束时间
     * @param ttype               报表类型，决定请求平台客户还是我的客户接口
     * @param roleApp             用户类型：
     *                            0: 游客
     *                            1: 分销APP
     *                            2: Web
     *                            3: 批发商APP
     *                            4: 消费者APP
     *                            5: 供应商APP
     *                            6: 运营商APP
     *                            7: 分销店长APP(供货商)
     *                            8: 分销店员APP(供货商)
     *                            9: 后台
     *                            10: 小程序
     * @param startIndex          数据库搜寻起点
     * @param pageSize            数据搜索范围
     * @param resultCode          回调消息标识
     * @param handler             handler
     */
    public static void httpGetCustomerSummary(Context context,int userId, String token, int day, int sortSum, int sortProfit, int sortPrice, int sortPercentage,
                                              int buyerId, String startTime, String endTime,String ttype, int roleApp, int startIndex, int pageSize, int resultCode, Handler handler) {
        params.clear();
        params.put("userId", userId + "");
        params.put("token", token);
        params.put("roleApp", roleApp + "");
        if (-1 != day) {
            params.put("day", day + "");
        }
        params.put("startIndex", startIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("sortSum", sortSum + "");
        params.put("sortPrice", sortPrice + "");
        params.put("sortProfit", sortProfit + "");
        params.put("sortPercentage", sortPercentage + "");

        if (-1 != buyerId) {
            params.put("buyerId", buyerId + "");
        }
        if (!TextUtils.isEmpty(startTime)) {
            params.put("startTime", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            params.put("endTime", endTime);
        }
        if("按销售报表的平台客户".equals(ttype)){
            doPost(context, "http://backend.example/api/v2/orderInfo/list-customer-report", params, handler, resultCode, null);
        }else{
            doPost(context, "http://backend.example/api/v2/orderInfo/list-myCustomer-report", params, handler, resultCode, null);
        }

    }

    /**
     * 地区销售汇总
     *
     * @param userId              用户ID
     * @param token               令牌
     * @param day                 日期类型：
     *                            -1：自定義日期区间
     *                            0：全部
     *                            1：今天
     *                            2：近一周
     *                            3：近一月
     *                            4：近三月
     * @param sortSum             销售数量排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param sortProfit          毛利润排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param sortPrice           销售金额排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param sortPercentage      毛利润率排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param province            省
     * @param city                市
     * @param area                区
     * @param startTime           开始时间
     * @param endTime             结束时间
     * @param roleApp             用户类型：
     *                            0: 游客
     *                            1: 分销APP
     *                            2: Web
     *                            3: 批发商APP
     *                            4: 消费者APP
     *                            5: 供应商APP
     *                            6: 运营商APP
     *                            7: 分销店长APP(供货商)
     *                            8: 分销店员APP(供货商)
     *                            9: 后台
     *                            10: 小程序
     * @param startIndex          数据库搜寻起点
     * @param pageSize            数据搜索范围
     * @param what                回调消息标识
     * @param handler             handler
     */
    public static void httpGetAreaSummary(Context context,int userId, String token, int day, int sortSum, int sortProfit, int sortPrice, int sortPercentage,
                                          String province, String city,String area, String startTime, String endTime, int roleApp, int startIndex,
                                          int pageSize, int what, Handler handler) {
        params.clear();
        params.put("userId", userId + "");
        params.put("token", token);
        params.put("roleApp", roleApp + "");
        params.put("startIndex", startIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("sortSum", sortSum + "");
        params.put("sortPrice", sortPrice + "");
        params.put("sortProfit", sortProfit + "");
        params.put("sortPercentage", sortPercentage + "");

        if (-1 != day) {
            params.put("day", day + "");
        }
        if (!TextUtils.isEmpty(province)) {
            params.put("province", province+"");
        }
        if (!TextUtils.isEmpty(city)) {
            params.put("city", city+"");
        }
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area+"");
        }
        if (!TextUtils.isEmpty(startTime)) {
            params.put("startTime", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            params.put("endTime", endTime);
        }

        doPost(context, "http://backend.example/api/v2/orderInfo/list-area-report", params, handler, what, null);
    }

    /**
     * 品牌销售汇总
     *
     * @param userId              用户ID
     * @param token               令牌
     * @param day                 日期类型：
     *                            -1：自定義日期区间
     *                            0：全部
     *                            1：今天
     *                            2：近一周
     *                            3：近一月
     *                            4：近三月
     * @param userType            用户类型：
     *                            0：全部
     *                            1：供应商
     *                            2：分销商
     *                            4：游客
     * @param sortSum             销售数量排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param sortProfit          毛利润排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param sortPrice           销售金额排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param sortPercentage      毛利润率排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param categoryIds         商品类目id，多个类目id用逗号隔开
     * @param brandIds            品牌id，多个品牌id用逗号隔开
     * @param startTime           开始时间
     * @param endTime             结束时间
     * @param roleApp             用户类型：
     *                            0: 游客
     *                            1: 分销APP
     *                            2: Web
     *                            3: 批发商APP
     *                            4: 消费者APP
     *                            5: 供应商APP
     *                            6: 运营商APP
     *                            7: 分销店长APP(供货商)
     *                            8: 分销店员APP(供货商)
     *                            9: 后台
     *                            10: 小程序
     * @param startIndex          数据库搜寻起点
     * @param pageSize            数据搜索范围
     * @param what                回调消息标识
     * @param handler             handler
     */
    public static void httpGetBrandSummary(Context context,int userId, String token, int day, int userType, int sortSum, int sortProfit, int sortPrice, int sortPercentage,
                                           String categoryIds, String brandIds, String startTime, String endTime, int roleApp, int startIndex, int pageSize,
                                           int what, Handler handler) {
        params.clear();
        params.put("userId", userId + "");
        params.put("token", token);
        params.put("roleApp", roleApp + "");
        params.put("startIndex", startIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("sortSum", sortSum + "");
        params.put("sortPrice", sortPrice + "");
        params.put("userType", userType + "");

        if (-1 != sortProfit) {
            params.put("sortProfit", sortProfit + "");
        }
        if (-1 != sortPercentage) {
            params.put("sortPercentage", sortPercentage + "");
        }
        if (!TextUtils.isEmpty(categoryIds)) {
            params.put("categoryIds", categoryIds);
        }
        if (!TextUtils.isEmpty(brandIds)) {
            params.put("brandIds", brandIds);
        }
        if (-1 != day) {
            params.put("day", day + "");
        }
        if (!TextUtils.isEmpty(startTime)) {
            params.put("startTime", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            params.put("endTime", endTime);
        }

        doPost(context, "http://backend.example/api/v2/orderInfo/list-brand-report", params, handler, what, null);
    }

    /**
     * 零供商零供回款统计---进货报表的平台供应商汇总
     * 供应商报表汇总
     *
     * @param userId              用户ID
     * @param token               令牌
     * @param day                 日期类型：
     *                            -1：自定義日期区间
     *                            0：全部
     *                            1：今天
     *                            2：近一周
     *                            3：近一月
     *                            4：近三月
     * @param sortSum             销售数量排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param sortProfit          毛利润排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param sortPrice           采购金额排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param sortPercentage      毛利润率排序：
     *                            0：不加入排序
     *                            1：降序
     *                            2：升序
     * @param sellerId            供应商ID，-1 时不传
     * @param startTime           开始时间
     * @param endTime             结束时间
     * @param ttype               报表类型，决定请求平台供应商还是我的供应商接口
     * @param roleApp             用户类型：
     *                            0: 游客
     *                            1: 分销APP
     *                            2: Web
     *                            3: 批发商APP
     *                            4: 消费者APP
     *                            5: 供应商APP
     *                            6: 运营商APP
     *                            7: 分销店长APP(供货商)
     *                            8: 分销店员APP(供货商)
     *                            9: 后台
     *                            10: 小程序
     * @param startIndex          数据库搜寻起点
     * @param pageSize            数据搜索范围
     * @param resultCode          回调消息标识
     * @param handler             handler
     */
    public static void httpGetSupplySummary(Context context,int userId, String token, int day, int sortSum, int sortProfit, int sortPrice, int sortPercentage, int sellerId,
                                            String startTime, String endTime, String ttype, int roleApp, int startIndex, int pageSize, int resultCode, Handler handler) {
        params.clear();
        params.put("userId", userId + "");
        params.put("token", token);
        params.put("roleApp", roleApp + "");
        params.put("startIndex", startIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("sortSum", sortSum + "");
        params.put("sortPrice", sortPrice + "");
        params.put("sortProfit", sortProfit + "");
        params.put("sortPercentage", sortPercentage + "");
        if (-1 != sellerId) {
            params.put("sellerId", sellerId + "");
        }
        if (-1 != day) {
            params.put("day", day + "");
        }
        if (!TextUtils.isEmpty(startTime)) {
            params.put("startTime", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            params.put("endTime", endTime);
        }
        if("按进货报表的平台供应商汇总".equals(ttype)){
            doPost(context, "http://backend.example/api/v2/orderInfo/list-supplier-report", params, handler, resultCode, null);
        }else{
            doPost(context, "http://backend.example/api/v2/orderInfo/list-mySupplier-report", params, handler, resultCode, null);
        }

    }

    /**
     * 业务员列表
     *
     * @param userId              用户ID
     * @param token               令牌
     * @param startIndex          数据库搜寻起点
     * @param pageSize            数据搜索范围
     * @param resultCode          回调消息标识
     * @param handler             handler
     */
    public static void httpGetSalesMan(Context context,int userId, String token, int startIndex, int pageSize, int resultCode, Handler handler) {
        params.clear();
        params.put("userId", userId + "");
        params.put("token", token);
        params.put("startIndex", startIndex + "");
        params.put("pageSize", pageSize + "");
        doPost(context, "http://backend.example/api/v2/User/list-salesman", params, handler, resultCode, null);
    }

    /**
     * 商家我的客户列表(平台客户)
     *
     * @param userId              用户ID
     * @param token               令牌
     * @param province            省
     * @param city                市
     * @param area                区
     * @param resultCode          回调消息标识
     * @param handler             handler
     */
    public static void myCustomer_list(Context context,String userId, String token, String province, String city,
                                       String area, int resultCode, Handler handler) {
        params.clear();
        params.put("userId", userId);
        params.put("token", token);
        if (!TextUtils.isEmpty(province)) {
            params.put("province", province);
        }
        if (!TextUtils.isEmpty(city)) {
            params.put("city", city);
        }
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }
        doPost(context, "http://backend.example/api/v2/myCustomer/myCustomer-list", params, handler, resultCode, null);
    }

    /**
     * 个人销售统计报表 业务员报表详情
     *
     * @param userId              用户ID
     * @param token               令牌
     * @param type                订单类型：
     *                            0：全部
     *                            1：物流
     *                            2：自提
     * @param salesmanUserId      业务员ID
     * @param startIndex          数据库搜寻起点
     * @param pageSize            数据搜索范围
     * @param resultCode          回调消息标识
     * @param roleApp             用户类型
     * @param handler             handler
     */
    public static void httpGetSalesManDetailSummary(Context context,int userId, String token, int type, int salesmanUserId,
                                                    int startIndex, int pageSize, int resultCode, int roleApp, Handler handler) {
        params.clear();
        params.put("userId", userId + "");
        params.put("roleApp", roleApp + "");
        params.put("token", token);
        params.put("startIndex", startIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("type", type + "");
        params.put("salesmanUserId", salesmanUserId + "");
        doPost(context, "http://backend.example/api/v2/orderInfo/list-salesman-detail", params, handler, resultCode, null);
    }

    /**
     * 平台客户回款统计--货款明细
     *
     * @param userId              用户ID
     * @param token               令牌
     * @param orderPayment        还款方式：
     *                            0.全部
     *                            1.现结
     *                            2.账期
     * @param buyerId             客户ID
     * @param ttype               报表类型，决定请求平台客户还是我的客户接口
     * @param startIndex          数据库搜寻起点
     * @param pageSize            数据搜索范围
     * @param resultCode          回调消息标识
     * @param handler             handler
     */
    public static void httpGetCustomerDetailSummary(Context context,int userId, String token, int orderPayment, int buyerId,String ttype,
                                                    int startIndex, int pageSize, int resultCode, Handler handler) {
        params.clear();
        params.put("userId", userId + "");
        params.put("token", token);
        params.put("startIndex", startIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("orderPayment", orderPayment + "");
        params.put("buyerId", buyerId + "");

        if("按销售报表的平台客户".equals(ttype)){
            doPost(context, "http://backend.example/api/v2/orderInfo/list-customer-detail", params, handler, resultCode, null);
        }else{
            doPost(context, "http://backend.example/api/v2/orderInfo/list-myCustomer-detail", params, handler, resultCode, null);
        }
    }

    /**
     * 品牌销售汇总--商品报表详情
     *
     * @param userId              用户ID
     * @param token               令牌
     * @param type                订单类型：
     *                            0：全部
     *                            1：物流
     *                            2：自提
     * @param brandId             品牌ID
     * @param userType            用户类型
     *                            0：全部
     *                            1：供应商
     *                            2：分销商
     *                            4：游客
     * @param startIndex          数据库搜寻起点
     * @param pageSize            数据搜索范围
     * @param resultCode          回调消息标识
     * @param handler             handler
     */
    public static void httpGetBrandDetailSummary(Context context,int userId, String token, int type, int brandId, int userType, int startIndex,
                                                 int pageSize, int resultCode, Handler handler) {
        params.clear();
        params.put("userId", userId + "");
        params.put("token", token);
        params.put("startIndex", startIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("type", type + "");
        params.put("brandId", brandId + "");
        params.put("userType", userType + "");
        doPost(context, "http://backend.example/api/v2/orderInfo/list-brand-detail", params, handler, resultCode, null);
    }

    /**
     * 地区销售汇总--商品报表详情
     *
     * @param userId              用户ID
     * @param token               令牌
     * @param type                订单类型：
     *                            0：全部
     *                            1：物流
     *                            2：自提
     * @param province            省
     * @param city                市
     * @param area                区
     * @param startIndex          数据库搜寻起点
     * @param pageSize            数据搜索范围
     * @param resultCode          回调消息标识
     * @param handler             handler
     */
    public static void httpGetAreaDetailSummary(Context context,int userId, String token, int type, String province, String city, String area,
                                                int startIndex, int pageSize, int resultCode, Handler handler) {
        params.clear();
        params.put("userId", userId + "");
        params.put("token", token);
        params.put("startIndex", startIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("type", type + "");
        params.put("province", province + "");
        params.put("city", city + "");
        params.put("area", area);
        doPost(context, "http://backend.example/api/v2/orderInfo/list-area-detail", params, handler, resultCode, null);
    }

    /**
     * 零供商零供回款统计---供应商报表详情
     *
     * @param userId              用户ID
     * @param token               令牌
     * @param orderPayment        还款方式
     * 参数：
     * 0.全部
     * 1.现结
     * 2.账期
     * @param sellerId            供应商ID
     * @param ttype               报表类型，决定请求平台供应商还是我的供应商接口
     * @param startIndex          数据库搜寻起点
     * @param pageSize            数据搜索范围
     * @param resultCode          回调消息标识
     * @param handler             handler
     */
    public static void httpGetSupplyDetailSummary(Context context,int userId, String token, int orderPayment, int sellerId,String ttype,
                                                  int startIndex, int pageSize, int resultCode, Handler handler) {
        params.clear();
        params.put("userId", userId + "");
        params.put("token", token);
        params.put("startIndex", startIndex + "");
        params.put("pageSize", pageSize + "");
        params.put("orderPayment", orderPayment + "");
        params.put("sellerId", sellerId + "");
        if("按进货报表的平台供应商".equals(ttype)){
            doPost(context, "http://backend.example/api/v2/orderInfo/list-suppiler-detail", params, handler, resultCode, null);
        }else{
            doPost(context, "http://backend.example/api/v2/orderInfo/list-mySupplier-detail", params, handler, resultCode, null);
        }

    }

    /**
     * 品牌筛选
     *
     * @param userId     用户ID
     * @param token      令牌
     * @param ids        品牌类目id
     * @param type       1为品牌类目列表，2为品牌列表
     * @param keyword    搜索关键字（根据商品类目名搜索或根据品牌名搜索，keyword不为空，根据keyword搜索）
     * @param resultCode 回调消息标识
     * @param handler    handler
     */
    public static void httpGetBrandScreen(Context context,int userId, String token, int ids, int type, String keyword, int resultCode,Handler handler) {
        params.clear();
        params.put("userId", userId + "");
        params.put("token", token);
        params.put("id", ids + "");
        params.put("type", type+"");
        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        doPost(context, "http://backend.example/api/v2/brand/category-list", params, handler, resultCode, null);    }
    //</editor-fold>


    /**
     * 退货报表
     *
     * @param userId             用户ID
     * @param token              令牌
     * @param day                缺省项 日期类型： -1：自定義日期区间 0：全部 1：今天 2：近一周 3：近一月 4：近三月
     * @param type               退货单类型：  1->退货单  2->售后维修单  3->售后退货单
     * @param sortPrice          缺省项：销售金额排序： 0：不加入排序 1：降序 2：升序
     * @param sortSum            缺省项 退货数量排序：0：不加入排序 1：降序 2：升序
     * @param isManual           缺省项 退货类型  1 手工退货单 0 正常退货单
     * @param sellerId           缺省项 供应商ID
     * @param orderId            缺省项 订单号
     * @param createUserName     缺省项 操作人名
     * @param startTime          缺省项 开始时间
     * @param endTime            缺省项 结束时间
     * @param salesmanUserId     缺省项 业务员ID
     * @param brandIds           缺省项 品牌id，多个品牌id用逗号隔开
     * @param categoryIds        缺省项 商品类目id，多个类目id用逗号隔开
     * @param province           缺省项 省
     * @param city               缺省项 市
     * @param area               缺省项 区
     * @param roleApp            用户类型：     0: 游客    1: 分销APP   2: Web  3: 批发商APP   4: 消费者APP    5: 供应商APP   6: 运营商APP   7: 分销店长APP(供货商)   8: 分销店员APP(供货商)   9: 后台  10: 小程序
     * @param startIndex         数据库搜寻起点
     * @param pageSize           数据搜索范围
     * @param what               回调消息标识
     * @param handler            handler
     */
    public static void getReturnReportReport(Context context, int userId, String token, int day, int type, int sortPrice, int sortSum, int isManual,
                                             int sellerId, String orderId, String createUserName, String startTime, String endTime,
                                             int salesmanUserId, String brandIds, String categoryIds, String province, String city, String area,
                                             int roleApp, int startIndex, int pageSize,
                                             int what, Handler handler) {
        params.clear();
        params.put("userId", userId + "");
        params.put("startIndex", startIndex + "");
        params.put("token", token);
        params.put("type", type + "");
        params.put("pageSize", pageSize + "");
        params.put("roleApp", roleApp + "");
        params.put("sortPrice", sortPrice + "");
        params.put("sortSum", sortSum + "");

        if (-1 != day) {
            params.put("day", day + "");
        }
        if (-1 != isManual) {
            params.put("isManual", isManual + "");
        }
        if (-1 != sellerId) {
            params.put("sellerId", sellerId + "");
        }

        if (!TextUtils.isEmpty(orderId)) {
            params.put("orderNumber", orderId);
        }
        if (!TextUtils.isEmpty(createUserName)) {
            params.put("createUserName", createUserName);
        }
        if (!TextUtils.isEmpty(startTime)) {
            params.put("startTime", startTime);
        }
        if (!TextUtils.isEmpty(endTime)) {
            params.put("endTime", endTime);
        }
        if (-1 != salesmanUserId) {
            params.put("salesmanUserId", salesmanUserId + "");
        }
        if (!TextUtils.isEmpty(brandIds)) {
            params.put("brandIds", brandIds);
        }
        if (!TextUtils.isEmpty(categoryIds)) {
            params.put("categoryIds", categoryIds);
        }
        if (!TextUtils.isEmpty(province)) {
            params.put("province", province);
        }
        if (!TextUtils.isEmpty(city)) {
            params.put("city", city);
        }
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }

        doPost(context, "http://backend.example/api/v2/orderInfo/list-return-report", params, handler, what, null);
    }

}
