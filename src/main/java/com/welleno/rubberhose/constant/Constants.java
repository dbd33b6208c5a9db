/*
 * Holds the app's fixed values: server endpoint URLs, grouped into three nested classes, plus
 * integer codes for results, order screens, chat types and product view modes. Every URL is
 * BaseUrl concatenated with a path. Most fields are static final literals or concatenations of
 * them, so they are compile-time constants and the compiler copies their values into calling
 * classes; changing one means recompiling its users. A few fields are plain mutable statics: the
 * image base, upload URL, update stamp, client ID, and the current chat type and group. These act
 * as process-wide shared state, read and written directly. There are no methods; every value is
 * set when the class initializes.
 */
package com.welleno.rubberhose.constant;

/**
 * Only static members live here, and every nested class is static, so nothing needs an instance of
 * Constants or of its nested classes.
 */
public class Constants {
    /**
     * A final literal false, so any branch guarded by it in calling code is a constant condition;
     * flipping it only takes effect in classes recompiled afterwards.
     */
    public final static boolean Debug = false;
    /**
     * Every endpoint in ServerUrl, Server2Url and Server3Url is this prefix followed by a path
     * that starts with a slash, so the prefix carries no trailing slash; for example,
     * ServerUrl.login becomes this value plus /api/user/login. Because it is final and a literal,
     * those concatenations are folded at compile time.
     */
    public final static String BaseUrl = "http://api.shop.example";
    /**
     * No endpoint in this file is built from this address; every URL concatenation uses BaseUrl
     * only.
     */
    public final static String mock = "https://www.easy-mock.com/mock/596315629adc231f357c8937";
    /**
     * Not final, so it is read at runtime rather than inlined, and any assignment is seen by every
     * later reader. Unlike the endpoints it is not derived from BaseUrl, and unlike BaseUrl it
     * ends with a slash.
     */
    public static String BaseImageUrl="http://images.shop.example/rubber_hose/images/";
    /**
     * Mutable shared state that nothing in this file reads or writes; it is separate from
     * ServerUrl.uploadImage, which is a fixed final URL.
     */
    public static String upLoadImageUrl="";
    /**
     * Non-final and held as plain text, not a date object, so any code that needs to order or
     * compute with it has to parse the string first.
     */
    public static String updateTime="2017年8月11日11:11:36";

    /**
     * 群通知ID
     */
    public static final String GROUP_USERNAME = "item_groups";
    /**
     * 聊天室通知ID
     */
    public static final String CHAT_ROOM = "item_chatroom";
    /**
     * 新朋友通知ID
     */
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    /**
     * 账户被移除
     */
    public static final String ACCOUNT_REMOVED = "account_removed";
    /**
     * 消息扩展属性：是否为语音/视频通话
     */
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    /**
     * Its string differs from the voice-call key's, so the two attributes are separate keys and
     * each one has to be set and read on its own.
     */
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";


    /**
     * Five final int codes whose values equal their numeric suffix (editType3 is 3); as constant
     * expressions they can serve as switch case labels.
     */
    public static class EditType
    {
        public static final int editType1=1;
        public static final int editType2=2;
        public static final int editType3=3;
        public static final int editType4=4;
        public static final int editType5=5;
    }

    //图片压缩的参数
    public static final String OtherImgParam="@500w_500h_1e_1c_75Q.jpg";

    /**
     * Mostly unversioned /api endpoints, with some v2 and v3 paths mixed in. Several fields repeat
     * a path under another name: user_list and customer_list, modifyGroup and
     * customer_category_edit, addType and customer_category_add, deleteGroup and
     * customer_category_delete, customTypeList and customer_category_list, store_list and
     * getStore_list, addShopCartProduct and addToCart, sall_order_list and sellOrderList,
     * delete_order and deleteOrder. Each twin is its own field, so editing one leaves the other
     * pointing at the old path.
     */
    public static class ServerUrl {
        /**
         * Sits directly under the base address with no /api segment, as does shareUrl further
         * down.
         */
        public static final String uploadImage = Constants.BaseUrl + "/ajaxfileupload";
        public static final String register = Constants.BaseUrl + "/api/user/register";
        public static final String code=Constants.BaseUrl+"/api/user/code";
        public static final String login = Constants.BaseUrl + "/api/user/login";
        public static final String userInfo=Constants.BaseUrl+"/api/user/user-info";
        public static final String get_userInfo_map=Constants.BaseUrl+"/api/user/userVo-map";
        public static final String improveUserInfo=Constants.BaseUrl+"/api/user/improve-userInfo";
        public static final String modifyPwd=Constants.BaseUrl+"/api/user/modify-password";
        public static final String motifyInfo=Constants.BaseUrl+"/api/user/modify-userInfo";
        public static final String forget_pwd=Constants.BaseUrl+"/api/user/forget-password";
        public static final String shareUrl=Constants.BaseUrl+"/mobile/share";

