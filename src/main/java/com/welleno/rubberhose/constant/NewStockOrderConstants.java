package com.welleno.rubberhose.constant;

/**
 * 创建采购单的来源
 */

public class NewStockOrderConstants {
    // 从首页创建
    public static final int FROM_HOME = 0;
    // 从库存预警界面进入
    public static final int FROM_WARNING = 1;
}
