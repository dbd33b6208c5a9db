/*
 * Integer codes for moving between report screens, named mostly as request or result codes, plus
 * one string field. The 21 codes fill 400 through 420 with no value repeated, so request and
 * result codes never collide even though they share one range. Declaration order does not follow
 * numeric order: 411 appears before 410.
 */
package com.welleno.rubberhose.constant;

public class Constants2 {

    /**
     * The only non-int field here; it holds a package-style string rather than a numeric code.
     */
    public static final String DELETE_ORDER = "com.welleno.rubber";

    //首页跳转到经销商汇总
    public static final int REQUEST_CODE_CHOOSE_CUSTOMER_ON = 400;
    //首页跳转到业务员汇总
    public static final int REQUEST_CODE_CHOOSE_SALESMAN = 401;
    //经销商汇总界面，跳转到选择品牌界面
    public static final int REQUEST_CODE_CHOOSE_BRAND = 402;
    //选完品牌后，业务员界面确认
    public static final int REQUEST_CODE_BASICAL_REPORT_CHECK = 403;
    //业务员汇总结果界面
    public static final int RESULT_CODE_SALESMAN_SUMMARY_CHECK = 404;
    //品牌汇总界面确认
    public static final int RESULT_CODE_BRAND_SUMMARY_CHECK = 405;
    //区域汇总界面确认
    public static final int RESULT_CODE_AREA_SUMMARY_CHECK = 406;
    //客户汇总界面确认
    public static final int RESULT_CODE_CUSTOMER_SUMMARY_CHECK = 407;
    //用户页面经销商客户的汇总详情
    public static final int RESULT_CODE_CUSTOMER__ON_SUMMARY_CHECK = 408;
    //用户页面我的客户汇总详情
    public static final int RESULT_CODE_CUSTOMER__OFF_SUMMARY_CHECK = 409;

    //用户页面品牌汇总详情
    public static final int RESULT_CODE_ORDER_BRAND_SUMMARY_CHECK = 411;

    //选择我的客户
    public static final int REQUEST_CODE_CHOOSE_CUSTOMER_OFF = 410;

    //跳转到供应商
    public static final int REQUEST_CODE_CHOOSE_SUPPLY_ON = 412;
    //跳转到我的供应商
    public static final int REQUEST_CODE_CHOOSE_SUPPLY_OFF = 413;

    //供应商详情
    public static final int RESULT_CODE_CUSTOMER_SUMMARY_CHECK_ON = 414;
    //我的供应商详情
    public static final int RESULT_CODE_CUSTOMER_SUMMARY_CHECK_OFF = 415;

    //销售单详情
    public static final int RESULT_CODE_SALES_REPORT_DETAIL = 416;

    //基础情况提交后
    public static final int RESQUEST_CODE_BASICAL_REPORT_DETAIL = 417;

    //订单详情
    public static final int RESULT_CODE_ORDER_REPORT_DETAIL = 418;

    //基础界面选择品牌成功后但未提交
    public static final int REQUEST_CODE_CHOOSE_BRAND_BASICAL_REPORT = 419;

    //退货单确认
    public static final int REQUEST_CODE_RETURN_REPORT_CHECK = 420;
}