        public static final String user_list = Constants.BaseUrl + "/api/group/user-list";
        public static final String userTypeList=Constants.BaseUrl+"/api/user/type-list";
        // 保存用户的分组内容
        public static final String modifyGroup = Constants.BaseUrl + "/api/group/modify-group";
        public static final String customer_list = Constants.BaseUrl + "/api/group/user-list";
        public static final String customer_search = Constants.BaseUrl + "/api/group/search-user-list";
        public static final String customer_search_all = Constants.BaseUrl + "/api/group/search-all-list";
        public static final String checkUserList = Constants.BaseUrl + "/api/user/check-user-list";
        /**
         * The v2 counterpart of checkUserList; its path uses a capital U in User, the same form as
         * the v2 User paths in Server2Url.
         */
        public static final String checkUserList2 = Constants.BaseUrl + "/api/v2/User/check-user-list";
        public static final String customer_detail=Constants.BaseUrl+"/api/group/user-detail";
        public static final String customer_apply_list=Constants.BaseUrl+"/api/group/apply-user-list";
        public static final String customer_apply_delete=Constants.BaseUrl+"/api/group/delete-apply";
        public static final String customer_apply_agree=Constants.BaseUrl+"/api/group/agree-apply";
        public static final String customer_category_list=Constants.BaseUrl+"/api/group/group-list";
        public static final String customer_category_edit=Constants.BaseUrl+"/api/group/modify-group";
        public static final String customer_category_add=Constants.BaseUrl+"/api/group/new-group";
        public static final String customer_category_delete=Constants.BaseUrl+"/api/group/delete-group";
        public static final String customer_edit=Constants.BaseUrl+"/api/group/modify-user";
        public static final String deleteGroup=Constants.BaseUrl+"/api/group/delete-group";
        public static final String addType=Constants.BaseUrl+"/api/group/new-group";

        public static final String product_list = Constants.BaseUrl + "/api/product/product-list";
        public static final String project_detail = Constants.BaseUrl + "/api/product/product-detail";
        /**
         * Unlike its neighbours, which call the product module, this one targets the product_order
         * module.
         */
        public static final String project_detail_fromsys = Constants.BaseUrl + "/api/product_order/product-info";
        public static final String categoryList = Constants.BaseUrl + "/api/product/category-list";
        public static final String filter_params = Constants.BaseUrl + "/api/product/filter-params";
        public static final String modify_product = Constants.BaseUrl + "/api/product/modify-product";
        public static final String store_list = Constants.BaseUrl + "/api/product/store-list";
        public static final String new_store = Constants.BaseUrl + "/api/product/new-store";
        public static final String modifyStore=Constants.BaseUrl + "/api/product/modify-store";
        public static final String getStore_list = Constants.BaseUrl + "/api/product/store-list";
        public static final String modify_price_name = Constants.BaseUrl + "/api/product/modify-price-name";
        public static final String my_price = Constants.BaseUrl + "/api/product/my-price";
        public static final String productStoreLog = Constants.BaseUrl+"/api/product/product-store-log";

