/*
 * Order status codes (-1, 0, 3 to 8) plus nested order-type codes 1 to 3. The two sets overlap;
 * for example, WAIT_SEND and BACK_ORDER are both 3, so a value alone does not show which set it
 * belongs to.
 */
package com.welleno.rubberhose.constant;

/**
 * 放订单状态常量的类
 */

public class OrderConstants {
    /** 全部 */
    public static final int ALL = 0;
    /** 待发货 */
    public static final int WAIT_SEND = 3;

    /** 待收货 */
    public static final int WAIT_RECEIVED = 4;
    /** 完成 */
    public static final int COMPLETE = 5;
    /** 采购草稿箱 */
    public static final int BUY_DRAFT = 6;
    /** 销售草稿箱 */
    public static final int SELL_DRAFT = 7;
    /** 退货草稿箱 */
    public static final int BACK_DRAFT = 8;
    /** 已关闭/已拒绝 */
    public static final int CLOSED = -1;


    public static class OrderType {
        // 订单类型
        // 销售单
        public static final int SELL_ORDER = 1;
        // 采购单
        public static final int BUY_ORDER = 2;
        // 退货单
        public static final int BACK_ORDER = 3;
    }
}