        /**
         * Sell and replenish orders each have one URL for submitting and another for saving a
         * draft, so the two actions go to different endpoints. commitDraftOrder is a v2 path,
         * while deleteDraftOrder is an unversioned path.
         */
        public static final String new_sell_order = Constants.BaseUrl + "/api/product_order/new-sell-order";
        public static final String new_sell_order_draft = Constants.BaseUrl + "/api/product_order/draft-sell-order";
        public static final String new_stock_order = Constants.BaseUrl + "/api/product_order/new-replenish-order";
        public static final String new_stock_order_draft = Constants.BaseUrl + "/api/product_order/draft-replenish-order";
        public static final String selectProduct = Constants.BaseUrl + "/api/product_order/product-list";
        public static final String orderDetail = Constants.BaseUrl + "/api/product_order/order-detail";
        public static final String refuse_order_list = Constants.BaseUrl + "/api/product_order/return-order-list";
        public static final String refuse_order_list2 = Constants.BaseUrl + "/api/v2/product_order/return-order-list";
        public static final String sall_order_list = Constants.BaseUrl + "/api/v2/product_order/sell-order-list";
        /**
         * Return-order calls here exist only under v2 paths, with separate endpoints for creating,
         * drafting and confirming; the return-order list has both a v1 form and a v2 form
         * (refuse_order_list and refuse_order_list2).
         */
        public static final String new_returned_order = Constants.BaseUrl + "/api/v2/product_order/return-order";
        public static final String new_returned_order_draft = Constants.BaseUrl + "/api/v2/product_order/draft-return-order";
        public static final String new_returned_order_edit = Constants.BaseUrl + "/api/v2/product_order/confirm-refundOrder";
        public static final String get_seller_price = Constants.BaseUrl+"/api/v2/product_order/get-seller-price";
        public static final String replenish_order_list = Constants.BaseUrl+"/api/v2/product_order/replenish-order-list";
        public static final String commitDraftOrder = Constants.BaseUrl+"/api/v2/product_order/commit-draft-order";
        public static final String shopCartList = Constants.BaseUrl + "/api/product_order/cart-list";
        public static final String addShopCartProduct = Constants.BaseUrl + "/api/product_order/add-to-cart";
        public static final String addToCart = Constants.BaseUrl + "/api/product_order/add-to-cart";
        public static final String deleteShopCartProduct = Constants.BaseUrl + "/api/product_order/remove-from-cart";
        public static final String product_edit = Constants.BaseUrl + "/api/product_order/modify-replenish-product";
        public static final String changeUnit = Constants.BaseUrl + "/api/product_order/change-unit";
        public static final String getReplenish_order_list = Constants.BaseUrl + "/api/product_order/replenish-order-list";
        public static final String deleteDraftOrder = Constants.BaseUrl + "/api/product_order/delete-draft-order";
        public static final String confirmOrder = Constants.BaseUrl + "/api/product_order/confirm-order";
        public static final String receiveProduct = Constants.BaseUrl + "/api/product_order/receive-product";
        public static final String sendOrder = Constants.BaseUrl + "/api/product_order/send-product";
        public static final String sellOrderList = Constants.BaseUrl + "/api/v2/product_order/sell-order-list";
        public static final String sellerCommitOrder = Constants.BaseUrl + "/api/product_order/seller-commit-order";
        public static final String seller_delete_order = Constants.BaseUrl+"/api/product_order/seller-delete-order";
        /**
         * Points at the v2 orderInfo module, not product_order like the seller delete call above;
         * deleteOrder on the next line holds the identical string.
         */
        public static final String delete_order = Constants.BaseUrl+"/api/v2/orderInfo/delete-order";
        public static final String deleteOrder = Constants.BaseUrl+"/api/v2/orderInfo/delete-order";


        /**
         * Message endpoints in this group are unversioned except receiver_list, which is v2;
         * Server2Url carries separate v2 message_list and message_detail under the myMessage
         * module.
         */
        public static final String new_message = Constants.BaseUrl + "/api/message/new-message";
        public static final String sys_message_list = Constants.BaseUrl + "/api/message/sys-message-list";
        public static final String receiver_list = Constants.BaseUrl + "/api/v2/message/receiver-list";
        public static final String message_list = Constants.BaseUrl + "/api/message/message-list";
        public static final String noReadMsgCount=Constants.BaseUrl+"/api/message/no-handle-sum";
        public static final String resonse_message = Constants.BaseUrl + "/api/message/response-message";
        public static final String message_detail = Constants.BaseUrl + "/api/message/message-detail";

        /**
         * These two customer calls use v2 group paths, while the list, edit and category calls
         * above stay unversioned; Server2Url holds v2 forms of several of those.
         */
        public static final String customer_delete = Constants.BaseUrl + "/api/v2/group/delete-user";
        public static final String customer_add = Constants.BaseUrl + "/api/v2/group/new-apply";
        public static final String customTypeList=Constants.BaseUrl+"/api/group/group-list";

        public static final String brand_list = Constants.BaseUrl + "/api/v2/brand/brand-list";

        public static final String serviceList = Constants.BaseUrl + "/api/user/service-list";
        public static final String userCourage = Constants.BaseUrl + "/api/user/course-list";

        public static final String normalQuestion = Constants.BaseUrl + "/api/user/question-list";
        public static final String hotQuestion = Constants.BaseUrl + "/api/user/hot-question";
        public static final String softIntro = Constants.BaseUrl + "/api/user/software-introduce";

        public static final String feedback = Constants.BaseUrl + "/api/user/suggestion";
        public static final String investFriend = Constants.BaseUrl + "/api/user/send-message";

        public static final String version=Constants.BaseUrl+"/api/user/vesion";
        public static final String update_userId_null=Constants.BaseUrl+"/api/user/update-userId-null";

        public static final String adList=Constants.BaseUrl+"/api/user/ad-list";
        /**
         * Targets the qr_order module's category list; newQrcodeOrder, myQrcodeOrderList and
         * cancelQrcodeOrder below share that module.
         */
        public static final String screenBrandList=Constants.BaseUrl+"/api/qr_order/category-list";
        public static final String newQrcodeOrder=Constants.BaseUrl+"/api/qr_order/new-order";
        /**
         * The two download endpoints differ only in module (minorCategory and brand); both are v3
         * paths, even though they are kept in this class rather than in Server3Url.
         */
        public static final String qrCodeDownload=Constants.BaseUrl+"/api/v3/minorCategory/download";
        public static final String qrCodeDownloadV2=Constants.BaseUrl+"/api/v3/brand/download";
        public static final String myQrcodeOrderList=Constants.BaseUrl+"/api/qr_order/order-list";
        public static final String cancelQrcodeOrder=Constants.BaseUrl+"/api/qr_order/cancel-order";
    }

    /**
     * Mostly v2 endpoints. Many names repeat ServerUrl fields (login, register, orderDetail,
     * changeUnit, sendOrder, store_list, message_list, delete_order and others) but hold different
     * paths, so the qualifying class decides which endpoint a call reaches. An unqualified name
     * inside either class resolves to that class's own field.
     */
    public static class Server2Url {
        // 微页，用户信息表  查看用户详情
        public static final String userVo_map2 = Constants.BaseUrl + "/api/v2/User/userVo-map2";
        public static final String isOpen = Constants.BaseUrl + "/api/v2/sysParams/isOpen";
        public static final String allIndexClubUser = Constants.BaseUrl + "/v2/User/allIndexClubUser";
        public static final String openMember = Constants.BaseUrl + "/api/v2/sysParams/openMember";
        public static final String add_myMembership = Constants.BaseUrl + "/api/v2/membership/add-myMembership";
        public static final String myvip=Constants.BaseUrl+"/api/v2/membership/listMyMembership";
        public static final String improve_userInfo=Constants.BaseUrl+"/api/v2/User/improve-userInfo";
        public static final String modify_userInfo=Constants.BaseUrl+"/api/v2/User/modify-userInfo";

        public static final String BrandScreen=Constants.BaseUrl+"/api/v2/brand/category-list";

        public static final String login=Constants.BaseUrl+"/api/v2/User/login";
        public static final String register=Constants.BaseUrl+"/api/v2/User/register";

        /**
         * Supplier reports come as summary and detail pairs: the plain and On names use the
         * supplier paths, and the Off names use the mySupplier paths; for example,
         * SupplySummaryOff maps to list-mySupplier-report.
         */
        public static final String SupplySummary=Constants.BaseUrl+"/api/v2/orderInfo/list-supplier-report";
        public static final String SupplySummaryOff=Constants.BaseUrl+"/api/v2/orderInfo/list-mySupplier-report";
        public static final String SupplyOnDetail=Constants.BaseUrl+"/api/v2/orderInfo/list-suppiler-detail";
        public static final String SupplyOffDetail=Constants.BaseUrl+"/api/v2/orderInfo/list-mySupplier-detail";

        /**
         * Same pattern as the supplier group: the plain and On names hit the customer report and
         * detail paths, and the Off names hit the myCustomer ones.
         */
        public static final String CustomerSummary=Constants.BaseUrl+"/api/v2/orderInfo/list-customer-report";
        public static final String CustomerSummaryOff=Constants.BaseUrl+"/api/v2/orderInfo/list-myCustomer-report";
        public static final String CustomerOnDetail=Constants.BaseUrl+"/api/v2/orderInfo/list-customer-detail";
        public static final String CustomerOffDetail=Constants.BaseUrl+"/api/v2/orderInfo/list-myCustomer-detail";

        public static final String listCompany=Constants.BaseUrl+"/api/v2/product/listCompany";

        public static final String new_stock_order=Constants.BaseUrl+"/api/v2/orderInfo/new-replenish-order";
        public static final String new_sell_order=Constants.BaseUrl+"/api/v2/orderInfo/new-sell-order";
        public static final String changeUnit=Constants.BaseUrl+"/api/v2/assistConfig/change-unit";
        public static final String orderDetail=Constants.BaseUrl+"/api/v2/orderInfo/order-detail";
        /**
         * Salesman, area and brand reports each pair a summary with a detail endpoint; the sales,
         * purchase, return and basics reports below have no detail counterpart in this class.
         */
        public static final String SalesmanSummary=Constants.BaseUrl+"/api/v2/orderInfo/list-salesman-report";
        public static final String SalesmanSummaryDetail=Constants.BaseUrl+"/api/v2/orderInfo/list-salesman-detail";
        public static final String AreaSummary=Constants.BaseUrl+"/api/v2/orderInfo/list-area-report";
        public static final String AreaDetail=Constants.BaseUrl+"/api/v2/orderInfo/list-area-detail";
        public static final String BrandSummary=Constants.BaseUrl+"/api/v2/orderInfo/list-brand-report";
        public static final String BrandDetail=Constants.BaseUrl+"/api/v2/orderInfo/list-brand-detail";
        public static final String SalesReport=Constants.BaseUrl+"/api/v2/orderInfo/list-sales-report";
        public static final String OrderReport=Constants.BaseUrl+"/api/v2/orderInfo/list-purchase-report";
        public static final String ReturnReport=Constants.BaseUrl+"/api/v2/orderInfo/list-return-report";
        public static final String BasicalReport=Constants.BaseUrl+"/api/v2/orderInfo/list-basics-report";

        public static final String ChooseSalesMan=Constants.BaseUrl+"/api/v2/User/list-salesman";

        public static final String delete_order= Constants.BaseUrl+"/api/qr_order/delete-order";

        public static final String updateMycustomer=Constants.BaseUrl+"/api/v2/myCustomer/updateMycustomer";

        public static final String sendOrder=Constants.BaseUrl+"/api/v2/product_order/send-product";

        public static final String user_detail = Constants.BaseUrl + "/api/v2/group/user-detail";
        public static final String user_list = Constants.BaseUrl + "/api/v2/group/user-list";
        public static final String search_user_list = Constants.BaseUrl + "/api/v2/group/search-user-list";
        public static final String modifyGroup = Constants.BaseUrl + "/api/v2/group/modify-group";
        public static final String customer_edit = Constants.BaseUrl + "/api/v2/group/modify-user";
        public static final String customTypeList=Constants.BaseUrl+"/api/v2/group/group-list";

        public static final String brand_companey = Constants.BaseUrl + "/api/v2/brand/brand-company";

        /**
         * Despite its name, it targets the myProduct module's warn-list; product_list is the list
         * endpoint of the same module.
         */
        public static final String myProduct = Constants.BaseUrl + "/api/v2/myProduct/warn-list";
        public static final String product_list = Constants.BaseUrl + "/api/v2/myProduct/product-list";
        public static final String project_detail = Constants.BaseUrl + "/api/v2/myProduct/product-detail";
        public static final String batchWarning=Constants.BaseUrl + "/api/v2/myProduct/batchWarning";
        public static final String batchMyProduct=Constants.BaseUrl + "/api/v2/myProduct/batchMyProduct";
        public static final String modify_product = Constants.BaseUrl + "/api/v2/myProduct/modify-product";

        public static final String store_list = Constants.BaseUrl + "/api/v2/myStore/store-list";
        public static final String new_store = Constants.BaseUrl + "/api/v2/myStore/new-store";
        public static final String modifyStore=Constants.BaseUrl + "/api/v2/myStore/modify-store";

        /**
         * The v2 draft endpoints live under orderInfo, while ServerUrl's draft URLs live under
         * product_order.
         */
        public static final String draft_replenish_order = Constants.BaseUrl + "/api/v2/orderInfo/draft-replenish-order";
        public static final String draft_sell_order = Constants.BaseUrl + "/api/v2/orderInfo/draft-sell-order";

        public static final String message_list = Constants.BaseUrl + "/api/v2/myMessage/message-list";
        public static final String message_detail = Constants.BaseUrl + "/api/v2/myMessage/message-detail";
        public static final String messageForwarding = Constants.BaseUrl + "/api/v2/myMessage/messageForwarding";

        public static final String receiveProduct = Constants.BaseUrl + "/api/v2/product_order/receive-product";
        public static final String myCustomer_list = Constants.BaseUrl + "/api/v2/myCustomer/myCustomer-list";

        /**
         * Resolves to the same unversioned path as ServerUrl.shopCartList, even though it sits
         * among the v2 endpoints.
         */
        public static final String cart_list = Constants.BaseUrl + "/api/product_order/cart-list";
        public static final String selectProduct = Constants.BaseUrl + "/api/v2/product_order/product-list";

        public static final String list_clubRomm = Constants.BaseUrl + "/api/v2/club/list-clubRomm";
        public static final String list_customer = Constants.BaseUrl + "/api/v2/club/list-customer";
        public static final String new_club = Constants.BaseUrl + "/api/v2/club/new-club";

    }

    /**
     * Mostly v3 endpoints, each with a comment stating its purpose; getInviter is the exception
     * and resolves to a v2 User path.
     */
    public static class Server3Url
    {
        //品库
        //分类列表
        public  static  final  String minorCategoryList=Constants.BaseUrl + "/api/v3/minorCategory/minorCategory-list";
        //品牌列表
        public  static  final  String qrBrandList=Constants.BaseUrl + "/api/v3/brand/qr-brand-list";
        //组合列表
        public  static  final  String qrCombinationList=Constants.BaseUrl + "/api/v3/combination/qr-combination-list";
        //商品列表
        public  static  final  String qrProductList=Constants.BaseUrl + "/api/v3/product/qr-product-list";
        //添加商品组合
        public  static  final  String newCombination=Constants.BaseUrl + "/api/v3/combination/new-combination";
        //修改商品组合
        public  static  final  String modifyCombination=Constants.BaseUrl + "/api/v3/combination/modify-combination";
        //商品组合详情
        public  static  final  String detailCombination=Constants.BaseUrl + "/api/v3/combination/detail-combination";
        //删除商品组合
        public  static  final  String DelCombin=Constants.BaseUrl + "/api/v3/combination/del-combination";
        //取消收藏商品组合
        public  static  final  String unsaveProductCombination=Constants.BaseUrl + "/api/v3/combination/unsave-product-combination";
        //收藏商品组合
        public  static  final  String saveProductCombination=Constants.BaseUrl + "/api/v3/combination/save-product-combination";
        //是否存在相同商品组合
        public  static  final  String existCombination=Constants.BaseUrl + "/api/v3/combination/exist-combination";
        //不存在相同商品组合
        public  static  final  String noExistCombination=Constants.BaseUrl + "/api/v3/combination/no-exist-combination";
        //获取邀请人信息
        public  static  final  String getInviter=Constants.BaseUrl + "/api/v2/User/inviter";
        //赠送金额记录
        public  static  final  String presentRecordList=Constants.BaseUrl + "/api/v3/presentRecord/presentRecord-list";
        //充值记录
        public  static  final  String walletRecordList=Constants.BaseUrl + "/api/v3/walletRecord/walletRecord-list";
        //报表列表
        public  static  final  String reportFormList=Constants.BaseUrl + "/api/v3/reportForm/reportForm-list";
        //报表详情
        public  static  final  String detailReportForm=Constants.BaseUrl + "/api/v3/reportForm/detail-reportForm";
        //充值
        public  static  final  String recharge=Constants.BaseUrl + "/api/v3/walletRecord/recharge";
        //领取红包获得的金额
        public  static  final  String GetRedMoney=Constants.BaseUrl + "/api/v3/user/get-red-money";
        //赠送金额
        public  static  final  String presentRecord=Constants.BaseUrl + "/api/v3/presentRecord/presentRecord";


    }



    //个推客户端ID
    public static class GETUI{
        /**
         * Non-final, so it is shared runtime state rather than an inlined constant, and every
         * reader sees whatever value was assigned most recently.
         */
        public static String CID="";
    }

    /**
     * The seven values (-1, 666, 1, 2, 11, 110, 3) are distinct within this class, so a receiver
     * can switch on them. Across classes they overlap: RESULT_SUCCESS and RESULT_OPERATOR equal
     * their OrderResultCode namesakes (666 and 2), RESULT_DETAIL differs (1 here, 3 there), and
     * RESULT_LIST equals OrderResultCode.RESULT_DETAIL. A bare code therefore does not reveal
     * which class it came from.
     */
    public static class ResultCode
    {
        public static final int RESULT_ERROR=-1;
        public static final int RESULT_SUCCESS=666;
        public static final int RESULT_DETAIL=1;
        public static final int RESULT_OPERATOR=2;
        public static final int RESULT_OPERATOR1=11;
        public static final int RESULT_DELETE=110;
        public static final int RESULT_LIST=3;

    }

    public static class OrderResultCode
    {
        //线上订单加线下订单
        public static final int RESULT_SUCCESS=666;
        /**
         * The value is 3, whereas ResultCode.RESULT_DETAIL is 1, so the two detail codes cannot be
         * swapped for each other.
         */
        public static final int RESULT_DETAIL=3;
        //只有线上订单
        public static final int RESULT_OPERATOR=2;
    }

    /**
     * The values run from 11 down to 1 with no gaps or repeats, so each request code is unique
     * within this class; CHOOSE_OFFLINE shares 11 with ResultCode.RESULT_OPERATOR1.
     */
    public static class OrderActivityResult
    {
        //到我的店铺选择线下订单
        public static final int CHOOSE_OFFLINE=11;
        //修改销售单的时候，选择业务员的页面
        public static final int CHOOSE_SALESMAN=10;
        //从商品详情传过来的商品信息
        public static final int productAdd=9;

        //删除产品
        public static final int productdelete=8;
        //修改产品时候的requestCode
        public static final int productEdit=7;
        //到选择商品界面的时候的requestCode
        public static final int selectProductItem=6;
        //订单结算时的requestCode
        public static final int purchaseResult=5;
        //扫码界面的requestCode
        public static final int saoMaResult=4;
        //到我的店铺选择码商的requestCode
        public static final int myStoreSelect=3;
        //选择到店商的code
        public static final int sellShopSelect=2;
        //到具体的订单类型选择其中一种的code
        public static final int orderTypeResult=1;

    }

    /**
     * Mixes final chat-type codes (1, 2, 3) with two mutable statics that hold a single current
     * conversation for the whole process. chatType starts at 0, which matches none of the three
     * codes, and groupId starts null, so readers see those values until something assigns them.
     */
    public static final class CHAT {
        /**
         * 聊天类型
         */
        // 与人的聊天
        public static final int CHATTYPE_SINGLE = 1;
        // 与群组的聊天
        public static final int CHATTYPE_GROUP = 2;
        // 聊天室
        public static final int CHATTYPE_CHATROOM = 3;
        // 与谁聊天
        public static int chatType = 0;
        // 如果是群聊，给出群聊的groupId
        public static String groupId = null;
    }


    /**
     * These fields are not final, so they are not constant expressions: they cannot be switch case
     * labels, and any assignment would change them for every reader. Their initial values are 0, 1
     * and 2.
     */
    public static final class GoodDetailType
    {
        public static int NORMAL=0;
        public static int INVENTORY=1;
        public static int WARNING=2;
    }

    /**
     * Final and distinct (0, 1, 2), so unlike GoodDetailType's same three values these can be used
     * as switch case labels.
     */
    public static final class BrandFromType
    {
        public static final int COMPANY_FROM_TYPE=0;
        public static final int AREA_FROM_TYPE_MINI=1;
        public static final int AREA_FROM_TYPE_MAIN=2;

    }

}
